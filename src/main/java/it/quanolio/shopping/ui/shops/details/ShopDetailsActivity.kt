/*
 * Looks the shop up in Realm by the selectedObjectId extra and fills the screen from it. Opening
 * hours and the directions button are handled by app strategies.
 */
package it.quanolio.shopping.ui.shops.details

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.model.hasActivePosts
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity

/** One shop: today's opening hours (the week in a dialog), directions and the shop's posts. */
class ShopDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_details)
        // A missing extra reads as -1; when no shop matches, the activity finishes and nothing
        // else runs.
        val shop = QuanolioRealm.getRealm().where(Shop::class.java)
            .equalTo("id", intent.getIntExtra("selectedObjectId", -1)).findFirst() ?: return finish()
        title = shop.name
        requireViewById<TextView>(R.id.shop_name).text = shop.name
        val strategies = AppStrategiesFactory.getInstance()
        strategies.getOpeningHoursStrategy(this)
            .setOpeningHours(shop, requireViewById(R.id.opening_hours_text), requireViewById(R.id.opening_hours_row))
        // The trailing lambda passed to the directions setup is empty.
        strategies.shopDetailsStrategy.setupFindShopButton(shop, requireViewById(R.id.directions_row)) {}
        requireViewById<View>(R.id.shop_posts_button).apply {
            // The posts button shows only when hasActivePosts returns true, and it opens the
            // shop's posts by id.
            visibility = if (shop.hasActivePosts()) View.VISIBLE else View.GONE
            setOnClickListener { startActivity(ShopPostsActivity.createIntent(context, shop.id)) }
        }
    }
}
