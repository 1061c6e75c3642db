// Stand-in for the maker's SDK Realm model Voucher (schema member only; the app reads no field of it).
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Voucher extends RealmObject {
}
