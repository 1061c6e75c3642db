// Stand-in, as the maker's SDK is not available, for its Realm model PostPeriod: the time window in which a post is shown.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;

import java.util.Date;

public class PostPeriod extends RealmObject {
    private Date start;
    private Date stop;

    public Date getStop() { return stop; }

    boolean covers(Date moment) {
        return (start == null || !moment.before(start)) && (stop == null || !moment.after(stop));
    }
}
