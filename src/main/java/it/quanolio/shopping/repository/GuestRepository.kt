/*
 * Keeps the guest in a local Realm and republishes it through a BehaviorSubject. updateGuest and
 * refreshGuest call IQuanolioApi and save the returned guest with setLocalGuest, while the two
 * create calls only return the API result. Each local write (replace, add action, spend points)
 * runs inside a Realm write transaction, either the caller's or one opened on the current thread's
 * realm. When a guest is stored, each write ends with emitGuestUpdate pushing a detached copy to
 * observeGuest subscribers.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.models.Tier
import it.quanolio.androidsdk.models.Token
import it.quanolio.androidsdk.models.Voucher
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.SignUpCredentials

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class GuestRepository(private val api: IQuanolioApi) : IGuestRepository {

    /**
     * Starts empty and replays its last value to each new subscriber, which is why observeGuest
     * checks hasValue() before seeding it.
     */
    private val currentGuest: BehaviorSubject<Guest> = BehaviorSubject.create()

    /**
     * On subscribe, the stored guest is emitted only when currentGuest.hasValue() is false and a guest is
     * stored. With no stored guest, nothing is emitted here.
     */
    override fun observeGuest(): Observable<Guest> =
            currentGuest
                .doOnSubscribe {
                    // Reads from the subscribing thread's realm, because getLocalGuest() is called
                    // with its default null realm.
                    val guest = this.getLocalGuest()
                    if (!currentGuest.hasValue() && guest != null) {
                        emitGuestUpdate(guest)
                    }
                }

    override fun createAnonymousGuest(): Single<Guest> = api.createAnonymousGuest()

    override fun createGuest(credentials: SignUpCredentials): Single<Guest> =
            api.createGuest(credentials)

    /**
     * The request runs on the io scheduler and the save on the main thread, so setLocalGuest uses
     * the main thread's realm and keeps existing subscriptions by default.
     */
    override fun updateGuest(updatedProperties: Map<String, Any>): Single<Guest> =
            api.updateGuestProperties(updatedProperties)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { guest -> setLocalGuest(guest) }

    override fun refreshGuest(): Single<Guest> =
            api.getCurrentGuest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    // no transaction needed here, setLocalGuest() checks and creates it
                    .doOnSuccess { guest -> setLocalGuest(guest) }

    /**
     * Returns the first stored Guest or null; setLocalGuest clears existing Guest rows before
     * writing, so at most one is expected.
     */
    override fun getLocalGuest(realm: Realm?): Guest? =
            if (realm != null) realm.where(Guest::class.java).findFirst()
            else getCurrentThreadRealm().where(Guest::class.java).findFirst()

    /**
     * A realm passed in by the caller is used directly. Otherwise the replacement and emit run
     * inside getCurrentThreadRealm().executeTransaction.
     */
    override fun setLocalGuest(guest: Guest, keepSubscriptions: Boolean, realm: Realm?) =
            realm  ?. let { emitGuestUpdate(replaceGuest(keepSubscriptions, it, guest) )} ?:
            getCurrentThreadRealm().executeTransaction {  bgRealm ->
                val newGuest = replaceGuest(keepSubscriptions, bgRealm, guest)
                emitGuestUpdate(newGuest)
            }

    /**
     * A realm passed by the caller must already be in a write transaction, since the action is
     * written to it directly; with null, a transaction is opened on the current thread's realm.
     */
    override fun addActionToLocalGuest(newAction: Action, realm: Realm?) =
            realm ?. let { addNewActionAndUpdateLocalGuest(it, newAction)

            } ?: getCurrentThreadRealm().executeTransaction {
                addNewActionAndUpdateLocalGuest(it, newAction)

            }

    /**
     * Example: a stored balance of 120 with points 30 leaves 90; with no stored guest nothing
     * changes and nothing is emitted.
     */
    override fun markPointsSpent(points: Int, realm: Realm?) =
            realm ?. let { updateGuestBalance(it, points) } ?:
            getCurrentThreadRealm().executeTransaction { bgRealm -> updateGuestBalance(bgRealm, points) }

    /**
     * Every local change reaches observers through here, after going through copyFromRealm on the current
     * thread's realm.
     */
    private fun emitGuestUpdate(guest: Guest) {
        // copyFromRealm yields an unmanaged snapshot, so subscribers can read it on any thread and
        // it does not change under them with later writes.
        val realmGuest = getCurrentThreadRealm().copyFromRealm(guest)
        currentGuest.onNext(realmGuest)
    }

    /**
     * The action is stored even when no guest exists; with a guest, its value is added to both
     * balance and tier progress, e.g. balance 100 and progress 40 plus an action of 25 give 125
     * and 65.
     */
    private fun addNewActionAndUpdateLocalGuest(realm: Realm, action: Action) {
        realm.copyToRealmOrUpdate(action)
        val localGuest = getLocalGuest(realm)
        localGuest?.let {
            it.actions?.add(action)
            it.balance += action.value
            it.tier?.let { tier -> tier.progress += action.value }
            emitGuestUpdate(it)
        }
    }

    private fun updateGuestBalance(realm: Realm, points: Int){
        val localGuest = getLocalGuest(realm)
        localGuest?.let {
            it.balance -= points
            emitGuestUpdate(it)
        }
    }

    private fun getCurrentThreadRealm(): Realm {
        val currentRealm = QuanolioRealm.getRealm()
        // Without auto-refresh the realm keeps an older snapshot, so it is refreshed to see writes
        // committed on other threads.
        if (!currentRealm.isAutoRefresh) {
            currentRealm.refresh()
        }

        return currentRealm
    }

    private fun replaceGuest(keepSubscriptions: Boolean, threadRealm: Realm, guest: Guest): Guest {
        val updatedGuest: Guest
        if (keepSubscriptions) {
            updatedGuest = replaceGuestAndKeepSubscriptions(threadRealm, guest)
        } else {
            deleteCurrentGuest(threadRealm)
            updatedGuest = threadRealm.copyToRealmOrUpdate(guest)
        }
        return updatedGuest
    }

    private fun deleteCurrentGuest(threadRealm: Realm) {
        // Deletes every row of these six classes, not only the rows linked to the current guest.
        threadRealm.delete(Guest::class.java)
        threadRealm.delete(Action::class.java)
        threadRealm.delete(Redemption::class.java)
        threadRealm.delete(Voucher::class.java)
        threadRealm.delete(Tier::class.java)
        threadRealm.delete(Token::class.java)
    }

    private fun replaceGuestAndKeepSubscriptions(threadRealm: Realm, guest: Guest): Guest {
        // save only subscriptions from the existing guest
        // and do not keep actions and vouchers
        val localGuest = getLocalGuest(threadRealm)

        val updatedGuest = if (localGuest != null) {
            // The subscriptions must be read through copyFromRealm before deleteCurrentGuest runs, because
            // that call removes the guest they come from.
            val subscriptions = threadRealm.copyFromRealm(localGuest.subscriptions)

            deleteCurrentGuest(threadRealm)

            // The saved subscriptions are appended to any the incoming guest already carries
            // before it is written.
            guest.subscriptions.addAll(subscriptions)
            threadRealm.copyToRealmOrUpdate(guest)
        } else {
            threadRealm.copyToRealmOrUpdate(guest)
        }

        return updatedGuest
    }

}
