// Stand-in, as the maker's SDK is not available, for its Realm model Content (a post's HTML), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Content extends RealmObject {
    private String html;

    public String getHtml() { return html; }
}
