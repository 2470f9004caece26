/*
 * Tests the location screen, which lets a VIP show a chosen place instead of the device position.
 * Without VIP, the switch leads to the VIP offer and the open flag in SPUtils stays false. With
 * VIP, the test picks a place from a dialog and checks that it is stored on the device and on the
 * backend. It then turns the switch off and feeds GPS fixes until the backend user is back on the
 * device position. Location permission is granted and the VIP flag is written to SPUtils by hand,
 * since no Home screen runs here.
 */
package com.selvatro.sample.ui.my;

import static com.selvatro.sample.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import backend.User;
import backend.Users;

import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.my.ui.SettingsLocActivity;
import com.selvatro.sample.ui.my.ui.VIPDialogActivity;
import com.selvatro.sample.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsLocTest {
    @Test
    public void nonVipIsOfferedVip() {
        // A new user who has bought nothing, so is not VIP.
        SettingsTest.newUser();
        Activity loc = Robolectric.buildActivity(SettingsLocActivity.class).setup().get();
        click(loc.findViewById(R.id.tb_start));
        assertEquals(VIPDialogActivity.class.getName(), shadowOf(loc).getNextStartedActivity().getComponent().getClassName());
        // The default passed in is true, so this passes only if false is stored under the key.
        assertFalse((Boolean) SPUtils.get(loc, "SP_LOC_IS_OPEN", true));
    }

    @Test
    public void vipPicksAPlaceThenGoesBackToTheDevicePosition() {
        JsonObject s = SettingsTest.newUser();
        User me = Users.byId(s.get("userId").getAsString());
        // Package 101 of type 10 buys VIP on the backend, but the screen checks SPUtils, which the
        // next line fills.
        SettingsTest.buy(s, "10", "101");
        // as Home stores it from the profile
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_USER_VIP", true);
        // Grants fine location to the app so the screen can read the device position later in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity loc = Robolectric.buildActivity(SettingsLocActivity.class).setup().get();
        click(loc.findViewById(R.id.tb_start));
        // Polls, clicking item_2 again on each round until a dialog exists, because a click made
        // before the places have been read opens nothing.
        TestSupport.waitFor(() -> {
            // the picker opens once the places are read
            if (ShadowDialog.getLatestDialog() == null) click(loc.findViewById(R.id.item_2));
            return ShadowDialog.getLatestDialog() != null;
        });
        // The positive button accepts the place the dialog shows as chosen; the stored name is
        // checked right after.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("北京市北京市东城区", SPUtils.get(loc, "SP_LOC_NAME", ""));
        // The backend update arrives asynchronously: locStatus 1 marks a picked place, and locInfo
        // holds the last part of the stored name.
        TestSupport.waitFor(() -> "1".equals(me.locStatus));
        assertEquals("东城区", me.locInfo);
        // the next visit shows the stored place
        assertEquals("北京市北京市东城区", InfoTest.right(Robolectric.buildActivity(SettingsLocActivity.class).setup().get(), R.id.item_0));

        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(30.66);
        gps.setLongitude(104.06);
        // Clicking the first screen's switch again turns the chosen place off.
        click(loc.findViewById(R.id.tb_start));
        // Each round stamps the fix with the current time, delivers it, and lets one second of
        // main-looper time pass, until the backend reports locStatus 0.
        TestSupport.waitFor(() -> {
            gps.setTime(System.currentTimeMillis());
            shadowOf(loc.getSystemService(LocationManager.class)).simulateLocation(gps);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "0".equals(me.locStatus);
        });
        assertFalse((Boolean) SPUtils.get(loc, "SP_LOC_IS_OPEN", true));
        // The backend latitude only has to lie within 0.02 of the fix, that is anywhere from 30.64
        // to 30.68.
        assertEquals(30.66, me.latitude, 0.02);
        // The device keeps the position as text that begins with the latitude.
        assertTrue(SPUtils.get(loc, "SP_LOC_LATLNG", "").toString().startsWith("30."));
    }
}
