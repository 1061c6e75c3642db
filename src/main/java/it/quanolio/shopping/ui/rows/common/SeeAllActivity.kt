/*
 * Shows the full list of one row. It reads the row type from its intent, picks the matching list
 * fragment and gives it the intent's extras as arguments. createIntent packs the four extras that
 * the fragment and its presenter read back.
 */
package it.quanolio.shopping.ui.rows.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.rows.types.activities.list.ActivitiesListFragment
import it.quanolio.shopping.ui.rows.types.competitions.list.CompetitionsListFragment
import it.quanolio.shopping.ui.rows.types.films.list.FilmsListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListFragment
import it.quanolio.shopping.util.events.AnalyticsEvent

/** Hosts the "see all" list of a row, chosen by the row's type. */
class SeeAllActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all)
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // would stack a duplicate.
        if (savedInstanceState != null) return
        // Singular and plural row types map to the same fragment, and every other type closes the
        // activity; the cast needs the extra to be present.
        val fragment = when (intent.getSerializableExtra(EpoxyListFragment.ARG_ROW_TYPE) as RowType) {
            RowType.ACTIVITY, RowType.ACTIVITIES -> ActivitiesListFragment()
            RowType.COMPETITION, RowType.COMPETITIONS -> CompetitionsListFragment()
            RowType.FILM, RowType.FILMS -> FilmsListFragment()
            RowType.REWARD, RowType.REWARDS, RowType.REWARD_CATEGORY -> RewardsListFragment()
            else -> return finish()
        }
        // Handing over the extras unchanged gives the fragment the title, data url, screen and row
        // type under the EpoxyListFragment keys.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.see_all_container, fragment).commit()
    }

    companion object {
        /**
         * The row type and screen enums go in as serializable extras, which the activity and the
         * presenter read back with getSerializable.
         */
        fun createIntent(context: Context, rowType: RowType, title: String, dataUrl: String, screen: AnalyticsEvent.ScreenEnum): Intent =
            Intent(context, SeeAllActivity::class.java)
                .putExtra(EpoxyListFragment.ARG_ROW_TYPE, rowType).putExtra(EpoxyListFragment.ARG_TITLE, title)
                .putExtra(EpoxyListFragment.ARG_DATA_URL, dataUrl).putExtra(EpoxyListFragment.ARG_SCREEN, screen)
    }
}
