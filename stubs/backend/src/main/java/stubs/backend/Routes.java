// Backend stand-in: the table of paths that the handlers answer.
package stubs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths are those of the app's Retrofit annotations, with {name} for a @Path segment:
 * {@code routes.get("/mooc/server/api/v1/banner/{platformName}", this::getBanner)}. A path with more
 * fixed segments wins over one with more {names}. The same method and path twice is an error at
 * start (two handlers answering one call).
 */
public class Routes {

    private static final class Entry {
        final String method;
        final String[] segments;
        final String pattern;
        final Route route;
        final String owner;
        final int literals;

        Entry(String method, String pattern, Route route, String owner) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            this.route = route;
            this.owner = owner;
            int n = 0;
            for (String s : segments) {
                if (!isVar(s)) {
                    n++;
                }
            }
            this.literals = n;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, Entry> keys = new HashMap<>();
    private final java.util.Set<Class<?>> handlers = new java.util.HashSet<>();
    private String owner = "?";

    /**
     * Adds the routes of a handler (the registry calls this, one line a handler). A handler class
     * that is already added is skipped, so a test may add its part's handler before the registry
     * names it.
     */
    public synchronized Routes add(ApiHandler handler) {
        if (!handlers.add(handler.getClass())) {
            return this;
        }
        owner = handler.getClass().getName();
        handler.register(this);
        return this;
    }

    public Routes get(String path, Route route) {
        return on("GET", path, route);
    }

    public Routes post(String path, Route route) {
        return on("POST", path, route);
    }

    public Routes put(String path, Route route) {
        return on("PUT", path, route);
    }

    public Routes delete(String path, Route route) {
        return on("DELETE", path, route);
    }

    public Routes patch(String path, Route route) {
        return on("PATCH", path, route);
    }

    public synchronized Routes on(String method, String path, Route route) {
        Entry e = new Entry(method, path, route, owner);
        String key = method + " " + String.join("/", normalized(e.segments));
        Entry old = keys.get(key);
        if (old != null) {
            throw new IllegalStateException(method + " " + path + " is answered by both " + old.owner + " and " + owner);
        }
        keys.put(key, e);
        entries.add(e);
        return this;
    }

    /** The route for the request path, with its {names} filled in; null if none. */
    synchronized Route match(String method, String path, Map<String, String> vars) {
        String[] segs = split(path);
        Entry best = null;
        Map<String, String> bestVars = null;
        for (Entry e : entries) {
            if (!e.method.equals(method) || e.segments.length != segs.length) {
                continue;
            }
            Map<String, String> v = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String p = e.segments[i];
                if (isVar(p)) {
                    v.put(p.substring(1, p.length() - 1), segs[i]);
                } else {
                    ok = p.equals(segs[i]);
                }
            }
            if (ok && (best == null || e.literals > best.literals)) {
                best = e;
                bestVars = v;
            }
        }
        if (best == null) {
            return null;
        }
        vars.putAll(bestVars);
        return best.route;
    }

    /** Whether any method answers the path (for 405 against 404). */
    synchronized boolean knows(String path) {
        for (String m : new String[]{"GET", "POST", "PUT", "DELETE", "PATCH"}) {
            if (match(m, path, new HashMap<>()) != null) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<String> list() {
        List<String> out = new ArrayList<>();
        for (Entry e : entries) {
            out.add(e.method + " " + e.pattern + "  (" + e.owner + ")");
        }
        return out;
    }

    private static boolean isVar(String seg) {
        return seg.startsWith("{") && seg.endsWith("}");
    }

    private static String[] normalized(String[] segs) {
        String[] out = segs.clone();
        for (int i = 0; i < out.length; i++) {
            if (isVar(out[i])) {
                out[i] = "{}";
            }
        }
        return out;
    }

    private static String[] split(String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
