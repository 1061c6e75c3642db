// Stand-in for Realm Java's RealmList: a plain list when unmanaged; inside a stored object it stores what is added, since Realm's native library cannot load on this host.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class RealmList<E> extends ArrayList<E> {
    transient Realm realm;

    public RealmList() {
    }

    @SuppressWarnings("unchecked")
    private E managed(E item) {
        return realm == null || !(item instanceof RealmModel) ? item
                : (E) realm.store.copyIn(realm, item, true, new IdentityHashMap<>());
    }

    private List<E> managedAll(Collection<? extends E> items) {
        List<E> out = new ArrayList<>();
        for (E item : items) out.add(managed(item));
        return out;
    }

    @Override
    public boolean add(E item) {
        return super.add(managed(item));
    }

    @Override
    public void add(int index, E item) {
        super.add(index, managed(item));
    }

    @Override
    public E set(int index, E item) {
        return super.set(index, managed(item));
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        return super.addAll(managedAll(items));
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> items) {
        return super.addAll(index, managedAll(items));
    }

    @SuppressWarnings("unchecked")
    void replace(List<?> items) {
        super.clear();
        super.addAll((List<E>) items);
    }

    /**
     * Returns nothing here, unlike Realm, whose deleteAllFromRealm returns a boolean telling
     * whether anything was deleted.
     */
    public void deleteAllFromRealm() {
        realm.store.delete(new ArrayList<>(this));
    }
}
