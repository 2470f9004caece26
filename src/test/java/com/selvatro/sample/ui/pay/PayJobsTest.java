/*
 * Runs the payment screens end to end under Robolectric against the test backend: buying boosts
 * and starting one, viewing and booking a skill, paying from the wallet or topping it up, adding a
 * skill with an uploaded photo, withdrawing, and rating an order. Helpers at the top create users
 * and a seller through HTTP calls and buy packages that they confirm at PayApi. They follow the
 * app from screen to screen by taking each started intent and building the next activity from it.
 * WeChat's payment answers are replayed by handing a PayResp to WXPayEntryActivity. Toasts are
 * awaited by their text, so ShadowToast is reset wherever the same text must be seen again.
 */
package com.selvatro.sample.ui.pay;

import static com.selvatro.sample.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.FileStore;
import backend.PayApi;
import backend.User;
import backend.Users;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.service.LightTimerService;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.home.ui.ConfirmOrderActivity;
import com.selvatro.sample.ui.home.ui.FunctionDetailActivity;
import com.selvatro.sample.ui.home.ui.PayResultActivity;
import com.selvatro.sample.ui.home.ui.UserDetailActivity;
import com.selvatro.sample.ui.home.ui.dialog.GoRechargeDialog;
import com.selvatro.sample.ui.my.ui.BuyMCoinsActivity;
import com.selvatro.sample.ui.my.InfoTest;
import com.selvatro.sample.ui.my.ui.FunctionAddActivity;
import com.selvatro.sample.ui.my.ui.LightActivity;
import com.selvatro.sample.ui.my.ui.OrderCommentActivity;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.ui.my.ui.WalletWithDrawActivity;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.views.sweet.SweetAlertDialog;
import com.talnodex.gaoneng.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import lib.view.imagepicker.bean.ImageItem;
import lib.view.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of payments: exposure boosts, skills, booking, top-up, withdrawal and ratings. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Unlike SettingsTest.newUser, this only logs in on the backend, and tests call
     * TestSupport.signIn themselves when a screen must act as the user; the 139 prefix keeps these
     * numbers apart from the 137 ones.
     */
    static JsonObject newUser() {
        TestSupport.backend();
        return TestSupport.login("139" + (10000000 + new Random().nextInt(90000000)));
    }

    /** Buys a package through the backend as the app does, and has the payment confirmed. */
    static void buy(String token, String type, String packageId) {
        JsonObject order = TestSupport.post("woods/vip/createVipOrder", token, "vipType", type, "goodsId", packageId)
                .getAsJsonObject("data");
        String code = order.get("orderCode").getAsString();
        // The amount is orderSum in hundredths, sent as a string, so for example 300.0 becomes
        // 30000.
        TestSupport.post("woods/api/pay/create_order", token, "orderCode", code, "channelId", "WX_APP",
                "amount", Math.round(order.get("orderSum").getAsDouble() * 100) + "");
        // A package is credited only after its payment is confirmed, and buy asserts that it was.
        assertTrue(PayApi.confirm(code));
    }

    /** A user offering skill 1 at 100 per 2 hours; returns the session. */
    static JsonObject seller() {
        JsonObject s = newUser();
        String token = s.get("token").getAsString();
        List<Map<String, Object>> base = new ArrayList<>();
        // Five base data rows, one for each type id 20, 40, 10, 30 and 50, each holding x followed
        // by its id, such as x20.
        for (int type : new int[]{20, 40, 10, 30, 50}) {
            Map<String, Object> row = new HashMap<>();
            row.put("favoriteTypeId", type);
            row.put("favoriteContent", "x" + type);
            base.add(row);
        }
        TestSupport.post("woods/user/info/update", token, "nickName", "Ann", "gender", "2", "birthday", "1995-05-05", "userBaseDatas", base);
        // Skill 1 at a price of 100 for 2 units; the details screen later shows these as its price
        // line and shows the skillExplian text as its time text.
        TestSupport.post("woods/user/skill/apply", token, "skillPrice", "100", "skillId", "1", "skillPriceTime", "2",
                "skillExplian", "two hours of games", "skillPhotoes", Arrays.asList("http://localhost/a.png", "http://localhost/b.png"));
        return s;
    }

    /** Waits until `from` starts a `type` screen (skipping others); its intent. */
    static Intent started(Activity from, Class<?> type) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] found = {null};
        TestSupport.waitFor(() -> {
            // Every poll drains the whole queue: intents for other screens are dropped, and the
            // last one of the wanted type is kept.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The next activity is built from the started intent so that it receives the extras the
        // app put there.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    static void toast(int text) {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Compares with the latest toast only, so an earlier toast with the same text would
        // satisfy it; this is why tests reset ShadowToast before checking a repeated text.
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** WeChat's answer to a payment, as the WeChat app hands it to WXPayEntryActivity. */
    static void wechatPaid(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // A new WXPayEntryActivity receives each answer, and idling the main looper afterwards
        // runs whatever the answer posted.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyExposuresThenStartABoost() {
        // signIn returns the user id, which is used later to look up the user's latest order.
        String userId = TestSupport.signIn(newUser());
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        click(tab.findViewById(R.id.radio_3));
        click(tab.findViewById(R.id.item_light));
        LightActivity light = next(tab, LightActivity.class);
        TextView count = light.findViewById(R.id.tv_count);
        RecyclerView packages = light.findViewById(R.id.rv_list);
        // Waits until the boost count has loaded as 0 and the package list shows three rows.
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
        // A cancelled WeChat answer is shown as a failure and credits nothing.
        wechatPaid(PayResp.ErrCode.ERR_USER_CANCEL);
        toast(R.string.show_pay_fail);
        assertEquals("0", count.getText().toString());

        // the provider confirms the payment to the server, WeChat reports it paid
        assertTrue(PayApi.confirm(PayApi.lastOrder(userId)));
        wechatPaid(PayResp.ErrCode.ERR_OK);
        toast(R.string.show_pay_succed);
        // One second of main-looper time lets the screen reload the count after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> "5".equals(count.getText().toString()));

        // start one: the count drops and the countdown runs
        click(light.findViewById(R.id.tb_start));
        TestSupport.waitFor(() -> "4".equals(count.getText().toString()) && light.findViewById(R.id.tv_time_out).isShown());
        // The service start is looked for on the application here, not on the activity.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs the countdown service by hand from its intent so that it writes the time left on
        // the screen.
        Robolectric.buildService(LightTimerService.class, timer).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the time left: all of it, or a second less if a second has begun since the start
        String left = ((TextView) light.findViewById(R.id.tv_time_out)).getText().toString();
        assertTrue(left, left.equals(light.getString(R.string.show_time_out, "30:00")) || left.equals(light.getString(R.string.show_time_out, "29:59")));
    }

    /** Opens the seller's profile, taps their skill, and waits for the skill's details. */
    static FunctionDetailActivity openSkill(String sellerId) {
        // Opened as if from Home, with the seller's id in extUserID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("extUserID", sellerId).putExtra("extFrom", "Home");
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        RecyclerView skills = profile.findViewById(R.id.rv_list_function);
        // The profile loads asynchronously, and the seller has exactly one skill.
        TestSupport.waitFor(() -> skills.getChildCount() == 1);
        click(skills.getChildAt(0));
        FunctionDetailActivity detail = next(profile, FunctionDetailActivity.class);
        TextView price = detail.findViewById(R.id.tv_price);
        // The price text is filled once the skill's details arrive.
        TestSupport.waitFor(() -> price.getText().length() > 0);
        return detail;
    }

    @Test
    public void viewASkillMessageItsOwnerAndBookIt() {
        String sellerId = seller().get("userId").getAsString();
        JsonObject buyer = newUser();
        TestSupport.signIn(buyer);
        FunctionDetailActivity detail = openSkill(sellerId);
        // Price 100 and the 2 units from seller() come back with the price formatted to two
        // decimals.
        assertEquals("¥100.00/2小时", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("two hours of games", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("游戏陪玩", ((TextView) detail.findViewById(R.id.tv_function_name)).getText().toString());
        // a non-VIP is offered VIP; a VIP chats
        click(detail.findViewById(R.id.btn_im));
        // The buyer has no VIP yet, so the chat button leads to the VIP offer.
        started(detail, VIPDialogActivity.class);
        // After VIP package 101, the same button opens the chat with the seller's id as
        // INTENT_DATA.
        buy(buyer.get("token").getAsString(), "10", "101");
        click(detail.findViewById(R.id.btn_im));
        assertEquals(sellerId, started(detail, ChatActivity.class).getStringExtra("INTENT_DATA"));
        click(detail.findViewById(R.id.btn_order));
        // The order screen shows the same skill name as the details screen.
        ConfirmOrderActivity order = next(detail, ConfirmOrderActivity.class);
        assertEquals("游戏陪玩", ((TextView) order.findViewById(R.id.tv_function_name)).getText().toString());
    }

    /** Books the seller's skill from its details: the order screen once it shows this balance. */
    static ConfirmOrderActivity order(String sellerId, String balance) {
        FunctionDetailActivity detail = openSkill(sellerId);
        click(detail.findViewById(R.id.btn_order));
        ConfirmOrderActivity order = next(detail, ConfirmOrderActivity.class);
        // Waits until the order screen shows the wallet balance as this exact text, such as 300.0
        // after coin package 302.
        TestSupport.waitFor(() -> balance.equals(((TextView) order.findViewById(R.id.balance_tv)).getText().toString()));
        return order;
    }

    @Test
    public void bookASkillPaidFromTheWallet() {
        String sellerId = seller().get("userId").getAsString();
        JsonObject buyer = newUser();
        String buyerId = TestSupport.signIn(buyer);
        // Coin package 302 puts 300 into the buyer's wallet.
        buy(buyer.get("token").getAsString(), "30", "302");
        ConfirmOrderActivity order = order(sellerId, "300.0");
        click(order.findViewById(R.id.ll_time));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String time = ((TextView) order.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // Three taps raise the count from 1 to 4, so the total is 4 × 100 = 400.
        for (int i = 0; i < 3; i++) click(order.findViewById(R.id.tv_count_add));
        assertEquals("共4件，合计¥400.0", ((TextView) order.findViewById(R.id.tv_result)).getText().toString());
        // 400 is more than the balance: recharge is offered
        click(order.findViewById(R.id.btn_pay));
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof GoRechargeDialog && recharge.isShowing());
        click(recharge.findViewById(R.id.btn_need));
        // The coin screen is told that the order screen opened it.
        assertEquals("ConfirmOrder", started(order, BuyMCoinsActivity.class).getStringExtra("ComeFrom"));
        // 300, the whole balance, is paid from it
        click(order.findViewById(R.id.tv_count_del));
        click(order.findViewById(R.id.btn_pay));
        PayResultActivity result = next(order, PayResultActivity.class);
        assertEquals(result.getString(R.string.show_pay_succed), ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(0.0, Users.byId(buyerId).walletBalance, 0);
        // From the result screen, the buyer goes on to chat with the seller.
        click(result.findViewById(R.id.btn_submit));
        assertEquals(sellerId, started(result, ChatActivity.class).getStringExtra("INTENT_DATA"));
    }

    @Test
    public void topUpTheWalletFromTheOrder() {
        String sellerId = seller().get("userId").getAsString();
        String buyerId = TestSupport.signIn(newUser());
        // A buyer with an empty wallet: the order screen shows 0.0, and paying offers a recharge.
        ConfirmOrderActivity order = order(sellerId, "0.0");
        click(order.findViewById(R.id.btn_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_need));
        BuyMCoinsActivity buy = next(order, BuyMCoinsActivity.class);
        RecyclerView amounts = buy.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> amounts.getChildCount() == 3);
        // The second of the three amounts, which ends up as 300.0 on the order screen.
        click(amounts.getChildAt(1));
        click(buy.findViewById(R.id.btn_alipay));
        toast(R.string.show_pay_fail);
        click(buy.findViewById(R.id.btn_wechat));
        toast(R.string.toast_install_wechat);
        // Neither failed attempt credited the wallet.
        assertEquals(0.0, Users.byId(buyerId).walletBalance, 0);
        assertTrue(PayApi.confirm(PayApi.lastOrder(buyerId)));
        wechatPaid(PayResp.ErrCode.ERR_OK);
        toast(R.string.show_pay_succed);
        // The order screen that opened the top-up refreshes its balance, and the coin screen
        // closes.
        TestSupport.waitFor(() -> "300.0".equals(((TextView) order.findViewById(R.id.balance_tv)).getText().toString()));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void addASkillWithPhotos() throws Exception {
        JsonObject session = newUser();
        String userId = TestSupport.signIn(session);
        ArrayList<String> examples = new ArrayList<>(Arrays.asList("http://localhost/e1.png", "http://localhost/e2.png"));
        // An empty extID makes this a new skill, and the example photos are passed on for the
        // photo screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionAddActivity.class).putExtra("extID", "")
                .putExtra("extSkillID", "2").putExtra("extSkillName", "摄影").putStringArrayListExtra("skillExamplePhotos", examples);
        FunctionAddActivity add = Robolectric.buildActivity(FunctionAddActivity.class, intent).setup().get();
        click(add.findViewById(R.id.tv_image));
        // Tapping the example image opens PhotoActivity with the same list.
        assertEquals(examples, started(add, PhotoActivity.class).getStringArrayListExtra("extList"));
        click(add.findViewById(R.id.btn_submit));
        // Submitting the empty form is refused with toast_over_info.
        toast(R.string.toast_over_info);
        ((EditText) add.findViewById(R.id.et_price)).setText("150");
        ((EditText) add.findViewById(R.id.et_number)).setText("2");
        click(add.findViewById(R.id.rl_unit));
        // The unit list is a MaterialDialog; idling lets its list lay out before its first row is
        // clicked.
        RecyclerView units = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        shadowOf(Looper.getMainLooper()).idle();
        click(units.getChildAt(0));
        ((EditText) add.findViewById(R.id.et_remark)).setText("portraits in the park");
        // Clears the earlier toast so the wait below needs a new one, because without a photo the
        // filled form is still refused with the same text.
        ShadowToast.reset();
        click(add.findViewById(R.id.btn_submit));
        toast(R.string.toast_over_info);

        // a photo from the picker, compressed and uploaded through the Qiniu stand-in
        File photo = File.createTempFile("skill", ".png");
        // An 8×8 PNG of random pixels; i % 8 and i / 8 walk the 64 pixels row by row, so for
        // example i = 9 is x 1, y 1.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, new Random().nextInt());
        ImageIO.write(image, "png", photo);
        click(add.findViewById(R.id.iv_img_0));
        // Counts the files already in the backend's store, or 0 when the directory gives no
        // listing, so a new upload shows as a higher count.
        int before = FileStore.dir().list() == null ? 0 : FileStore.dir().list().length;
        // Answers the picker with request code 1004 and the photo as the single picked item.
        shadowOf(add).receiveResult(started(add, ImageGridActivity.class), 1004,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Arrays.asList(new ImageItem(photo.getPath())))));
        // Done once a new file has arrived and the thread named qiniu-upload has ended.
        TestSupport.waitFor(() -> FileStore.dir().list().length > before && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("qiniu-upload")));
        shadowOf(Looper.getMainLooper()).idle(); // the upload's answer, posted as its thread ended
        click(add.findViewById(R.id.btn_submit));
        toast(R.string.toast_save_succeed);
        // 800 ms of main-looper time lets the screen close after saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(add.isFinishing());
        // on the profile: 150 per 48 hours with the uploaded photo
        JsonObject skill = TestSupport.post("woods/user/getUserInfo", session.get("token").getAsString(), "userId", userId)
                .getAsJsonObject("data").getAsJsonArray("userSkills").get(0).getAsJsonObject();
        assertEquals("摄影", skill.get("skillName").getAsString());
        // Number 2 with the first unit comes back as 48, which is 24 per unit: 2 × 24 = 48.
        assertEquals(48.0, skill.get("skillPriceTime").getAsDouble(), 0);
        // The head photo points into the backend's own file store.
        assertTrue(skill.get("skillHeadPhoto").getAsString().startsWith(TestSupport.backend().url("files/")));
        // the host opens it again to edit: the form shows it
        intent.putExtra("extID", skill.get("id").getAsString());
        FunctionAddActivity edit = Robolectric.buildActivity(FunctionAddActivity.class, intent).setup().get();
        // The price comes back with two decimals, so 150 shows as 150.00.
        TestSupport.waitFor(() -> "150.00".equals(((EditText) edit.findViewById(R.id.et_price)).getText().toString()));
        assertEquals("48", ((EditText) edit.findViewById(R.id.et_number)).getText().toString());
    }

    @Test
    public void withdrawFromTheWallet() {
        JsonObject session = newUser();
        String userId = TestSupport.signIn(session);
        buy(session.get("token").getAsString(), "30", "302");
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        click(tab.findViewById(R.id.radio_3));
        click(tab.findViewById(R.id.item_wallet));
        WalletWithDrawActivity w = next(tab, WalletWithDrawActivity.class);
        click(w.findViewById(R.id.btn_withdraw));
        // Withdrawing before the name and account are filled in is refused with toast_info_over.
        toast(R.string.toast_info_over);
        ((EditText) w.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) w.findViewById(R.id.et_account)).setText("lilei@example.com");
        // Each amount is paired by index with the toast it must cause, and the toast is reset
        // after each check so that a repeated text is not matched by the old toast.
        String[] amounts = {"150", "215", "310", "200", "200"};
        int[] toasts = {R.string.toast_no_money, R.string.toast_tixian, R.string.lab_money_bugou, R.string.toast_tx_ok,
                R.string.toast_login_2003};
        for (int i = 0; i < amounts.length; i++) {
            ((EditText) w.findViewById(R.id.et_money)).setText(amounts[i]);
            click(w.findViewById(R.id.btn_withdraw));
            toast(toasts[i]);
            ShadowToast.reset();
        }
        // the second 200 is over what is left (the screen still knows 300)
        assertEquals(100.0, Users.byId(userId).walletBalance, 0);
    }

    @Test
    public void rateAFinishedOrder() {
        JsonObject seller = seller();
        JsonObject buyer = newUser();
        String token = buyer.get("token").getAsString();
        TestSupport.signIn(buyer);
        buy(token, "30", "302");
        String sellerId = seller.get("userId").getAsString();
        // The id of the seller's single skill, as a string.
        String skillId = Users.byId(sellerId).userSkills.get(0).id + "";
        // The order is created straight through the backend, with a fixed service time, instead of
        // through the screens.
        String code = TestSupport.post("woods/order/createOrder", token, "goodsServiceTime", "2020-01-01 10:00:00", "buyCount", "1",
                "goodsId", skillId, "orderSum", "100.0", "sellerId", sellerId, "remark", "wallet")
                .getAsJsonObject("data").get("orderCode").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommentActivity.class)
                .putExtra("extOtherUserID", sellerId).putExtra("extOrderCode", code);
        OrderCommentActivity rate = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        View stars = rate.findViewById(R.id.starBar);
        // A touch at 2.5 fifths of the bar's width, the middle of the third star; for a 500-pixel
        // bar, x = 250.
        float x = stars.getWidth() / 5f * 2.5f;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        click(rate.findViewById(R.id.btn_submit));
        toast(R.string.taost_comment_succeed);
        // The order already has its rating, so a second rating sent through the backend is refused
        // with 2003.
        assertEquals("2003", TestSupport.code("woods/order/orderComment", token, "goodsType", "1000", "orderCode", code,
                "commentLevel", "3", "commentUserId", sellerId));
        // 1200 ms of main-looper time lets the screen close after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void aDoubleTapOnPayPaysTheWalletOrderOnce() {
        JsonObject buyer = newUser();
        // The buyer has 300 to pay from, and the seller's skill costs 100.
        buy(buyer.get("token").getAsString(), "30", "302");
        String buyerId = TestSupport.signIn(buyer);
        ConfirmOrderActivity order = order(seller().get("userId").getAsString(), "300.0");
        // the server answers after the second tap
        synchronized (PayApi.class) {
            // Both clicks happen inside the block, so the second tap lands while the first payment
            // is still pending.
            click(order.findViewById(R.id.btn_pay));
            click(order.findViewById(R.id.btn_pay));
        }
        started(order, PayResultActivity.class);
        // Waits until no SweetAlertDialog is left showing before the balance is read.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SweetAlertDialog && d.isShowing()));
        // 300 − 100 = 200 shows exactly one payment; two payments would have left 100.
        assertEquals(200.0, Users.byId(buyerId).walletBalance, 0);
    }

    @Test
    public void withdrawAnAmountThatIsNoNumber() {
        TestSupport.signIn(newUser());
        // The screen takes its balance from the money extra, 300.0 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletWithDrawActivity.class).putExtra("money", 300.0);
        WalletWithDrawActivity w = Robolectric.buildActivity(WalletWithDrawActivity.class, intent).setup().get();
        ((EditText) w.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) w.findViewById(R.id.et_account)).setText("lilei@example.com");
        ((EditText) w.findViewById(R.id.et_money)).setText(".");
        // A lone dot as the amount is refused with the same toast as an unfilled form.
        click(w.findViewById(R.id.btn_withdraw));
        toast(R.string.toast_info_over);
    }

    @Test
    public void reopenedDuringABoostCountsDownWhatIsLeft() {
        // The user id fetches the backend record, which the lines below edit directly.
        User me = Users.byId(TestSupport.signIn(newUser()));
        // a boost started ten minutes ago, twenty minutes to go
        String now = DateUtils.getCurrentTime();
        // The boost starts ten minutes back and ends twenty minutes ahead, both in the format
        // DateUtils uses.
        me.exposureStart = DateUtils.getMinAddAll(now, -10);
        me.exposureEnd = DateUtils.getMinAddAll(now, 20);
        me.exposureStatus = "1";
        Robolectric.buildActivity(LightActivity.class).setup();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        long left = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getLongExtra("time", 0);
        // 20 minutes is 1200000 ms; the lower bound of 1140000 ms allows up to a minute for the
        // time that passes before the screen computes the time left.
        assertTrue(left + " ms", left > 19 * 60 * 1000 && left <= 20 * 60 * 1000);
    }

    @Test
    public void aSkillPhotoThatFailsToUploadIsReported() throws Exception {
        JsonObject session = newUser();
        TestSupport.signIn(session);
        // the session has ended, so no upload credentials come
        TestSupport.post("woods/user/logout", session.get("token").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionAddActivity.class).putExtra("extID", "")
                .putExtra("extSkillID", "2").putExtra("extSkillName", "摄影");
        FunctionAddActivity add = Robolectric.buildActivity(FunctionAddActivity.class, intent).setup().get();
        click(add.findViewById(R.id.iv_img_0));
        // InfoTest.picked answers the image picker for the screen, and the failed upload must then
        // show the network toast.
        InfoTest.picked(add, 8);
        toast(R.string.network_toast);
    }
}
