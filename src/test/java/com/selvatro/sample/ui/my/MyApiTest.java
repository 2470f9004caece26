/*
 * Checks three backend rules through TestSupport's HTTP calls, with no screen built: binding a
 * phone, spending exposure boosts, and partial profile updates. Each test makes its own signed-in
 * user with SettingsTest.newUser and, where a package is needed, pays for it with
 * SettingsTest.buy. A result is read either as the response code from TestSupport.code or from the
 * backend User record fetched with Users.byId. SMS codes come from SmsGateway.lastMessage, so each
 * check uses the code last sent to that number.
 */
package com.selvatro.sample.ui.my;

import static com.selvatro.sample.TestSupport.code;
import static org.junit.Assert.assertEquals;

import backend.SmsGateway;
import backend.User;
import backend.Users;

import com.google.gson.JsonObject;
import com.selvatro.sample.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend rules the my screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyApiTest {
    @Test
    public void onlyTheBindCodeOfThatPhoneBindsAFreePhone() {
        JsonObject me = SettingsTest.newUser();
        // Three fresh random numbers: phone is tried first and never binds, and other is the one
        // that finally binds; each call to phone() draws a new number.
        String token = me.get("token").getAsString(), phone = SettingsTest.phone(), other = SettingsTest.phone();
        // a login code is no bind code
        TestSupport.post("woods/user/code/send", null, "mobile", phone, "opType", "1");
        assertEquals("2006", code("woods/user/bind", token, "phone", phone, "code", SmsGateway.lastMessage(phone)));
        // nor is the bind code of another phone
        TestSupport.post("woods/user/code/send", token, "mobile", other, "opType", "2");
        // The code sent for other does not bind phone either, and gets the same 2006 as the login
        // code.
        assertEquals("2006", code("woods/user/bind", token, "phone", phone, "code", SmsGateway.lastMessage(other)));
        // a phone another account logs in with is taken
        String taken = SettingsTest.phone();
        // Logging in with taken makes it the mobile of a second account, so even its own bind code
        // is answered 2002 instead of 2006.
        TestSupport.login(taken);
        TestSupport.post("woods/user/code/send", token, "mobile", taken, "opType", "2");
        assertEquals("2002", code("woods/user/bind", token, "phone", taken, "code", SmsGateway.lastMessage(taken)));
        // The bind code sent to other earlier is still that number's last message, and after the
        // refused attempts it binds; the new mobile is stored on the backend user.
        assertEquals("0000", code("woods/user/bind", token, "phone", other, "code", SmsGateway.lastMessage(other)));
        assertEquals(other, Users.byId(me.get("userId").getAsString()).mobile);
        // A token that is no session, here the literal ended, gets 2005, the same code
        // SettingsTest sees for a token after logout.
        assertEquals("2005", code("woods/user/bind", "ended", "phone", other, "code", "1"));
    }

    @Test
    public void aBoostSpendsOneOfThoseLeftAndOnlyOneRunsAtATime() {
        JsonObject me = SettingsTest.newUser();
        String token = me.get("token").getAsString();
        User u = Users.byId(me.get("userId").getAsString());
        // With no boost bought, starting one is refused with 2003.
        assertEquals("2003", code("woods/vip/modifyExposure", token, "exposureStatus", "1"));
        // Worked count: package 201 adds one boost, so starting it leaves exposureCount at 0; the
        // second purchase makes it 1, and the refused start and the stop both leave that 1 in
        // place.
        SettingsTest.buy(me, "20", "201");
        assertEquals("0000", code("woods/vip/modifyExposure", token, "exposureStatus", "1"));
        JsonObject data = TestSupport.post("woods/vip/getUserExposure", token).getAsJsonObject("data");
        assertEquals(0, data.get("exposureCount").getAsInt());
        assertEquals("1", data.get("exposureStatus").getAsString());
        SettingsTest.buy(me, "20", "201");
        // one runs: no second
        assertEquals("2003", code("woods/vip/modifyExposure", token, "exposureStatus", "1"));
        // Stopping with status 0 succeeds and gives nothing back, because the running boost was
        // already spent.
        assertEquals("0000", code("woods/vip/modifyExposure", token, "exposureStatus", "0"));
        assertEquals("0", u.exposureStatus);
        assertEquals(1, u.exposureCount);
    }

    @Test
    public void aProfileUpdateChangesOnlyWhatItCarries() {
        // profiledUser gives a user who already has a nickname, a job and five base data rows, all
        // of which the update must keep.
        JsonObject me = InfoTest.profiledUser();
        TestSupport.post("woods/user/info/update", me.get("token").getAsString(), "remark", "new");
        User u = Users.byId(me.get("userId").getAsString());
        assertEquals("new", u.remark);
        assertEquals("Mia", u.nickName);
        assertEquals("互联网/IT", u.userJob);
        assertEquals(5, u.userBaseDatas.size());
    }
}
