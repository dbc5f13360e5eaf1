/*
 * Parses a URI string lazily. Scheme, authority, path and query are each worked out the first time
 * their getter runs, then cached in fields. A sentinel string, compared by identity, marks a field
 * as not yet parsed, so a parsed null is cached too. The index of the first ':' is cached the same
 * way and shared by every parser. The query is split on '&' into a Bundle of string values that is
 * never URL-decoded. getRouteSegments joins scheme (for http/https), authority and path segments
 * into one route list.
 */
package com.cydetec.router2.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.StringTokenizer;

public final class SimpleUri {

    /**
     * The raw input. Every parser reads from it and none changes it.
     */
    private final String uriString;

    /**
     * NOT_CACHED differs from null, so a null result such as a missing authority is stored and not
     * parsed again.
     */
    private String scheme = NotCachedHolder.NOT_CACHED;
    private String authority = NotCachedHolder.NOT_CACHED;
    private String path = NotCachedHolder.NOT_CACHED;
    private String query = NotCachedHolder.NOT_CACHED;
    /**
     * Bundle.EMPTY works as an identity sentinel for "query not parsed yet". The real bundle is
     * always a new instance.
     */
    private Bundle mQueryBundle = Bundle.EMPTY;
    /**
     * Must be set before the first getQueryAsBundle call, because the bundle is cached after that.
     */
    private volatile boolean mPreferFirstRepeatedKey = true;

    /**
     * -2 stays apart from indexOf's -1, so "no ':' found" is also cached.
     */
    private static final int NOT_CALCULATED = -2;
    private static final int NOT_FOUND = -1;

    private volatile int cachedSsi = NOT_CALCULATED;

    private SimpleUri(String uriString) {
        this.uriString = uriString;
    }

    private void addEntry(Bundle parameters, String key, String value) {
        // With the flag on, "a=1&a=2" keeps a=1. With it off, putString overwrites, giving a=2.
        if (mPreferFirstRepeatedKey && parameters.containsKey(key)) {
            return;
        }
        parameters.putString(key, value);
    }

    private int findSchemeSeparator() {
        return cachedSsi == NOT_CALCULATED ? cachedSsi = uriString.indexOf(':') : cachedSsi;
    }

    /**
     * Splits the path on runs of '/'. For example, "/a//b/" gives [a, b]: leading and repeated
     * slashes are skipped, and the trailing slash ends the loop at start == length.
     */
    private ArrayList<String> getPathSegments() {
        final ArrayList<String> result = new ArrayList<String>();
        final String path = getPath();
        final int length = path.length();
        int start = 0;
        while (start <= length) {
            // Skip initial slashes
            if (start < length && path.charAt(start) == '/') {
                start++;
                continue;
            }

            if (start == length) break;

            int end = path.indexOf('/', start);
            if (end < 0) {
                result.add(path.substring(start));
                break;
            } else {
                result.add(path.substring(start, end));
                start = end;
            }
        }
        return result;
    }

    /**
     * Does no parsing. All work happens later inside the getters.
     */
    public static SimpleUri parse(String uriStr) {
        return new SimpleUri(uriStr);
    }

    static String parseAuthority(String uriString, final int ssi) {
        final int schemeOnly = ssi + 1;
        final int length = uriString.length();
        if (length > schemeOnly + 1 && uriString.charAt(schemeOnly) == '/' && uriString.charAt(schemeOnly + 1) == '/') {
            int end;
            int authorityStart = ssi + 3;

            end = authorityStart;
            while (end < length) {
                switch (uriString.charAt(end)) {
                    case '/': // Start of path
                    case '\\': // Start of path
                    case '?': // Start of query
                    case '#': // Start of fragment
                        return uriString.substring(authorityStart, end);
                }
                end++;
            }
            return uriString.substring(authorityStart, end);
        } else {
            return null;
        }
    }

    /**
     * Returns null when ':' is the last character or is not followed by '/', as in "mailto:x".
     */
    private String parsePath() {
        String uriString = this.uriString;
        int ssi = findSchemeSeparator();

        if (ssi > NOT_FOUND) {
            final int schemeOnlyLength = ssi + 1;
            if (schemeOnlyLength == uriString.length()) return null; // if ':' is the last character
            if (uriString.charAt(schemeOnlyLength) != '/') return null; // opaque URI
        }

        return parsePath(uriString, ssi);
    }

    private int findFragmentSeparator() {
        // Fragments are not looked for; no separator is ever reported.
        return NOT_FOUND;
    }

    /**
     * indexOf treats the -1 "no scheme" index as 0. The query is everything after the first '?' to
     * the end of the string.
     */
    private String parseQuery() {
        int qsi = uriString.indexOf('?', findSchemeSeparator());
        if (qsi == NOT_FOUND) {
            return null;
        } else {
            final int fsi = findFragmentSeparator();
            if (fsi == NOT_FOUND) {
                return uriString.substring(qsi + 1);
            } else if (fsi < qsi) { //in this case '?' is in the fragment
                return null;
            } else {
                return uriString.substring(qsi + 1, fsi);
            }
        }
    }

