/*
 * Declares the view, interactor and routing types for the reward details screen, and a module that
 * supplies the interactor and routing.
 */
package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface RewardDetailsContract {

    interface View: ViperDetailsView<RowItem.Reward>

    interface Interactor : IViperDetailsInteractor<RowItem.Reward> {
        fun setData(serializedItems: String)
    }

    interface Routing : IViperDetailsRouting

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                // Returns the interactor the module already holds when one is set. Otherwise it
                // returns a new RewardDetailsInteractor on each call, since the new one is not
                // stored here.
                return interactor ?: RewardDetailsInteractor()
            }

            override fun routing(): Routing {
                return routing ?: RewardDetailsRouting()
            }
        }
    }
}
