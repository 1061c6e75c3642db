// Stand-in for Realm Java's RealmObject base class (Realm's native library cannot load on this host).
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    transient boolean deleted;

    public final void deleteFromRealm() {
        RealmStore.owning(this).delete(Collections.singletonList(this));
    }

    // Unmanaged objects are valid; managed ones until deleted.
    public final boolean isValid() {
        return !deleted;
    }
}
