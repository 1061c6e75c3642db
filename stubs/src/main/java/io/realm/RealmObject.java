// Stand-in for Realm Java's RealmObject base class (Realm's native library cannot load on this host).
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    public final void deleteFromRealm() {
        RealmStore.owning(this).delete(Collections.singletonList(this));
    }
}
