// Stand-in, as the maker's SDK is not available, for its Realm model ShopCategory, written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a category's active shops from its back-linked shops, empty when these are unset, and
 * counts the subscribed ones.
 */
public class ShopCategory extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    @LinkingObjects("shopcategories")
    private transient RealmResults<Shop> shops;

    public int getId() { return id; }

    public String getName() { return name; }

    public RealmResults<Shop> getShops() { return shops; }

    public List<Shop> getActiveShops() {
        List<Shop> active = new ArrayList<>();
        if (shops != null) {
            for (Shop shop : shops) {
                if (shop.isActive()) {
                    active.add(shop);
                }
            }
        }
        return active;
    }

    public int calculateNumberOfFollowing() {
        int following = 0;
        for (Shop shop : getActiveShops()) {
            if (shop.getSubscribed()) {
                following++;
            }
        }
        return following;
    }
}
