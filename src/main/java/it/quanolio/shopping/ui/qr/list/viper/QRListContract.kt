/*
 * Declares the QR region list's view, interactor and routing, and supplies defaults for the last
 * two. The interactor reads today's regions from the points facade, keeps only those whose type is
 * "qr" and maps each one to a QRRegionItem.
 */
package it.quanolio.shopping.ui.qr.list.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.qr.list.QRListViewEvents
import it.quanolio.shopping.ui.qr.list.QRRegionItem
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.checkin.IPointsFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

interface QRListContract {
    interface View : ViperView {
        val viewEvents: Observable<QRListViewEvents>
        val lifecycleEvents: Observable<ViewLifecycleEvent>
        fun showRegions(regions: List<QRRegionItem>)
    }

    interface Interactor : ViperRxInteractor {
        fun getQRRegionsForToday(): List<QRRegionItem>
        fun logItemExpanded(id: Long)
        fun logItemCollapsed(id: Long)
    }

    interface Routing : ViperRxRouting<Activity>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses whatever getInteractor() returns and falls back to a new QRListInteractor when
             * that is null; routing() does the same with QRListRouting.
             */
            override fun interactor(): Interactor = getInteractor() ?: QRListInteractor()
            override fun routing(): Routing = getRouting() ?: QRListRouting()
        }
    }
}

class QRListRouting : BaseRxRouting<Activity>(), QRListContract.Routing

class QRListInteractor : BaseRxInteractor(), QRListContract.Interactor, KoinComponent {
    /**
     * Resolved from Koin on first access, not at construction.
     */
    private val pointsFacade: IPointsFacade by inject()

    /**
     * Runs on the caller's thread and returns a plain list. The type match is exact and
     * case-sensitive, so a region typed "QR" is dropped.
     */
    override fun getQRRegionsForToday() = pointsFacade.getRegionsForToday().filter { it.type == "qr" }
        .map { QRRegionItem(it.id, it.name, it.description) }

    override fun logItemExpanded(id: Long) {}

    override fun logItemCollapsed(id: Long) {}
}
