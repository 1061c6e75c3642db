// Stand-in for the maker's SDK Realm model Audience (schema member only; the app reads no field of it).
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Audience extends RealmObject {
}
