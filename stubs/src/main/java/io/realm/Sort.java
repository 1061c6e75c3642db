// Stand-in for Realm Java's Sort order (Realm's native library cannot load on this host).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
