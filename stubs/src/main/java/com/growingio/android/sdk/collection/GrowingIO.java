// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk.collection.GrowingIO, not served
// by any registry): it keeps in memory what the app tells it (channel, user, variables, page names,
// events) and sends nothing anywhere.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();
    private static final Map<View, String> VIEW_INFO = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private static final Map<ViewPager, List<String>> BANNERS = Collections.synchronizedMap(new WeakHashMap<ViewPager, List<String>>());

    private String channel;
    private String userId;
    private final Map<String, String> appVariables = new LinkedHashMap<>();
    private final Map<Object, String> pageNames = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    private final Map<Object, Map<String, String>> pageVariables = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, String>>());
    private final List<Object[]> events = new ArrayList<>();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static void trackBanner(ViewPager banner, List<String> imageKeys) {
        BANNERS.put(banner, imageKeys == null ? null : new ArrayList<>(imageKeys));
    }

    public static void setViewInfo(View view, String info) {
        VIEW_INFO.put(view, info);
    }

    public synchronized GrowingIO setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public synchronized GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized GrowingIO setAppVariable(String key, String value) {
        appVariables.put(key, value);
        return this;
    }

    public GrowingIO setPageName(Activity activity, String name) {
        pageNames.put(activity, name);
        return this;
    }

    public GrowingIO setPageVariable(Fragment fragment, String key, String value) {
        synchronized (pageVariables) {
            Map<String, String> variables = pageVariables.get(fragment);
            if (variables == null) {
                variables = new LinkedHashMap<>();
                pageVariables.put(fragment, variables);
            }
            variables.put(key, value);
        }
        return this;
    }

    public synchronized void track(String eventId, JSONObject variables) {
        // The variables are kept as their JSON text taken at call time, so later changes to the
        // JSONObject don't alter the event; the GrowingIO SDK uploads its events, while these stay
        // in this list.
        events.add(new Object[]{eventId, variables == null ? null : variables.toString()});
    }
}
