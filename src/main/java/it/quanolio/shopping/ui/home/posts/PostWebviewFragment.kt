/*
 * Shows a post's HTML in a WebView, from cache when present, otherwise fetched from the API with a
 * loading dialog, then cached and shown. onCreateView must run before updateUI, since it sets up
 * webView, the JavaScript confirm handler and guest. Before loading, a QuanolioAppObject is
 * attached carrying the key, guest id, session and theme colors, with this fragment as both
 * callbacks. The page then reaches back through onReserveButtonClicked and onShouldSignIn.
 */
package it.quanolio.shopping.ui.home.posts

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import it.quanolio.androidsdk.api.QuanolioAppObject
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.util.NoInternetRetryDialog
import it.quanolio.shopping.util.PostHTMLCacheManager
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class PostWebviewFragment :
    DetailsContentFragment<Post>(),
    QuanolioAppObject.OnReservationButtonClicked,
    QuanolioAppObject.OnShouldSignIn {

    private var webView: WebView? = null
    private val api: IQuanolioApi by inject()
    private val realm: Realm by inject()
    private val guestRepository: IGuestRepository by inject()
    /**
     * This must be non-null before HTML is loaded, because its id is read with !! when the bridge
     * object is built.
     */
    private var guest: Guest? = null
    private var currentPost: Post? = null
    private var mallName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This becomes the title of JavaScript confirm dialogs: the first stored Organization's
        // name, or the app name when none is stored.
        val mall = realm.where(Organization::class.java)?.findFirst()
        mallName = if (mall != null) {
            mall.name
        } else {
            resources.getString(R.string.app_name)
        }
        val view = inflater.inflate(R.layout.fragment_info, container, false)
        webView = view.findViewById(R.id.fragment_info_webview)
        webView?.webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView this dialog is handled here. The page's confirm()
            // resolves only when OK or Cancel calls result.confirm or result.cancel.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                context?.let {
                    AlertDialog.Builder(it)
                        .setTitle(mallName)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            result.confirm()
                        }
                        .setNegativeButton(android.R.string.cancel) { _, _ ->
                            result.cancel()
                        }
                        .create()
                        .show()
                }
                return true
            }
        }
        webView?.settings?.javaScriptEnabled = true
        webView?.isHorizontalScrollBarEnabled = true
        guest = guestRepository.getLocalGuest()
        return view
    }

    /**
     * Each ARGB color has its alpha byte masked off and is written as six hex digits, e.g.
     * 0xFF336699 becomes 0x336699, which gives "#336699". The array is rebuilt on each access.
     */
    private val actionGradient: Array<String>
        get() = resources.getIntArray(R.array.action_gradient_array).map {
            String.format("#%06X", 0xFFFFFF and it)
        }.toTypedArray()

    private fun getColorFromId(colorId: Int): String =
        String.format(
            "#%06X",
            0xFFFFFF and ContextCompat.getColor(requireContext(), colorId)
        )

    /**
     * The map is handed to the page bridge under the keys action, state and action_gradient. The
     * first two are hex strings and the last is an array of them.
     */
    private val colors: Map<String, Any>
        get() {
            val actionColor = getColorFromId(R.color.action)
            return mapOf(
                "action" to actionColor,
                "state" to getColorFromId(R.color.state),
                "action_gradient" to actionGradient
            )
        }

    /**
     * The loading dialog is shown before the request is queued, and each callback dismisses it
     * first.
     */
    private fun fetchAndDisplayPostContent(post: Post) {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.loading)
                .show()
                .also { loadingAlert ->
                    api.postsIdGet(post.id, "content").enqueue(object : Callback<Post> {
                        override fun onFailure(call: Call<Post>, t: Throwable) {
                            loadingAlert.dismiss()
                            // The retry dialog's listener leaves the screen through onBackPressed.
                            NoInternetRetryDialog(activity, DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                                activity?.onBackPressed()
                            }, null)
                        }
                        override fun onResponse(call: Call<Post>, response: Response<Post>) {
                            loadingAlert.dismiss()
                            // With no body or no content the dialog is just dismissed and the
                            // WebView stays as it was.
                            if (response.body() == null) return
                            if (response.body()?.content == null) return
                            // A failed cache write is only logged; the fetched HTML is still
                            // shown.
                            try {
                                PostHTMLCacheManager.saveHtmlForPost(context, response.body())
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            // The response can arrive after the fragment is detached, so loading
                            // is skipped then.
                            if (!isDetached) {
                                loadWebViewAndRemoveSpinner(response.body()!!.content.html)
                            }
                        }
                    })
                }
        }
    }

    override fun onReserveButtonClicked(postId: Int) {
        val reservationView = activity?.let { ReservationsView(it) }
        // The post is looked up by id in Realm on the main thread. A reservation starts only when
        // the post exists and an activity was present at click time.
        Single.fromCallable { realm.where(Post::class.java)?.equalTo("id", postId)?.findFirst() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { post, _ ->
                if (post != null && reservationView != null) {
                    reservationView.startReservationProcess(post)
                }
            }
    }

    override fun onShouldSignIn() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.redeemNotSingnedinTitle))
            .setMessage(getString(R.string.redeemNotSingnedinMsg))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.redeemGotoRewards) { _, _ ->
                val homeIntent = Intent(context, MainActivity::class.java)
                // CLEAR_TOP brings an existing MainActivity forward instead of stacking a new one.
                // The extra passes the rewards tab id for it to select.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                homeIntent.putExtra("SELECT_TAB_ONCE", R.id.tab_rewards)
                startActivity(homeIntent)
            }
            .show()
    }

    fun loadWebViewAndRemoveSpinner(s: String?) {
        try {
            // Exposes the app bridge to the post's JavaScript before loading the HTML
            webView?.addJavascriptInterface(
                QuanolioAppObject(
                    getString(R.string.QUANOLIO_PUBLIC_KEY),
                    guest!!.id,
                    AuthFacade.getSession(),
                    colors,
                    this,
                    this
                ),
                "QuanolioAppObject"
            )
            // A null string loads an empty page.
            webView?.loadDataWithBaseURL("", s ?: "", "text/html", "utf-8", "")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun updateUI(dataObject: Post) {
        currentPost = dataObject
        var html: String? = null
        // An IOException from the cache counts as a miss, like a null result.
        try {
            html = PostHTMLCacheManager.getHtmlForPost(QuanolioApplication.appContext, dataObject)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // A cache miss leads to the network fetch, which caches the HTML on success.
        if (html == null) {
            fetchAndDisplayPostContent(dataObject)
        } else {
            loadWebViewAndRemoveSpinner(html)
        }
    }
}
