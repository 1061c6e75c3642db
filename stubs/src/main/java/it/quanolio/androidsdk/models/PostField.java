// Stand-in, as the maker's SDK is not available, for its Realm model PostField (a JSON payload attached to a post), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class PostField extends RealmObject {
    private String content;

    public String getContent() { return content; }
}
