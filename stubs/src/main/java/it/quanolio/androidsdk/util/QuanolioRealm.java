// Stand-in, as the maker's SDK is not available, for its QuanolioRealm: sets up the SDK's Realm and hands out its per-thread, reference-counted instance.
package it.quanolio.androidsdk.util;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import it.quanolio.androidsdk.models.QuanolioModule;

public final class QuanolioRealm {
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

    // Each call takes one more reference to this thread's instance, as Realm.getInstance does; close() gives it back.
    public static Realm getRealm() {
        return Realm.getInstance(configuration);
    }
}
