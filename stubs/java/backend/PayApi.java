/*
 * Stand-in part (the app's server): packages (VIP "10", exposure "20", wallet top-up "30") and
 * their orders, the pay requests handed to Alipay / WeChat, the wallet (skill orders paid from it,
 * withdrawals), users' skills and order ratings. A payment is credited only once it is confirmed
 * (confirm), as the payment provider's notice would do; here only tests confirm.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayApi {
    static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<Integer, List<String>> SKILL_PHOTOS = new LinkedHashMap<>();
    private static final List<Map<String, Object>> WITHDRAWALS = new ArrayList<>();
    private static int nextOrder = 1;
    private static int nextSkill = 1;

    /** An order: a package ("10"/"20"/"30", count = days/exposures/coins) or a skill ("1000"). */
    private static final class Order {
        String code;
        String type;
        User buyer;
        User seller;
        long count;
        double sum;
        String channel;
        boolean paid;
        long end;
        Long rating;
    }

    private PayApi() {
    }

    /**
     * The payment provider's notice that an order handed to it was paid: marks it paid and credits
     * it once (VIP days, exposures, wallet coins). False when there is no such order, it was never
     * handed to a provider, or it is paid already.
     */
    public static synchronized boolean confirm(String orderCode) {
        Order o = ORDERS.get(orderCode);
        if (o == null || o.channel == null || o.paid) return false;
        o.paid = true;
        User u = o.buyer;
        if ("10".equals(o.type)) {
            u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + o.count * 24 * 3600 * 1000L;
        } else if ("20".equals(o.type)) {
            u.exposureCount += (int) o.count;
        } else if ("30".equals(o.type)) {
            u.walletBalance = round(u.walletBalance + o.count);
        }
        return true;
    }

    /** The code of this user's latest order, or null. */
    public static synchronized String lastOrder(String userId) {
        String last = null;
        for (Order o : ORDERS.values()) if (String.valueOf(o.buyer.userId).equals(userId)) last = o.code;
        return last;
    }

    /** Every route runs under the class lock: orders, wallets and skills change together. */
    private static void post(Backend b, String path, Backend.Handler h) {
        b.post(path, r -> {
            synchronized (PayApi.class) {
                return h.handle(r);
            }
        });
    }

    static void register(Backend b) {
        // VipAndLightBean: the catalogue's package line of this vipType.
        post(b, "woods/vip/getVipInfo", r -> {
            r.user();
            JsonElement line = b.catalogue().getAsJsonObject("vip").get(r.str("vipType", ""));
            if (line == null) throw new Backend.Failure("2003", "unknown vipType");
            return Backend.ok(line);
        });
        // An unpaid order of one package, priced by the catalogue.
        post(b, "woods/vip/createVipOrder", r -> {
            User u = r.user();
            String type = r.str("vipType", "");
            JsonElement line = b.catalogue().getAsJsonObject("vip").get(type);
            if (line != null) {
                for (JsonElement e : line.getAsJsonObject().getAsJsonArray("vipInfos")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("id").getAsString().equals(r.str("goodsId"))) {
                        return Backend.ok(data(order(type, u, p.get("vipCount").getAsLong(), p.get("vipSalePrice").getAsDouble())));
                    }
                }
            }
            throw new Backend.Failure("2003", "unknown package");
        });
        // Hands an unpaid order of the caller to Alipay (a signed order string) or WeChat (the
        // prepay fields); the amount (cents) must be the order's.
        post(b, "woods/api/pay/create_order", r -> {
            User u = r.user();
            Order o = ORDERS.get(r.str("orderCode", ""));
            String channel = r.str("channelId", "");
            Map<String, Object> out = new LinkedHashMap<>();
            if (o == null || o.buyer != u || o.paid || r.num("amount", -1) != Math.round(o.sum * 100)
                    || !channel.matches("ALIPAY_MOBILE|WX_APP")) {
                out.put("resCode", "FAIL");
                return out;
            }
            o.channel = channel;
            out.put("resCode", "SUCCESS");
            out.put("payParams", "WX_APP".equals(channel) ? wechat(o) : alipay(o, r.str("subject", "")));
            return out;
        });
        // ChatImBean: whether the caller is a VIP, and may write to the other user: anyone but
        // oneself whom the caller has not passed on (as the profile's message button decides).
        post(b, "woods/relation/validateUserChat", r -> {
            User u = r.user();
            User other = Users.byId(r.str("chatUserId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isVip", u.isVip() ? "1" : "0");
            data.put("isChat", other != null && other != u && !"0".equals(u.favorites.get(other.userId)) ? "1" : "0");
            return Backend.ok(data);
        });
        post(b, "woods/account/getWalletBalance", r -> Backend.ok(Collections.singletonMap("walletBalance", r.user().walletBalance)));
        // A skill order: the seller's skill (goodsId = its record id) × buyCount from
        // goodsServiceTime on. remark "wallet" pays it from the caller's wallet ("2003" when short).
        post(b, "woods/order/createOrder", r -> {
            User u = r.user();
            User seller = Users.byId(r.str("sellerId"));
            User.Skill skill = seller == null || seller == u ? null : skill(seller, r.str("goodsId"));
            long count = r.num("buyCount", 1);
            if (skill == null || count < 1) throw new Backend.Failure("2003", "no such skill or count");
            long start = time(r.str("goodsServiceTime"));
            double sum = round(skill.skillPrice * count);
            if (Math.abs(r.dbl("orderSum", sum) - sum) > 0.005) throw new Backend.Failure("2003", "orderSum differs");
            boolean wallet = "wallet".equals(r.str("remark"));
            if (wallet && u.walletBalance < sum) throw new Backend.Failure("2003", "wallet balance too low");
            Order o = order("1000", u, count, sum);
            o.seller = seller;
            o.end = start + (long) (count * skill.skillPriceTime * 3600 * 1000);
            if (wallet) {
                u.walletBalance = round(u.walletBalance - sum);
                o.paid = true;
            }
            return Backend.ok(data(o));
        });
        // A withdrawal by the withdrawal screen's rules: at least 200, a multiple of 10, at most
        // the balance, 2% fee; recorded, and the balance lowered by the amount.
        post(b, "woods/account/cashApply", r -> {
            User u = r.user();
            double amount = r.dbl("cashAmount", 0);
            double fee = round(amount * 0.02);
            if (r.str("realName", "").trim().isEmpty() || r.str("account", "").trim().isEmpty()
                    || amount < 200 || amount % 10 != 0 || amount > u.walletBalance
                    || Math.abs(r.dbl("serviceCharge", -1) - fee) > 0.005
                    || Math.abs(r.dbl("actualAmount", -1) - (amount - fee)) > 0.005) {
                throw new Backend.Failure("2003", "withdrawal refused");
            }
            u.walletBalance = round(u.walletBalance - amount);
            Map<String, Object> w = new LinkedHashMap<>(r.params);
            w.put("userId", u.userId);
            w.put("time", System.currentTimeMillis());
            WITHDRAWALS.add(w);
            return Backend.ok(null);
        });
        // Rates (1-5) a paid skill order of the caller whose service time is over, once.
        post(b, "woods/order/orderComment", r -> {
            User u = r.user();
            Order o = ORDERS.get(r.str("orderCode", ""));
            long level = r.num("commentLevel", 0);
            if (o == null || o.buyer != u || !o.paid || o.seller == null || o.rating != null
                    || o.end > System.currentTimeMillis() || level < 1 || level > 5
                    || !String.valueOf(o.seller.userId).equals(r.str("commentUserId", String.valueOf(o.seller.userId)))) {
                throw new Backend.Failure("2003", "not a finished, unrated order of the caller");
            }
            o.rating = level;
            return Backend.ok(null);
        });
        // FunctionDetailBean: a user's skill by its record id.
        post(b, "woods/skill/getUserSkillInfo", r -> {
            r.user();
            User owner = Users.byId(r.str("userId"));
            User.Skill s = owner == null ? null : skill(owner, r.str("id"));
            if (s == null) throw new Backend.Failure("2003", "no such skill");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("skillName", s.skillName);
            data.put("skillPrice", s.skillPrice);
            data.put("skillPriceTime", s.skillPriceTime % 1 == 0 ? String.valueOf(s.skillPriceTime.longValue()) : String.valueOf(s.skillPriceTime));
            data.put("skillExplian", s.skillExplian);
            List<Map<String, String>> photos = new ArrayList<>();
            for (String url : SKILL_PHOTOS.get(s.id)) photos.add(Collections.singletonMap("photoUrl", url));
            data.put("skillPhotoes", photos);
            return Backend.ok(data);
        });
        // Adds a catalogue skill to the caller's profile, or updates it: price, hours, 1-3 photos.
        post(b, "woods/user/skill/apply", r -> {
            User u = r.user();
            String name = null;
            for (JsonElement e : b.catalogue().getAsJsonArray("skills")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("skillId").getAsString().equals(r.str("skillId"))) name = o.get("skillName").getAsString();
            }
            double price = r.dbl("skillPrice", 0);
            double hours = r.dbl("skillPriceTime", 0);
            List<?> photos = r.list("skillPhotoes");
            if (name == null || price <= 0 || hours <= 0 || photos == null || photos.isEmpty() || photos.size() > 3) {
                throw new Backend.Failure("2003", "skill, price, time or photos missing");
            }
            User.Skill s = null;
            for (User.Skill x : u.userSkills) if (String.valueOf(x.skillId).equals(r.str("skillId"))) s = x;
            if (s == null) {
                s = new User.Skill();
                s.id = nextSkill++;
                s.skillId = Integer.valueOf(r.str("skillId"));
                u.userSkills.add(s);
            }
            s.skillName = name;
            s.skillPrice = price;
            s.skillPriceTime = hours;
            s.skillExplian = r.str("skillExplian", "");
            List<String> urls = new ArrayList<>();
            for (Object p : photos) urls.add(String.valueOf(p));
            s.skillHeadPhoto = urls.get(0);
            SKILL_PHOTOS.put(s.id, urls);
            return Backend.ok(null);
        });
    }

    private static Order order(String type, User buyer, long count, double sum) {
        Order o = new Order();
        o.code = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%06d", nextOrder++);
        o.type = type;
        o.buyer = buyer;
        o.count = count;
        o.sum = round(sum);
        ORDERS.put(o.code, o);
        return o;
    }

    /** CreateOrderBean's data. */
    private static Map<String, Object> data(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderCode", o.code);
        m.put("orderSum", o.sum);
        return m;
    }

    private static User.Skill skill(User owner, String id) {
        for (User.Skill s : owner.userSkills) if (String.valueOf(s.id).equals(id)) return s;
        return null;
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Backend.Failure("2003", "bad goodsServiceTime");
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The signed order string of Alipay's app payment. */
    private static String alipay(Order o, String subject) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.code);
        biz.addProperty("total_amount", String.format(java.util.Locale.US, "%.2f", o.sum));
        biz.addProperty("subject", subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=stand-in-alipay-app&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=HMAC-SHA256&timestamp="
                + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())) + "&version=1.0";
        return unsigned + "&sign=" + Signer.sign(unsigned);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }

    /** The fields WeChat's app payment needs (the app signs the request itself). */
    private static Map<String, String> wechat(Order o) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("appid", WX_APP_ID);
        m.put("partnerid", "stand-in-merchant");
        m.put("prepayid", "wx" + o.code);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return m;
    }
}
