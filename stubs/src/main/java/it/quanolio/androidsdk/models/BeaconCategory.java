// Stand-in for the maker's SDK Realm model BeaconCategory (schema member only; the app reads no field of it).
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class BeaconCategory extends RealmObject {
}
