package com.selvatro.sample;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * The application Robolectric makes for each test (it takes the "Test" class beside the app's):
 * each test starts with a fresh EventBus, so that screens an earlier test left open don't answer
 * its events, and with no position left in the AMap SDK from an earlier test.
 */
public class TestMyAppliaction extends MyAppliaction {
    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestSupport.forgetFix();
        super.onCreate();
    }
}
