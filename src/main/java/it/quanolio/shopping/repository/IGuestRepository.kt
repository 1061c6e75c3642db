package it.quanolio.shopping.repository

import io.reactivex.Observable as p_2
import io.reactivex.Single as y_2
import io.realm.Realm as x_2

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.auth.SignUpCredentials

interface IGuestRepository {
    fun observeGuest(): p_2<Guest>

    fun createAnonymousGuest(): y_2<Guest>

    fun createGuest(credentials: SignUpCredentials): y_2<Guest>

    fun refreshGuest(): y_2<Guest>
    fun updateGuest(updatedProperties: Map<String, Any>): y_2<Guest>

    /**
     * A null realm falls back to the realm of the current thread.
     */
    fun getLocalGuest(realm: x_2? = null): Guest?
    fun setLocalGuest(guest: Guest, keepSubscriptions: Boolean = true, realm: x_2? = null)
    fun addActionToLocalGuest(newAction: Action, realm: x_2? = null)
    fun markPointsSpent(points: Int, realm: x_2? = null)
}
