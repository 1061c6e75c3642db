/*
 * Shows the details screen for posts on top of the shared details activity. It puts a web view
 * fragment in the content area, takes the middle button label from the go_to_shop string resource,
 * and uses a new PostDetailsPresenter as its presenter.
 */
package it.quanolio.shopping.ui.posts.details

import android.app.Activity

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.home.posts.PostWebviewFragment

class PostDetailsActivity : ViperDetailsActivity<PostDetailsContract.View, Post>(), PostDetailsContract.View {

    override fun createContentFragment(): DetailsContentFragment<Post> = PostWebviewFragment()

    override val middleButtonText: String
        get() = getString(R.string.go_to_shop)

    override fun createPresenter(): ViperPresenter<PostDetailsContract.View> {
        return PostDetailsPresenter()
    }

    /**
     * Reports RESULT_OK with no data intent and closes the screen, so the activity that started
     * this one receives a successful result.
     */
    fun goToReservations() {
        setResult(Activity.RESULT_OK, null)
        finish()
    }

}
