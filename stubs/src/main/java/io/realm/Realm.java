// Stand-in for Realm Java's Realm: an in-memory database shared per configuration name, since Realm's native library cannot load on this host.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * No instance here checks its thread, so any thread may use any instance, whereas Realm throws
 * IllegalStateException when an instance is used off the thread that opened it.
 */
public class Realm implements Closeable {
    private static final ThreadLocal<Map<String, Realm>> CACHE = ThreadLocal.withInitial(HashMap::new);
    private static RealmConfiguration defaultConfiguration;
    static String directory = "";
    private static final java.util.Set<String> directories = new java.util.HashSet<>();

    final RealmStore store;
    private final RealmConfiguration configuration;
    private int references;
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        store = RealmStore.of(configuration.name);
    }

    public static synchronized void init(Context context) {
        String files = context.getFilesDir().getAbsolutePath();
        // A files folder not seen before is a new app install (a new test run); a known one keeps the current store.
        if (directories.add(files)) {
            directory = files;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    // One reference-counted instance per thread and configuration, like Realm's cache.
    public static Realm getInstance(RealmConfiguration configuration) {
        Realm realm = CACHE.get().get(configuration.name);
        if (realm == null) {
            realm = new Realm(configuration);
            CACHE.get().put(configuration.name, realm);
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        if (--references <= 0) {
            closed = true;
            CACHE.get().remove(configuration.name, this);
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    // Every instance reads the shared store directly, so it is always up to date and there is nothing to catch up on.
    public boolean isAutoRefresh() {
        return true;
    }

    public void refresh() {
    }

    public void executeTransaction(Transaction transaction) {
        store.lock.lock();
        // A nested call here simply runs inside the outer transaction, whereas Realm throws
        // IllegalStateException when a transaction is begun inside another.
        boolean outer = !inTransaction;
        inTransaction = true;
        Runnable undo = store.snapshot();
        try {
            transaction.execute(this);
            store.version++;
        } catch (Throwable e) {
            undo.run();
            throw e;
        } finally {
            if (outer) inTransaction = false;
            store.lock.unlock();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    // Runs on an RxJava io thread; callbacks are posted to the calling thread's Looper.
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Handler caller = onSuccess == null && onError == null ? null : new Handler(Looper.myLooper());
        Schedulers.io().scheduleDirect(() -> {
            Realm realm = getInstance(configuration);
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException | Error e) {
                if (onError == null) throw e;
                caller.post(() -> onError.onError(e));
                return;
            } finally {
                realm.close();
            }
            if (onSuccess != null) caller.post(onSuccess::onSuccess);
        });
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void insert(RealmModel object) {
        // No open write transaction is required here, whereas Realm throws IllegalStateException
        // for writes made outside one.
        store.copyIn(this, object, false, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        return (E) store.copyIn(this, object, false, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return (E) store.copyIn(this, object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E object : objects) out.add(copyToRealmOrUpdate(object));
        return out;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return (E) store.copyOut(realmObject, 0, Integer.MAX_VALUE, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        Map<Object, Object[]> done = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        for (E object : realmObjects) out.add((E) store.copyOut(object, 0, maxDepth, done));
        return out;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.delete(store.rows(clazz));
    }
}
