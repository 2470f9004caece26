package com.selvatro.sample;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.Backend;
import backend.SmsGateway;

import com.google.gson.JsonObject;
import com.selvatro.sample.utils.SPUtils;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public final class TestSupport {
    private TestSupport() {
    }

    /** The backend stand-in on the port of R.string.base_url (started once, then reused). */
    public static Backend backend() {
        return Backend.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    /** Runs the paused main looper until the condition holds; fails after 20 s (a slow machine). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 20 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** POSTs a JSON body of key/value pairs to the backend as the app would, with the token header. */
    public static JsonObject post(String path, String token, Object... keyValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend().url(path)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(Backend.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return Backend.GSON.fromJson(in, JsonObject.class);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in by phone through the backend (code from the SMS stand-in): {userId, token, status}. */
    public static JsonObject login(String phone) {
        post("woods/user/code/send", null, "mobile", phone, "opType", "1");
        return post("woods/user/login/phone", null, "phone", phone, "code", SmsGateway.lastMessage(phone))
                .getAsJsonObject("data");
    }

    /** Stores a session on the device as the login screens do; returns the user id. */
    public static String signIn(JsonObject session) {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "SP_USER_ID", session.get("userId").getAsString());
        SPUtils.put(context, "SP_USER_TOKEN", session.get("token").getAsString());
        SPUtils.put(context, "SP_IS_LOGIN", true);
        return session.get("userId").getAsString();
    }

    /** Clicks the view and runs what the click posted to the main thread. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next `cls` screen that `from` started, skipping others (e.g. the splash). */
    public static Intent next(Activity from, Class<?> cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    /** The answer's code of a request to the backend stand-in. */
    public static String code(String path, String token, Object... keyValues) {
        return post(path, token, keyValues).get("code").getAsString();
    }

    /**
     * The AMap SDK keeps its last fix in static fields and answers it again while it looks fresh:
     * a device moved by a test (or an earlier test's, as the clock starts anew each test) would get
     * the old place. The field names are those of location 5.3.1.
     */
    public static void forgetFix() {
        try {
            for (String[] f : new String[][]{{"com.loc.g", "j"}, {"com.loc.eo", "g"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
