/*
 * Drives the in-memory backend's payment, wallet, withdrawal and rating rules over HTTP through
 * TestSupport. Users come from PayJobsTest's newUser and seller, purchases from its buy, and skill
 * orders from the local book helper. Each test makes its own users, then checks answer codes
 * ("0000" accepted, "2003" refused) or reads the same users' fields back through Users.byId. No
 * test relies on another's state.
 */
package com.selvatro.sample.ui.pay;

import static com.selvatro.sample.TestSupport.code;
import static com.selvatro.sample.ui.pay.PayJobsTest.buy;
import static com.selvatro.sample.ui.pay.PayJobsTest.newUser;
import static com.selvatro.sample.ui.pay.PayJobsTest.seller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.PayApi;
import backend.User;
import backend.Users;

import com.google.gson.JsonObject;
import com.selvatro.sample.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend's rules under the payment jobs. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /** Books the seller's skill for buyCount from the time given, paid from the wallet. */
    private static JsonObject book(String token, JsonObject seller, String time, String count, String sum) {
        // The goods id comes from the seller's first skill, so a seller with an empty userSkills
        // list would make get(0) throw before any request is sent.
        String sellerId = seller.get("userId").getAsString();
        return TestSupport.post("woods/order/createOrder", token, "goodsServiceTime", time, "buyCount", count,
                "goodsId", Users.byId(sellerId).userSkills.get(0).id + "", "orderSum", sum, "sellerId", sellerId, "remark", "wallet");
    }

    @Test
    public void creditOnlyOnceAConfirmedPayment() {
        JsonObject s = newUser();
        String token = s.get("token").getAsString();
        User u = Users.byId(s.get("userId").getAsString());
        // This call differs from the next one only by its goodsId and the missing orderSum, and it
        // is refused with "2003".
        assertEquals("2003", code("woods/vip/createVipOrder", token, "vipType", "20", "goodsId", "301"));
        String order = TestSupport.post("woods/vip/createVipOrder", token, "vipType", "20", "goodsId", "203", "orderSum", "0.01")
                .getAsJsonObject("data").get("orderCode").getAsString();
        // not yet handed to a provider; then a wrong amount, an unknown channel
        assertFalse(PayApi.confirm(order));
        // Amount "1" on a known channel fails, and "4500" on the CARD channel fails, while "4500"
        // on ALIPAY_MOBILE succeeds below.
        JsonObject fail = TestSupport.post("woods/api/pay/create_order", token, "orderCode", order, "channelId", "WX_APP", "amount", "1");
        assertEquals("FAIL", fail.get("resCode").getAsString());
        assertEquals("FAIL", TestSupport.post("woods/api/pay/create_order", token, "orderCode", order, "channelId", "CARD",
                "amount", "4500").get("resCode").getAsString());
        JsonObject ali = TestSupport.post("woods/api/pay/create_order", token, "orderCode", order, "channelId", "ALIPAY_MOBILE", "amount", "4500");
        assertEquals("SUCCESS", ali.get("resCode").getAsString());
        // The provider's payParams must embed the order code, which is what later ties a
        // confirmation back to the order.
        assertTrue(ali.get("payParams").getAsString().contains(order));
        // Nothing is credited at creation: exposureCount goes from 0 to 10 only on the first
        // confirm. The second confirm returns false and leaves the count at 10.
        assertEquals(0, u.exposureCount);
        assertTrue(PayApi.confirm(order));
        assertFalse(PayApi.confirm(order));
        assertEquals(10, u.exposureCount);
        // a paid order is not handed out again; a VIP month
        assertEquals("FAIL", TestSupport.post("woods/api/pay/create_order", token, "orderCode", order, "channelId", "WX_APP",
                "amount", "4500").get("resCode").getAsString());
        buy(token, "10", "101");
        // 29L keeps the product a long, because 29·24·3600·1000 = 2,505,600,000 is above the int
        // maximum of 2,147,483,647.
        assertTrue(u.vipUntil > System.currentTimeMillis() + 29L * 24 * 3600 * 1000);
    }

    @Test
    public void walletPaysSkillOrdersAndRefusesWhatItCannot() {
        JsonObject seller = seller();
        JsonObject buyer = newUser();
        String token = buyer.get("token").getAsString();
        User u = Users.byId(buyer.get("userId").getAsString());
        // short, one's own skill, more than the balance, a bad time, a sum that is not the price
        assertEquals("2003", book(token, seller, "2030-01-01 10:00:00", "1", "100").get("code").getAsString());
        String sellerToken = seller.get("token").getAsString();
        buy(sellerToken, "30", "302");
        // The seller now has funds, yet booking their own skill is still refused.
        assertEquals("2003", book(sellerToken, seller, "2030-01-01 10:00:00", "1", "100").get("code").getAsString());
        buy(token, "30", "302");
        // Two units with a sum of 100 do not match the price. The later accepted call gives 200
        // for two units.
        assertEquals("2003", book(token, seller, "2030-01-01 10:00:00", "2", "100").get("code").getAsString());
        assertEquals("2003", book(token, seller, "soon", "1", "100").get("code").getAsString());
        assertEquals("2003", book(token, seller, "2030-01-01 10:00:00", "1", "1").get("code").getAsString());
        assertEquals(200.0, book(token, seller, "2030-01-01 10:00:00", "2", "200.0")
                .getAsJsonObject("data").get("orderSum").getAsDouble(), 0);
        // Paying 200 leaves 100 in the wallet, so the earlier buy(token, "30", "302") must have
        // put 300 there.
        assertEquals(100.0, u.walletBalance, 0);
        // A second 200 booking is more than the 100 left, so it is refused and the balance stays
        // 100.
        assertEquals("2003", book(token, seller, "2030-01-01 10:00:00", "2", "200").get("code").getAsString());
        assertEquals(100.0, TestSupport.post("woods/account/getWalletBalance", token)
                .getAsJsonObject("data").get("walletBalance").getAsDouble(), 0);
    }

    @Test
    public void withdrawalsFollowTheScreensRules() {
        JsonObject s = newUser();
        String token = s.get("token").getAsString();
        buy(token, "30", "302");
        // Each row is cashAmount, actualAmount and serviceCharge. The first three rows charge
        // exactly 2% (150→3.00, 215→4.30, 310→6.20) and are still refused. The last row has no
        // charge at all.
        String[][] refused = {{"150", "147.00", "3.00"}, {"215", "210.70", "4.30"}, {"310", "303.80", "6.20"}, {"200", "200", "0"}};
        for (String[] a : refused) {
            assertEquals("2003", code("woods/account/cashApply", token, "cashType", "1", "realName", "Li", "account", "x",
                    "cashAmount", a[0], "actualAmount", a[1], "serviceCharge", a[2]));
        }
        // The figures balance (196 + 4 = 200), yet the empty realName alone gets this refused.
        assertEquals("2003", code("woods/account/cashApply", token, "cashType", "1", "realName", "", "account", "x",
                "cashAmount", "200.00", "actualAmount", "196.00", "serviceCharge", "4.00"));
        assertEquals("0000", code("woods/account/cashApply", token, "cashType", "1", "realName", "Li", "account", "x",
                "cashAmount", "300.00", "actualAmount", "294.00", "serviceCharge", "6.00"));
        // The accepted 300 withdrawal empties the whole 300 the purchase put in.
        assertEquals(0.0, Users.byId(s.get("userId").getAsString()).walletBalance, 0);
    }

    @Test
    public void onlyTheBuyerRatesAFinishedOrderOnce() {
        JsonObject seller = seller();
        JsonObject buyer = newUser();
        String token = buyer.get("token").getAsString();
        buy(token, "30", "302");
        // The 2020 time makes this order already over, and the 2030 order below is still ahead.
        String over = book(token, seller, "2020-01-01 10:00:00", "1", "100").getAsJsonObject("data").get("orderCode").getAsString();
        String ahead = book(token, seller, "2030-01-01 10:00:00", "1", "100").getAsJsonObject("data").get("orderCode").getAsString();
        String sellerId = seller.get("userId").getAsString();
        // Each row is token, order, level and rated user. The rows try an order not yet due, a
        // level of 6, the buyer rating themself, and the seller's own token.
        Object[][] refused = {{token, ahead, "5", sellerId}, {token, over, "6", sellerId}, {token, over, "5", buyer.get("userId").getAsString()},
                {seller.get("token").getAsString(), over, "5", sellerId}};
        for (Object[] a : refused) {
            assertEquals("2003", code("woods/order/orderComment", (String) a[0], "goodsType", "1000", "orderCode", a[1],
                    "commentLevel", a[2], "commentUserId", a[3]));
        }
        // The buyer rates the finished order at level 1 for the seller, and this is accepted.
        assertEquals("0000", code("woods/order/orderComment", token, "goodsType", "1000", "orderCode", over, "commentLevel", "1",
                "commentUserId", sellerId));
    }
}
