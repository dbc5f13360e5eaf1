// Backend stand-in: login tokens (X-Login-Token) and OAuth client tokens, kept in memory.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app sends the login token in the header X-Login-Token ("visitor" or none: not signed in) and
 * an OAuth client token in "Authorization: Bearer ..." (from /v1/oauth/token). A login issues a
 * token for a user record of the "users" collection; a user record's own "token" field, if the
 * data gives one, is accepted as well (for tests that start signed in).
 */
public class Auth {

    /**
     * The code of the answer to a missing or unknown login token (status 401): the app's HttpCode
     * HTTP_TOKEN_EXPIRED, on which it signs out.
     */
    public static final int TOKEN_INVALID_CODE = 10002;

    private final Store store;
    private final Map<String, Object> loginTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> tickets = new HashMap<>();  // kind -> ticket -> user id
    private final Map<String, String> accessTokens = new HashMap<>();   // access token -> client id
    private final Map<String, String> refreshTokens = new HashMap<>();  // refresh token -> client id

    Auth(Store store) {
        this.store = store;
    }

    /** A new login token (X-Login-Token) for the user record. */
    public synchronized String login(JsonObject user) {
        String token = "tk-" + UUID.randomUUID();
        loginTokens.put(token, Json.text(user.get("id")));
        return token;
    }

    /** Ends the sessions of the user: its login tokens and tickets stop working. */
    public synchronized void logout(JsonObject user) {
        String id = Json.text(user.get("id"));
        loginTokens.values().removeIf(id::equals);
        for (Map<String, Object> t : tickets.values()) {
            t.values().removeIf(id::equals);
        }
    }

    /** The user whom the login token names, or null (no token, "visitor", or unknown). */
    public synchronized JsonObject user(String token) {
        if (token == null || token.isEmpty() || "visitor".equals(token)) {
            return null;
        }
        Object id = loginTokens.get(token);
        if (id != null) {
            return store.byId("users", id);
        }
        return store.find("users", "token", token);
    }

    /** A new ticket of a kind (e.g. "tgt", "session") for the user record. */
    public synchronized String issue(String kind, JsonObject user) {
        String ticket = kind + "-" + UUID.randomUUID();
        tickets.computeIfAbsent(kind, k -> new HashMap<>()).put(ticket, Json.text(user.get("id")));
        return ticket;
    }

    /** The user whom a ticket of the kind names, or null. */
    public synchronized JsonObject ticketUser(String kind, String ticket) {
        Map<String, Object> t = tickets.get(kind);
        Object id = t == null || ticket == null ? null : t.get(ticket);
        return id == null ? null : store.byId("users", id);
    }

    /** Issues an OAuth client token pair; returns {access_token, refresh_token}. */
    public synchronized String[] issueAccessToken(String clientId) {
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, clientId);
        refreshTokens.put(refresh, clientId);
        return new String[]{access, refresh};
    }

    /** The client id of a refresh token that was issued and not used yet, or null; it is used up. */
    public synchronized String useRefreshToken(String refresh) {
        return refresh == null ? null : refreshTokens.remove(refresh);
    }
}
