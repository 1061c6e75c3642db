// Stand-in, as the maker's SDK is not available, for its Realm model Voucher (schema member only; the app reads no field of it).
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Voucher extends RealmObject {
}
