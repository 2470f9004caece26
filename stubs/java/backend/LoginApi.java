/*
 * Stand-in part (the app's server): routes of the login screens (LoginPresenterImpl).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LoginApi {
    private LoginApi() {
    }

    static void register(Backend b) {
        // LoginBannerBean: the catalogue's banners of this bannerType, those for every language
        // and those whose language the caller's language starts with ("zh" for "zh_CN").
        b.post("woods/home/pic/banner", r -> {
            String type = r.str("bannerType", "home");
            String lang = r.str("language", "").toLowerCase(Locale.ROOT);
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : b.catalogue().getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject();
                String only = o.has("language") ? o.get("language").getAsString() : "";
                if (type.equals(o.get("bannerType").getAsString()) && lang.startsWith(only)) {
                    list.add(Collections.singletonMap("imgUrl", o.get("imgUrl").getAsString()));
                }
            }
            return Backend.ok(list);
        });
    }
}
