/*
 * Robolectric tests that drive the Discover tab against the test backend. Each test makes its
 * users through the backend's endpoints with `user`, all on one meridian at staggered latitudes,
 * so the order by distance is known in advance. It then signs one user in and works the real
 * screens with clicks, synthetic swipe gestures and moves of the main looper's clock. `open`
 * records every screen it starts so that `closeScreens` can destroy them after the test. `until`
 * and `settle` move the clock while background replies arrive. `locate` and `deck` bring a
 * signed-in user to a loaded card deck. Results are checked through the next started intent and
 * through the backend, via `status`, `info` and `discover`.
 */
package com.selvatro.sample.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.PayApi;

import com.amap.api.location.AMapLocation;
import com.beyondsw.lib.widget.StackCardsView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.ui.discover.ui.LikeActivity;
import com.selvatro.sample.ui.home.ui.FilterActivity;
import com.selvatro.sample.ui.home.ui.PayResultActivity;
import com.selvatro.sample.ui.home.ui.UserDetailActivity;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.MyAMapHelper;
import com.selvatro.sample.utils.SPUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lib.view.eventbus.EventBusUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Discover: the card deck, the match screen, the VIP offer and the list form; the discover filter. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * The one longitude every user gets, so distances differ only by latitude: 0.01° of latitude
     * is about 1.1 km. Each test picks a base latitude at least a degree (about 111 km) from every
     * other test's.
     */
    private static final double LNG = 126.6;
    /**
     * Controllers of the screens started by `open`, newest first, so `closeScreens` destroys them
     * in the reverse order of their start.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen; it is destroyed after the test, so that it hears no later test's events. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // `setup()` takes the activity through create, start and resume, so its views exist when
        // this returns.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Inserting at index 0 rather than appending keeps the list newest first.
        opened.add(0, c);
        return c.get();
    }

    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy in turn, as the system would close it.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Runs the tasks the destruction posted before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user with a full profile (hobbies in the type-40 row) saved at (lat, LNG): {userId, token}. */
    static JsonObject user(String phone, String gender, String birthday, String hobbies, double lat) {
        // The session object carries the `token` and `userId` that the other helpers read.
        JsonObject s = TestSupport.login(phone);
        String token = s.get("token").getAsString();
        List<Map<String, Object>> rows = new ArrayList<>();
        // Five base-data rows in the order 20, 40, 10, 30, 50; only type 40 carries the given
        // hobbies and the rest hold "-".
        for (int type : new int[]{20, 40, 10, 30, 50}) {
            rows.add(Map.of("favoriteTypeId", type, "favoriteContent", type == 40 ? hobbies : "-"));
        }
        // The nickname is "n" followed by the phone number, which is the text the tests later read
        // from a card's `tv_nickname`.
        TestSupport.post("woods/user/info/update", token, "nickName", "n" + phone, "gender", gender, "birthday", birthday,
                "headPhoto", TestSupport.backend().url("static/placeholder1.png"), "userBaseDatas", rows);
        // The saved position is what the deck and the discover request measure distances from.
        TestSupport.post("woods/location/saveUserLocateInfo", token, "latitude", lat, "longitude", LNG);
        return s;
    }

    /** A birthday the given years ago. */
    static String born(int years) {
        // One extra day back means the birthday fell yesterday, so the age is exactly `years`
        // whether or not the app counts today. For example, `born(25)` gives a date 25 years and 1
        // day ago.
        return LocalDate.now().minusYears(years).minusDays(1).toString();
    }

    static String id(JsonObject session) {
        return session.get("userId").getAsString();
    }

    static JsonObject like(JsonObject from, JsonObject to, String status) {
        // Status "1" records a like and "0" a dislike. The whole answer is returned, so callers
        // can read `data.count`.
        return TestSupport.post("woods/relation/recordFavorite", from.get("token").getAsString(), "status", status, "favoriteUserId", id(to));
    }

    /** Advances the clock in steps until the condition holds (60 s of real time at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because `idleFor` moves only Robolectric's simulated
        // clock and a never-met condition would otherwise loop for ever.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met");
            // Each round moves the simulated clock 250 ms, running every task that falls due, such
            // as animation steps and delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The short real sleep lets background threads deliver network replies to the looper
            // between rounds.
            Thread.sleep(20);
        }
    }

    /**
     * The device is at the user's saved position and its GPS keeps reporting it, until a fix has
     * come out of it (the AMap SDK answers a fix started without fresh GPS data with its last one,
     * which may be an earlier test's).
     */
    static void locate(JsonObject me) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the location helper would get no position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        // The latitude is read back from the backend's profile rather than passed in, so the
        // simulated GPS agrees with what the server holds.
        gps.setLatitude(info(me.get("token").getAsString(), id(me)).get("latitude").getAsDouble());
        gps.setLongitude(LNG);
        // A one-element array, so the callback lambda can store the fix it receives.
        AMapLocation[] fix = {null};
        // At most three attempts. An attempt is repeated while no fix has come or the fix is more
        // than 0.01° (about 1.1 km) from the wanted latitude. After the third attempt the loop
        // ends without failing.
        for (int i = 0; i < 3 && (fix[0] == null || Math.abs(fix[0].getLatitude() - gps.getLatitude()) > 0.01); i++) {
            // Cleared so that `until` waits for this attempt's callback and not an earlier one.
            fix[0] = null;
            new MyAMapHelper(app).startLocation(l -> fix[0] = l);
            until(() -> {
                // A fresh timestamp on every report keeps the simulated GPS data current for the
                // SDK.
                gps.setTime(System.currentTimeMillis());
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(gps);
                return fix[0] != null;
            });
        }
    }

    /** Signs in, opens the tabs on Discover and waits for the deck. */
    TabActivity deck(JsonObject me) throws InterruptedException {
        TestSupport.signIn(me);
        // Preset before the tabs open, so the deck's first request already carries this filter
        // value; `filterReloadsTheDeck` checks that it survives a filter change.
        SPUtils.put(RuntimeEnvironment.getApplication(), "FILTER_DISC_1", "10");
        // Locating comes before the tabs open, so the deck's own fix is this user's position.
        locate(me);
        TabActivity tab = open(TabActivity.class, null);
        // `radio_1` switches the tabs to Discover, whose deck then loads.
        tab.findViewById(R.id.radio_1).performClick();
        StackCardsView cards = tab.findViewById(R.id.cards);
        // Waits for at least one card. Because deck users sit closest to this test's base
        // latitude, the first card is the nearest user.
        until(() -> cards.getChildCount() > 0);
        // Drains every intent started so far, so `assertStarted` later sees only what the test's
        // own actions start.
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // the splash screen and the permission request of Home's start
        }
        return tab;
    }

    static View top(StackCardsView cards) {
        // The deck draws its last child on top, so the top card is the highest child index.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    static String nick(StackCardsView cards) {
        return ((TextView) top(cards).findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** Drags the top card dx px sideways, lets go and lets the fly-off and the answer play out. */
    static void swipe(StackCardsView cards, float dx) throws InterruptedException {
        View top = top(cards);
        // The gesture starts at the centre of the top card.
        float x = top.getLeft() + top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
        // One `downTime` is shared by the whole gesture, as a real touch sequence would carry.
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of `dx` further. For dx = 600 the finger reaches 60,
        // 120, … 600 px right of the start.
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        // The finger lifts 120 ms after going down, at the full offset, which lets the deck decide
        // to fly the card off.
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Gives the fly-off animation and the like or dislike request's reply time to complete.
        settle();
    }

    static void settle() throws InterruptedException {
        // Eight rounds: 2 s of simulated time and about 0.8 s of real time for replies.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
    }

    static void assertStarted(Activity from, Class<?> screen, String otherUserId) throws InterruptedException {
        // `peek` waits without taking the intent off the queue.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Settling first lets a second, duplicate start arrive before the final check.
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Only screens that concern another user are checked for `extOtherUserID`; the VIP offer
        // passes null here.
        if (otherUserId != null) assertEquals(otherUserId, next.getStringExtra("extOtherUserID"));
        // Exactly one start: a match screen opened twice would fail here.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void deckLikesDislikesAndMatches() throws Exception {
        // The other users sit 0.01° apart to the north, so the deck order is C, B, D, E, nearest
        // first.
        double lat = 45.0;
        JsonObject c = user("13700000001", "2", born(25), "-", lat + 0.01);
        JsonObject b = user("13700000002", "2", born(25), "-", lat + 0.02);
        JsonObject d = user("13700000003", "2", born(25), "-", lat + 0.03);
        JsonObject e = user("13700000004", "2", born(25), "-", lat + 0.04);
        // Every other user has gender "2" and is aged 25. This user is "1" and 30, so the deck's
        // default filter keeps all four.
        JsonObject me = user("13700000005", "1", born(30), "-", lat);
        // B and D like this user beforehand, so this user's later like of either is a mutual
        // match.
        like(b, me, "1");
        like(d, me, "1");
        TabActivity tab = deck(me);
        StackCardsView cards = tab.findViewById(R.id.cards);
        assertEquals("n13700000001", nick(cards));
        // A left swipe (negative dx) dislikes C, and status "0" follows below.
        swipe(cards, -600);
        // A right swipe likes B; since B liked first, the match screen opens.
        swipe(cards, 600);
        // B liked me first: the match screen opens, once
        assertStarted(tab, LikeActivity.class, id(b));
        assertEquals("0", status(me, c));
        assertEquals("1", status(me, b));
        // D's card opens D's profile, whose like comes back to the deck: the card goes, a match
        top(cards).performClick();
        Intent profile = shadowOf(tab).getNextStartedActivity();
        assertEquals(id(d), profile.getStringExtra("extUserID"));
        // Robolectric does not launch started intents, so the profile screen is built from the
        // recorded intent.
        Activity detail = open(UserDetailActivity.class, profile);
        // The like button is pressed only after the profile has loaded, shown by a non-empty
        // nickname.
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_nickname)).getText().length() > 0);
        // `iv_succed` is the profile's like. The profile finishes and the result travels back to
        // the deck, which removes D's card and opens the match from the tab screen.
        detail.findViewById(R.id.iv_succed).performClick();
        settle();
        assertTrue(detail.isFinishing());
        assertStarted(tab, LikeActivity.class, id(d));
        assertEquals("1", status(me, d));
        // C and B were swiped and D removed, so E is on top.
        assertEquals("n13700000004", nick(cards));
        // E's profile: its dislike comes back, the deck is empty
        top(cards).performClick();
        Activity detailE = open(UserDetailActivity.class, shadowOf(tab).getNextStartedActivity());
        TestSupport.waitFor(() -> ((TextView) detailE.findViewById(R.id.tv_nickname)).getText().length() > 0);
        // `iv_error` is the profile's dislike. Its result removes E's card, leaving no cards.
        detailE.findViewById(R.id.iv_error).performClick();
        until(() -> cards.getChildCount() == 0);
        assertEquals("0", status(me, e));
    }

    @Test
    public void outOfLikesGivesTheCardBackAndTheVipOfferOnce() throws Exception {
        // The deck users sit at +0.01 to +0.03 on this test's latitude.
        double lat = 46.0;
        user("13700000011", "2", born(25), "-", lat + 0.01);
        user("13700000013", "2", born(25), "-", lat + 0.02);
        user("13700000014", "2", born(25), "-", lat + 0.03);
        JsonObject me = user("13700000012", "1", born(30), "-", lat);
        // Spends the day's likes on fresh accounts made by login alone. The answered `count` goes
        // 10, 9, … 1, so the loop stops after the tenth like (i = 9) and the deck's next like
        // finds none left.
        for (int i = 0; like(me, TestSupport.login("137000001" + (10 + i)), "1").getAsJsonObject("data").get("count").getAsInt() > 1; i++) {
            // the day's likes of a non-VIP
        }
        TabActivity tab = deck(me);
        StackCardsView cards = tab.findViewById(R.id.cards);
        // the like image leaves its card where it is
        top(cards).findViewById(R.id.iv_like).performClick();
        assertStarted(tab, VIPDialogActivity.class, null);
        // All three cards are still there. Index 2 is the top card (the nearest user), and index 1
        // holds the next nearest.
        assertEquals(3, cards.getChildCount());
        assertEquals("n13700000013", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        // a swiped card comes back
        swipe(cards, 600);
        assertStarted(tab, VIPDialogActivity.class, null);
        // The refused swipe also shows the out-of-likes toast.
        assertEquals(tab.getString(R.string.toast_discover_count), ShadowToast.getTextOfLatestToast());
        assertEquals(3, cards.getChildCount());
        assertEquals("n13700000011", nick(cards));
    }

    @Test
    public void aFailedLikeImageLeavesTheNextRightSwipeToItsOwnCard() throws Exception {
        double lat = 51.0;
        // A is nearest. The other three sit at +0.02, +0.03 and +0.04, one per loop step.
        JsonObject a = user("13700000061", "2", born(25), "-", lat + 0.01);
        for (int i = 2; i <= 4; i++) user("1370000006" + i, "2", born(25), "-", lat + 0.01 * i);
        JsonObject me = user("13700000065", "1", born(30), "-", lat);
        TabActivity tab = deck(me);
        StackCardsView cards = tab.findViewById(R.id.cards);
        // the like image's request fails: the network hint, the card stays
        TestSupport.backend().stop();
        try {
            top(cards).findViewById(R.id.iv_like).performClick();
            until(() -> tab.getString(R.string.network_toast).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Asking for the backend again in `finally` brings it back even if the wait above
            // fails.
            TestSupport.backend();
        }
        // a right swipe likes that card and takes off only it
        swipe(cards, 600);
        until(() -> "1".equals(status(me, a)));
        settle();
        // Four cards less A leaves three, with the next nearest on top.
        assertEquals(3, cards.getChildCount());
        assertEquals("n13700000062", nick(cards));
    }

    @Test
    public void filterReloadsTheDeck() throws Exception {
        double lat = 47.0;
        // The nearer user has gender "1" and the farther one "2"; with no gender filter the deck
        // holds both.
        user("13700000021", "1", born(25), "-", lat + 0.01);
        user("13700000022", "2", born(25), "-", lat + 0.02);
        TabActivity tab = deck(user("13700000023", "1", born(30), "-", lat));
        StackCardsView cards = tab.findViewById(R.id.cards);
        assertEquals(2, cards.getChildCount());
        tab.findViewById(R.id.filter).performClick();
        Activity filter = open(FilterActivity.class, shadowOf(tab).getNextStartedActivity());
        filter.findViewById(R.id.tv_sex_girl).performClick();
        // Runs the posted work of the gender tap before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_submit).performClick();
        // The reload after submitting leaves only the woman's card.
        until(() -> cards.getChildCount() == 1);
        assertEquals("n13700000022", nick(cards));
        // The filter stored gender "2" under its own key and left the value preset by `deck`
        // unchanged.
        assertEquals("2", SPUtils.get(tab, "FILTER_DISC_2", ""));
        assertEquals("10", SPUtils.get(tab, "FILTER_DISC_1", ""));
    }

    @Test
    public void matchScreenShowsBothAvatarsAndOpensTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Two different images from the backend, so each avatar view can be told apart in the chat
        // intent below.
        String mine = TestSupport.backend().url("static/placeholder2.png"), hers = TestSupport.backend().url("static/placeholder1.png");
        SPUtils.put(app, "SP_USER_AVATOR", mine);
        Bundle extras = new Bundle();
        extras.putString("extOtherAvator", hers);
        extras.putString("extOtherUserID", "100001");
        extras.putString("extOtherNickname", "Ann");
        // Built directly with the extras the deck would pass, so no deck or backend users are
        // needed.
        Activity like = open(LikeActivity.class, new Intent(app, LikeActivity.class).putExtras(extras));
        ImageView other = like.findViewById(R.id.iv_avator1), self = like.findViewById(R.id.iv_avator2);
        // Both avatars load, the other user's into `iv_avator1` and this device's own into
        // `iv_avator2`.
        TestSupport.waitFor(() -> other.getDrawable() != null && self.getDrawable() != null);
        assertTrue(((TextView) like.findViewById(R.id.tv_remark)).getText().toString().contains("Ann"));
        // `btn_submit` opens the chat with the other user's id, nickname and avatar and this
        // user's avatar, in the order checked below.
        like.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(like).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Arrays.asList("100001", "Ann", hers, mine), Arrays.asList(chat.getStringExtra("INTENT_DATA"),
                chat.getStringExtra("INTENT_NICKNAME"), chat.getStringExtra("INTENT_AVATOR"), chat.getStringExtra("INTENT_AVATOR_MY")));
        // `btn_goon` closes the match screen and returns to the deck.
        like.findViewById(R.id.btn_goon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(like.isFinishing());
    }

    @Test
    public void vipOfferEndsUnpaidAndOnlyAConfirmedPaymentMakesAVip() throws Exception {
        JsonObject me = user("13700000031", "1", born(30), "-", 48.0);
        TestSupport.signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // as the deck opens it
        Activity offer = open(VIPDialogActivity.class, new Intent(app, VIPDialogActivity.class).putExtras(new Bundle()));
        // The offer uses a floating window, that is, a dialog theme.
        assertTrue(offer.getWindow().isFloating());
        RadioGroup packages = offer.findViewById(R.id.rg_packages);
        // Three packages load, with the first checked by default; the test then chooses the
        // second.
        TestSupport.waitFor(() -> packages.getChildCount() == 3);
        assertTrue(((RadioButton) packages.getChildAt(0)).isChecked());
        packages.getChildAt(1).performClick();
        // no WeChat app here: its install hint, nothing paid
        offer.findViewById(R.id.btn_wechat).performClick();
        TestSupport.waitFor(() -> app.getString(R.string.toast_install_wechat).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(offer).getNextStartedActivity());
        // Alipay without its app answers unpaid: the result screen in VIP mode shows the failure
        offer.findViewById(R.id.btn_alipay).performClick();
        // A one-element array, so the waiting lambda can store the intent it takes off the queue.
        Intent[] result = new Intent[1];
        until(() -> (result[0] = shadowOf(offer).getNextStartedActivity()) != null);
        // `-1` as the default makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(PayResultActivity.EXT_CODE_VIP, result[0].getIntExtra("extCode", -1));
        assertEquals(PayResultActivity.EXT_STATE_FAIL, result[0].getIntExtra("extState", -1));
        Activity shown = open(PayResultActivity.class, result[0]);
        assertEquals(app.getString(R.string.show_title_vip_pay), ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.show_pay_fail), ((TextView) shown.findViewById(R.id.tv_state)).getText().toString());
        String token = me.get("token").getAsString();
        // A failed payment leaves the server's `isVip` at "0".
        assertEquals("0", info(token, id(me)).get("isVip").getAsString());
        // the payment service's notice, which only a test gives here: 90 days of VIP
        assertTrue(PayApi.confirm(PayApi.lastOrder(id(me))));
        assertEquals("1", info(token, id(me)).get("isVip").getAsString());
        assertEquals("90", info(token, id(me)).get("vipDays").getAsString());
        // Alipay's paid answer ("9000"), given here by the test: the VIP state is read again and kept
        ((VIPDialogActivity) offer).onPaySuccess();
        until(() -> (result[0] = shadowOf(offer).getNextStartedActivity()) != null);
        assertEquals(PayResultActivity.EXT_STATE_SUCCEED, result[0].getIntExtra("extState", -1));
        assertEquals(Arrays.asList(true, "90", true), Arrays.asList(AppUtils.isVip(app), SPUtils.get(app, "SP_USER_VIP_TIME", ""), offer.isFinishing()));
    }

    /** Whether the user liked ("1") or disliked ("0") the other, as the backend has it. */
    static String status(JsonObject user, JsonObject other) {
        // `getUserInfo` on the other user's id, sent with this user's token, reports this user's
        // stance toward the other as `favoriteStatus`.
        return info(user.get("token").getAsString(), id(other)).get("favoriteStatus").getAsString();
    }

    static JsonObject info(String token, String userId) {
        // Only the `data` object of the answer is returned.
        return TestSupport.post("woods/user/getUserInfo", token, "userId", userId).getAsJsonObject("data");
    }

    @Test
    public void listFormLoadsLikesAndOpensProfiles() throws Exception {
        double lat = 49.0;
        // Both users like this user beforehand, so a like of either one is a match.
        JsonObject first = user("13700000041", "2", born(25), "-", lat + 0.01);
        JsonObject her = user("13700000042", "2", born(25), "-", lat + 0.02);
        JsonObject me = user("13700000043", "1", born(30), "-", lat);
        like(first, me, "1");
        like(her, me, "1");
        TestSupport.signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "FILTER_DISC_1", "10");
        // A bare activity hosts the fragment, so the list form is tested without the tabs.
        AppCompatActivity host = open(AppCompatActivity.class, null);
        // `commitNow` attaches the fragment at once, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        // Home's position saved, without a fix on this device
        EventBusUtils.sendMessageEvent(2097169, "");
        RecyclerView list = host.findViewById(R.id.rv);
        // Both users load into the list.
        until(() -> list.getAdapter().getItemCount() == 2);
        // the last card is on top: the like button likes her (a match) and swipes her card away
        View top = list.getChildAt(list.getChildCount() - 1);
        assertEquals("n13700000042", ((TextView) top.findViewById(R.id.tv_nickname)).getText().toString());
        top.findViewById(R.id.iv_like).performClick();
        // Waits until the top card no longer shows her, so her card has been swiped away.
        until(() -> list.getChildCount() > 0 && !"n13700000042".equals(((TextView) list.getChildAt(list.getChildCount() - 1)
                .findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("1", status(me, her));
        assertStarted(host, LikeActivity.class, id(her));
        // the next card's profile: its like is a match with that user
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        Activity detail = open(UserDetailActivity.class, profile);
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_nickname)).getText().length() > 0);
        detail.findViewById(R.id.iv_succed).performClick();
        // The like from the profile is a match with that user, started from the host.
        assertStarted(host, LikeActivity.class, id(first));
    }

    @Test
    public void listFormFilterReplacesTheList() throws Exception {
        double lat = 52.0;
        // One man and one woman. With no gender filter the list holds both.
        user("13700000071", "1", born(25), "-", lat + 0.01);
        user("13700000072", "2", born(25), "-", lat + 0.02);
        TestSupport.signIn(user("13700000073", "1", born(30), "-", lat));
        SPUtils.put(RuntimeEnvironment.getApplication(), "FILTER_DISC_1", "10");
        AppCompatActivity host = open(AppCompatActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        EventBusUtils.sendMessageEvent(2097169, "");
        RecyclerView list = host.findViewById(R.id.rv);
        until(() -> list.getAdapter().getItemCount() == 2);
        // women only: her card alone
        host.findViewById(R.id.toolbar_right).performClick();
        Activity filter = open(FilterActivity.class, shadowOf(host).getNextStartedActivity());
        filter.findViewById(R.id.tv_sex_girl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_submit).performClick();
        // Waits for any change in the count, then settles, so a reload that briefly passes through
        // another count is not mistaken for the result.
        until(() -> list.getAdapter().getItemCount() != 2);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // One item is left, at child 0, showing the woman.
        assertEquals("n13700000072", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    /** The user ids the deck request answers for this caller and filter. */
    static List<String> discover(String token, Object... filter) {
        List<String> ids = new ArrayList<>();
        // The filter pairs go straight into the request. Ids are collected in the order the
        // backend lists them.
        for (JsonElement e : TestSupport.post("woods/user/getDiscoveryUsers", token, filter).getAsJsonObject("data").getAsJsonArray("list")) {
            ids.add(e.getAsJsonObject().get("userId").getAsString());
        }
        return ids;
    }

    @Test
    public void discoverFilter() {
        double lat = 50.0;
        // A: woman, 25, with hobbies set, about 1.1 km away.
        String a = id(user("13700000051", "2", born(25), "旅行、音乐", lat + 0.01));
        // B: man, 32, about 5.6 km away (0.05°).
        String b = id(user("13700000052", "1", born(32), "电影", lat + 0.05));
        // C: woman, 42, about 22 km away (0.2°).
        String c = id(user("13700000053", "2", born(42), "-", lat + 0.2));
        // The liked and disliked users sit between A and B, so their absence from the results
        // shows they are excluded and not merely out of range.
        JsonObject liked = user("13700000054", "2", born(25), "-", lat + 0.02);
        JsonObject disliked = user("13700000055", "2", born(25), "-", lat + 0.03);
        JsonObject me = user("13700000056", "1", born(30), "-", lat);
        like(me, liked, "1");
        like(me, disliked, "0");
        String t = me.get("token").getAsString();
        // nearest first; not the caller, nor users already liked or disliked
        assertEquals(Arrays.asList(a, b, c), discover(t, "distance", "30"));
        // A start distance of 3 drops A, at about 1.1 km.
        assertEquals(Arrays.asList(b, c), discover(t, "startDistance", "3", "distance", "30"));
        // Gender "2" keeps only the two women.
        assertEquals(Arrays.asList(a, c), discover(t, "distance", "30", "expectGender", "2"));
        // Gender "0" applies no gender filter.
        assertEquals(Arrays.asList(a, b, c), discover(t, "distance", "30", "expectGender", "0"));
        // Ages 28 to 35 keep only B (32); A is 25 and C is 42.
        assertEquals(Arrays.asList(b), discover(t, "distance", "30", "expectAgeStart", "28", "expectAgeEnd", "35"));
        // Only A, whose type-40 row holds real hobbies, matches these hobby ids.
        assertEquals(Arrays.asList(a), discover(t, "distance", "30", "expectHobby", "1,8"));
        // The limit cuts the nearest-first list after two.
        assertEquals(Arrays.asList(a, b), discover(t, "distance", "30", "limit", 2));
        // A token the backend does not know is answered with code "2005" instead of a list.
        assertEquals("2005", TestSupport.post("woods/user/getDiscoveryUsers", "nobody").get("code").getAsString());
    }
}
