/*
 * Stand-in part (the app's server): routes of the discover screens (DiscoverPresenterImpl).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DiscoverApi {
    private DiscoverApi() {
    }

    static void register(Backend b) {
        // DiscoverBean's data: up to `limit` (50) other users, nearest first, filtered as Home's list
        // (distance in km from the caller's saved position, 100 = no upper bound; age; gender "1"/"2",
        // else all; any of the hobbies), leaving out those the caller already liked or disliked.
        b.post("woods/user/getDiscoveryUsers", r -> {
            User me = r.user();
            double from = r.dbl("startDistance", 0), to = r.dbl("distance", 100);
            long ageFrom = r.num("expectAgeStart", 0), ageTo = r.num("expectAgeEnd", 200);
            String gender = r.str("expectGender", "");
            Set<String> hobbies = new HashSet<>();
            for (String id : r.str("expectHobby", "").split(",")) {
                if (!id.trim().isEmpty()) hobbies.add(HomeApi.hobbyName(b, id.trim()));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (User u : Users.all()) {
                if (u == me || me.latitude == null || u.latitude == null || me.favorites.containsKey(u.userId)) continue;
                double d = HomeApi.km(me, u);
                Integer age = HomeApi.age(u);
                if (d < from || to < 100 && d > to || age == null || age < ageFrom || age > ageTo) continue;
                if (("1".equals(gender) || "2".equals(gender)) && !gender.equals(u.gender)) continue;
                if (!hobbies.isEmpty() && Collections.disjoint(hobbies, HomeApi.hobbiesOf(u))) continue;
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("userId", u.userId);
                card.put("headPhoto", u.headPhoto);
                card.put("nickName", u.nickName);
                card.put("gender", u.gender);
                card.put("age", String.valueOf(age));
                card.put("distance", d);
                list.add(card);
            }
            list.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
            return Backend.ok(Collections.singletonMap("list", list.subList(0, (int) Math.min(list.size(), r.num("limit", 50)))));
        });
    }
}
