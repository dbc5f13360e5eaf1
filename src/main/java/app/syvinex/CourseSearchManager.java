/*
 * Keeps course search history per user in shared preferences, caches a server-supplied default
 * search keyword, and reports searches to the server. History lives under one preference key as a
 * JSON map from user id, or a fixed key when nobody is logged in, to a newest-first keyword list.
 * Every history method parses that map, works on the current user's list and writes the whole map
 * back, so all users share one stored string. Network calls are asynchronous and only log their
 * outcome or store the keyword.
 */
package app.syvinex;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.net.ApiCallback;
import app.share.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关键词搜索管理器
 */
public class CourseSearchManager {

    private String tag = CourseSearchManager.class.getSimpleName();

    public static String defaultHint = "输入关键字搜索课程";

    /**
     * Volatile so that the double-checked locking in getSearchManager does not hand out a partly
     * built instance.
     */
    private static volatile CourseSearchManager instance = null;

    /**
     * Map key used for history when no login info is present.
     */
    private static String noLoginUserKey = "NO_LOGIN_USER";

    private CourseSearchManager() {
        AppGlobals.getContext();
    }

    public static CourseSearchManager getSearchManager() {
        if (instance == null) {
            synchronized (CourseSearchManager.class) {
                if (instance == null) {
                    instance = new CourseSearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 只保留当前用户最近 count 条搜索历史
     * <p>
     * 历史以 用户ID -> 关键字列表 的 JSON 形式保存
     */
    public void trimHistory(int count) {
        // Example: with 8 stored keywords and count 5, the 5 newest, at the front, are kept. A
        // count of 0 or less, an empty list, or a user with no entry leaves storage untouched.
        String json = PreferenceHelper.getInstance().getString("course_search_history", "");
        if (!TextUtils.isEmpty(json)) {
            Map<String, List<String>> map =
                GsonUtil.getGson().fromJson(json, new TypeToken<Map<String, List<String>>>() {}.getType());
            String key = noLoginUserKey;
            if (AccountManager.getInstance2().getLoginInfo() != null) {
                key = String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId());
            }
            if (map.containsKey(key)) {
                // Re-reads and re-parses the stored JSON for this user's list; the map parsed
                // above is the one written back.
                List<String> histories = getHistoryFor(key);
                if (count > 0 && !histories.isEmpty()) {
                    List<String> newList = histories.subList(0, Math.min(count, histories.size()));
                    map.put(key, newList);
                    json = GsonUtil.getGson().toJson(map, new TypeToken<Map<String, List<String>>>() {
                    }.getType());
                    PreferenceHelper.getInstance().putString("course_search_history", json);
                }
            }
        }
    }

    /**
     * Wipes the history of every user, not just the current one, because it blanks the single
     * stored string.
     */
    public void clearHistory() {
        PreferenceHelper.getInstance().putString("course_search_history", "");
    }

    /**
     * Falls back to defaultHint when no keyword has been stored or an empty one was fetched.
     */
    public String getDefaultKeyword() {
        String value = PreferenceHelper.getInstance().getString("course_default_keyword", "");
        if (TextUtils.isEmpty(value)) {
            return defaultHint;
        }
        return value;
    }

    public void fetchDefaultKeyword() {
        CourseApiService service = RetrofitUtil.createService(CourseApiService.class);
        HttpRequestHelper.request("search:defaultkeyword", service.defaultKeyword(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String keyword) {
                // An empty or null reply stores "", which makes getDefaultKeyword return the
                // default hint; on failure the previous value is kept.
                if (keyword == null || TextUtils.isEmpty(keyword)) {
                    PreferenceHelper.getInstance().putString("course_default_keyword", "");
                    LogUtil.d(tag, "fetch default keyword success");
                    return;
                }
                PreferenceHelper.getInstance().putString("course_default_keyword", keyword);
                LogUtil.d(tag, "fetch default keyword success: " + keyword);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                LogUtil.d(tag, "fetch default keyword failed");
            }
        });
    }

    public List<String> getHistory() {
        List<String> list;
        if (AccountManager.getInstance2().getLoginInfo() == null) {
            list = getHistoryFor(noLoginUserKey);
        } else {
            String key = String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId());
            list = getHistoryFor(key);
        }
        return list;
    }

    /**
     * Returns a new empty list when nothing is stored or the key is absent, so callers need no
     * null check in those cases.
     */
    private List<String> getHistoryFor(String key) {
        List<String> hists = new ArrayList<>();
        String json = PreferenceHelper.getInstance().getString("course_search_history", "");
        if (!TextUtils.isEmpty(json)) {
            Map<String, List<String>> histories =
                GsonUtil.getGson().fromJson(json, new TypeToken<Map<String, List<String>>>() {}.getType());
            if (histories.containsKey(key)) {
                hists = histories.get(key);
            }
        }
        return hists;
    }

    public void addHistory(String keyword) {
        String json = PreferenceHelper.getInstance().getString("course_search_history", "");
        Map<String, List<String>> map;
        if (!TextUtils.isEmpty(json)) {
            map = GsonUtil.getGson().fromJson(json, new TypeToken<Map<String, List<String>>>() {}.getType());
        } else {
            map = new HashMap<>();
        }

        // The stored string is blanked only after the map has been read into memory; the full map,
        // other users included, is written back at the end.
        clearHistory();

        String key;
        if (AccountManager.getInstance2().getLoginInfo() != null) {
            key = String.valueOf(
                AccountManager.getInstance2().getLoginInfo().getUser().getId());
        } else {
            key = noLoginUserKey;
        }
        List<String> keywords;
        if (map.containsKey(key)) {
            keywords = map.get(key);
        } else {
            keywords = new ArrayList<>();
            map.put(key, keywords);
        }

        // A repeated keyword moves to the front: with [a, b, c], adding b gives [b, a, c].
        if (keywords.contains(keyword)) {
            keywords.remove(keyword);
        }
        keywords.add(0, keyword);
        // The list is capped at 20: a 21st keyword pushes the oldest one off the end.
        if (keywords.size() > 20) {
            List<String> temp = keywords.subList(0, 20);
            map.put(key, temp);
        } else {
            map.put(key, keywords);
        }

        json = GsonUtil.getGson().toJson(map, new TypeToken<Map<String, List<String>>>() {
        }.getType());
        PreferenceHelper.getInstance().putString("course_search_history", json);
    }

    public void trackSearch(String content, int pageNum, int pageSize, int tab, int sort) {
        CourseApiService service = RetrofitUtil.createService(CourseApiService.class);
        // Reports the query, page and tab and sort choices; the reply is only logged, so nothing
        // here waits on it.
        HttpRequestHelper.request("search:track", service.courseSearchTrack(content, pageNum, pageSize, tab, sort),
                new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(tag, "course search track success");
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                LogUtil.d(tag, "course search track failed");
            }
        });
    }

}
