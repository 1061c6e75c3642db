/*
 * Loads action triggers from the check-in API and keeps the last successful list in memory, so
 * later loads skip the network until clearActionsCache runs.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.ui.home.check_in.CheckInApi
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HorizontalActionsInteractor : BaseRxInteractor(), HorizontalActionsContract.Interactor, KoinComponent {
    private val api: CheckInApi by inject()
    private var cached: List<ActionTrigger>? = null

    /**
     * A cached list is returned at once; otherwise the API call fills the cache only on success,
     * so a failed load leaves it unset.
     */
    override fun getActions(): Single<List<ActionTrigger>> =
        cached?.let { Single.just(it) } ?: api.getActionTriggers().doOnSuccess { cached = it }

    override fun clearActionsCache() {
        cached = null
    }
}
