// Stand-in, as the maker's SDK is not available, for its Realm module: the schema of the SDK's own Realm is this package's models.
package it.quanolio.androidsdk.models;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = true)
public class QuanolioModule {
}
