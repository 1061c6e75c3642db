// Stand-in, as the maker's SDK is not available, for its SubscriptionManager (follow/unfollow a shop for the guest), written from the app's callers.
package it.quanolio.androidsdk.models.util;

import io.realm.Realm;
import io.realm.RealmResults;
import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Shop;

public final class SubscriptionManager {
    private SubscriptionManager() {
    }

    public static void subscribeToShop(Shop shop, Guest guest) {
        shop.setSubscribed(true);
        if (!guest.getSubscriptions().contains(shop)) {
            guest.getSubscriptions().add(shop);
        }
        InboxManager.addPosts(shop.getActivePosts(), guest);
    }

    public static void unsubscribeFromShop(Shop shop, Guest guest) {
        shop.setSubscribed(false);
        guest.getSubscriptions().remove(shop);
        guest.getPosts().removeAll(shop.getAllPosts());
    }

    public static RealmResults<Shop> getSubscribedShops(Realm realm) {
        return realm.where(Shop.class).equalTo("isSubscribed", true).findAll();
    }
}
