/*
 * Koin bindings: the cache and storage managers as singletons, and two Realm factories, the SDK's
 * default and the app's own under a name.
 */
package it.quanolio.shopping.manager

import io.realm.Realm
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.manager.cache.CacheManager
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.manager.storage.StorageManager
import it.quanolio.shopping.model.AppRealm
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val managerModule: List<Module> = listOf(
    module {
        // get() resolves the Gson instance that CacheManager needs from the container.
        single<ICacheManager> { CacheManager(androidContext(), get()) }
        single<IStorageManager> { StorageManager(androidContext()) }
    },
    module {
        // A factory rather than a single, so each injection calls getRealm again and receives its
        // own Realm.
        factory<Realm> { QuanolioRealm.getRealm() }
        // Inject with named("app_realm_inject") to get the app's Realm rather than the SDK's.
        factory<Realm>(named("app_realm_inject")) { AppRealm.getRealm(androidContext()) }
    }
)
