/*
 * Contract for the competition details screen. Its interactor also accepts a serialized list of
 * items, and Module hands out the interactor and routing instances.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface CompetitionDetailsContract {
    interface View : ViperDetailsView<RowItem.Competition>
    interface Interactor : IViperDetailsInteractor<RowItem.Competition> {
        /**
         * Needs to run before setupDataObjects subscribes, since parsing reads whatever string is
         * held at that moment.
         */
        fun setData(serializedItems: String)
    }
    interface Routing : IViperDetailsRouting

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the instance held by BaseModule when it is non-null, otherwise creates a new
             * one.
             */
            override fun interactor(): Interactor = interactor ?: CompetitionDetailsInteractor()
            override fun routing(): Routing = routing ?: CompetitionDetailsRouting()
        }
    }
}
