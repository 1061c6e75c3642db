/*
 * Competition details presenter. When creating its interactor it feeds it the serialized list from
 * the intent; a null list leaves the interactor's default in place.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class CompetitionDetailsPresenter(private val serializedItems: String?) : ViperDetailsPresenter<CompetitionDetailsContract.View,
        RowItem.Competition, CompetitionDetailsContract.Interactor, CompetitionDetailsContract.Routing>() {
    override fun createInteractor(): CompetitionDetailsContract.Interactor =
        CompetitionDetailsContract.Module.interactor().apply { serializedItems?.let { setData(it) } }
    override fun createRouting(): CompetitionDetailsContract.Routing = CompetitionDetailsContract.Module.routing()
}
