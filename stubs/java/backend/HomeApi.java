/*
 * Stand-in part (the app's server): routes of the home screens (HomePresenterImpl): profiles,
 * device info, location, the home list, hobbies, goals, the app's latest version, collecting and
 * liking users.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class HomeApi {
    /** Likes a non-VIP may give in one day. */
    static final int DAILY_LIKES = 10;
    static final int PAGE_SIZE = 20;
    /** Likes given per userId + ":" + day. */
    private static final Map<String, Integer> LIKES = new ConcurrentHashMap<>();
    /** The last device info (woods/saveUserMobileInfo) per user. */
    static final Map<Long, Map<String, Object>> DEVICES = new ConcurrentHashMap<>();

    private HomeApi() {
    }

    static void register(Backend b) {
        // UserDetailBean's data: the user as the caller sees them; the IM signature only for oneself.
        b.post("woods/user/getUserInfo", r -> {
            User me = r.user();
            User u = Users.byId(r.str("userId"));
            if (u == null) throw new Backend.Failure("2003", "no such user");
            JsonObject o = Backend.GSON.toJsonTree(u).getAsJsonObject();
            if (u == me) {
                o.addProperty("userSig", Signer.sign("im:" + u.userId));
            } else {
                for (String k : new String[]{"mobile", "wechartOpenid", "wechartUnionid", "facebookUid", "latitude", "longitude", "walletBalance"}) o.remove(k);
            }
            long left = u.vipUntil - System.currentTimeMillis();
            o.addProperty("isVip", left > 0 ? "1" : "0");
            o.addProperty("vipDays", String.valueOf(left > 0 ? (left + 86399999L) / 86400000L : 0));
            if (age(u) != null) o.addProperty("age", String.valueOf(age(u)));
            o.addProperty("distance", me.latitude == null || u.latitude == null ? 0.0 : km(me, u));
            o.addProperty("favoriteStatus", me.favorites.get(u.userId));
            o.addProperty("collectStatus", me.collects.contains(u.userId) ? "1" : "0");
            o.addProperty("collectCount", u.collects.size());
            o.addProperty("matchFriendCount", u.favorites.keySet().stream().filter(id -> match(u, Users.byId(id + ""))).count());
            return Backend.ok(o);
        });
        b.post("woods/saveUserMobileInfo", r -> {
            DEVICES.put(r.user().userId, new LinkedHashMap<>(r.params));
            return Backend.ok(null);
        });
        // A save without coordinates (no fix) keeps the last known position.
        b.post("woods/location/saveUserLocateInfo", r -> {
            User me = r.user();
            if (r.str("latitude", null) != null && r.str("longitude", null) != null) {
                me.latitude = r.dbl("latitude", 0);
                me.longitude = r.dbl("longitude", 0);
                me.locProvince = r.str("province");
                me.locCity = r.str("city");
                me.locArea = r.str("area");
                me.locInfo = r.str("locationInfo");
                me.locStatus = r.str("status");
            }
            return Backend.ok(null);
        });
        // HomeUsersBean's data: other users with a position, nearest first, twenty a page, within
        // the distance range from the caller's saved position (km; 100 = "100+", no upper bound),
        // the age range, the gender ("1"/"2", else all) and any of the hobbies; none the caller disliked.
        b.post("woods/user/getHomePageUsers", r -> {
            User me = r.user();
            List<Map<String, Object>> list = filtered(b, r, me, u -> "0".equals(me.favorites.get(u.userId)));
            for (Map<String, Object> row : list) {
                row.put("isVip", Users.byId(String.valueOf(row.get("userId"))).isVip() ? "1" : "0");
            }
            int page = (int) Math.max(1, r.num("page", 1));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalPage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            data.put("list", list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE)));
            return Backend.ok(data);
        });
        b.post("woods/getHobbyInfos", r -> Backend.ok(b.catalogue().get("hobbies")));
        b.post("woods/getGoalInfos", r -> Backend.ok(b.catalogue().get("goals")));
        // UpdataAppBean's data: the latest release.
        b.post("woods/file/update", r -> Backend.ok(b.catalogue().get("version")));
        // isCollect "1" collects the user, "0" lets them go.
        b.post("woods/relation/collectUser", r -> {
            User me = r.user();
            User u = other(me, r.str("collectUserId"));
            if ("1".equals(r.str("isCollect"))) me.collects.add(u.userId);
            else me.collects.remove(u.userId);
            return Backend.ok(null);
        });
        // LikeBean's data. status "1" likes, "0" dislikes. A non-VIP's new like uses one of the
        // day's DAILY_LIKES; count = the likes left before this one, so 0 when none is left, and
        // then nothing is recorded (the old status stays).
        // isMatch "1" when the other user likes the caller too.
        b.post("woods/relation/recordFavorite", r -> {
            User me = r.user();
            User u = other(me, r.str("favoriteUserId"));
            String status = r.str("status", "");
            if (!"1".equals(status) && !"0".equals(status)) throw new Backend.Failure("2003", "bad status");
            boolean vip = me.isVip();
            synchronized (HomeApi.class) {
                String day = me.userId + ":" + LocalDate.now();
                int used = LIKES.getOrDefault(day, 0);
                boolean left = true;
                if ("1".equals(status) && !vip && !"1".equals(me.favorites.get(u.userId))) {
                    left = used < DAILY_LIKES;
                    if (left) LIKES.put(day, used + 1);
                }
                if (left) me.favorites.put(u.userId, status);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("count", DAILY_LIKES - used);
                data.put("isVip", vip ? "1" : "0");
                data.put("isMatch", match(me, u) ? "1" : "0");
                return Backend.ok(data);
            }
        });
    }

    /** Another existing user named by id; "2003" for oneself or nobody. */
    private static User other(User me, String id) {
        User u = Users.byId(id);
        if (u == null || u == me) throw new Backend.Failure("2003", "no such user");
        return u;
    }

    /**
     * The users other than the caller, both with a saved position, that the request's filter keeps
     * and `skip` doesn't: within the distance range from the caller (km; 100 = "100+", no upper
     * bound), the age range, the gender ("1"/"2", else all) and any of the hobbies; nearest first.
     */
    static List<Map<String, Object>> filtered(Backend b, Backend.Req r, User me, Predicate<User> skip) {
        double from = r.dbl("startDistance", 0), to = r.dbl("distance", 100);
        long ageFrom = r.num("expectAgeStart", 0), ageTo = r.num("expectAgeEnd", 200);
        String gender = r.str("expectGender", "");
        Set<String> hobbies = new HashSet<>();
        for (String id : r.str("expectHobby", "").split(",")) {
            if (!id.trim().isEmpty()) hobbies.add(hobbyName(b, id.trim()));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : Users.all()) {
            if (u == me || me.latitude == null || u.latitude == null || skip.test(u)) continue;
            double d = km(me, u);
            Integer age = age(u);
            if (d < from || to < 100 && d > to || age == null || age < ageFrom || age > ageTo) continue;
            if (("1".equals(gender) || "2".equals(gender)) && !gender.equals(u.gender)) continue;
            if (!hobbies.isEmpty() && Collections.disjoint(hobbies, hobbiesOf(u))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.userId);
            row.put("distance", d);
            row.put("headPhoto", u.headPhoto);
            row.put("nickName", u.nickName);
            row.put("gender", u.gender);
            row.put("age", String.valueOf(age));
            list.add(row);
        }
        list.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        return list;
    }

    /** Both like each other. */
    static boolean match(User a, User b) {
        return b != null && "1".equals(a.favorites.get(b.userId)) && "1".equals(b.favorites.get(a.userId));
    }

    /** Whole years since the birthday (yyyy-MM-dd), or null without one. */
    static Integer age(User u) {
        try {
            return u.birthday == null ? null : Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance between two saved positions, in km. */
    static double km(User a, User b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    static String hobbyName(Backend b, String id) {
        for (JsonElement e : b.catalogue().getAsJsonArray("hobbies")) {
            if (e.getAsJsonObject().get("hobbyId").getAsString().equals(id)) return e.getAsJsonObject().get("hobbyName").getAsString();
        }
        throw new Backend.Failure("2003", "no such hobby " + id);
    }

    /** The hobbies of a profile: its type-40 entry, names joined with "、". */
    static List<String> hobbiesOf(User u) {
        for (User.BaseData d : u.userBaseDatas) {
            if (Integer.valueOf(40).equals(d.favoriteTypeId) && d.favoriteContent != null) {
                return java.util.Arrays.asList(d.favoriteContent.split("[、,]"));
            }
        }
        return Collections.emptyList();
    }
}
