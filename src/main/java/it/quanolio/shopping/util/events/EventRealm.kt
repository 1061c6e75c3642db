package it.quanolio.shopping.util.events

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

/** The separate Realm that queues analytics events until they are sent. */
object EventRealm {
    fun getRealm(context: Context): Realm {
        Realm.init(context)
        return Realm.getInstance(RealmConfiguration.Builder().name("events.realm").build())
    }
}
