// Stand-in for the maker's SDK Realm model Geofence (schema member only; the app reads no field of it).
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Geofence extends RealmObject {
}
