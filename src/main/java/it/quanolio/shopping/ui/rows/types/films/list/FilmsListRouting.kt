/*
 * Opens a web screen for a movie link, passing a title and the URL as intent extras. It does
 * nothing when relatedContext is null.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.WebActivity

class FilmsListRouting : BaseRxRouting<Activity>(), FilmsListContract.Routing {

    override fun goToCinemaWebsite(movieUrl: String) {
        relatedContext?.let {
            val intent = Intent(it, WebActivity::class.java)
            // Passes the string resource id as an Int, not the resolved text.
            intent.putExtra("more_page_option_web_title", R.string.cinema)
            intent.putExtra("more_page_option_web_url", movieUrl)

            it.startActivity(intent)
        }
    }
}
