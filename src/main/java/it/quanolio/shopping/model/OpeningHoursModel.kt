/*
 * Realm objects for a week of opening hours: each day has open and close times as strings and a
 * closed flag, and the week has a timestamp.
 */
package it.quanolio.shopping.model

import io.realm.RealmObject

/**
 * Declared open because Realm subclasses its model classes.
 */
open class OpeningHoursModel : RealmObject() {
    var monday: OpeningHourModelObject = OpeningHourModelObject()
    var tuesday: OpeningHourModelObject = OpeningHourModelObject()
    var wednesday: OpeningHourModelObject = OpeningHourModelObject()
    var thursday: OpeningHourModelObject = OpeningHourModelObject()
    var friday: OpeningHourModelObject = OpeningHourModelObject()
    var saturday: OpeningHourModelObject = OpeningHourModelObject()
    var sunday: OpeningHourModelObject = OpeningHourModelObject()
    /**
     * Stays 0 until it is set.
     */
    var timestamp: Long = 0
}

open class OpeningHourModelObject : RealmObject() {
    var closed: Boolean = false
    var openTime: String = ""
    var closeTime: String = ""
}
