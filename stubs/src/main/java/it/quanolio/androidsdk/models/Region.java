// Stand-in, as the maker's SDK is not available, for its Realm model Region (a check-in region: beacon or QR), written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Region extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;
    private String type;
    private String description;
    private String uuid;
    private Integer major;
    private Integer minor;
    private Date start;
    private Date stop;

    public long getId() { return id; }

    public String getName() { return name; }

    public String getType() { return type; }

    public String getDescription() { return description; }

    public String getUuid() { return uuid; }

    public Integer getMajor() { return major; }

    public Integer getMinor() { return minor; }

    public boolean isActive() {
        Date now = new Date();
        return (start == null || !now.before(start)) && (stop == null || !now.after(stop));
    }
}
