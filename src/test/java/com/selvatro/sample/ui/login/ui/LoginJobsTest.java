/*
 * Robolectric tests of the login flows: the first screen with its splash and agreement checkbox,
 * phone login by SMS code with the countdown service, and Facebook and WeChat login through
 * UMShareAPI accounts. Some tests post straight to the backend and check the answer's "code"
 * field: "0000" on success, "2003" for a rejected code or id, "2005" for a missing or ended token.
 * Profile status drops from 1 to 0 once both nickname and gender are set, and that choice decides
 * between WriteInfoNewActivity and TabActivity. The helpers click, third and waitForStart keep
 * each step's started activity and toasts apart from the next step's.
 */
package com.selvatro.sample.ui.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.service.CodeTimerService;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.utils.SPUtils;

import backend.FileStore;
import backend.SmsGateway;
import backend.Users;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Idling the main looper after the click runs any work the click posted, so the toasts and
     * started activities it causes are visible to the next assertion.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void loginScreen() throws Exception {
        TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A first-time LoginActivity starts SplashActivity, and the splash finishes itself once
        // two seconds of looper time have passed.
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.isFinishing());
        ViewPager pager = login.findViewById(R.id.viewPager);
        // The pager gets its adapter only after the banners load asynchronously. The indicator
        // group holds one child view per page.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(pager.getAdapter().getCount(), ((LinearLayout) login.findViewById(R.id.viewGroup)).getChildCount());
        click(login, R.id.tv_service);
        assertEquals(UserServiceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // With the agreement box unticked, each login button only toasts toast_protocol and starts
        // nothing.
        for (int id : new int[]{R.id.btn_login_phone, R.id.btn_login_facebook}) {
            ShadowToast.reset();
            click(login, id);
            assertEquals(login.getString(R.string.toast_protocol), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        click(login, R.id.cb_select);
        click(login, R.id.btn_login_phone);
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The first back press keeps the activity and shows a toast. A second press finishes it.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());

        // Once a session is stored, a new LoginActivity goes straight to TabActivity and finishes
        // itself.
        TestSupport.signIn(TestSupport.login("13800000001"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void phoneLogin() {
        TestSupport.backend();
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.et_acount), code = a.findViewById(R.id.et_code);
        Button send = a.findViewById(R.id.btn_code);
        // An empty phone gives t_input_phone. "12345" fails the format check and gives
        // t_input_phone_correct.
        click(a, R.id.btn_code);
        assertEquals(a.getString(R.string.t_input_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        click(a, R.id.btn_submit);
        assertEquals(a.getString(R.string.t_input_phone_correct), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        click(a, R.id.btn_code);
        // A valid phone disables the send button and starts the timer service. Robolectric only
        // records that start, so the service is built by hand from the recorded intent to make its
        // countdown run.
        assertFalse(send.isEnabled());
        Intent timer = shadowOf(a.getApplication()).getNextStartedService();
        Robolectric.buildService(CodeTimerService.class, timer).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("57s", send.getText().toString());
        TestSupport.waitFor(() -> a.getString(R.string.toast_code_send).equals(ShadowToast.getTextOfLatestToast()));
        String sms = SmsGateway.lastMessage("13800000002");
        // Picks a code that cannot equal the sent one: "000001" if the SMS is "000000", otherwise
        // "000000". The backend answers 2003.
        code.setText(sms.equals("000000") ? "000001" : "000000");
        click(a, R.id.btn_submit);
        TestSupport.waitFor(() -> a.getString(R.string.toast_login_2003).equals(ShadowToast.getTextOfLatestToast()));
        code.setText(sms);
        click(a, R.id.btn_submit);
        // An unfilled profile leads to WriteInfoNewActivity with SP_IS_LOGIN false, while the
        // token and user id are still stored.
        Intent next = waitForStart(a);
        assertEquals(WriteInfoNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, SPUtils.get(a, "SP_IS_LOGIN", true));
        String token = (String) SPUtils.get(a, "SP_USER_TOKEN", "");
        assertEquals(Users.byToken(token).userId + "", SPUtils.get(a, "SP_USER_ID", ""));
        // with the profile filled in, the same phone is a known user
        TestSupport.post("woods/user/info/update", token, "nickName", "Ann", "gender", "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(a.getString(R.string.base_code_again), send.getText().toString());
        ShadowToast.reset();
        click(a, R.id.btn_code);
        // The send finishes asynchronously, so the test waits for any toast before reading the new
        // SMS.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        code.setText(SmsGateway.lastMessage("13800000002"));
        click(a, R.id.btn_submit);
        assertEquals(TabActivity.class.getName(), waitForStart(a).getComponent().getClassName());
        assertEquals(true, SPUtils.get(a, "SP_IS_LOGIN", false));
    }

    /**
     * Reads the backend answer's "code" field as a string.
     */
    private static String code(JsonObject answer) {
        return answer.get("code").getAsString();
    }

    @Test
    public void loginCodeMustBeTheOneSentForThatPhoneAndUse() {
        TestSupport.backend();
        // A code sent with opType 2 cannot log in. A code sent with opType 1 only works for the
        // phone it was sent to, and only once; a second use gives 2003.
        TestSupport.post("woods/user/code/send", null, "mobile", "13800000020", "opType", "2");
        String bindCode = SmsGateway.lastMessage("13800000020");
        assertEquals("2003", code(TestSupport.post("woods/user/login/phone", null, "phone", "13800000020", "code", bindCode)));
        TestSupport.post("woods/user/code/send", null, "mobile", "13800000020", "opType", "1");
        String sms = SmsGateway.lastMessage("13800000020");
        assertEquals("2003", code(TestSupport.post("woods/user/login/phone", null, "phone", "13800000021", "code", sms)));
        assertEquals("0000", code(TestSupport.post("woods/user/login/phone", null, "phone", "13800000020", "code", sms)));
        assertEquals("2003", code(TestSupport.post("woods/user/login/phone", null, "phone", "13800000020", "code", sms)));
    }

    @Test
    public void firstLoginMakesTheUserWhoIsKnownOnceTheProfileIsFilledIn() {
        TestSupport.backend();
        // Repeated logins with one phone keep one userId. Status stays 1 after only the nickname
        // is set, and becomes 0 once gender is set too.
        JsonObject first = TestSupport.login("13800000022");
        JsonObject second = TestSupport.login("13800000022");
        assertEquals(first.get("userId"), second.get("userId"));
        assertEquals(1, second.get("status").getAsInt());
        TestSupport.post("woods/user/info/update", second.get("token").getAsString(), "nickName", "Kim");
        assertEquals(1, TestSupport.login("13800000022").get("status").getAsInt());
        TestSupport.post("woods/user/info/update", TestSupport.login("13800000022").get("token").getAsString(), "gender", "1");
        JsonObject known = TestSupport.login("13800000022");
        assertEquals(0, known.get("status").getAsInt());
        assertEquals(first.get("userId"), known.get("userId"));
        // the ended token of an earlier login: 2005
        assertEquals("2005", code(TestSupport.post("woods/user/login/third", first.get("token").getAsString(), "email", "fb-22")));
        // Two WeChat logins with different open ids but the same union id resolve to one user. An
        // open id without a union id is rejected with 2003.
        JsonObject wx = TestSupport.post("woods/user/login/third", null, "wechartOpenID", "o22", "wechartUnionID", "u22").getAsJsonObject("data");
        JsonObject wx2 = TestSupport.post("woods/user/login/third", null, "wechartOpenID", "o22b", "wechartUnionID", "u22").getAsJsonObject("data");
        assertEquals(wx.get("userId"), wx2.get("userId"));
        assertEquals("2003", code(TestSupport.post("woods/user/login/third", null, "wechartOpenID", "o22")));
    }

    @Test
    public void theTokenNamesTheCaller() {
        TestSupport.backend();
        JsonObject a = TestSupport.login("13800000023"), b = TestSupport.login("13800000024");
        // Only the token's own user changes; user b keeps a null nickname. Education "2" is stored
        // as the label the assertion names, and userJob is stored as sent.
        TestSupport.post("woods/user/info/update", a.get("token").getAsString(), "nickName", "A", "education", "2", "userJob", "999");
        assertEquals("A", Users.byId(a.get("userId").getAsString()).nickName);
        assertEquals("大专", Users.byId(a.get("userId").getAsString()).education);
        assertEquals("999", Users.byId(a.get("userId").getAsString()).userJob);
        assertNull(Users.byId(b.get("userId").getAsString()).nickName);
        // Each protected path answers 2005 both with no token and with an unknown one.
        // getUserExperiences without a token answers 2003 instead.
        for (String path : new String[]{"woods/user/info/update", "woods/file/qiniuyun/uploadAuth", "woods/user/ocrcheck"}) {
            assertEquals("2005", code(TestSupport.post(path, null, "nickName", "X")));
            assertEquals("2005", code(TestSupport.post(path, "nope", "nickName", "X")));
        }
        assertEquals("2003", code(TestSupport.post("woods/getUserExperiences", null, "type", "3")));
    }

    @Test
    public void photoCheckAcceptsOnlyAStoredImage() throws Exception {
        String token = TestSupport.login("13800000025").get("token").getAsString();
        // The upload grant's baseDomain is the backend's "files/" URL, so stored files are
        // addressed as base plus file name.
        JsonObject auth = TestSupport.post("woods/file/qiniuyun/uploadAuth", token, "fileType", 1).getAsJsonObject("data");
        String base = auth.get("baseDomain").getAsString();
        assertEquals(TestSupport.backend().url("files/"), base);
        // The nanoTime suffix gives each run fresh file names in the shared store.
        File image = new File(FileStore.dir(), "img" + System.nanoTime());
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        File text = new File(FileStore.dir(), "txt" + System.nanoTime());
        Files.write(text.toPath(), "hello".getBytes());
        // Only base plus the real PNG's name gives status 1. The text file, the missing name,
        // another host, a "../" path and the empty string all give 0. The URL is the assertion
        // message, so a failure names its case.
        for (String url : new String[]{base + image.getName(), base + text.getName(), base + "missing", "http://elsewhere/" + image.getName(),
                base + "../" + image.getName(), ""}) {
            JsonObject answer = TestSupport.post("woods/user/ocrcheck", token, "headImgUrl", url);
            assertEquals(url, url.equals(base + image.getName()) ? 1 : 0, answer.getAsJsonObject("data").get("status").getAsInt());
        }
    }

    /** Ticks the agreement and taps a third-party button; the started screen, or null after a toast. */
    private static Intent third(LoginActivity login, int button) {
        // Clearing toasts and started activities first means the result reflects only this tap.
        // The box is ticked only when unticked, because a click toggles it.
        ShadowToast.reset();
        shadowOf(login).clearNextStartedActivities();
        if (!((CheckBox) login.findViewById(R.id.cb_select)).isChecked()) click(login, R.id.cb_select);
        click(login, button);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void facebookLoginByEnglishSystem() {
        TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Facebook account handed back carries uid fb-1001. The first tap makes a new user;
        // after the profile update the same tap reaches TabActivity.
        UMShareAPI.setAccount(SHARE_MEDIA.FACEBOOK, Collections.singletonMap("uid", "fb-1001"));
        assertEquals(WriteInfoNewActivity.class.getName(), third(login, R.id.btn_login_facebook).getComponent().getClassName());
        String token = (String) SPUtils.get(login, "SP_USER_TOKEN", "");
        assertEquals("fb-1001", Users.byToken(token).facebookUid);
        assertEquals(false, SPUtils.get(login, "SP_IS_LOGIN", true));
        TestSupport.post("woods/user/info/update", token, "nickName", "Bob", "gender", "1");
        assertEquals(TabActivity.class.getName(), third(login, R.id.btn_login_facebook).getComponent().getClassName());
        assertEquals(Users.byToken((String) SPUtils.get(login, "SP_USER_TOKEN", "")).userId + "", SPUtils.get(login, "SP_USER_ID", ""));
        // 2005: the device still holds a session that a later login ended
        SPUtils.put(login, "SP_USER_TOKEN", token);
        // The ended token sends the user back to LoginActivity with toast_login_out_time and
        // clears the stored token.
        assertEquals(LoginActivity.class.getName(), third(login, R.id.btn_login_facebook).getComponent().getClassName());
        assertEquals(login.getString(R.string.toast_login_out_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(login, "SP_USER_TOKEN", ""));
        // 2003: the platform answered without its id
        UMShareAPI.setAccount(SHARE_MEDIA.FACEBOOK, Collections.singletonMap("name", "x"));
        // Without a uid nothing starts, and the 2003 toast is shown.
        assertNull(third(login, R.id.btn_login_facebook));
        assertEquals(login.getString(R.string.toast_login_2003), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void wechatLoginByChineseSystem() {
        TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Under the zh-rCN qualifier the Facebook button is gone, and WeChat login is gated by the
        // agreement like the others.
        assertEquals(View.GONE, login.findViewById(R.id.btn_login_facebook).getVisibility());
        click(login, R.id.btn_login_wechat);
        assertEquals(login.getString(R.string.toast_protocol), ShadowToast.getTextOfLatestToast());
        // none chosen: the device's own account, new at the first tap, known at the next
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        assertEquals(WriteInfoNewActivity.class.getName(), third(login, R.id.btn_login_wechat).getComponent().getClassName());
        TestSupport.post("woods/user/info/update", (String) SPUtils.get(login, "SP_USER_TOKEN", ""), "nickName", "Wu", "gender", "1");
        assertEquals(TabActivity.class.getName(), third(login, R.id.btn_login_wechat).getComponent().getClassName());
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.emptyMap());
        // An empty account map starts nothing and shows toast_auth_login_fail.
        assertNull(third(login, R.id.btn_login_wechat));
        assertEquals(login.getString(R.string.toast_auth_login_fail), ShadowToast.getTextOfLatestToast());
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-open-7");
        account.put("unionid", "wx-union-7");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        // A new open id with its union id makes a new user whose wechartOpenid is that open id.
        assertEquals(WriteInfoNewActivity.class.getName(), third(login, R.id.btn_login_wechat).getComponent().getClassName());
        assertEquals("wx-open-7", Users.byToken((String) SPUtils.get(login, "SP_USER_TOKEN", "")).wechartOpenid);
    }

    private static Intent waitForStart(Activity a) {
        // A one-element array lets the lambda keep the intent it found, because the lambda cannot
        // assign a local variable and getNextStartedActivity removes the intent it returns.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
