/*
 * Stand-in part (the app's server): the shared user store, in memory. Users by id, and the
 * session tokens: a login hands the user a fresh random token and ends the one before; logout ends
 * it. A request names its caller by token (Req.user()); an unknown or ended token answers "2005".
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Users {
    private static final Map<Long, User> BY_ID = new LinkedHashMap<>();
    private static final Map<String, User> BY_TOKEN = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextId = 100001;

    private Users() {
    }

    /** A new, empty account with the next id. */
    public static synchronized User create() {
        User u = new User();
        u.userId = nextId++;
        u.created = u.lastSeen = System.currentTimeMillis();
        BY_ID.put(u.userId, u);
        return u;
    }

    /** The user with this id (as the app sends it, a String), or null. */
    public static synchronized User byId(String id) {
        try {
            return id == null ? null : BY_ID.get(Long.valueOf(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The first user that matches, e.g. find(u -> phone.equals(u.mobile)), or null. */
    public static synchronized User find(Predicate<User> test) {
        for (User u : BY_ID.values()) if (test.test(u)) return u;
        return null;
    }

    /** All users, oldest first (a copy). */
    public static synchronized List<User> all() {
        return new ArrayList<>(BY_ID.values());
    }

    /** Starts a session: ends the user's earlier token and returns a fresh one. */
    public static synchronized String login(User u) {
        BY_TOKEN.values().removeIf(v -> v == u);
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        BY_TOKEN.put(token.toString(), u);
        u.lastSeen = System.currentTimeMillis();
        return token.toString();
    }

    public static synchronized void logout(String token) {
        if (token != null) BY_TOKEN.remove(token);
    }

    /** The user this token belongs to, or null. */
    public static synchronized User byToken(String token) {
        return token == null ? null : BY_TOKEN.get(token);
    }

    /** The caller of a request; Backend.Failure "2005" when its token is unknown or ended. */
    static User caller(Backend.Req r) {
        User u = byToken(r.token());
        if (u == null) throw new Backend.Failure("2005", "token unknown or expired");
        u.lastSeen = System.currentTimeMillis();
        return u;
    }
}
