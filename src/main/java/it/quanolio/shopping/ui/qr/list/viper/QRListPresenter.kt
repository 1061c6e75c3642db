/*
 * Turns the QR list view's event streams into interactor calls. On attach it subscribes to two
 * streams: region-item clicks, which it logs as expanded or collapsed, and the after-create
 * lifecycle event, which pushes today's QR regions to the view.
 */
package it.quanolio.shopping.ui.qr.list.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable

import it.quanolio.shopping.ui.qr.list.QRListViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class QRListPresenter : BaseRxPresenter<QRListContract.View, QRListContract.Interactor, QRListContract.Routing>() {

    /**
     * Only clicks on items with a non-null description are logged; isExpanded chooses between the
     * expanded and collapsed log for that item's id.
     */
    private fun itemClick(events: Observable<QRListViewEvents>) =
        events.ofType(QRListViewEvents.RegionItemClicked::class.java)
            .subscribeOnIo()
            .subscribeSafe { clicked ->
                if (clicked.item.description != null) {
                    val expand = clicked.isExpanded
                    when {
                        expand -> interactor.logItemExpanded(clicked.item.id)
                        !expand -> interactor.logItemCollapsed(clicked.item.id)
                    }
                }
            }

    private fun lifecycleEventEmitted(events: Observable<ViewLifecycleEvent>) =
        events.ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
            .subscribeSafe {
                // Because view is nullable, a null view at this point also skips the
                // getQRRegionsForToday call, since the safe call does not evaluate its argument.
                view?.showRegions(interactor.getQRRegionsForToday())
            }

    override fun attachView(view: QRListContract.View?) {
        super.attachView(view)
        view?.let {
            // Each attach registers both subscriptions through addSubscription; a null view
            // registers none.
            addSubscription(itemClick(it.viewEvents))
            addSubscription(lifecycleEventEmitted(it.lifecycleEvents))
        }
    }

    override fun createRouting(): QRListContract.Routing = QRListContract.Module.routing()
    override fun createInteractor(): QRListContract.Interactor = QRListContract.Module.interactor()

}
