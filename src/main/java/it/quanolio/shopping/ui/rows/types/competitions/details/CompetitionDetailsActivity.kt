/*
 * Details screen for competitions. It receives the whole list as a JSON string in its intent and
 * hands it to its presenter, which passes it on to the interactor. It supplies the competition
 * content fragment and has no middle button text.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.content.Context
import android.content.Intent
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentFragment

class CompetitionDetailsActivity : ViperDetailsActivity<CompetitionDetailsContract.View, RowItem.Competition>(),
    CompetitionDetailsContract.View {

    /**
     * A missing extra gives null, and the presenter then leaves the interactor's default empty
     * list.
     */
    override fun createPresenter(): ViperPresenter<CompetitionDetailsContract.View> =
        CompetitionDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Competition> = CompetitionDetailsContentFragment()

    override val middleButtonText: String? get() = null

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"
        /**
         * CompetitionsListRouting builds idsToLoad and allItemsSerialized from the same list, so
         * each id has a matching object in the JSON.
         */
        fun createIntent(context: Context, selectedObjectId: Int, idsToLoad: IntArray, allItemsSerialized: String): Intent =
            Intent(context, CompetitionDetailsActivity::class.java)
                .putExtra(ViperDetailsPresenter.SELECTED_ID, selectedObjectId)
                .putExtra(ViperDetailsPresenter.OBJECTS_IDS, idsToLoad)
                .putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)
    }
}
