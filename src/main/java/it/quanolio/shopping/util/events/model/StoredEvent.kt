package it.quanolio.shopping.util.events.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A queued event in the events Realm: its id and its JSON. */
open class StoredEvent(@field:PrimaryKey var id: String = "", var json: String = "") : RealmObject()
