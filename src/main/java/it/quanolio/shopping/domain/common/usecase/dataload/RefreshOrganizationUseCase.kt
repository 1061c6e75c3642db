/*
 * Fetches the organization and, in one Realm transaction, replaces the stored shops with the
 * fetched ones. The subscribed flags of the old shops are copied onto the matching fetched shops
 * before the old shops are cascade-deleted, so a refresh keeps the guest's subscriptions. If a
 * local guest exists, each subscribed and active shop, together with its active posts, is then
 * added to that guest. All of this runs in doOnSuccess, so a failed fetch never touches the
 * database.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.androidsdk.util.RealmUtils
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import java.util.Date

class RefreshOrganizationUseCase(
    private val organizationRepository: IOrganizationRepository,
    private val guestRepository: IGuestRepository
) : IRefreshOrganizationUseCase {

    private fun addShopsWithPostsToGuest(shops: List<Shop>, guest: Guest) {
        shops.forEach {
            if (it.subscribed && it.isActive) {
                guest.subscriptions.add(it)

                val activePosts = it.getActivePosts()
                for (post in activePosts) {
                    // Only posts that have no added_at get the current time, so timestamps that
                    // are already set stay as they are.
                    if (post.added_at == null) {
                        post.added_at = Date()
                    }
                }
                guest.posts.addAll(activePosts)
            }
        }
    }

    private fun setSubscribedForShops(currentShops: List<Shop>, fetchedShops: List<Shop>) {
        fetchedShops.forEach { fetchedShop ->
            currentShops.forEach { currentShop ->
                if (currentShop.id == fetchedShop.id) {
                    // Shops are matched by id, and a fetched shop with no stored match keeps the
                    // subscribed value it arrived with.
                    fetchedShop.subscribed = currentShop.subscribed
                }
            }
        }
    }

    override operator fun invoke(): Completable = organizationRepository.fetchOrganization()
        .doOnSuccess { organization ->
            val realm = QuanolioRealm.getRealm()
            realm.executeTransaction {
                val guest = guestRepository.getLocalGuest(it)
                val realmResults = it.where(Shop::class.java).findAll()
                // Detached shallow copy keeps the old subscription state after deletion
                val shops = it.copyFromRealm(realmResults, 1)

                setSubscribedForShops(shops, organization.shops)

                realmResults.forEach { shop -> RealmUtils.deleteCascade(shop) }

                it.copyToRealmOrUpdate(organization)

                if (guest != null) {
                    addShopsWithPostsToGuest(organization.shops, guest)
                }
            }
            realm.close()
        }
        .ignoreElement()
}
