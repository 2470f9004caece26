/*
 * Tests the settings screen (phone binding, logout, and the exposure switch with its countdown
 * service) and holds helpers that the other my-screen tests share. newUser gives a backend user
 * whose session is already stored on the device, and phone makes a random 137 number. clickText
 * finds a dialog button by its text, and buy pays for a catalogue package through the order and
 * payment endpoints and then confirms it at PayApi. Each screen runs under Robolectric while
 * backend state is read from Users. Background work is awaited with TestSupport.waitFor or by
 * advancing the main looper.
 */
package com.selvatro.sample.ui.my;

import static com.selvatro.sample.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.PayApi;
import backend.Signer;
import backend.User;
import backend.SmsGateway;
import backend.Users;

import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.service.LightTimerService;
import com.selvatro.sample.ui.login.ui.LoginActivity;
import com.selvatro.sample.ui.my.ui.LightActivity;
import com.selvatro.sample.ui.my.ui.LightDialogActivity;
import com.selvatro.sample.ui.my.ui.SettingsActivity;
import com.selvatro.sample.ui.my.ui.SettingsBindPhoneActivity;
import com.selvatro.sample.utils.SPUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * An 11-digit number: 137 followed by a value from 10000000 to 99999999, which always has
     * eight digits; for example, nextInt returning 5 gives 13710000005.
     */
    static String phone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    /** A fresh user, signed in on the device; returns the session {userId, token, status}. */
    static JsonObject newUser() {
        TestSupport.backend();
        JsonObject session = TestSupport.login(phone());
        // Stores the session on the device, so screens built afterwards act as this user.
        TestSupport.signIn(session);
        return session;
    }

    /** Clicks the view showing this text under root (dialog actions). */
    static boolean clickText(View root, String text) {
        // contentEquals compares the text itself, so a styled CharSequence matches too; the first
        // match in depth-first order is the one clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            click(root);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        // Returns false when no view under root shows the text, which callers assert against.
        return false;
    }

    @Test
    public void bindPhoneWithTheBindCodeThenLogOut() {
        JsonObject session = newUser();
        String token = session.get("token").getAsString();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The second child of row item_0 is its value text, which shows the not-bound label before
        // binding.
        TextView bindRow = (TextView) ((ViewGroup) settings.findViewById(R.id.item_0)).getChildAt(1);
        assertEquals(settings.getString(R.string.show_no_bind_phone), bindRow.getText().toString());
        assertTrue(((TextView) ((ViewGroup) settings.findViewById(R.id.item_3)).getChildAt(1)).getText().length() > 0);
        // no boosts left: the switch leads to the dialog, which leads to the exposure screen
        click(settings.findViewById(R.id.tb_start));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LightDialogActivity.class.getName(), next.getComponent().getClassName());
        // The dialog is built from the intent the switch started, so it receives the same extras.
        Activity dialog = Robolectric.buildActivity(LightDialogActivity.class, next).setup().get();
        click(dialog.findViewById(R.id.btn_buy));
        assertEquals(LightActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        click(settings.findViewById(R.id.item_0));
        // Built from the intent the row started, so any extras it carries reach the screen.
        Activity bind = Robolectric.buildActivity(SettingsBindPhoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        String phone = phone();
        ((EditText) bind.findViewById(R.id.et_acount)).setText(phone);
        click(bind.findViewById(R.id.btn_code));
        TestSupport.waitFor(() -> SmsGateway.lastMessage(phone) != null);
        String code = SmsGateway.lastMessage(phone);
        ((EditText) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "000001" : "000000");
        click(bind.findViewById(R.id.btn_submit));
        // The refusal is visible only as the toast text for 2006.
        TestSupport.waitFor(() -> bind.getString(R.string.toast_login_2006).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_code)).setText(code);
        click(bind.findViewById(R.id.btn_submit));
        // The stored phone shows that binding succeeded; the screen closes after one more second
        // of main-looper time.
        TestSupport.waitFor(() -> phone.equals(SPUtils.get(bind, "SP_USER_PHONE", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bind.isFinishing());
        assertEquals(phone, Users.byId(session.get("userId").getAsString()).mobile);

        String id = session.get("userId").getAsString();
        // Logs in to the IM SDK as this user with the signed key; the callback does nothing, and
        // the check right after expects the login to be in effect at once.
        TIMManager.getInstance().login(id, Signer.sign("im:" + id), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        assertEquals(id, TIMManager.getInstance().getLoginUser());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Logout asks for confirmation, and clickText presses the dialog's OK button by its text.
        click(settings.findViewById(R.id.btn_logout));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.dialog_ok)));
        // the position is saved before the session ends
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.23);
        gps.setLongitude(121.47);
        // Fresh fixes are fed until the screen finishes, and the backend latitude checked next
        // must come from them.
        TestSupport.waitFor(() -> {
            gps.setTime(System.currentTimeMillis());
            shadowOf(settings.getSystemService(LocationManager.class)).simulateLocation(gps);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return settings.isFinishing();
        });
        // The backend latitude must lie within 0.02 of the fed fix, that is from 31.21 to 31.25.
        assertEquals(31.23, Users.byId(session.get("userId").getAsString()).latitude, 0.02);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.get(settings, "SP_USER_TOKEN", ""));
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // The old token is also dead on the server and gets 2005.
        assertEquals("2005", TestSupport.code("woods/vip/getUserExposure", token));
    }

    @Test
    public void exposureSwitchRunsABoostUntilItsCountdownEnds() {
        JsonObject session = newUser();
        // Package 202 of type 20 holds five boosts, which the count shows once the screen has
        // loaded them.
        buy(session, "20", "202");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView count = settings.findViewById(R.id.tv_count);
        TestSupport.waitFor(() -> "5".contentEquals(count.getText()));
        click(settings.findViewById(R.id.tb_start));
        // The switch is hidden at once on the click, before the started service is seen.
        assertEquals(View.GONE, settings.findViewById(R.id.tb_start).getVisibility());
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedService() != null);
        Intent countdown = shadowOf(settings).getNextStartedService();
        assertEquals(LightTimerService.class.getName(), countdown.getComponent().getClassName());
        // the time left: all of it, or a second less if a second has begun since the start
        long time = countdown.getLongExtra("time", 0);
        // Worked values: 30 × 60 × 1000 = 1800000 ms, or 1799000 ms if the clock crossed a second
        // boundary.
        assertTrue(time + " ms", time == 30 * 60 * 1000L || time == 30 * 60 * 1000L - 1000);
        assertEquals("4", count.getText().toString());
        // the service counts down on the screen; at its end the boost is ended and the switch is back
        Robolectric.buildService(LightTimerService.class, countdown).create().startCommand(0, 1);
        TextView left = settings.findViewById(R.id.tv_time_out);
        // Picks the expected text from the time checked above: 1800000 ms shows 30:00 and 1799000
        // ms shows 29:59.
        assertEquals(settings.getString(R.string.show_time_out, time == 30 * 60 * 1000L ? "30:00" : "29:59"), left.getText().toString());
        // 31 minutes of main-looper time outlasts the 30-minute countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        User me = Users.byId(session.get("userId").getAsString());
        TestSupport.waitFor(() -> settings.findViewById(R.id.tb_start).getVisibility() == View.VISIBLE && "0".equals(me.exposureStatus));
        // Ending the boost gives nothing back: 5 bought, 1 spent, 4 left.
        assertEquals(4, me.exposureCount);
    }

    /** Buys a package of the catalogue (vipType "10" VIP, "20" boosts, "30" coins), paid through Alipay. */
    static void buy(JsonObject session, String type, String goodsId) {
        String token = session.get("token").getAsString();
        // The order code and sum come from the backend; the sum is sent multiplied by 100 and
        // rounded, so for example 12.5 becomes 1250.
        JsonObject order = TestSupport.post("woods/vip/createVipOrder", token, "vipType", type, "goodsId", goodsId).getAsJsonObject("data");
        String code = order.get("orderCode").getAsString();
        TestSupport.post("woods/api/pay/create_order", token, "orderCode", code, "channelId", "ALIPAY_MOBILE",
                "amount", Math.round(order.get("orderSum").getAsDouble() * 100));
        // Confirming settles the order on the backend, and the test fails if confirm returns
        // false.
        assertTrue(PayApi.confirm(code));
    }
}
