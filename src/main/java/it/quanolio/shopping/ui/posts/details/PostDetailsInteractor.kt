/*
 * Provides the posts shown on the details screen. setupDataObjects reads posts from the local
 * Realm store by id and fetches any missing ones from the API. Fetched posts have their HTML
 * cached and are written to Realm. The combined list is kept in dataObjectsList, so getDataObject
 * only finds posts after that Single has succeeded. The middle button depends on whether a post's
 * shop yields a navigation target. prefetchObject makes sure a post's HTML is cached and then
 * loads it into a throwaway WebView.
 */
package it.quanolio.shopping.ui.posts.details

import android.webkit.WebView
import android.webkit.WebViewClient

import io.reactivex.Single

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication.Companion.appContext
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.model.ShopNavigator
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.ui.home.posts.CommonQueries
import it.quanolio.shopping.util.PostHTMLCacheManager
import it.quanolio.shopping.util.events.model.Events

import java.io.IOException

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PostDetailsInteractor : ViperDetailsInteractor<Post>(), PostDetailsContract.Interactor,
        KoinComponent {

    /**
     * Resolved lazily through Koin the first time a request is made.
     */
    private val api: IQuanolioApi by inject()


    /**
     * Runs a fresh Realm query on every call, so callers such as middleButtonDestination repeat
     * the lookup each time.
     */
    override fun getShopForPost(post: Post): Shop? = CommonQueries.getShopForPost(QuanolioRealm.getRealm(), post)

    override fun logMiddleButtonClicked(post: Post) {
        getShopForPost(post)?.let {
            Events.clickedToShop(it, post)
        }
    }

    /**
     * A post whose shop is not found maps to NONE, and so does a shop for which ShopNavigator
     * itself returns NONE.
     */
    override fun middleButtonDestination(post: Post): NavResult {
        return getShopForPost(post)?.let {
            ShopNavigator(it).navResult()
        } ?: NavResult.NONE
    }

    /**
     * Any post whose destination is NONE shows no middle button.
     */
    override fun shouldShowMiddleButton(currentObj: Post): Boolean {
        return middleButtonDestination(currentObj) != NavResult.NONE
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<Post>> {
        // look if we can find posts inside local database
        var obs: Single<List<Post>>
        val objects = mutableListOf<Post>()
        for (objectId in objectsIds) {
            QuanolioRealm.getRealm().where(Post::class.java).equalTo("id", objectId).findFirst()?.let {
                objects.add(it)
            }
        }
        // Comparing counts only confirms that every requested id was found if objectsIds contains
        // no repeated id.
        if (objects.size == objectsIds.size) {
            // all posts were found in local DB
            obs = Single.just(objects)
        } else {
            // some object are still missing and should be fetched from backend
            val alreadyFound = objects.map { it.id }
            // Keeps the requested order of the missing ids. For example, with ids [1, 2, 3] and
            // only 2 stored locally, posts 1 and 3 are fetched and the result is ordered [1, 3,
            // 2].
            val unfetchedObjects = objectsIds.filter { it !in alreadyFound }
            obs = unfetchedObjects.map { postId ->
                Single.create<Post> { emitter ->
                    api.postsIdGet(postId, "content").enqueue(object : Callback<Post> {
                        override fun onResponse(call: Call<Post>, response: Response<Post>) {
                            response.body()?.let { post ->
                                if (post.content != null) {
                                    // Saving the HTML comes first, so an IOException there also
                                    // skips the Realm write. The post is still emitted in that
                                    // case.
                                    try {
                                        // save html every time we retrieve new data from network
                                        PostHTMLCacheManager.saveHtmlForPost(appContext, post)
                                        val realm = QuanolioRealm.getRealm()
                                        realm.executeTransaction {
                                            realm.copyToRealmOrUpdate(post)
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                    emitter.onSuccess(post)
                                } else {
                                    emitter.onError(RuntimeException("No response"))
                                }
                            } ?: run {
                                emitter.onError(RuntimeException("No response"))
                            }
                        }

                        override fun onFailure(call: Call<Post>, t: Throwable) {
                            emitter.onError(t)
                        }
                    })
                }
            }.let {
                // fetched posts first, then the ones found locally
                Single.zip(it) { postsArray ->
                    postsArray.toMutableList().apply {
                        addAll(objects)
                    }.toList() as List<Post>
                }
            }
        }

        // dataObjectsList is replaced only on success. If any request fails, the previous list, or
        // null, stays in place.
        return obs.doOnSuccess {
            dataObjectsList = it
        }
    }

    override fun getDataObject(objectId: Int?): Post? {
        // Looks only in the list stored by setupDataObjects and never queries Realm or the
        // network.
        return dataObjectsList?.find { it.id == objectId }
    }

    override fun logObjectDetailsClosed(currentObj: Post) {
        Timber.d("stopping to track " + currentObj.name)
        Events.stopPostDetailView(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: Post) {
        Events.startPostDetailView()
        Timber.d("starting to track " + newDataObj.name)
    }

    /**
     * When cached HTML is missing, the post is fetched, cached and then prerendered. Otherwise the
     * cached copy is prerendered straight away. Unlike setupDataObjects, this path does not write
     * the post to Realm.
     */
    override fun prefetchObject(objToPrefetch: Post) {
        objToPrefetch.let { post ->
            // prefetching content causes that the associated HTML page for this detail view has already been cached
            if (shouldCacheHTML(post)) {
                api.postsIdGet(post.id, "content").enqueue(object : Callback<Post> {
                    override fun onResponse(call: Call<Post>, response: Response<Post>) {
                        response.body()?.let {
                            try {
                                PostHTMLCacheManager.saveHtmlForPost(appContext, it)
                                // prerender the newly retrieved post
                                prerenderHTML(it)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Network failures while prefetching are ignored, so the post is neither
                    // cached nor prerendered.
                    override fun onFailure(call: Call<Post>, t: Throwable) {

                    }
                })
            } else {
                prerenderHTML(post)
            }
        }
    }

    private fun shouldCacheHTML(post: Post): Boolean {
        val html = PostHTMLCacheManager.getHtmlForPost(appContext, post)
        // An empty cached string counts as not cached, in the same way as a missing one.
        return html.isNullOrEmpty()
    }

    private fun prerenderHTML(post: Post) {
        // A new WebView is created for each call using the application context. WebView has to be
        // built on the main thread, which is where Retrofit on Android delivers its callbacks by
        // default.
        val wv = WebView(appContext)
        // The page only warms the cache, so the WebView is destroyed once it has loaded.
        wv.webViewClient = object : WebViewClient() { override fun onPageFinished(view: WebView, url: String?) = view.destroy() }
        // If no HTML is cached, an empty document is loaded instead.
        wv.loadDataWithBaseURL("", PostHTMLCacheManager.getHtmlForPost(appContext, post) ?: "", "text/html; charset=UTF-8", null, null)
    }
}
