// Stand-in for the Geetest OneLogin SDK (one-tap sign-in through the mobile operator), a sign-in
// service that can't be had here. It lets the app's code run: init and the UI settings are
// accepted, and every token request answers that no operator sign-in is available, so the app
// falls back to its own login. It never signs anyone in by itself.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneLoginHelper {

    /** The error code answered to every token request: no operator sign-in on this device. */
    public static final String ERROR_CODE_NO_OPERATOR = "-20200";

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private boolean logEnable;
    private boolean initSuccess;
    private String appId;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        initSuccess = context != null;
        return this;
    }

    /**
     * Both timeouts are ignored here, while Geetest's SDK uses them to limit how long its token
     * requests wait.
     */
    public OneLoginHelper setRequestTimeout(int preGetTokenTimeout, int requestTokenTimeout) {
        return this;
    }

    public void register(String phone) {
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViews.put(id, config);
    }

    public void dismissAuthActivity() {
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        requestToken(null, config, listener);
    }

    /** Answers, on the main thread, that no operator token can be had. */
    public void requestToken(Activity activity, OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", ERROR_CODE_NO_OPERATOR);
            result.put("msg", "one-tap sign-in is not available on this device");
            result.put("app_id", appId);
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
