// Stand-in, as the maker's SDK is not available, for its Realm model Urls (the sizes of one image), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Urls extends RealmObject {
    private String mobile;
    private String thumbnail;
    private String original;

    public String getMobile() { return mobile; }

    public String getThumbnail() { return thumbnail; }

    public String getOriginal() { return original; }
}
