// Stand-in, as the maker's SDK is not available, for its Realm model Media (an image), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Media extends RealmObject {
    private Urls urls;
    private Integer width;
    private Integer height;

    public Urls getUrls() { return urls; }

    public void setUrls(Urls urls) { this.urls = urls; }

    public Integer getWidth() { return width; }

    public Integer getHeight() { return height; }
}
