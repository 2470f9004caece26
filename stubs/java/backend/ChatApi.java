/*
 * Stand-in part (the app's server): routes of the chat screens.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatApi {
    private ChatApi() {
    }

    static void register(Backend b) {
        // ImUserInfoBean: the name and avatar of each chat peer among the comma-joined userIds, in
        // their order; ids that are no user (the IM's system accounts) and the caller are left out.
        b.post("woods/user/getUserInfoForIm", r -> {
            User me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : r.str("userIds", "").split(",")) {
                User u = Users.byId(id);
                if (u == null || u == me) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", u.userId);
                m.put("headPhoto", u.headPhoto);
                m.put("nickName", u.nickName);
                list.add(m);
            }
            return Backend.ok(list);
        });
    }
}
