/*
 * Stand-in part (the app's server): routes of the "my" screens (user and settings presenters).
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class MyApi {
    /** How long one exposure boost runs. */
    static final long BOOST_MS = 30 * 60 * 1000L;

    private MyApi() {
    }

    static void register(Backend b) {
        // Binds the phone the bind code (opType "2") was sent to: "2006" wrong code, "2002" the
        // phone belongs to another account.
        b.post("woods/user/bind", r -> {
            User u = r.user();
            String phone = r.str("phone", null);
            if (phone == null || !LoginApi.checkCode("2", phone, r.str("code"))) throw new Backend.Failure("2006", "wrong code");
            if (Users.find(x -> x != u && phone.equals(x.mobile)) != null) throw new Backend.Failure("2002", "phone already bound");
            u.mobile = phone;
            return Backend.ok(null);
        });
        // Ends the caller's session: the token stops working.
        b.post("woods/user/logout", r -> {
            r.user();
            Users.logout(r.token());
            return Backend.ok(null);
        });
        // LightCountBean: boosts left and the running one (a boost past its end has ended).
        b.post("woods/vip/getUserExposure", r -> {
            User u = r.user();
            if (!running(u)) u.exposureStatus = "0";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exposureCount", u.exposureCount);
            data.put("startTime", u.exposureStart);
            data.put("endTime", u.exposureEnd);
            data.put("exposureStatus", u.exposureStatus);
            return Backend.ok(data);
        });
        // "1" spends one boost and runs it for BOOST_MS ("2003" when none are left or one runs);
        // "0" ends the running one.
        b.post("woods/vip/modifyExposure", r -> {
            User u = r.user();
            String status = r.str("exposureStatus", "");
            if ("1".equals(status)) {
                if (u.exposureCount <= 0 || running(u)) throw new Backend.Failure("2003", "no exposure left or one runs");
                long now = System.currentTimeMillis();
                u.exposureCount--;
                u.exposureStart = format(now);
                u.exposureEnd = format(now + BOOST_MS);
            } else if (!"0".equals(status)) {
                throw new Backend.Failure("2003", "bad exposureStatus");
            }
            u.exposureStatus = status;
            return Backend.ok(null);
        });
    }

    private static boolean running(User u) throws ParseException {
        return "1".equals(u.exposureStatus) && u.exposureEnd != null
                && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(u.exposureEnd).getTime() > System.currentTimeMillis();
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
