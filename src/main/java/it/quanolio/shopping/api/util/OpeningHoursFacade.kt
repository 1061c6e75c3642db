/*
 * Serves opening hours from a one-hour Realm cache and falls back to the consumer API when the
 * cache is empty, stale or unreadable. getAllOpeningHours first runs the local Single, and any
 * error there switches to the remote call. The remote result is handed back unchanged while a
 * separate background job replaces the cached copy. After each write the cache holds only the
 * newest response, stamped with the time it was written, and that stamp drives the freshness
 * check.
 */
package it.quanolio.shopping.api.util

import android.content.Context
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import io.realm.RealmResults
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.model.AppRealm
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object OpeningHoursFacade : KoinComponent {
    private val openingHoursApi: ConsumerApi by inject()
    private val context: Context by inject()

    /**
     * Ends in an error rather than an empty result when nothing fresh is stored, which is what
     * lets getAllOpeningHours fall back to the network.
     */
    private fun getOpeningHoursLocally(): Single<OpeningHoursModel> =


        Single.create<OpeningHoursModel> { emitter ->
            val realm = AppRealm.getRealm(context)
            val subscriber = realm
                .where(OpeningHoursModel::class.java)
                .findAll()
                .asFlowable()
                .filter { it.isLoaded }
                .subscribeWith(object : DisposableSubscriber<RealmResults<OpeningHoursModel>>() {
                    override fun onNext(t: RealmResults<OpeningHoursModel>?) {
                        t?.takeIf { !it.isEmpty() }?.let {
                            // Copied out of Realm so the model stays usable after the realm is
                            // closed on cancellation.
                            val openingHoursModel = realm.copyFromRealm(it.first())
                            // Example: a record stored 59 minutes ago succeeds, while one stored
                            // 61 minutes ago errors, as does an empty table.
                            val currentTimestamp = System.currentTimeMillis()
                            // cached opening hours are valid for one hour
                            if (currentTimestamp - openingHoursModel.timestamp <= TimeUnit.HOURS.toMillis(
                                    1
                                )
                            ) {
                                emitter.onSuccess(openingHoursModel)
                            } else {
                                emitter.onError(Exception())
                            }
                        } ?: emitter.onError(Exception())
                    }

                    override fun onComplete() {
                        //no-op
                    }

                    override fun onError(e: Throwable) {
                        emitter.onError(e)
                    }

                })
            // Once the Single has its answer, the query stops and the realm is closed.
            emitter.setCancellable { subscriber.dispose(); realm.close() }
        }.subscribeOn(Schedulers.io())

    private fun getOpeningHoursRemotely(): Single<OpeningHoursModel> =
        openingHoursApi.openingHours
            .subscribeOn(Schedulers.io())
            .map {
                // The cache write runs as its own fire-and-forget stream, so the model is emitted
                // without waiting for the write.
                Observable
                    .create<Unit> { subscriber ->
                        cacheOpeningHours(it)
                        subscriber.onComplete()
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribeSafe()

                it
            }

    fun getAllOpeningHours(): Single<OpeningHoursModel> =
        getOpeningHoursLocally()
            .onErrorResumeNext {
                getOpeningHoursRemotely()
                    .subscribeOn(Schedulers.io())
            }

    private fun cacheOpeningHours(openingHoursModel: OpeningHoursModel) {
        val realm = AppRealm.getRealm(context)
        try {
            // Inside the transaction the model gets the write time, then both model tables are
            // cleared before insertion, so only the newest response remains cached.
            realm.executeTransactionAsync {
                openingHoursModel.timestamp = System.currentTimeMillis()
                it.delete(OpeningHoursModel::class.java)
                it.delete(OpeningHourModelObject::class.java)
                it.insert(openingHoursModel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }
}
