// Stand-in, as the maker's SDK is not available, for its Realm model Post, written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Post extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private Date created_at;
    private Date added_at;
    private boolean collectible;
    private Media thumbnail;
    private Content content;
    private RealmList<PostPeriod> postperiods = new RealmList<>();
    private RealmList<PostField> postfields = new RealmList<>();

    public int getId() { return id; }

    public String getName() { return name; }

    public Date getCreated_at() { return created_at; }

    public Date getAdded_at() { return added_at; }

    public void setAdded_at(Date added_at) { this.added_at = added_at; }

    public boolean getCollectible() { return collectible; }

    public Media getThumbnail() { return thumbnail; }

    public Content getContent() { return content; }

    public RealmList<PostPeriod> getPostperiods() { return postperiods; }

    public RealmList<PostField> getPostfields() { return postfields; }

    // A post without periods is always shown; otherwise one of its periods must cover the moment.
    boolean isActiveAt(Date moment) {
        if (postperiods.isEmpty()) {
            return true;
        }
        for (PostPeriod period : postperiods) {
            if (period.covers(moment)) {
                return true;
            }
        }
        return false;
    }
}
