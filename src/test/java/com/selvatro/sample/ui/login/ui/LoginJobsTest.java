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

import backend.SmsGateway;
import backend.Users;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void loginScreen() throws Exception {
        TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.isFinishing());
        ViewPager pager = login.findViewById(R.id.viewPager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(pager.getAdapter().getCount(), ((LinearLayout) login.findViewById(R.id.viewGroup)).getChildCount());
        click(login, R.id.tv_service);
        assertEquals(UserServiceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        for (int id : new int[]{R.id.btn_login_phone, R.id.btn_login_facebook}) {
            ShadowToast.reset();
            click(login, id);
            assertEquals(login.getString(R.string.toast_protocol), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        click(login, R.id.cb_select);
        click(login, R.id.btn_login_phone);
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());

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
        click(a, R.id.btn_code);
        assertEquals(a.getString(R.string.t_input_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        click(a, R.id.btn_submit);
        assertEquals(a.getString(R.string.t_input_phone_correct), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        click(a, R.id.btn_code);
        assertFalse(send.isEnabled());
        Intent timer = shadowOf(a.getApplication()).getNextStartedService();
        Robolectric.buildService(CodeTimerService.class, timer).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("57s", send.getText().toString());
        TestSupport.waitFor(() -> a.getString(R.string.toast_code_send).equals(ShadowToast.getTextOfLatestToast()));
        String sms = SmsGateway.lastMessage("13800000002");
        code.setText(sms.equals("000000") ? "000001" : "000000");
        click(a, R.id.btn_submit);
        TestSupport.waitFor(() -> a.getString(R.string.toast_login_2003).equals(ShadowToast.getTextOfLatestToast()));
        code.setText(sms);
        click(a, R.id.btn_submit);
        Intent next = waitForStart(a);
        assertEquals(WriteInfoNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, SPUtils.get(a, "SP_IS_LOGIN", true));
        String token = (String) SPUtils.get(a, "SP_USER_TOKEN", "");
        assertEquals(Users.byToken(token).userId + "", SPUtils.get(a, "SP_USER_ID", ""));
        // with the profile filled in, the same phone is a known user
        TestSupport.post("woods/user/info/update", token, "nickName", "Ann", "gender", "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(a, R.id.btn_code);
        TestSupport.waitFor(() -> !sms.equals(SmsGateway.lastMessage("13800000002")));
        code.setText(SmsGateway.lastMessage("13800000002"));
        click(a, R.id.btn_submit);
        assertEquals(TabActivity.class.getName(), waitForStart(a).getComponent().getClassName());
        assertEquals(true, SPUtils.get(a, "SP_IS_LOGIN", false));
    }

    /** Ticks the agreement and taps a third-party button; the started screen, or null after a toast. */
    private static Intent third(LoginActivity login, int button) {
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
        assertEquals(LoginActivity.class.getName(), third(login, R.id.btn_login_facebook).getComponent().getClassName());
        assertEquals(login.getString(R.string.toast_login_out_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(login, "SP_USER_TOKEN", ""));
        // 2003: the platform answered without its id
        UMShareAPI.setAccount(SHARE_MEDIA.FACEBOOK, Collections.singletonMap("name", "x"));
        assertNull(third(login, R.id.btn_login_facebook));
        assertEquals(login.getString(R.string.toast_login_2003), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void wechatLoginByChineseSystem() {
        TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.btn_login_facebook).getVisibility());
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-open-7");
        account.put("unionid", "wx-union-7");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        assertEquals(WriteInfoNewActivity.class.getName(), third(login, R.id.btn_login_wechat).getComponent().getClassName());
        assertEquals("wx-open-7", Users.byToken((String) SPUtils.get(login, "SP_USER_TOKEN", "")).wechartOpenid);
    }

    private static Intent waitForStart(Activity a) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
