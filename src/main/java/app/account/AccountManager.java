/*
 * Keeps the logged-in account for the process. A lazily created singleton holds the LoginInfo in
 * memory, mirrors it to PreferenceHelper under RECORD_LOGIN_INFO, and reloads it from there
 * whenever the memory copy is empty. handleLogin applies a new LoginInfo by pushing its token
 * parts and user id into AppInfoUtil and saving it, then starts follow-up account requests and
 * posts ToggleEvent(3). Logout has two steps: onBufferingStart asks the server to log out, and
 * only on success does logout wipe stored keys, caches, the memory copy and WebView cookies and
 * open the guide page. Most profile setters edit the cached user and write the whole record back,
 * while city and phone live in their own preference keys.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.KeAgentInfo;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.bean.account.UserOrganizationInfo;
import com.cydetec.zhidao.bean.common.SharedPreferenceKey;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.module.homepage.activity.GuidePageActivity;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.audio2.AudioPlayManager;
import app.event.EventBusKt;
import app.event.ToggleEvent;
import app.base2.ActivityStack;
import app.base2.AppGlobals;
import app.usercenter.UserCenterFragment;
import app.common2.DiscoveryCache;
import app.common.UserInfoCache;
import com.cydetec.zhidao.module.study.helper.StudyCache;
import app.sync.LoginSync;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.net.ApiCallback;
import app.account2.AccountRepository;

import java.util.List;

public class AccountManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance2 never hands out a
     * half-built instance to another thread.
     */
    private static volatile AccountManager instance;
    /**
     * Held only in memory: setAgentInfo fills it and nothing in this class saves or reloads it, so
     * it is null in a new process until it is set again.
     */
    private KeAgentInfo agentInfo = null;
    /**
     * Memory copy of the stored login record; null means it is not loaded yet or nothing is
     * stored, and getLoginInfo fills it on demand.
     */
    private LoginInfo   loginInfo = null;
    private final String tag   = AccountManager.class.getSimpleName();

    private AccountManager() {
    }

    private void clearOrganizationInfo() {
        // Stores an empty string under the key rather than removing the key.
        PreferenceHelper.getInstance().putString(SharedPreferenceKey.USER_ORGANIZATION_INFO, "");
    }

    private LoginInfo loadLoginInfo() {
        return PreferenceHelper.getInstance().getObject(SharedPreferenceKey.RECORD_LOGIN_INFO, LoginInfo.class);
    }

    public static AccountManager getInstance2() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (AccountManager.instance == null) {
                    AccountManager.instance = new AccountManager();
                    AppGlobals.getContext();
                }
            }
        }
        return AccountManager.instance;
    }

    public static AccountManager getInstance() {
        return getInstance2();
    }

    /**
     * The login token of the session (X-Login-Token), or null when no one is logged in.
     */
    public String getLoginToken() {
        // Goes through getLoginInfo, so it loads the stored record if needed; onServiceDestroyed,
        // by contrast, reads only the memory copy.
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo != null && loginInfo.getTokenInfo() != null ? loginInfo.getTokenInfo().getToken() : null;
    }

    private void saveLoginInfo(LoginInfo loginInfo) {
        PreferenceHelper.getInstance().putObject(SharedPreferenceKey.RECORD_LOGIN_INFO, loginInfo);
    }

    private void openGuidePage() {
        // Does nothing when no activity is on the stack.
        Activity top = ActivityStack.top();
        if (top != null) {
            Intent intent = new Intent(top, (Class<?>) GuidePageActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the guide page starts
            // as the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            top.startActivity(intent);
        }
    }

    public void setUserName(String name) {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            LoginUserInfo user = loginInfo.getUser();
            // Changes only the in-memory user. No saveLoginInfo follows, so the stored record
            // keeps the old name until another setter or applyLoginInfo saves the whole object.
            // Null or empty names are ignored.
            if (user != null && !TextUtils.isEmpty(name)) {
                user.setLjName(name);
            }
        }
    }

    public void setPasswordSet(boolean passwordSet) {
        // No-op when there is no LoginInfo or no user; otherwise the whole LoginInfo is written
        // back, so the flag survives a restart.
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            LoginUserInfo user = loginInfo.getUser();
            if (user != null) {
                user.setPasswordSetted(passwordSet);
                saveLoginInfo(loginInfo);
            }
        }
    }

    public void setShowName(String showName) {
        // An empty or null value is rejected before any lookup, so it never overwrites a stored
        // name.
        if (!TextUtils.isEmpty(showName)) {
            LoginInfo loginInfo = getLoginInfo();
            if (loginInfo != null) {
                LoginUserInfo user = loginInfo.getUser();
                if (user != null) {
                    user.setShowName(showName);
                    saveLoginInfo(loginInfo);
                }
            }
        }
    }

    public void logout() {
        // Playback stops, LoginOut is posted and the guide page is launched before any stored key
        // or cache below is cleared.
        AudioPlayManager.getInstance().stopPlayback();
        EventBusKt.postEvent(new HomeEvent(HomeEvent.EventType.LoginOut));
        openGuidePage();
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // Stored session data is removed key by key. RECORD_LOGIN_PHONE is not among these keys,
        // so getPhone still returns the last phone after logout.
        prefs.remove("ACCOUNT_LOGIN_TOKEN");
        prefs.remove(SharedPreferenceKey.OAUTH_TOKEN);
        prefs.remove(SharedPreferenceKey.RECORD_LOGIN_INFO);
        prefs.remove("account_balance");
        prefs.remove("account_recharge_configinfo");
        prefs.remove("livecourse_reward_config");
        prefs.remove("session_token_info");
        prefs.remove(SharedPreferenceKey.RECORD_CITY_NAME);
        LoginSync.onLogout();
        StudyCache.getInstance().clear();
        DiscoveryCache.getInstance().clearCache();
        UserInfoCache.getInstance().clearCache();
        prefs.remove("growth_center_switch");
        prefs.remove("growth_center_level_avatar_frame");
        // Needed because getLoginInfo returns the memory copy first; with RECORD_LOGIN_INFO
        // removed above, the next call goes back to storage instead of returning the old account.
        this.loginInfo = null;
        LoginManager.getInstance().clearLoginState();
        UserCenterFragment.trainClassroomEnabled = null;
        CookieManager cookieManager = CookieManager.getInstance();
        // Both cookie calls pass a null callback, so they report no result; handleLogin clears
        // cookies the same way.
        cookieManager.removeAllCookies(null);
        cookieManager.removeSessionCookies(null);
    }

    public String getCityCode2() {
        // Falls back to "110000" both when the key is absent and when an empty string is stored,
        // e.g. after setCityCode("").
        String code = PreferenceHelper.getInstance().getStringOrDefault(SharedPreferenceKey.RECORD_CITY_CODE, "110000");
        return !TextUtils.isEmpty(code) ? code : "110000";
    }

    public String getCityName2() {
        // Same double fallback as getCityCode2, with "北京" as the default.
        String name = PreferenceHelper.getInstance().getStringOrDefault(SharedPreferenceKey.RECORD_CITY_NAME, "北京");
        return !TextUtils.isEmpty(name) ? name : "北京";
    }

    public String getPhone() {
        return PreferenceHelper.getInstance().getString(SharedPreferenceKey.RECORD_LOGIN_PHONE);
    }

    public KeAgentInfo getAgentInfo() {
        return this.agentInfo;
    }

    public LoginInfo getLoginInfo() {
        // Returns the memory copy if present; otherwise it reads storage and caches the result. If
        // storage yields null, the cache stays null and every call reads storage again.
        LoginInfo loginInfo = this.loginInfo;
        if (loginInfo != null) {
            return loginInfo;
        }
        LoginInfo storedLoginInfo = loadLoginInfo();
        this.loginInfo = storedLoginInfo;
        return storedLoginInfo;
    }

    public long onSeekDone() {
        // Returns the logged-in user's id, or 0 when there is no LoginInfo or no user; e.g. a
        // stored user with id 42 gives 42.
        return (getInstance2().getLoginInfo() == null || getInstance2().getLoginInfo().getUser() == null) ? 0L : getInstance2().getLoginInfo().getUser().getId();
    }

    public void setCityCode(String cityCode) {
        // Stored as given, even when empty; getCityCode2 then falls back to its default.
        PreferenceHelper.getInstance().putString(SharedPreferenceKey.RECORD_CITY_CODE, cityCode);
    }

    public void setCityName(String cityName) {
        PreferenceHelper.getInstance().putString(SharedPreferenceKey.RECORD_CITY_NAME, cityName);
    }

    public void setPhone(String phone) {
        PreferenceHelper.getInstance().putString(SharedPreferenceKey.RECORD_LOGIN_PHONE, phone);
    }

    public void setAgentInfo(String json) {
        // Null or empty JSON keeps the previous agentInfo; the parsed object lives in memory only.
        if (!TextUtils.isEmpty(json)) {
            this.agentInfo = GsonUtil.getGson().fromJson(json, KeAgentInfo.class);
        }
    }

    public void setAvatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            LoginInfo loginInfo = getLoginInfo();
            if (loginInfo != null) {
                LoginUserInfo user = loginInfo.getUser();
                if (user != null) {
                    user.setAvatar(avatar);
                    saveLoginInfo(loginInfo);
                }
            }
        }
    }

    public void setLjBinding(boolean binding) {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            LoginUserInfo user = loginInfo.getUser();
            if (user != null) {
                user.setLjBinding(binding);
                saveLoginInfo(loginInfo);
            }
        }
    }

    public void setLjCode(long code) {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            LoginUserInfo user = loginInfo.getUser();
            if (user != null) {
                user.setLjCode(code);
                saveLoginInfo(loginInfo);
            }
        }
    }

    public String onServiceDestroyed() {
        // Reads the field directly rather than calling getLoginInfo, so it returns "" until a
        // LoginInfo has been loaded or applied in this process, even if one is stored.
        LoginInfo loginInfo = this.loginInfo;
        return loginInfo != null && loginInfo.getTokenInfo() != null ? loginInfo.getTokenInfo().getToken() : "";
    }

    public void applyLoginInfo(LoginInfo loginInfo) {
        // A null argument changes nothing at all.
        if (loginInfo != null) {
            if (loginInfo.getTokenInfo() != null) {
                LoginTokenInfo tokenInfo = loginInfo.getTokenInfo();
                // Each token part is pushed into AppInfoUtil only when non-empty, so an empty
                // value leaves the earlier one in place.
                if (!TextUtils.isEmpty(tokenInfo.getSessionToken())) {
                    AppInfoUtil.setToken(tokenInfo.getSessionToken());
                }
                if (!TextUtils.isEmpty(tokenInfo.getTgt())) {
                    AppInfoUtil.setChannel(tokenInfo.getTgt());
                }
            }
            if (loginInfo.getUser() != null) {
                long id = loginInfo.getUser().getId();
                // Ids of 0 or less are not passed on, so AppInfoUtil keeps its previous user id.
                if (id > 0) {
                    AppInfoUtil.setUserId(id);
                }
            } else {
                // A missing user is only reported with a toast queued through MainThreadTasks; the
                // LoginInfo is still cached and saved below.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("登录返回User为空");
                    }
                });
            }
            this.loginInfo = loginInfo;
            saveLoginInfo(loginInfo);
            // Runs on every applied login, after the info is cached and saved: the training module's
            // init route (training2.TrainingRouteInit.initTraining).
            Router.create(com.cydetec.zhidao.router.table.RouterTable.INIT_TRAINING_SDK).call();
        }
    }

    public void onBufferingStart() {
        // Server-side logout: local state is cleared only in onSuccess, so a failed request leaves
        // the user logged in.
        AccountApiService accountApiService = RetrofitUtil.createService(AccountApiService.class);
        LoginInfo loginInfo = getInstance2().getLoginInfo();
        if (loginInfo != null) {
            LoginTokenInfo tokenInfo = loginInfo.getTokenInfo();
            if (tokenInfo != null) {
                String tgt = tokenInfo.getTgt();
                // A null TGT is sent as an empty string rather than stopping the request.
                if (tgt == null) {
                    tgt = "";
                }
                HttpRequestHelper.request("logoutV2", accountApiService.logoutV2(tgt), new ApiCallback<String>() {
                    @Override
                    public void onError(HttpCode httpCode) {
                        ToastUtil.showToast("退出登录失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // logout runs first and then the organization info is blanked; logout
                        // itself does not touch USER_ORGANIZATION_INFO.
                        AccountManager.this.logout();
                        AccountManager.this.clearOrganizationInfo();
                    }
                });
                // Returning here reserves the failure toast below for the case with no LoginInfo
                // or no token info.
                return;
            }
        }
        ToastUtil.showToast("退出登录失败");
    }

    public void handleLogin(LoginInfo loginInfo) {
        if (loginInfo != null) {
            // applyLoginInfo runs first, so the token, user id and saved record are in place
            // before LoginManager.onLogin and the requests below.
            getInstance2().applyLoginInfo(loginInfo);
            LoginManager.getInstance().onLogin();
            // City fields are copied only when non-empty, so a login without them keeps the
            // previously chosen city.
            if (loginInfo.getUser() != null && !TextUtils.isEmpty(loginInfo.getUser().getCityName())) {
                getInstance2().setCityName(loginInfo.getUser().getCityName());
            }
            if (loginInfo.getUser() != null && !TextUtils.isEmpty(loginInfo.getUser().getCityCode())) {
                getInstance2().setCityCode(loginInfo.getUser().getCityCode());
            }
            AccountRepository.getInstance().requestRechargeConfig();
            AccountRepository.getInstance().requestAccountBalance();
            AccountRepository.getInstance().requestRewardConfigs();
            AccountRepository.getInstance().requestFlutterSwitch();
            AccountRepository.getInstance().requestGrowthCenterSwitch();
            AccountRepository.getInstance().requestGrowthCenterLevel();
            getInstance2().fetchOrganizationInfo();
            // LoginSync.onLogin runs only when LoginManager reports itself enabled, whereas logout
            // calls LoginSync.onLogout unconditionally.
            if (LoginManager.getInstance().isEnabled()) {
                LoginSync.onLogin();
            }
            // Posted after the login steps above; fetchOrganizationInfo separately posts count 7
            // once organization data is saved.
            EventBusKt.postEvent(new ToggleEvent(3));
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
        }
    }

    public void fetchOrganizationInfo() {
        // Loads the user's organizations. Errors are only logged, so any stored value stays as it
        // was.
        HttpRequestHelper.request("User:Organization", RetrofitUtil.createService(AccountApiService.class).getUserOrgsInfo(), new HttpCallback2<List<UserOrganizationInfo>>() {
            @Override
            public void onError(HttpCode httpCode) {
                LogUtil.d(AccountManager.this.tag, "Request User Organization Info Failed: " + httpCode.getMessage());
            }

            @Override
            public void onSuccess(List<UserOrganizationInfo> list) {
                // A null list stores nothing and posts no event. An empty list is saved as "[]"
                // and still posts ToggleEvent(7).
                if (list != null) {
                    // The TypeToken gives Gson the full List<UserOrganizationInfo> type, which is
                    // erased at runtime.
                    PreferenceHelper.getInstance().putString(SharedPreferenceKey.USER_ORGANIZATION_INFO, GsonUtil.getGson().toJson(list, new TypeToken<List<UserOrganizationInfo>>() {
                    }.getType()));
                    EventBusKt.postEvent(new ToggleEvent(7));
                }
            }
        });
    }
}
