package com.selvatro.sample.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.PayApi;

import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.service.LightTimerService;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.my.ui.LightActivity;
import com.talnodex.gaoneng.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of payments: exposure boosts, skills, booking, top-up, withdrawal and ratings. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    static JsonObject newUser() {
        TestSupport.backend();
        return TestSupport.login("139" + (10000000 + new Random().nextInt(90000000)));
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void toast(int text) {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** WeChat's answer to a payment, as the WeChat app hands it to WXPayEntryActivity. */
    static void wechatPaid(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyExposuresThenStartABoost() {
        String userId = TestSupport.signIn(newUser());
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        click(tab.findViewById(R.id.radio_3));
        click(tab.findViewById(R.id.item_light));
        LightActivity light = next(tab, LightActivity.class);
        TextView count = light.findViewById(R.id.tv_count);
        RecyclerView packages = light.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> "0".equals(count.getText().toString()) && packages.getChildCount() == 3);
        // none left: the switch asks to buy
        click(light.findViewById(R.id.tb_start));
        toast(R.string.toast_buy_light);

        // the 5-boost package: Alipay (no wallet app here) ends unpaid, WeChat is not installed
        click(packages.getChildAt(1));
        click(light.findViewById(R.id.btn_alipay));
        toast(R.string.show_pay_fail);
        click(light.findViewById(R.id.btn_wechat));
        toast(R.string.toast_install_wechat);
        wechatPaid(PayResp.ErrCode.ERR_USER_CANCEL);
        toast(R.string.show_pay_fail);
        assertEquals("0", count.getText().toString());

        // the provider confirms the payment to the server, WeChat reports it paid
        assertTrue(PayApi.confirm(PayApi.lastOrder(userId)));
        wechatPaid(PayResp.ErrCode.ERR_OK);
        toast(R.string.show_pay_succed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> "5".equals(count.getText().toString()));

        // start one: the count drops and the countdown runs
        click(light.findViewById(R.id.tb_start));
        TestSupport.waitFor(() -> "4".equals(count.getText().toString()) && light.findViewById(R.id.tv_time_out).isShown());
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LightTimerService.class, timer).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(light.getString(R.string.show_time_out, "30:00"), ((TextView) light.findViewById(R.id.tv_time_out)).getText().toString());
    }
}
