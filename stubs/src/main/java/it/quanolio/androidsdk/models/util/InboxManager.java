// Stand-in, as the maker's SDK is not available, for its InboxManager (the guest's post inbox), written from the app's callers.
package it.quanolio.androidsdk.models.util;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Post;

import java.util.Date;
import java.util.List;

public final class InboxManager {
    private InboxManager() {
    }

    public static void addPosts(List<Post> posts, Guest guest) {
        if (guest == null) {
            return;
        }
        for (Post post : posts) {
            if (!guest.getPosts().contains(post)) {
                if (post.getAdded_at() == null) {
                    post.setAdded_at(new Date());
                }
                guest.getPosts().add(post);
            }
        }
    }
}
