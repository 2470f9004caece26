/* Stand-in for TalkingData's TCAgent (analytics): no analytics service here, each call is only logged. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public final class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    /**
     * The context goes unused here, whereas TalkingData's agent uses it to reach the app.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        Log.d(TAG, "register " + accountId + " " + type + " " + name);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.d(TAG, "login " + accountId + " " + type + " " + name);
    }
}
