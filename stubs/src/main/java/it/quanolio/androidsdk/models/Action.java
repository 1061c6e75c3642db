// Stand-in, as the maker's SDK is not available, for its Realm model Action (a points record such as a check-in), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Action extends RealmObject {
    @PrimaryKey
    private int id;
    private int action_type;
    private long region_id;
    private Long subject_id;
    private int value;
    private Date created_at;

    public int getAction_type() { return action_type; }

    public void setAction_type(int action_type) { this.action_type = action_type; }

    public long getRegion_id() { return region_id; }

    public void setRegion_id(long region_id) { this.region_id = region_id; }

    public Long getSubject_id() { return subject_id; }

    public int getValue() { return value; }
}
