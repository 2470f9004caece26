/*
 * Same handler pattern as CodeTimerService, but the length comes from the intent, and the first
 * update goes out at once because the tick is run directly. A new start replaces the running
 * countdown.
 */
package com.selvatro.sample.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selvatro.sample.R;

import java.util.Locale;

/**
 * Counts down the exposure of extra "time" (ms): what 1001 with show_time_out("mm:ss") each
 * second, then 1002.
 */
public class LightTimerService extends Service {
    private static Handler mHandler;
    private final Handler timer = new Handler();
    private long left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left > 0) {
                // Minutes are not capped at 59: 90 s shows "01:30", 6000 s "100:00".
                send(1001, String.format(getString(R.string.show_time_out),
                        String.format(Locale.US, "%02d:%02d", left / 60, left % 60)));
                // Decremented after sending, so the last text is "00:01" and 1002 follows a second
                // later.
                left--;
                timer.postDelayed(this, 1000);
            } else {
                send(1002, null);
                stopSelf();
            }
        }
    };

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        timer.removeCallbacks(tick);
        // Milliseconds become whole seconds, truncated: 90500 gives 90. A missing intent or extra
        // gives 0, so 1002 is sent and the service stops at once.
        left = (intent == null ? 0 : intent.getLongExtra("time", 0)) / 1000;
        tick.run();
        return START_NOT_STICKY;
    }

    private static void send(int what, Object obj) {
        if (mHandler != null) Message.obtain(mHandler, what, obj).sendToTarget();
    }

    @Override
    public void onDestroy() {
        timer.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
