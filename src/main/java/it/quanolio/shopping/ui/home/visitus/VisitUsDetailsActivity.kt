/*
 * The title is the name of the first stored Organization, or the app name when there is none. The
 * opening hours are then loaded on an io thread and delivered on the main thread, where one text
 * view gets a line per weekday. The subscription is kept in loading so that onDestroy can dispose
 * it and a late result never reaches a destroyed screen. A load failure puts an error string where
 * the hours would be.
 */
package it.quanolio.shopping.ui.home.visitus

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.util.OpeningHoursFacade
import it.quanolio.shopping.model.OpeningHourModelObject

/** Visit-us details: the mall's name and the opening hours of each day of the week. */
class VisitUsDetailsActivity : AppCompatActivity() {
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_us)
        findViewById<TextView>(R.id.visit_us_title).text =
            QuanolioRealm.getRealm().where(Organization::class.java).findFirst()?.name ?: getString(R.string.app_name)
        // The lines below read this array by index in Monday-to-Sunday order, so it needs at least
        // seven entries in that order.
        val days = resources.getStringArray(R.array.visit_us_days)
        loading = OpeningHoursFacade.getAllOpeningHours()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ m ->
                val week = listOf(m.monday, m.tuesday, m.wednesday, m.thursday, m.friday, m.saturday, m.sunday)
                findViewById<TextView>(R.id.visit_us_hours).text =
                    week.mapIndexed { i, d -> "${days[i]}: ${hours(d)}" }.joinToString("\n")
            }, { findViewById<TextView>(R.id.visit_us_hours).setText(R.string.opening_hours_load_error) })
    }

    /**
     * A closed day shows the closed string instead of its open and close times.
     */
    private fun hours(day: OpeningHourModelObject) =
        if (day.closed) getString(R.string.is_closed) else "${day.openTime} - ${day.closeTime}"

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }
}
