/*
 * Stand-in for the SMS gateway that the app's server sends its verification codes through, which
 * can't be had: it prints each message to the backend's log and keeps the last one per phone, so
 * that a test can read it.
 */
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsGateway {
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private SmsGateway() {
    }

    static void send(String phone, String text) {
        LAST.put(phone, text);
        Backend.log("sms to " + phone + ": " + text);
    }

    /** The last message sent to this phone, or null. */
    public static String lastMessage(String phone) {
        return LAST.get(phone);
    }
}
