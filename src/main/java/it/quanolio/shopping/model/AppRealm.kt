package it.quanolio.shopping.model

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

/** The app's own Realm (opening hours), apart from the SDK's. */
object AppRealm {
    fun getRealm(context: Context): Realm {
        Realm.init(context)
        return Realm.getInstance(RealmConfiguration.Builder().name("app_realm").allowWritesOnUiThread(true).build())
    }
}
