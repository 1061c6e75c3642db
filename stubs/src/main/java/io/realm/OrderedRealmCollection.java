// Stand-in for Realm Java's OrderedRealmCollection (Realm's native library cannot load on this host).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
