// Stand-in for Realm Java's RealmResults: a live view re-read from the in-memory store after each change, since Realm's native library cannot load on this host.
package io.realm;

import io.reactivex.Flowable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Lists rows re-read from the store whenever its version changes. Unlike Realm, which throws
 * outside a write transaction, setBoolean and deleteAllFromRealm here make no write-transaction
 * check.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final Supplier<List<Object>> source;
    private List<Object> rows;
    private long version = -1;

    RealmResults(Realm realm, Supplier<List<Object>> source) {
        this.realm = realm;
        this.source = source;
    }

    private List<Object> rows() {
        long current = realm.store.version;
        if (rows == null || version != current) {
            rows = source.get();
            version = current;
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    // Iterates a snapshot, so rows may be deleted while iterating.
    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return (Iterator<E>) new ArrayList<>(rows()).iterator();
    }

    public E first() {
        return get(0);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, () -> {
            List<Object> sorted = new ArrayList<>(rows());
            sorted.sort(RealmStore.order(fieldName, sortOrder));
            return sorted;
        });
    }

    public void setBoolean(String fieldName, boolean value) {
        for (Object row : new ArrayList<>(rows())) {
            RealmStore.set(RealmStore.field(row.getClass(), fieldName), row, value);
        }
        realm.store.version++;
    }

    public void deleteAllFromRealm() {
        realm.store.delete(new ArrayList<>(rows()));
    }

    public Flowable<RealmResults<E>> asFlowable() {
        // Emits this result once and then completes, unlike Realm, whose flowable emits again
        // after each change.
        return Flowable.just(this);
    }

    public boolean isLoaded() {
        return true;
    }

    public Realm getRealm() {
        return realm;
    }
}
