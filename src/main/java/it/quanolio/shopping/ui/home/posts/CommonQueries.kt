/*
 * Builds Realm queries on the shared QuanolioRealm instance. Both inbox queries share one base
 * query that filters on the guest's post ids and sorts by added_at.
 */
package it.quanolio.shopping.ui.home.posts

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm

/** The guest's inbox, newest first (the same order the details pager gets), and a post's shop. */
object CommonQueries {

    fun getInboxPosts(guest: Guest?): RealmResults<Post> = inbox(guest).findAll()

    /**
     * The same inbox query, narrowed to posts whose collectible flag is true.
     */
    fun getInboxCollectiblePosts(guest: Guest?): RealmResults<Post>? = inbox(guest).equalTo("collectible", true).findAll()

    /**
     * Follows the beacons.posts.id link path to find the first shop whose beacons hold a post with
     * this id.
     */
    fun getShopForPost(realm: Realm, post: Post): Shop? =
        realm.where(Shop::class.java).equalTo("beacons.posts.id", post.id).findFirst()

    /**
     * Matches posts whose id is among the guest's post ids, newest first by added_at.
     */
    private fun inbox(guest: Guest?) = QuanolioRealm.getRealm().where(Post::class.java)
        .`in`("id", guest?.posts?.map { it.id }?.toTypedArray<Any>() ?: emptyArray())
        .sort("added_at", Sort.DESCENDING)
}
