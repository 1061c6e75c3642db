// Stand-in, as the maker's SDK is not available, for its RealmUtils: deletes a stored object together with the objects it owns.
package it.quanolio.androidsdk.util;

import io.realm.RealmObject;
import it.quanolio.androidsdk.models.Beacon;
import it.quanolio.androidsdk.models.Media;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;

import java.util.ArrayList;
import java.util.List;

public final class RealmUtils {
    private RealmUtils() {
    }

    // Shared rows (shop categories) are not owned and stay.
    public static void deleteCascade(RealmObject object) {
        if (object == null || !object.isValid()) {
            return;
        }
        List<RealmObject> owned = new ArrayList<>();
        if (object instanceof Shop) {
            Shop shop = (Shop) object;
            owned.add(shop.getLogo());
            owned.add(shop.getDirections());
            owned.addAll(shop.getBeacons());
        } else if (object instanceof Beacon) {
            owned.addAll(((Beacon) object).getPosts());
        } else if (object instanceof Post) {
            Post post = (Post) object;
            owned.add(post.getThumbnail());
            owned.add(post.getContent());
            owned.addAll(post.getPostperiods());
            owned.addAll(post.getPostfields());
        } else if (object instanceof Media) {
            owned.add(((Media) object).getUrls());
        }
        object.deleteFromRealm();
        for (RealmObject child : owned) {
            deleteCascade(child);
        }
    }
}
