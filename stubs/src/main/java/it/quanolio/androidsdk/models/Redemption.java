// Stand-in for the maker's SDK Realm model Redemption (a redeemed reward), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Redemption extends RealmObject {
    private int cost;

    public int getCost() { return cost; }
}
