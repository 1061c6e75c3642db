// Stand-in, as the maker's SDK is not available, for its Realm model Shop, written from the app's callers.
package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a shop's details and beacons; getAllPosts merges its beacons' posts by id, keeping the
 * first copy in beacon order, and getActivePosts keeps those whose periods cover now.
 */
public class Shop extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private boolean active;
    private boolean cncEnabled;
    private boolean isSubscribed;
    private String hours;
    private Media logo;
    private Media directions;
    private RealmList<ShopCategory> shopcategories = new RealmList<>();
    private RealmList<Beacon> beacons = new RealmList<>();

    public int getId() { return id; }

    public String getName() { return name; }

    public boolean isActive() { return active; }

    public boolean getSubscribed() { return isSubscribed; }

    public void setSubscribed(boolean subscribed) { isSubscribed = subscribed; }

    public String getHours() { return hours; }

    public Media getLogo() { return logo; }

    public Media getDirections() { return directions; }

    public RealmList<Beacon> getBeacons() { return beacons; }

    // Posts of all the shop's beacons, each post once.
    public List<Post> getAllPosts() {
        Map<Integer, Post> posts = new LinkedHashMap<>();
        for (Beacon beacon : beacons) {
            for (Post post : beacon.getPosts()) {
                posts.putIfAbsent(post.getId(), post);
            }
        }
        return new ArrayList<>(posts.values());
    }

    public List<Post> getActivePosts() {
        Date now = new Date();
        List<Post> active = new ArrayList<>();
        for (Post post : getAllPosts()) {
            if (post.isActiveAt(now)) {
                active.add(post);
            }
        }
        return active;
    }
}
