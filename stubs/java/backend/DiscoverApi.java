/*
 * Stand-in part (the app's server): routes of the discover screens (DiscoverPresenterImpl).
 */
package backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class DiscoverApi {
    private DiscoverApi() {
    }

    static void register(Backend b) {
        // DiscoverBean's data: up to `limit` (50) other users, nearest first, filtered as Home's list
        // (distance in km from the caller's saved position, 100 = no upper bound; age; gender "1"/"2",
        // else all; any of the hobbies), leaving out those the caller already liked or disliked.
        b.post("woods/user/getDiscoveryUsers", r -> {
            User me = r.user();
            List<Map<String, Object>> list = HomeApi.filtered(b, r, me, u -> me.favorites.containsKey(u.userId));
            return Backend.ok(Collections.singletonMap("list", list.subList(0, (int) Math.min(list.size(), r.num("limit", 50)))));
        });
    }
}
