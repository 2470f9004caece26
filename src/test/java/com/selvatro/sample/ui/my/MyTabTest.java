/*
 * Drives the my tab of TabActivity under Robolectric against the test backend, for a user whose
 * profile, purchases and relations are first set up through HTTP calls. The tab shows the name
 * only after Home's delayed profile fetch has stored it in SPUtils and the tab has been chosen. It
 * reads the name from SPUtils again when the activity comes back. Before the menu rows are
 * clicked, the queue of started activities is emptied so that each click is matched with its own
 * intent. The wallet row's intent is awaited and carries the balance as a double extra.
 */
package com.selvatro.sample.ui.my;

import static com.selvatro.sample.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.home.ui.InterestActivity;
import com.selvatro.sample.ui.my.ui.InfoActivity;
import com.selvatro.sample.ui.my.ui.LightActivity;
import com.selvatro.sample.ui.my.ui.SettingsActivity;
import com.selvatro.sample.ui.my.ui.WalletWithDrawActivity;
import com.selvatro.sample.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    @Test
    public void myTabShowsTheProfileHomeFetchedAndOpensItsScreens() {
        JsonObject session = SettingsTest.newUser();
        String token = session.get("token").getAsString(), id = session.get("userId").getAsString();
        // The nickname set here is what the tab must show once Home has fetched the profile.
        TestSupport.post("woods/user/info/update", token, "nickName", "Mia", "gender", "2");
        // Package 101 of type 10 buys VIP, which the tab later shows as 30 VIP days.
        SettingsTest.buy(session, "10", "101");
        // Coin package 301 puts 60 into the wallet, which the wallet row passes on as its money
        // extra at the end.
        SettingsTest.buy(session, "30", "301");
        // a match (both like) and a user collected
        JsonObject other = TestSupport.login(SettingsTest.phone());
        String otherId = other.get("userId").getAsString();
        // Each user likes the other, so the tab counts one like; the collect call adds one
        // collected user.
        TestSupport.post("woods/relation/recordFavorite", token, "userId", id, "status", "1", "favoriteUserId", otherId);
        TestSupport.post("woods/relation/recordFavorite", other.get("token").getAsString(), "userId", otherId, "status", "1", "favoriteUserId", id);
        TestSupport.post("woods/relation/collectUser", token, "userId", id, "collectUserId", otherId, "isCollect", "1");
        ActivityController<TabActivity> shown = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = shown.get();
        TextView nickname = tab.findViewById(R.id.tv_nickname);
        // Right after setup the nickname view is still empty, because the profile has not been
        // fetched yet.
        assertEquals("", nickname.getText().toString());
        // Home fetches the own profile 1.5 s after its start and stores it; choosing the tab shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestSupport.waitFor(() -> "Mia".equals(SPUtils.get(tab, "SP_USER_NICKNAME", "")));
        // radio_3 picks the my tab, and only then is the stored profile copied into its views.
        click(tab.findViewById(R.id.radio_3));
        assertEquals("Mia", nickname.getText().toString());
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_collect_count)).getText().toString());
        TextView vip = tab.findViewById(R.id.tv_vip);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(tab.getString(R.string.my_vip_days, "30"), vip.getText().toString());
        // back from the own profile, saved under another name
        shown.pause().stop();
        SPUtils.put(tab, "SP_USER_NICKNAME", "Mila");
        shown.restart().start().resume();
        assertEquals("Mila", nickname.getText().toString());

        // Empties the started-activity queue so that each click below is checked against its own
        // intent and not one left over from Home's start.
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // what Home opened on its start (splash, permission request)
        }
        int[] items = {R.id.item_info, R.id.item_light, R.id.item_interest, R.id.item_settings};
        Class<?>[] screens = {InfoActivity.class, LightActivity.class, InterestActivity.class, SettingsActivity.class};
        // Each row id in items is paired by index with the screen class in screens that it must
        // open.
        for (int i = 0; i < items.length; i++) {
            click(tab.findViewById(items[i]));
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
        click(tab.findViewById(R.id.item_wallet));
        // The wallet screen is not started at once on the click, so its intent is awaited instead
        // of taken straight away.
        TestSupport.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(tab).getNextStartedActivity();
        assertEquals(WalletWithDrawActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(60.0, wallet.getDoubleExtra("money", -1), 0);
    }
}
