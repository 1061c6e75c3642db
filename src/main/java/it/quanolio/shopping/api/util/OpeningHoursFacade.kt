package it.quanolio.shopping.api.util

import android.content.Context
import io.reactivex.p_2
import io.reactivex.y_2
import io.realm.e0_2
import io.realm.k0_2
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.model.AppRealm
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import p7.k_2
import p7.n_2
import u9.a_2

object OpeningHoursFacade : a_2 {
    private val openingHoursApi: ConsumerApi by k_2.a(n_2.SYNCHRONIZED) {
        getKoin().d().i().g<ConsumerApi>(ConsumerApi::class, null, null)
    }
    private val context: Context by k_2.a(n_2.SYNCHRONIZED) {
        getKoin().d().i().g<Context>(Context::class, null, null)
    }

    private fun getOpeningHoursLocally(): y_2<OpeningHoursModel> =


        y_2.f<OpeningHoursModel> { emitter ->
            val realm = QuanolioRealm.getRealm()
            realm
                .O0(OpeningHoursModel::class.java)
                .v()
                .p()
                .h { it.H() }
                .x(object : io.reactivex.subscribers.a_2<k0_2<OpeningHoursModel>>() {
                    override fun onNext(t: k0_2<OpeningHoursModel>?) {
                        t?.takeIf { !it.isEmpty() }?.let {
                            val openingHoursModel = realm.q0(it.d() as e0_2) as OpeningHoursModel
                            val currentTimestamp = System.currentTimeMillis()
                            // cached opening hours are valid for one hour
                            if (currentTimestamp - openingHoursModel.timestamp <= TimeUnit.HOURS.toMillis(
                                    1
                                )
                            ) {
                                // An entry exactly one hour old still counts as fresh.
                                emitter.onSuccess(openingHoursModel)
                            } else {
                                // Stale and empty caches both end in an error with a bare
                                // Exception that carries no message.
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
        }.E(p6.a_2.b())

    private fun getOpeningHoursRemotely(): y_2<OpeningHoursModel> =
        openingHoursApi.openingHours
            .E(p6.a_2.b())
            .v {
                p_2
                    .create<Unit> { subscriber ->
                        cacheOpeningHours(it)
                        // cacheOpeningHours catches its own exceptions, so this completion is
                        // always reached.
                        subscriber.onComplete()
                    }
                    .subscribeOn(p6.a_2.b())
                    .subscribeSafe()

                it
            }

    fun getAllOpeningHours(): y_2<OpeningHoursModel> =
        getOpeningHoursLocally()
            .z {
                getOpeningHoursRemotely()
                    .E(p6.a_2.b())
            }

    private fun cacheOpeningHours(openingHoursModel: OpeningHoursModel) {
        // Opened for this write only and closed in finally, so no instance outlives the call.
        val realm = AppRealm.getRealm(context)
        try {
            realm.O0(OpeningHoursModel::class.java)

            realm.F0 {
                // Stamped at write time; the one-hour freshness check reads this value.
                openingHoursModel.timestamp = System.currentTimeMillis()
                // Both tables are cleared first so at most one OpeningHoursModel remains, and no
                // child rows from earlier saves linger.
                it.D0(OpeningHoursModel::class.java)
                it.D0(OpeningHourModelObject::class.java)
                it.v0(openingHoursModel)
            }
        } catch (e: Exception) {
            // A failed write is only printed, so a fetched result is still passed on.
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }
}
