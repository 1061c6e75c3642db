// Stand-in, as the maker's SDK is not available, for its Realm model Tier (the guest's loyalty tier), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

public class Tier extends RealmObject {
    private int progress;

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }
}
