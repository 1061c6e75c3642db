/*
 * Sets up process-wide state at startup and releases it on termination. onCreate stores the
 * application context and then, outside unit tests, initializes the Kontakt SDK, Realm,
 * notification channels and Koin before resolving the aggregate tracker and event strategies.
 * Registered activity callbacks forward pause and resume to the tracker and flush queued events on
 * a background thread at every stop. Event Realms are cached per thread in a shared map, opened
 * lazily by currentThreadRealm and all closed in onTerminate.
 */
package it.quanolio.shopping

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.kontakt.sdk.android.common.KontaktSDK
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.utils.Log
import io.realm.Realm
import io.sentry.Sentry
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.networkModule
import it.quanolio.shopping.api.parser.parsersModule
import it.quanolio.shopping.auth.authAdapterModule
import it.quanolio.shopping.di.activitiesModule
import it.quanolio.shopping.di.competitionsModule
import it.quanolio.shopping.di.rewardsModule
import it.quanolio.shopping.di.scanningModule
import it.quanolio.shopping.domain.common.usecase.commonUseCasesModule
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.factory.strategies.tracking.aggregateTrackerModule
import it.quanolio.shopping.manager.managerModule
import it.quanolio.shopping.repository.modules.guestRepoModule
import it.quanolio.shopping.repository.modules.orgRepoModule
import it.quanolio.shopping.repository.modules.tierRepoModule
import it.quanolio.shopping.ui.conversations.cache.conversationModule
import it.quanolio.shopping.ui.home.check_in.checkInModule
import it.quanolio.shopping.ui.home.follow_more_shops.shop_facade.shopFacadeModule
import it.quanolio.shopping.ui.rewards.wallet.walletModule
import it.quanolio.shopping.ui.uiModule
import it.quanolio.shopping.ui.vouchers.details.content.voucherModule
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AppPermissionChecker
import it.quanolio.shopping.util.events.EventRealm
import it.quanolio.shopping.util.events.UserInformationStrategy
import it.quanolio.shopping.util.events.eventsAdapterModule
import it.quanolio.shopping.util.events.model.EventFactory
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.events.model.OldEvents
import it.quanolio.shopping.util.notifications.NotificationBuilder
import it.quanolio.shopping.util.schedulersModule
import it.quanolio.shopping.util.timeModule
import it.quanolio.shopping.util.utilModule
import koin.inject.KoinInjector
import org.koin.android.java.KoinAndroidApplication
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import timber.log.Timber

class QuanolioApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    companion object {
        @JvmStatic
        lateinit var appContext: Context
            /**
             * Only this class assigns appContext, in onCreate; because it is lateinit, reading it
             * before then throws.
             */
            private set
    }

    /**
     * One instance per thread, created on first access and kept until onTerminate.
     */
    private val eventRealm = java.util.concurrent.ConcurrentHashMap<Thread, Realm>()

    private fun initDebugLogging() {
        Timber.plant(Timber.DebugTree())
        FlexibleAdapter.enableLogs(Log.Level.DEBUG)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Each thread gets its own Realm from the map. The read-then-put is not atomic, but each
     * thread only writes under its own key, so threads never race on one entry. Example: the first
     * call on thread A opens a Realm through EventRealm.getRealm and stores it, later calls on A
     * return that instance, and a first call on thread B opens a second one.
     */
    val currentThreadRealm: Realm
        get() {
            var realm = eventRealm[Thread.currentThread()]
            if (realm == null) {
                realm = EventRealm.getRealm(this)
                eventRealm[Thread.currentThread()] = realm
            }
            return realm
        }

    override fun onActivityPaused(activity: Activity) {
        // Resolved from Koin on every call rather than kept in a field; Koin is started in
        // onCreate, which runs before any activity exists.
        KoinInjector.resolve(IAggregateTracker::class.java).onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        KoinInjector.resolve(IAggregateTracker::class.java).onResume()
    }

    override fun onCreate() {
        super.onCreate()

        SharedPrefs.init(applicationContext)
        QuanolioApplication.appContext = applicationContext

        // In unit tests only SharedPrefs and appContext are set up; Koin is never started and the
        // lifecycle callbacks are never registered.
        if (GlobalConfig.isInUnitTest()) {
            return
        }

        KontaktSDK.initialize(this)

        QuanolioRealm.initialize(applicationContext)

        // Overwrites any stored value with this literal on every launch outside unit tests.
        SharedPrefs.put(SharedPrefs.Key.CURRENT_APP_VERSION_CODE, 198)

        NotificationBuilder.registerChannels(this)

        // Registered before Koin starts, which works because no activity callback can fire while
        // onCreate is still running.
        registerActivityLifecycleCallbacks(this)


        // uiModule and managerModule are collections and are added with addAll; every other entry
        // is a single Module.
        val mods = mutableListOf<Module>().apply{

            addAll(uiModule)
            addAll(managerModule)
            add(utilModule)
            add(orgRepoModule)
            add(guestRepoModule)
            add(timeModule)
            add(checkInModule)
            add(conversationModule)
            add(networkModule)
            add(eventsAdapterModule)
            add(authAdapterModule)
            add(parsersModule)
            add(shopFacadeModule)
            add(tierRepoModule)
            add(competitionsModule)
            add(activitiesModule)
            add(commonUseCasesModule)
            add(schedulersModule)
            add(walletModule)
            add(voucherModule)
            add(aggregateTrackerModule)
            add(scanningModule)
            add(rewardsModule)
        }
        // Level.ERROR limits Koin's own logging to errors.
        val koinApp = KoinAndroidApplication.create(this, Level.ERROR).modules(mods)
        startKoin(GlobalContext, koinApp)



        AppStrategiesFactory.getInstance().mapStrategy.init(applicationContext)
        AppStrategiesFactory.getInstance().notificationStrategy.forEach { i -> i.init()}

        // Both strategies get the application context, not an activity.
        EventFactory.setPermissionStrategy(AppPermissionChecker(applicationContext))
        EventFactory.setUserInfoStrategy(UserInformationStrategy(applicationContext))

        // initialize runs before startTracking; both lookups go through GlobalContext, so they
        // must stay after startKoin or the unstarted context throws.
        KoinInjector.resolve(IAggregateTracker::class.java).initialize()
        KoinInjector.resolve(IAggregateTracker::class.java).startTracking()

        try {
            // isCrashedLastRun returns a nullable Boolean, so only an explicit true sets
            // HAS_CRASHED; a true stored earlier is never reset here.
            val crashedLastRun = Sentry.isCrashedLastRun()
            if (crashedLastRun != null && crashedLastRun) {
                SharedPrefs.put(SharedPrefs.Key.HAS_CRASHED, true)
            }
        } catch (e: Exception) {}
    }

    /**
     * Closes every cached Realm and empties the map, so a later currentThreadRealm call opens a
     * new one; then it unregisters the callbacks and stops Koin, after which tracker lookups fail.
     */
    override fun onTerminate() {
        super.onTerminate()
        for (value in eventRealm.values) {
            value.close()
        }
        eventRealm.clear()
        unregisterActivityLifecycleCallbacks(this)
        stopKoin()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Every activity stop starts a new thread, on which sendAllEvents finishes before
     * sendOldEvents begins; nothing waits for or limits these threads.
     */
    override fun onActivityStopped(activity: Activity) {

        object : Thread() {
            override fun run() {
                Events.sendAllEvents()
                OldEvents.sendOldEvents(this@QuanolioApplication)
            }
        }.start()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}
