/*
 * A started service whose only output is the static handler: a screen calls setHandler, then
 * starts the service. Each start resets the count to 60.
 */
package com.selvatro.sample.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selvatro.sample.R;

/**
 * The 60 s wait before another SMS code: what 1001 with "60s".."1s" each second, then 1002 with
 * the button label to restore.
 */
public class CodeTimerService extends Service {
    /**
     * Static, so the last handler set gets the messages; while it is null they are dropped.
     */
    private static Handler mHandler;
    private final Handler timer = new Handler();
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement: "60s" went out at start, so the first tick sends "59s", and the tick
            // that reaches 0 sends 1002 instead, 60 seconds after the start.
            if (--left > 0) {
                send(1001, left + "s");
                timer.postDelayed(this, 1000);
            } else {
                send(1002, getString(R.string.base_code_again));
                stopSelf();
            }
        }
    };

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops a pending tick, so a second start does not run two countdowns.
        timer.removeCallbacks(tick);
        left = 60;
        send(1001, left + "s");
        timer.postDelayed(tick, 1000);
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
