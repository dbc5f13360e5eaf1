/*
 * Wraps GrowingIO behind a lazily created singleton so callers report page names, page and app
 * variables, the user id, banner views and custom events through one object. Most setters return
 * without reporting when PluginUtils.isPlugin() returns true. The Activity overloads of setPS1 and
 * setPS10, trackBanner and setAttrInfo call GrowingIO without that check.
 */
package com.cydetec.zhidao.common.analysis;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.growingio.android.sdk.collection.GrowingIO;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalysisTool {

    private AnalysisTool() {

    }

    private static volatile AnalysisTool analysisTool = null;

    /**
     * Double-checked locking: the volatile field makes an instance built inside the synchronized
     * block visible to threads that then skip the lock.
     */
    public static AnalysisTool getInstance() {
        if (analysisTool == null) {
            synchronized (AnalysisTool.class) {
                if (analysisTool == null) {
                    analysisTool = new AnalysisTool();
                }
            }
        }
        return analysisTool;
    }

    public void setChannel(String channel) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        GrowingIO.getInstance().setChannel(channel);
    }

    public String getChannelName(Context context) {
        return "";
    }

    public void trackBanner(ViewPager viewPager, List<String> imgKeys) {
        GrowingIO.trackBanner(viewPager, imgKeys);
    }

    public void setAttrInfo(View view, String key, String value, Object object) {
        // Only value reaches GrowingIO, as the view's info.
        GrowingIO.setViewInfo(view, value);
    }

    public void setPageGroup(Fragment fragment, String value) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        // Fragment-scoped page variable under the key page_group; the Fragment overloads of setPS1
        // and setPS10 use page_ps1 and page_ps10 in the same way.
        GrowingIO.getInstance().setPageVariable(fragment, "page_group", value);
    }

    public void setPS1(Activity activity, String name) {
        // Both Activity overloads, setPS1 and setPS10, set the same GrowingIO page name rather
        // than a page variable.
        GrowingIO.getInstance().setPageName(activity, name);
    }

    public void setPS1(Fragment fragment, String value) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        GrowingIO.getInstance().setPageVariable(fragment, "page_ps1", value);
    }

    public void setPS10(Activity activity, String name) {
        GrowingIO.getInstance().setPageName(activity, name);
    }

    public void setPS10(Fragment fragment, String value) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        GrowingIO.getInstance().setPageVariable(fragment, "page_ps10", value);
    }

    public void track(String key, Map<String, Object> valueMap) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        // A null or empty map sends no event at all, not even an event without properties.
        if (valueMap != null && valueMap.size() > 0) {
            JSONObject jsonObject = new JSONObject();

            // Each entry is copied into a JSONObject, so {"from": "home"} is sent as track(key,
            // {"from":"home"}).
            for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
                String vKey = entry.getKey();
                Object value = entry.getValue();
                try {
                    jsonObject.put(vKey, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GrowingIO.getInstance().track(key, jsonObject);
        }
    }

    public void setCS1(String key, String value) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        // The value becomes the GrowingIO user id.
        GrowingIO.getInstance().setUserId(value);
    }

    public void setCS2(String key, String value) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        // setCS2 and setCS3 both store the pair as an app-level variable.
        GrowingIO.getInstance().setAppVariable(key, value);
    }

    public void setCS3(String key, String value) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        GrowingIO.getInstance().setAppVariable(key, value);
    }

    public static final String PROPERTY_SECONDHAND_DETAIL_NO_VIDEO = "0";
    public static final String PROPERTY_SECONDHAND_DETAIL_RAW_VIDEO = "1";
    public static final String PROPERTY_SECONDHAND_DETAIL_PROCESSED_VIDEO = "2";

    private static boolean openAnalysis;
}