    /**
     * Empty tokens are skipped, so "a=1&&b" gives a and b. A token without '=' maps to "". Only
     * the first '=' splits a token, so "k=a=b" gives k → "a=b".
     */
    private Bundle parseQueryAsBundle() {
        final Bundle parameters = new Bundle();
        StringTokenizer st = new StringTokenizer(getQuery(), "&");
        while (st.hasMoreElements()) {
            String param = st.nextToken();
            if (param.length() <= 0) continue;
            int eqi = param.indexOf('=');
            if (eqi < 0) {
                addEntry(parameters, param, "");
            } else {
                String key = param.substring(0, eqi);
                addEntry(parameters, key, param.substring(eqi + 1));
            }
        }
        return parameters;
    }

    private String parseScheme() {
        int ssi = findSchemeSeparator();
        // Returns "" rather than null when there is no ':', which is what the TextUtils.isEmpty
        // checks rely on.
        return ssi == NOT_FOUND ? "" : uriString.substring(0, ssi);
    }

    public String formatContent() {
        return ("scheme : " + getScheme() +
                " , \n" + "authority : " + getAuthority() + " , \n" +
                "path : " + getPath() + " , \n" +
                "query : " + getQuery() + " , \n" +
                "### Key & Value ### \n" + printBundle()).trim();
    }

    public String getAuthority() {
        if (authority == NotCachedHolder.NOT_CACHED) {
            authority = parseAuthority(uriString, findSchemeSeparator());
        }
        return authority;
    }

    public String getIdentify() {
        return getAuthority() + getPath();
    }

    public String getIdentifyWithScheme() {
        if (TextUtils.isEmpty(getScheme())) {
            return getIdentify();
        } else {
            return getScheme() + "://" + getIdentify();
        }
    }

    public String getPath() {
        if (path == NotCachedHolder.NOT_CACHED) path = parsePath();
        return path;
    }

    public String getQuery() {
        if (query == NotCachedHolder.NOT_CACHED) query = parseQuery();
        // A missing query is stored as "", so parseQueryAsBundle never tokenizes null.
        return (query == null) ? (query = "") : query;
    }

    public Bundle getQueryAsBundle() {
        // An empty query still yields a new, distinct Bundle, so it is cached as well.
        if (mQueryBundle == Bundle.EMPTY) mQueryBundle = parseQueryAsBundle();
        return mQueryBundle;
    }

    public ArrayList<String> getRouteSegments() {
        ArrayList<String> paths = getPathSegments();
        if (!TextUtils.isEmpty(getAuthority())) {
            paths.add(0, getAuthority());
        }

        if (isWildcardScheme()) {
            paths.add(0, getScheme());
        }
        return paths;
    }

    public String getScheme() {
        if (scheme == NotCachedHolder.NOT_CACHED) scheme = parseScheme();
        return scheme;
    }

    public boolean isWildcardScheme() {
        // Matches "|http" or "|https" as a case-sensitive substring, so "http" and "https" pass
        // and "app" does not.
        return !TextUtils.isEmpty(getScheme()) && "|http|https".contains("|" + getScheme());
    }

    public String printBundle() {
        StringBuilder sb = new StringBuilder();
        Bundle bundle = getQueryAsBundle();
        if (bundle == null) {
            return "";
        }

        Set<String> keys = bundle.keySet();

        for (String key : keys) {
            sb.append(key).append(" : ").append(bundle.get(key)).append(", \n");
        }

        return sb.toString().trim();
    }

    /**
     * Has no effect on a bundle that has already been parsed.
     */
    public void setPreferFirstRepeatedKey(boolean preferFirstRepeatedKey) {
        mPreferFirstRepeatedKey = preferFirstRepeatedKey;
    }

    @Override
    public String toString() {
        return "SimpleUri{" +
                "uriString='" + uriString + '\'' +
                ", scheme='" + getScheme() + '\'' +
                ", authority='" + getAuthority() + '\'' +
                ", path='" + getPath() + '\'' +
                ", query='" + getQuery() + '\'' +
                ", bundle='" + printBundle() + '\'' +
                '}';
    }

    static String parsePath(String uriString, int ssi) {
        final int length = uriString.length();
        int pathStart;
        if (length > ssi + 2 && uriString.charAt(ssi + 1) == '/' && uriString.charAt(ssi + 2) == '/') {
            pathStart = ssi + 3; // "://" ==> skip it
            LOOP:
            while (pathStart < length) {
                switch (uriString.charAt(pathStart)) {
                    case '?': // if "//" is followed by a '?' we know that we have an empty path (but not a null one)
                        return "";
                    case '#': // if "//" is followed by a '#' we know that we have an empty path (but not a null one)
                        return "";
                    case '/': // If "//" is followed by a '/' then it is the start of the hierarchical part
                    case '\\':
                        break LOOP;
                }
                pathStart++;
            }
        } else {
            // Without "//" the path starts right after ':'. With no scheme (ssi -1), it starts at
            // index 0.
            pathStart = ssi + 1;
        }

        int wordStart;
        int wordEnd;
        wordStart = wordEnd = pathStart;

        while (wordEnd < length) {
            char c = uriString.charAt(wordEnd);
            switch (c) {
                case '?': // Start of query
                case '#': // Start of fragment
                    return uriString.substring(wordStart, wordEnd);
            }
            wordEnd += 1;
        }
        return uriString.substring(wordStart, wordEnd);
    }

    // Sentinel for fields that have not been parsed yet; compared by identity.
    static class NotCachedHolder {

        /**
         * new String makes an instance that no parsed substring can be identical to, even if the
         * text were equal.
         */
        static final String NOT_CACHED = new String("NOT CACHED");

        private NotCachedHolder() {
        }
    }
}
