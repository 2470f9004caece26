/*
 * Robolectric tests for the tab screen, the Home tab and the screens it opens, plus direct checks
 * of the home backend's endpoints. Users are made through the backend's endpoints with `user`, and
 * each test that needs nearby users takes its own longitude from `place`, so lists hold that
 * test's users first. Screens started with `start` are destroyed in `tearDown`. `tick` moves the
 * main looper's simulated clock. `locate` reports GPS until the backend's in-memory `Users` record
 * shows the position, and `home` waits for the IM login that the Home tab performs. Some
 * assertions read backend state straight from `Users` and `User`. `onEvent` records event codes
 * once a test registers this object.
 */
package com.selvatro.sample.ui.home;

import static com.selvatro.sample.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.User;
import backend.Users;

import com.google.gson.JsonObject;
import com.jaygoo.widget.RangeSeekBar;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.chats.ChatActivity;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.discover.ui.LikeActivity;
import com.selvatro.sample.ui.home.adapter.HomeAdapter;
import com.selvatro.sample.ui.home.adapter.UseInfoAdapter;
import com.selvatro.sample.ui.home.bean.UserInfoBean;
import com.selvatro.sample.ui.home.ui.FilterActivity;
import com.selvatro.sample.ui.home.ui.InterestActivity;
import com.selvatro.sample.ui.home.ui.UserDetailActivity;
import com.selvatro.sample.ui.home.ui.dialog.UpdataDialog;
import com.selvatro.sample.ui.login.ui.LoginActivity;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.SPUtils;
import com.tencent.imsdk.TIMManager;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.view.eventbus.EventBusUtils;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tabs, the home list, its filter, the app update, profiles and dating goals, from the tab
 * screen a signed-in user lands on; and the home backend's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Counts the users made so far: each `user` call increments it, so "n" + phones is always the
     * nickname of the most recently made user.
     */
    private static int phones;
    /**
     * The last longitude handed out by `place`.
     */
    private static double spot = 80;
    /**
     * Controllers of screens started by `start`, in start order, so `tearDown` can destroy them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Event codes received by `onEvent` after a test registers this object.
     */
    private final List<Integer> events = new ArrayList<>();
    Application app;

    @Before
    public void setUp() throws Exception {
        // Makes sure the backend is running before each test.
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so Home's location step can run.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // Unregistering runs for every test, including tests that never registered.
        EventBusUtils.unregister(this);
    }

    /** A place of this test's own, far from every other test's users (longitude steps of ~170 km). */
    static double[] place() {
        // Each call moves 2° east and keeps latitude 36: the first call gives longitude 82, the
        // next 84.
        return new double[]{36.0, spot += 2};
    }

    /**
     * A user made through the backend's endpoints as the app makes them: phone login, the profile
     * (base data in the order the profile form sends: 20, 40 = hobbies, 10, 30, 50) and a saved
     * position when lat is not NaN. Returns the session {userId, token}.
     */
    static JsonObject user(String gender, String birthday, String hobbies, double lat, double lng, Object... more) {
        // The counter is padded to four digits, e.g. 7 gives "0007", so each user has its own
        // phone number.
        JsonObject s = TestSupport.login("1660600" + String.format("%04d", ++phones));
        String token = s.get("token").getAsString();
        List<Map<String, Object>> base = new ArrayList<>();
        // Fixed base data except type 40, which carries the given hobbies.
        for (Object[] d : new Object[][]{{20, "猫"}, {40, hobbies}, {10, "杭州"}, {30, "跑步"}, {50, "火锅"}}) {
            Map<String, Object> m = new HashMap<>();
            m.put("favoriteTypeId", d[0]);
            m.put("favoriteContent", d[1]);
            base.add(m);
        }
        // Key-value pairs in request order. Extra pairs from `more` follow the defaults in the
        // same request.
        List<Object> body = new ArrayList<>(Arrays.asList("nickName", "n" + phones, "gender", gender, "birthday", birthday, "userBaseDatas", base));
        body.addAll(Arrays.asList(more));
        TestSupport.post("woods/user/info/update", token, body.toArray());
        // A NaN latitude skips saving a position, leaving the user off every distance-based list
        // until a position is saved.
        if (!Double.isNaN(lat)) TestSupport.post("woods/location/saveUserLocateInfo", token, "latitude", lat, "longitude", lng, "status", "0");
        return s;
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Kept in start order. `leavingTheTabsWithinHomesFirstSecondsIsQuiet` removes index 0 to
        // destroy a screen early.
        started.add(c);
        return c.get();
    }

    /** The device reports this GPS position (each second, while the clock moves) until the server has the caller there. */
    void locate(String userId, double lat, double lng) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        // Each poll sends a fresh-timestamped fix and moves the clock a second, so the app's
        // periodic location work gets a chance to run.
        TestSupport.waitFor(() -> {
            loc.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(loc);
            tick(1000);
            // Reads the backend's record directly. It matches within 0.02° of each coordinate,
            // about 2 km.
            User u = Users.byId(userId);
            return u.latitude != null && Math.abs(u.latitude - lat) < 0.02 && Math.abs(u.longitude - lng) < 0.02;
        });
    }

    /** Signs in a fresh user, opens the tabs and waits until Home has logged in to IM. */
    TabActivity home(JsonObject me) {
        // `signIn` returns the signed-in user's id, which the IM login check compares against.
        String id = TestSupport.signIn(me);
        TabActivity tab = start(TabActivity.class, null);
        // Two seconds of clock let the Home tab's delayed startup work begin.
        tick(2000);
        TestSupport.waitFor(() -> id.equals(TIMManager.getInstance().getLoginUser()));
        return tab;
    }

    /** Moves the main looper's clock on (true, for use in waitFor conditions). */
    static boolean tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Returns true so it can lead an `&&` in a condition; e.g. `tick(300) && size > 20` moves
        // the clock on every poll.
        return true;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Pull to refresh: what the layout does when a pull ends past its threshold (Robolectric
     * draws no frames, so the spinner's animation that ends the gesture never finishes).
     */
    static void pull(SwipeRefreshLayout v) throws Exception {
        // Reads the layout's private listener by its field name, which ties this helper to that
        // field existing in the support library.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is turned on before the callback, as the layout itself does before calling
        // it.
        v.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    @Subscribe
    public void onEvent(MessageEvent e) {
        events.add(e.getCode());
    }

    @Test
    public void tabsSwitchPagesSendTheirEventsAndDoubleBackExits() {
        TestSupport.signIn(user("1", "1990-01-01", "", Double.NaN, 0));
        TabActivity tab = start(TabActivity.class, null);
        // Registered after the tabs start, so only the events caused by the tab switches below are
        // recorded.
        EventBusUtils.register(this);
        ViewPager pager = tab.findViewById(R.id.viewpager);
        int[] radios = {R.id.radio_1, R.id.radio_2, R.id.radio_3, R.id.radio_0};
        for (int i = 0; i < radios.length; i++) {
            tab.findViewById(radios[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The radios are tapped in the order 1, 2, 3, 0, so page (i + 1) % 4 is expected: 1,
            // 2, 3, then 0.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
        }
        // The four switches produce exactly these two codes, in this order.
        assertEquals(Arrays.asList(4098, 4099), events);
        // The first back press only shows the hint toast; the second, without a clock move in
        // between, finishes the screen.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.isFinishing());
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tab.isFinishing());
    }

    @Test
    public void homeCachesTheProfileLogsInToImSavesThePositionAndPagesNearbyUsers() throws Exception {
        double[] p = place();
        // The disliked user is the nearest of all (0.001°), so its absence from the top of the
        // list shows the dislike filter.
        JsonObject disliked = user("2", "1995-03-03", "", p[0] + 0.001, p[1]);
        // Twenty-one users at 0.01° steps north, alternating gender, so the list fills one page of
        // 20 and one more.
        for (int i = 1; i <= 21; i++) user(i % 2 == 0 ? "1" : "2", "1995-03-03", "", p[0] + 0.01 * i, p[1]);
        // Made last, so here "n" + phones is this user's own nickname.
        JsonObject me = user("1", "1992-02-02", "", Double.NaN, 0);
        TestSupport.post("woods/relation/recordFavorite", me.get("token").getAsString(), "status", "0",
                "favoriteUserId", disliked.get("userId").getAsString());
        String id = me.get("userId").getAsString();
        TabActivity tab = home(me);
        assertEquals("n" + phones, SPUtils.get(app, "SP_USER_NICKNAME", ""));
        assertEquals("1992-02-02", SPUtils.get(app, "SP_USER_BIRTHDAY", ""));
        // Home stores the IM user id, which equals the backend user id.
        assertEquals(id, SPUtils.get(app, "TIM_U_ID", ""));
        locate(id, p[0], p[1]);
        RecyclerView rv = tab.findViewById(R.id.rv_list);
        // Polls until the first page has loaded after the position was saved.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() >= 20);
        HomeAdapter adapter = (HomeAdapter) rv.getAdapter();
        // Nearest first, twenty a page, without the disliked user.
        assertEquals(20, adapter.getData().size());
        // Counting back: the disliked user is phones − 22 and the 21 users are phones − 21 to
        // phones − 1. The nearest listed user is therefore phones − 21.
        assertEquals("n" + (phones - 21), adapter.getData().get(0).getNickName());
        // Scrolling to the end loads page 2 (the last).
        rv.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(() -> tick(300) && adapter.getData().size() > 20);
        // Page 2 holds the 21st user alone, phones − 1.
        assertEquals("n" + (phones - 1), adapter.getData().get(20).getNickName());
        // Pull to refresh: page 1 again, now with a user who came nearer; a tap opens their profile.
        JsonObject newcomer = user("2", "1999-09-09", "", p[0] + 0.0001, p[1]);
        pull(tab.findViewById(R.id.srw_layout));
        // A refresh resets to page 1 (20 items) with the newcomer first.
        TestSupport.waitFor(() -> adapter.getData().size() == 20 && adapter.getData().get(0).getNickName().equals("n" + phones));
        rv.scrollToPosition(0);
        // Lets the RecyclerView lay out position 0 before its view holder is looked up.
        tick(100);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_root).performClick();
        Intent profile = next(tab, UserDetailActivity.class);
        assertEquals(newcomer.get("userId").getAsString(), profile.getStringExtra("extUserID"));
        // `extFrom` tells the profile which screen opened it.
        assertEquals("Home", profile.getStringExtra("extFrom"));
        // Disliked there, the user leaves the list.
        UserDetailActivity detail = start(UserDetailActivity.class, profile);
        TestSupport.waitFor(() -> text(detail, R.id.tv_nickname).equals("n" + phones));
        detail.findViewById(R.id.iv_error).performClick();
        TestSupport.waitFor(detail::isFinishing);
        assertEquals(app.getString(R.string.toast_dislike_her), ShadowToast.getTextOfLatestToast());
        // With the newcomer gone, the first item is again phones − 22, which is the first of the
        // 21 (the counter rose by one).
        assertEquals("n" + (phones - 22), adapter.getData().get(0).getNickName());
        // The backend keeps the dislike as "0" under the newcomer's id in this user's favorites.
        assertEquals("0", Users.byId(id).favorites.get(newcomer.get("userId").getAsLong()));
    }

    @Test
    public void aRefusedImLoginLogsTheUserOut() {
        JsonObject other = user("2", "1990-01-01", "", Double.NaN, 0);
        TestSupport.signIn(user("1", "1990-01-01", "", Double.NaN, 0));
        // The device holds another account's id: its profile comes without an IM signature.
        SPUtils.put(app, "SP_USER_ID", other.get("userId").getAsString());
        TabActivity tab = start(TabActivity.class, null);
        tick(2000);
        // Polls until the stored token is cleared, which happens once the IM login is refused.
        TestSupport.waitFor(() -> "".equals(SPUtils.get(app, "SP_USER_TOKEN", "")));
        next(tab, LoginActivity.class);
        assertEquals(app.getString(R.string.toast_login_out_time), ShadowToast.getTextOfLatestToast());
    }

    FilterActivity filter(TabActivity tab) {
        tab.findViewById(R.id.tv_filter).performClick();
        // `tick(0)` runs the tasks posted at the current time, such as the click's start of the
        // filter.
        tick(0);
        return start(FilterActivity.class, next(tab, FilterActivity.class));
    }

    @Test
    public void theFilterStoresItselfAndReloadsHome() {
        double[] p = place();
        // The traveller is the only woman within 1 to 10 km with the first hobby tag. The next
        // user (+0.02) is a man, the one at +0.03 has other hobbies, and the one at +0.2 (about 22
        // km) is beyond 10 km.
        JsonObject traveller = user("2", "1995-01-01", "旅行、电影", p[0] + 0.01, p[1]);
        user("1", "1995-01-01", "旅行", p[0] + 0.02, p[1]);
        user("2", "1995-01-01", "音乐", p[0] + 0.03, p[1]);
        user("2", "1995-01-01", "旅行", p[0] + 0.2, p[1]);
        JsonObject me = user("1", "1990-01-01", "", Double.NaN, 0);
        TabActivity tab = home(me);
        locate(me.get("userId").getAsString(), p[0], p[1]);
        HomeAdapter adapter = (HomeAdapter) ((RecyclerView) tab.findViewById(R.id.rv_list)).getAdapter();
        TestSupport.waitFor(() -> adapter.getData().size() >= 4);
        FilterActivity filter = filter(tab);
        TagFlowLayout tags = filter.findViewById(R.id.tag_interes);
        // Waits until all eight hobby tags are shown before tapping the first.
        TestSupport.waitFor(() -> tags.getChildCount() == 8);
        filter.findViewById(R.id.tv_sex_girl).performClick();
        tick(0);
        tags.getChildAt(0).performClick();
        ((RangeSeekBar) filter.findViewById(R.id.seek_distance)).setValue(1, 10);
        filter.findViewById(R.id.btn_submit).performClick();
        tick(0);
        assertTrue(filter.isFinishing());
        // The four stored keys hold the range ends, the gender choice and the hobby selection in
        // this order.
        assertEquals(Arrays.asList("1", "10", "2", "1"), Arrays.asList(SPUtils.get(app, "FILTER_HOME_0", ""),
                SPUtils.get(app, "FILTER_HOME_1", ""), SPUtils.get(app, "FILTER_HOME_2", ""), SPUtils.get(app, "FILTER_HOME_5", "")));
        // Girls within 1 to 10 km who travel.
        TestSupport.waitFor(() -> adapter.getData().size() == 1);
        assertEquals(traveller.get("userId").getAsLong(), (long) adapter.getData().get(0).getUserId());
        // "all" tapped and saved shows chosen when the filter opens again
        filter = filter(tab);
        filter.findViewById(R.id.tv_sex_all).performClick();
        tick(0);
        filter.findViewById(R.id.btn_submit).performClick();
        tick(0);
        // A reopened filter colours the "all" option with `fontMain`, the colour of a chosen
        // option.
        assertEquals(ContextCompat.getColor(app, R.color.fontMain), ((TextView) filter(tab).findViewById(R.id.tv_sex_all)).getCurrentTextColor());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForcedOneDownloadsAtOnce() {
        // The version object is changed in place, so the backend answers with these values;
        // `finally` restores them for later tests.
        JsonObject version = TestSupport.backend().catalogue().getAsJsonObject("version");
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        version.addProperty("versionCode", 2);
        try {
            TestSupport.signIn(user("1", "1990-01-01", "", Double.NaN, 0));
            // The first run has no earlier dialog to skip, hence null.
            Dialog ignored = updateDialog(null);
            assertEquals(version.get("content").getAsString(), ((TextView) ignored.findViewById(R.id.tv_tips)).getText().toString());
            ignored.findViewById(R.id.btn_ignore).performClick();
            tick(0);
            assertFalse(ignored.isShowing());
            // Ignoring the offer starts no download.
            assertEquals(0, shadowOf(downloads).getRequestCount());
            // Waits for a dialog other than the ignored one, so the second start's own offer is
            // used.
            Dialog taken = updateDialog(ignored);
            taken.findViewById(R.id.btn_updata).performClick();
            tick(0);
            assertFalse(taken.isShowing());
            assertEquals(1, shadowOf(downloads).getRequestCount());
            // With `force` set, a fresh start downloads without a tap.
            version.addProperty("force", true);
            start(TabActivity.class, null);
            tick(4000);
            TestSupport.waitFor(() -> shadowOf(downloads).getRequestCount() == 2);
            // Only the two offered dialogs were shown; the forced run added a download but no
            // third update dialog.
            assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdataDialog).count());
        } finally {
            version.addProperty("versionCode", 1);
            version.addProperty("force", false);
        }
    }

    @Test
    public void theProfileShowsTheUserWithPhotosCollectMessageAndALikeThatMatches() {
        double[] p = place();
        JsonObject me = user("1", "1990-01-01", "", p[0], p[1]);
        // Set 0.01° north, about 1.1 km, which the profile shows as "1.1". The remark holds a
        // carriage return, and there are a head photo and two detail photos.
        JsonObject her = user("2", "1996-06-06", "旅行", p[0] + 0.01, p[1], "remark", "hi\rthere", "city", "杭州",
                "education", "3", "userJob", "101", "headPhoto", "h.png", "userDetailPhotoes", Arrays.asList("a.png", "b.png"));
        String herId = her.get("userId").getAsString();
        // She likes this user first, so this user's like at the end is a match.
        TestSupport.post("woods/relation/recordFavorite", her.get("token").getAsString(), "status", "1", "favoriteUserId", me.get("userId").getAsString());
        TestSupport.signIn(me);
        Intent intent = new Intent(app, UserDetailActivity.class).putExtra("extUserID", herId).putExtra("extFrom", "Home");
        UserDetailActivity detail = start(UserDetailActivity.class, intent);
        TestSupport.waitFor(() -> text(detail, R.id.tv_nickname).equals("n" + phones));
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(1996, 6, 6), java.time.LocalDate.now()).getYears()),
                text(detail, R.id.tv_age));
        assertEquals("1.1", text(detail, R.id.tv_distance));
        // The carriage return in the remark is shown as a line break.
        assertEquals("hi\nthere", text(detail, R.id.tv_remark));
        // Rows are keyed by label, so checks do not depend on row order.
        Map<String, String> rows = new HashMap<>();
        for (UserInfoBean row : ((UseInfoAdapter) ((RecyclerView) detail.findViewById(R.id.rv_list_info)).getAdapter()).getData()) {
            rows.put(row.getKey(), row.getValue());
        }
        assertEquals("本科", rows.get(app.getString(R.string.key_userinfo_2)));
        assertEquals("猫", rows.get(app.getString(R.string.key_userinfo_3)));
        assertEquals("旅行", rows.get(app.getString(R.string.key_userinfo_4)));
        assertEquals("杭州", rows.get(app.getString(R.string.key_userinfo_5)));
        assertEquals("火锅", rows.get(app.getString(R.string.key_userinfo_7)));
        // The second photo, tapped, opens full screen at it.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        // `false` skips the scroll animation, so the page is in place after one tick.
        banner.setCurrentItem(2, false);
        tick(100);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Taps the child whose left edge equals the scroll offset, which is the page in view.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        }
        Intent photos = next(detail, PhotoActivity.class);
        // The head photo and both detail photos make three, and the viewer opens at index 2.
        assertEquals(3, photos.getStringArrayListExtra("extList").size());
        assertEquals(2, ((ViewPager) start(PhotoActivity.class, photos).findViewById(R.id.vp_photo)).getCurrentItem());
        // Collect, then let go.
        User mine = Users.byId(me.get("userId").getAsString());
        // The first tap collects and the label turns to "cancel"; the second tap undoes it. She is
        // left out of the collects.
        for (String label : new String[]{app.getString(R.string.show_collect_cancel), app.getString(R.string.show_collect)}) {
            detail.findViewById(R.id.tv_collect).performClick();
            TestSupport.waitFor(() -> text(detail, R.id.tv_collect).equals(label));
        }
        assertFalse(mine.collects.contains(Long.valueOf(herId)));
        // Messages: a VIP chats, others are offered VIP.
        detail.findViewById(R.id.iv_im).performClick();
        tick(0);
        // A user who is not a VIP is offered VIP instead of the chat.
        next(detail, VIPDialogActivity.class);
        // Only the local VIP flag is set; the chat opens on that alone.
        SPUtils.put(app, "SP_USER_VIP", true);
        detail.findViewById(R.id.iv_im).performClick();
        tick(0);
        assertEquals(herId, next(detail, ChatActivity.class).getStringExtra("INTENT_DATA"));
        // She liked me first: my like is a match.
        detail.findViewById(R.id.iv_succed).performClick();
        // Waits for the match screen, which starts once the like's answer arrives.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("1", mine.favorites.get(Long.valueOf(herId)));
        assertEquals(herId, next(detail, LikeActivity.class).getStringExtra("extOtherUserID"));
    }

    @Test
    public void datingGoalsSavedOrSkippedBothRunHomesLocationStep() throws Exception {
        double[] p = place();
        JsonObject me = user("1", "1990-01-01", "", Double.NaN, 0);
        String id = me.get("userId").getAsString();
        TabActivity tab = home(me);
        locate(id, p[0], p[1]);
        tab.findViewById(R.id.radio_3).performClick();
        tick(0);
        tab.findViewById(R.id.item_interest).performClick();
        tick(0);
        InterestActivity goals = start(InterestActivity.class, next(tab, InterestActivity.class));
        RecyclerView rv = goals.findViewById(R.id.rv_list);
        // Waits for six goals and for item 2's icon to load, so its holder is bound before it is
        // tapped.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 6 && rv.findViewHolderForAdapterPosition(2) != null
                && ((ImageView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_icon)).getDrawable() != null);
        // Positions 0 and 2 are tapped; the backend then holds goal ids 1 and 3.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Called before each exit from the goals screen. The next `locate`, to a point 0.5° and
        // then 1° away, is the check that the location step ran after closing.
        TestSupport.forgetFix();
        goals.findViewById(R.id.btn_submit).performClick();
        tick(0);
        TestSupport.waitFor(() -> Users.byId(id).userGoalIds.equals(Arrays.asList(1, 3)));
        locate(id, p[0] + 0.5, p[1]);
        // Extra clock time lets the goals screen's finish take effect before it is checked.
        tick(800);
        assertTrue(goals.isFinishing());
        tab.findViewById(R.id.item_interest).performClick();
        tick(0);
        InterestActivity skipped = start(InterestActivity.class, next(tab, InterestActivity.class));
        TestSupport.forgetFix();
        skipped.findViewById(R.id.iv_close).performClick();
        tick(0);
        assertTrue(skipped.isFinishing());
        locate(id, p[0] + 1, p[1]);
    }

    /** The home list's user ids for these keys, as the caller with this session sees it. */
    static List<Long> listed(JsonObject me, Object... keys) {
        List<Long> ids = new ArrayList<>();
        // Ids are taken in the order the backend lists them.
        TestSupport.post("woods/user/getHomePageUsers", me.get("token").getAsString(), keys).getAsJsonObject("data")
                .getAsJsonArray("list").forEach(e -> ids.add(e.getAsJsonObject().get("userId").getAsLong()));
        return ids;
    }

    @Test
    public void theHomeListFiltersByDistanceAgeGenderAndHobby() {
        double[] p = place();
        JsonObject me = user("1", "1990-01-01", "", p[0], p[1]);
        // A: woman born 2000, with hobbies, about 1.1 km away.
        long a = user("2", "2000-01-01", "旅行、音乐", p[0] + 0.01, p[1]).get("userId").getAsLong();
        // B: man born 1980, about 22 km away.
        long b = user("1", "1980-01-01", "电影", p[0] + 0.2, p[1]).get("userId").getAsLong();
        // C: woman born 1990, about 133 km away (1.2°).
        long c = user("2", "1990-06-01", "", p[0] + 1.2, p[1]).get("userId").getAsLong();
        assertEquals(Arrays.asList(a), listed(me, "startDistance", "0", "distance", "10"));
        // 100 km is "100+": no upper bound (other tests' users are farther than c).
        assertEquals(Arrays.asList(b, c), listed(me, "startDistance", "5", "distance", "100").subList(0, 2));
        // C falls inside no 50 km range, so only B's age is in question, and it lies within 30 to
        // 60.
        assertEquals(Arrays.asList(b), listed(me, "distance", "50", "expectAgeStart", "30", "expectAgeEnd", "60"));
        assertEquals(Arrays.asList(a), listed(me, "distance", "50", "expectGender", "2"));
        assertEquals(Arrays.asList(a, b), listed(me, "distance", "50", "expectGender", "0"));
        // Only A matches this hobby id; adding id 3 brings in B.
        assertEquals(Arrays.asList(a), listed(me, "distance", "50", "expectHobby", "4"));
        assertEquals(Arrays.asList(a, b), listed(me, "distance", "50", "expectHobby", "3,4"));
    }

    @Test
    public void aNonVipHasTenLikesADayAndMutualLikesMatch() {
        JsonObject me = user("1", "1990-01-01", "", Double.NaN, 0), her = user("2", "1995-01-01", "", Double.NaN, 0);
        String meId = me.get("userId").getAsString(), herId = her.get("userId").getAsString();
        // Her like alone is not a match; the match needs both likes.
        assertEquals("0", like(her, meId, "1").get("isMatch").getAsString());
        JsonObject first = like(me, herId, "1");
        // This user's first like answers 10 left, not a VIP, and a match with her.
        assertEquals(Arrays.asList(10, "0", "1"), Arrays.asList(first.get("count").getAsInt(), first.get("isVip").getAsString(), first.get("isMatch").getAsString()));
        // Nine more likes to fresh users answer 9 down to 1.
        for (int left = 9; left > 0; left--) {
            assertEquals(left, like(me, user("2", "1995-01-01", "", Double.NaN, 0).get("userId").getAsString(), "1").get("count").getAsInt());
        }
        JsonObject them = user("2", "1995-01-01", "", Double.NaN, 0);
        String other = them.get("userId").getAsString();
        // none left: count 0 and no like recorded; dislikes and likes given before don't count
        assertEquals(0, like(me, other, "1").get("count").getAsInt());
        assertEquals("0", like(them, meId, "1").get("isMatch").getAsString());
        // A dislike also answers 0 and spends nothing.
        assertEquals(0, like(me, other, "0").get("count").getAsInt());
        // Liking her again still reports the match.
        assertEquals("1", like(me, herId, "1").get("isMatch").getAsString());
        assertEquals(1, TestSupport.post("woods/user/getUserInfo", me.get("token").getAsString(), "userId", meId)
                .getAsJsonObject("data").get("matchFriendCount").getAsInt());
    }

    static JsonObject like(JsonObject from, String to, String status) {
        JsonObject answer = TestSupport.post("woods/relation/recordFavorite", from.get("token").getAsString(), "status", status, "favoriteUserId", to);
        // Each call requires the success code and hands back only `data`.
        assertEquals("0000", answer.get("code").getAsString());
        return answer.getAsJsonObject("data");
    }

    /** Opens the tabs again; Home asks for the latest version after 4 s and shows a new dialog. */
    Dialog updateDialog(Dialog before) {
        start(TabActivity.class, null);
        tick(4000);
        // The dialog must be an update dialog and not the `before` one, so a dialog left over from
        // a previous start is not taken.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void leavingTheTabsWithinHomesFirstSecondsIsQuiet() {
        TestSupport.signIn(user("1", "1990-01-01", "", Double.NaN, 0));
        // Built outside `start`, so this screen is not in `started`. The test passes if the clock
        // moves below run without error.
        Robolectric.buildActivity(TabActivity.class).setup().pause().stop().destroy();
        // Home's profile, device and version requests (1.5, 3 and 4 s) no longer run
        tick(4000);
        // Left while Home's fix is pending (no GPS), then while Discover's is: neither answers (10 s)
        home(user("1", "1990-01-01", "", Double.NaN, 0));
        // `started` was empty, so index 0 is the screen `home` just opened.
        started.remove(0).pause().stop().destroy();
        tick(10_000);
        EventBusUtils.register(this);
        home(user("1", "1990-01-01", "", Double.NaN, 0));
        tick(10_000);
        // The screen is destroyed only after this code has been seen.
        TestSupport.waitFor(() -> events.contains(2097169));
        // Index 0 is now the second `home` screen, since the first was removed.
        started.remove(0).pause().stop().destroy();
        tick(10_000);
    }

    @Test
    public void aProfileThatFailedToLoadIgnoresDislikeLikeAndChat() {
        TestSupport.signIn(user("1", "1990-01-01", "", Double.NaN, 0));
        // Opens a profile with id "1". Its load fails and shows the network toast, which the wait
        // below relies on.
        Intent intent = new Intent(app, UserDetailActivity.class).putExtra("extUserID", "1").putExtra("extFrom", "Home");
        UserDetailActivity detail = start(UserDetailActivity.class, intent);
        TestSupport.waitFor(() -> app.getString(R.string.network_toast).equals(ShadowToast.getTextOfLatestToast()));
        // None of dislike, like or chat may finish the screen or start another.
        for (int id : new int[]{R.id.iv_error, R.id.iv_succed, R.id.iv_im}) TestSupport.click(detail.findViewById(id));
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aProfileWithoutBaseDataShowsItsSmokingAndFriendsRows() {
        JsonObject me = user("1", "1990-01-01", "", Double.NaN, 0);
        // An empty base-data list follows the defaults in the same request, together with the
        // smoking and friends fields.
        String herId = user("2", "1995-05-05", "", Double.NaN, 0, "userBaseDatas", new ArrayList<>(),
                "isSmokerorDrinker", "偶尔", "friendsGender", "女").get("userId").getAsString();
        TestSupport.signIn(me);
        UserDetailActivity detail = start(UserDetailActivity.class, new Intent(app, UserDetailActivity.class)
                .putExtra("extUserID", herId).putExtra("extFrom", "Home"));
        TestSupport.waitFor(() -> text(detail, R.id.tv_nickname).equals("n" + phones));
        List<String> rows = new ArrayList<>();
        for (UserInfoBean row : ((UseInfoAdapter) ((RecyclerView) detail.findViewById(R.id.rv_list_info)).getAdapter()).getData()) {
            rows.add(row.getKey() + "=" + row.getValue());
        }
        // The row list is the failure message, so a mismatch shows every row.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(app.getString(R.string.lab_cyhj) + "=偶尔", app.getString(R.string.lab_xwyh) + "=女")));
    }
}
