// Stand-in for Realm Java's RealmModel marker (Realm's native library cannot load on this host).
package io.realm;

public interface RealmModel {
}
