// Stand-in, as the maker's SDK is not available, for its QuanolioRealm: sets up the SDK's Realm and hands out one open instance per thread.
package it.quanolio.androidsdk.util;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import it.quanolio.androidsdk.models.QuanolioModule;

public final class QuanolioRealm {
    private static final ThreadLocal<Realm> REALMS = new ThreadLocal<>();
    private static RealmConfiguration configuration;

    private QuanolioRealm() {
    }

    public static void initialize(Context context) {
        Realm.init(context);
        configuration = new RealmConfiguration.Builder()
                .name("quanolio.realm")
                .schemaVersion(1)
                .modules(new QuanolioModule())
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
    }

    public static Realm getRealm() {
        Realm realm = REALMS.get();
        if (realm == null || realm.isClosed() || realm.getConfiguration() != configuration) {
            realm = Realm.getInstance(configuration);
            REALMS.set(realm);
        }
        return realm;
    }
}
