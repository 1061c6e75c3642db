/*
 * Contract for reading, changing and observing the local guest through the API and a Realm store.
 * A null realm lets the implementation open its own write transaction, a passed realm is used as
 * is, and keepSubscriptions defaults to true.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.auth.SignUpCredentials

interface IGuestRepository {
    fun observeGuest(): Observable<Guest>

    fun createAnonymousGuest(): Single<Guest>

    fun createGuest(credentials: SignUpCredentials): Single<Guest>

    fun refreshGuest(): Single<Guest>
    fun updateGuest(updatedProperties: Map<String, Any>): Single<Guest>

    fun getLocalGuest(realm: Realm? = null): Guest?
    fun setLocalGuest(guest: Guest, keepSubscriptions: Boolean = true, realm: Realm? = null)
    fun addActionToLocalGuest(newAction: Action, realm: Realm? = null)
    fun markPointsSpent(points: Int, realm: Realm? = null)
}
