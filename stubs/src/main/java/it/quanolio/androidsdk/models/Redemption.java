// Stand-in, as the maker's SDK is not available, for its Realm model Redemption (a redeemed reward), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Redemption extends RealmObject {
    private int cost;

    public int getCost() { return cost; }
}
