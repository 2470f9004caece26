/*
 * Checks that the launcher intent names LoginActivity. Once the backend's banners arrive, the
 * pager must hold two pages, the phone button must show, only the Facebook button must be visible
 * and the checkbox must start unchecked.
 */
package com.selvatro.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.selvatro.sample.ui.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher is the login screen, with the backend's banners in its pager. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        // Started before the activity, so its banner request has a server to answer it.
        TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails on the manifest alone, before any screen is built.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The adapter is filled asynchronously, so the test waits for a non-empty one before
        // counting pages.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The catalogue's banner for everyone and its English one.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.btn_login_phone).isShown());
        // The test locale is English: Facebook, not WeChat.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login_facebook).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login_wechat).getVisibility());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_select)).isChecked());
    }
}
