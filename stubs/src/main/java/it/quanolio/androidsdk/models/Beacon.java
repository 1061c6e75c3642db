// Stand-in, as the maker's SDK is not available, for its Realm model Beacon (carries a shop's posts), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Beacon extends RealmObject {
    private RealmList<Post> posts = new RealmList<>();

    public RealmList<Post> getPosts() { return posts; }
}
