/*
 * Stand-in part (the app's server): routes of the login screens (LoginPresenterImpl).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The code last sent per opType + ":" + mobile ("1" login, "2" bind); one use each. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private LoginApi() {
    }

    /** True, and the code is used up, when it is the one last sent to this mobile for this opType. */
    static boolean checkCode(String opType, String mobile, String code) {
        return code != null && CODES.remove(opType + ":" + mobile, code);
    }

    /** "2005" when the device still sends a session that has ended (e.g. a later login elsewhere). */
    private static void endedSession(Backend.Req r) {
        String token = r.token();
        if (token != null && !token.isEmpty() && Users.byToken(token) == null) {
            throw new Backend.Failure("2005", "session ended");
        }
    }

    /** LoginBean's data: status 1 while the profile is not filled in (a new user), else 0. */
    static Map<String, Object> session(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.userId);
        data.put("token", Users.login(u));
        data.put("status", u.nickName == null || u.gender == null ? 1 : 0);
        return data;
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
        // A random code per mobile and opType, handed to the SMS gateway.
        b.post("woods/user/code/send", r -> {
            String mobile = r.str("mobile", null);
            if (mobile == null) throw new Backend.Failure("2003", "no mobile");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(r.str("opType", "1") + ":" + mobile, code);
            SmsGateway.send(mobile, code);
            return Backend.ok(null);
        });
        // Only the code sent for this phone logs in; the first login makes the account.
        b.post("woods/user/login/phone", r -> {
            endedSession(r);
            String phone = r.str("phone", null);
            if (!checkCode("1", phone, r.str("code"))) throw new Backend.Failure("2003", "wrong code");
            User u = Users.find(x -> phone.equals(x.mobile));
            if (u == null) {
                u = Users.create();
                u.mobile = phone;
            }
            return Backend.ok(session(u));
        });
        // WeChat (openid and unionid) or Facebook (its uid, sent as "email"): the account signed in
        // with that platform, made on its first login; without the platform's ids it is refused.
        b.post("woods/user/login/third", r -> {
            endedSession(r);
            String openid = r.str("wechartOpenID", null), unionid = r.str("wechartUnionID", null);
            String uid = r.str("email", null);
            User u;
            if (openid != null && unionid != null) {
                u = Users.find(x -> unionid.equals(x.wechartUnionid));
                if (u == null) {
                    u = Users.create();
                    u.wechartOpenid = openid;
                    u.wechartUnionid = unionid;
                }
            } else if (uid != null) {
                u = Users.find(x -> uid.equals(x.facebookUid));
                if (u == null) {
                    u = Users.create();
                    u.facebookUid = uid;
                }
            } else {
                throw new Backend.Failure("2003", "no account of the platform");
            }
            return Backend.ok(session(u));
        });
        // Qiniu upload credentials for the caller: files go to the backend's file store, served
        // at baseDomain + hash.
        b.post("woods/file/qiniuyun/uploadAuth", r -> {
            r.user();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("baseDomain", b.url("files/"));
            data.put("bucketName", "woods");
            data.put("token", FileStore.uploadToken("woods"));
            return Backend.ok(data);
        });
        // The photo check: status 1 for an image stored in the file store, 0 for anything else.
        b.post("woods/user/ocrcheck", r -> {
            r.user();
            String url = r.str("headImgUrl", ""), base = b.url("files/");
            String name = url.startsWith(base) ? url.substring(base.length()) : "";
            boolean image = name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && isImage(new File(FileStore.dir(), name));
            return Backend.ok(Collections.singletonMap("status", image ? 1 : 0));
        });
        // The catalogue's education ("1") or job ("2") choices.
        b.post("woods/getUserExperiences", r -> {
            JsonElement list = b.catalogue().getAsJsonObject("experiences").get(r.str("type", ""));
            if (list == null) throw new Backend.Failure("2003", "unknown type");
            return Backend.ok(list);
        });
        // Stores the fields the body carries for the caller and leaves the others; education and
        // userJob come as catalogue ids and are kept as their names.
        b.post("woods/user/info/update", r -> {
            User u = r.user();
            for (String key : new String[]{"nickName", "remark", "gender", "friendsGender", "birthday", "age",
                    "isSmokerorDrinker", "city", "headPhoto", "constellation"}) {
                if (r.params.containsKey(key)) User.class.getField(key).set(u, r.str(key));
            }
            if (r.params.containsKey("education")) u.education = experienceName(b, "1", r.str("education"));
            if (r.params.containsKey("userJob")) u.userJob = experienceName(b, "2", r.str("userJob"));
            if (r.list("userDetailPhotoes") != null) {
                u.userDetailPhotoes = new ArrayList<>();
                for (Object o : r.list("userDetailPhotoes")) u.userDetailPhotoes.add(String.valueOf(o));
            }
            if (r.list("userBaseDatas") != null) {
                u.userBaseDatas = Backend.GSON.fromJson(Backend.GSON.toJson(r.list("userBaseDatas")),
                        new com.google.gson.reflect.TypeToken<List<User.BaseData>>() { }.getType());
            }
            if (r.list("userGoalIds") != null) {
                u.userGoalIds = new ArrayList<>();
                for (Object o : r.list("userGoalIds")) u.userGoalIds.add(((Number) o).intValue());
            }
            return Backend.ok(null);
        });
    }

    private static boolean isImage(File f) {
        try {
            return f.isFile() && ImageIO.read(f) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The name of an education ("1") or job ("2") id of the catalogue; other text as it came. */
    private static String experienceName(Backend b, String type, String id) {
        for (JsonElement e : b.catalogue().getAsJsonObject("experiences").getAsJsonArray(type)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) return o.get("experienceName").getAsString();
        }
        return id;
    }
}
