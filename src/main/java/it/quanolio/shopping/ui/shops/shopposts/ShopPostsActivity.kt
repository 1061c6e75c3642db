/*
 * Shows one shop's posts. The shop id comes in as an intent extra, and the activity takes its
 * title from that shop's name in the local Realm store. On first creation only, it puts the posts
 * fragment into the container, and it passes activity results on to ReservationsView.
 */
package it.quanolio.shopping.ui.shops.shopposts

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.ShopPostsFragment
import it.quanolio.shopping.ui.posts.reservations.ReservationsView

/** A shop's posts: hosts the posts list, which reads the shop from this activity. */
class ShopPostsActivity : AppCompatActivity() {

    /**
     * Null when the extra is absent, because -1 is both the default and the marker for no id; a
     * real id of -1 would also read as null.
     */
    val shopId: Int?
        get() = intent.getIntExtra(EXTRA_ID, -1).takeIf { it != -1 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_posts)
        title = QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", shopId ?: -1).findFirst()?.name
        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would make a second, fresh copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.posts_container, ShopPostsFragment.newInstance()).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ReservationsView.onPagerResult(this, requestCode, resultCode)
    }

    companion object {
        private const val EXTRA_ID = "selectedObjectId"

        fun createIntent(context: Context, shopId: Int) =
            Intent(context, ShopPostsActivity::class.java).putExtra(EXTRA_ID, shopId)
    }
}
