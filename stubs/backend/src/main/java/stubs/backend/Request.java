// Backend stand-in: one request as the handlers see it.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters are those of the query string, of a form body (@Field) and the text parts of a
 * multipart body (@Part); file parts are in {@link #file}. A JSON body (@Body) is {@link #body}.
 */
public class Request {

    private final Backend backend;
    private final String method;
    private final String path;
    private final Map<String, List<String>> headers;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final byte[] rawBody;
    private final String contentType;
    private Map<String, String> vars = Collections.emptyMap();
    private JsonElement json;

    Request(Backend backend, String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
        this.backend = backend;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.rawBody = body;
        String ct = header("Content-Type");
        this.contentType = ct == null ? "" : ct.toLowerCase();
        parseForm(query);
        String encoding = header("Content-Encoding");
        boolean compressed = encoding != null && !encoding.equalsIgnoreCase("identity");
        // a compressed form (the tracking uploads gzip theirs) is left to its handler, as rawBody
        if (contentType.startsWith("application/x-www-form-urlencoded") && !compressed) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/")) {
            Multipart.parse(ct, body, params, files);
        }
    }

    void setVars(Map<String, String> vars) {
        this.vars = vars;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public Backend backend() {
        return backend;
    }

    public Store store() {
        return backend.store();
    }

    public Auth auth() {
        return backend.auth();
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A {name} of the route's path. */
    public String var(String name) {
        return vars.get(name);
    }

    public long longVar(String name) {
        return Long.parseLong(vars.get(name));
    }

    /** The first value of the parameter, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** All values of a repeated parameter (a @Query List). */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.emptyList() : v;
    }

    public Map<String, List<String>> allParams() {
        return params;
    }

    /** The value of the first of the names that the request has. */
    public String firstParam(String... names) {
        for (String n : names) {
            String v = param(n);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    public long longParam(String name, long def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    /** The parameter, or a 400 answer naming it. */
    public String requireParam(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            throw ApiError.bad(400, name + " is required");
        }
        return v;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public byte[] rawBody() {
        return rawBody;
    }

    public String bodyText() {
        return new String(rawBody, StandardCharsets.UTF_8);
    }

    /** The JSON body (null if there is none). */
    public JsonElement body() {
        if (json == null && rawBody.length > 0 && !contentType.startsWith("multipart/")
                && !contentType.startsWith("application/x-www-form-urlencoded")) {
            json = Json.parse(bodyText());
        }
        return json;
    }

    public JsonObject bodyObject() {
        JsonElement b = body();
        return b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** The login token of the request (header X-Login-Token). */
    public String loginToken() {
        return header("X-Login-Token");
    }

    /** The signed-in user's record, or null. */
    public JsonObject user() {
        return backend.auth().user(loginToken());
    }

    /** The signed-in user's record, or a 401 answer. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) {
            throw ApiError.unauthorized("请先登录");
        }
        return u;
    }

    /** The signed-in user's id, or a 401 answer. */
    public long userId() {
        return requireUser().get("id").getAsLong();
    }
}
