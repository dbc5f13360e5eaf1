/*
 * Caches account data from the server in shared preferences and reads it back, through a single
 * shared instance. Each request method calls ConfigApiService through HttpRequestHelper, and its
 * success callback writes one preference key; the matching getter reads that same key, so a getter
 * returns whatever the last successful request stored, or a default if none has. Almost every
 * error callback is empty, so a failed request keeps the previous cached value; the recharge
 * config request is the only one that shows a toast. Session token refresh and user info refresh
 * do nothing in plugin mode, and they also update AppInfoUtil and AccountManager respectively.
 */
package app.account2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.bean.account.AppRechargeConfigV2;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.bean.account.UserLevelInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.media.bean.Urllnfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户数据仓库
 *
 * 管理账户余额、充值配置、用户会话等数据
 */
public class AccountRepository {

    /**
     * Volatile so that, with the double-checked locking in getInstance, no thread can see the
     * field set before the constructor has finished.
     */
    private static volatile AccountRepository instance;
    /**
     * Created once in the constructor and shared by every request method of the single instance.
     */
    private ConfigApiService configApi;

    private AccountRepository() {
        this.configApi = RetrofitUtil.createService(ConfigApiService.class);
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each building an instance.
     */
    public static AccountRepository getInstance() {
        if (instance == null) {
            synchronized (AccountRepository.class) {
                if (instance == null) {
                    instance = new AccountRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地账户余额
     */
    public Double getAccountBalance() {
        // The value is kept as text written by saveAccountBalance, for example 12.5 is stored as
        // "12.5"; the default "0" applies when the key was never written.
        String balance = PreferenceHelper.getInstance().getString("account_balance", "0");
        // An empty stored string is treated like a missing one, so both give 0.0.
        return Double.valueOf(TextUtils.isEmpty(balance) ? "0" : balance);
    }

    /**
     * 获取本地充值配置
     */
    public AppRechargeConfigV2 getRechargeConfig() {
        // Written by requestRechargeConfig through saveRechargeConfig as Gson JSON.
        String json = PreferenceHelper.getInstance().getString("account_recharge_configinfo", "");
        if (TextUtils.isEmpty(json)) {
            // Returns null rather than an empty object when nothing is cached, so callers must
            // check for null; getRewardConfigs returns an empty list instead.
            return null;
        }
        // The anonymous TypeToken subclass captures the target type, the same type used to
        // serialize it in requestRechargeConfig.
        return GsonUtil.getGson().fromJson(json, new TypeToken<AppRechargeConfigV2>() {}.getType());
    }

    /**
     * 刷新会话令牌
     */
    public void refreshSessionToken() {
        // In plugin mode the refresh is skipped entirely, leaving the stored token and user id as
        // they are.
        if (PluginUtils.isPlugin()) {
            return;
        }
        // Each missing link in the chain login info, token info, tgt ends the method without a
        // request, except the tgt itself.
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        LoginTokenInfo tokenInfo = loginInfo.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        String tgt = tokenInfo.getTgt();
        if (tgt == null) {
            // A null tgt is still sent, as an empty string, so the request goes out whenever token
            // info exists.
            tgt = "";
        }
        // The tgt and the fixed client name go to getEhrSessionTokenInfov2; the reply carries a
        // new LoginInfo.
        HttpRequestHelper.request("getEhrSessionToken",
                configApi.getEhrSessionTokenInfov2(tgt, "zhidao_android"),
                new HttpCallback2<BaseInfoResult<LoginInfo>>() {
                    @Override
                    public void onSuccess(BaseInfoResult<LoginInfo> result) {
                        // Only a reply with code 0 and non-null data is used; any other code is
                        // dropped with no callback or message.
                        if (result != null && result.code == 0 && result.getData() != null) {
                            if (result.getData().getTokenInfo() != null) {
                                String sessionToken = result.getData().getTokenInfo().getSessionToken();
                                // The token is saved both to preferences and to AppInfoUtil,
                                // so both stay in step; an empty token changes neither.
                                if (!TextUtils.isEmpty(sessionToken)) {
                                    PreferenceHelper.getInstance().putString("session_token_info", sessionToken);
                                    AppInfoUtil.setToken(sessionToken);
                                }
                            }
                            // The user id is applied only when positive, so a reply with id 0 does
                            // not overwrite a known user id.
                            if (result.getData().getUser() != null && result.getData().getUser().getId() > 0) {
                                AppInfoUtil.setUserId(result.getData().getUser().getId());
                            }
                        }
                    }

                    // On failure the current token is kept unchanged.
                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }

    /**
     * 获取本地奖励配置
     */
    public List<AppRechargeProductConfigV1> getRewardConfigs() {
        // Written by requestRewardConfigs through saveRewardConfigs.
        String json = PreferenceHelper.getInstance().getString("livecourse_reward_config", "");
        if (TextUtils.isEmpty(json)) {
            // A missing cache gives a new empty list, not null.
            return new ArrayList<>();
        }
        return GsonUtil.getGson().fromJson(json, new TypeToken<List<AppRechargeProductConfigV1>>() {
        }.getType());
    }

    /**
     * 获取本地成长中心头像框
     */
    public String getGrowthAvatarFrame() {
        // Returns an empty string until requestGrowthCenterLevel has stored a frame.
        return PreferenceHelper.getInstance().getString("growth_center_level_avatar_frame", "");
    }

    /**
     * 请求余额
     */
    public void requestAccountBalance() {
        // Source 1 is passed as given. A non-null reply overwrites the cached balance.
        HttpRequestHelper.request("requestAccountBalance", configApi.getAccountBalanceBySource(1),
                new HttpCallback2<Double>() {
                    @Override
                    public void onSuccess(Double balance) {
                        // A null balance is not saved, as it would be stored as the text
                        // "null", which getAccountBalance cannot parse back.
                        if (balance != null) {
                            // Goes through saveAccountBalance so the text format matches what
                            // getAccountBalance parses.
                            saveAccountBalance(balance);
                        }
                    }

                    // A failed request leaves the last cached balance in place.
                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }

    /**
     * 请求Flutter开关
     */
    public void requestFlutterSwitch() {
        // The result becomes the integer flag go_flutter_page.
        HttpRequestHelper.request("requestFlutterConfig", configApi.getFlutterSwitch(),
                new HttpCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null) {
                            // Only exactly 1 stores 1; any other value, such as 0 or 2, stores 0.
                            // A null reply writes nothing, keeping the previous flag.
                            if (integer == 1) {
                                PreferenceHelper.getInstance().putInt("go_flutter_page", 1);
                            } else {
                                PreferenceHelper.getInstance().putInt("go_flutter_page", 0);
                            }
                        }
                    }

                    // On failure the stored flag stays as it was.
                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }

    /**
     * 请求成长中心开关
     */
    public void requestGrowthCenterSwitch() {
        HttpRequestHelper.request("requestGrowthCenterConfig", configApi.getGrowthCenterSwitch(),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        if (bool != null) {
                            // A null reply leaves the previous switch value untouched.
                            PreferenceHelper.getInstance().putBoolean("growth_center_switch", bool);
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }

    /**
     * 请求成长中心等级
     */
    public void requestGrowthCenterLevel() {
        HttpRequestHelper.request("requestGrowthCenterLevel", configApi.getGrowthCenterLevel(),
                new HttpCallback2<UserLevelInfo>() {
                    @Override
                    public void onSuccess(UserLevelInfo userLevelInfo) {
                        if (userLevelInfo != null) {
                            // Stored under the key that getGrowthAvatarFrame reads.
                            PreferenceHelper.getInstance().putString("growth_center_level_avatar_frame",
                                    userLevelInfo.getAvatarFrame());
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }

    /**
     * 请求充值配置
     */
    public void requestRechargeConfig() {
        HttpRequestHelper.request("requestRechargeConfig",
                configApi.getAccountRechargeConfigs("android"),
                new HttpCallback2<AppRechargeConfigV2>() {
                    @Override
                    public void onError(HttpCode code) {
                        // The error message is shown to the user, so a failed recharge config
                        // request is visible while the old cached config remains.
                        ToastUtil.showToast(code.getMessage());
                    }

                    @Override
                    public void onSuccess(AppRechargeConfigV2 info) {
                        // The reply is turned back into JSON so getRechargeConfig can parse it
                        // with the same type token.
                        String json = GsonUtil.getGson().toJson(info,
                                new TypeToken<AppRechargeConfigV2>() {
                                }.getType());
                        saveRechargeConfig(json);
                    }
                });
    }

    /**
     * 请求奖励配置
     */
    public void requestRewardConfigs() {
        // Same request with no caller callback; the result is only cached.
        requestRewardConfigs(null);
    }

    /**
     * A non-null callback gets the configs after they are stored.
     */
    public void requestRewardConfigs(final HttpCallback2<List<AppRechargeProductConfigV1>> callback) {
        HttpRequestHelper.request("getRewardConfigs", configApi.getRewardConfigs(),
                new HttpCallback2<List<AppRechargeProductConfigV1>>() {
                    @Override
                    public void onSuccess(List<AppRechargeProductConfigV1> data) {
                        String json = GsonUtil.getGson().toJson(data,
                                new TypeToken<List<AppRechargeProductConfigV1>>() {
                                }.getType());
                        // The JSON is saved before the callback runs, so a callback that calls
                        // getRewardConfigs already sees the new data. On error the callback is
                        // never called.
                        saveRewardConfigs(json);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }

    /**
     * 请求语音URL
     */
    public void requestVoiceUrl(int voiceId, int vodId, HttpCallback2<Urllnfo> callback) {
        // No caching here; the caller's callback receives the reply directly.
        HttpRequestHelper.request("requestVoiceUrl",
                configApi.refreshVoiceUrl(voiceId, vodId), callback);
    }

    /**
     * 保存余额
     */
    public void saveAccountBalance(Double balance) {
        // String concatenation uses Double's text form, for example 3.0 is stored as "3.0".
        PreferenceHelper.getInstance().putString("account_balance", balance + "");
    }

    /**
     * 保存充值配置
     */
    public void saveRechargeConfig(String json) {
        // The text is stored as given; getRechargeConfig parses it later.
        PreferenceHelper.getInstance().putString("account_recharge_configinfo", json);
    }

    /**
     * 保存奖励配置
     */
    public void saveRewardConfigs(String json) {
        // The text is stored as given; getRewardConfigs parses it later.
        PreferenceHelper.getInstance().putString("livecourse_reward_config", json);
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        // In plugin mode the user info request is skipped.
        if (PluginUtils.isPlugin()) {
            return;
        }
        HttpRequestHelper.request("ConfigApiService:getUserInfo", configApi.getUserInfo(),
                new HttpCallback2<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        if (loginInfo != null) {
                            LoginUserInfo user = loginInfo.getUser();
                            if (user != null) {
                                LoginInfo cached = AccountManager.getInstance2().getLoginInfo();
                                // Binding data is copied only when a cached user exists and the
                                // binding flag differs. For example, cached false and server true
                                // copies the code, flag and name; if the flags match, a changed
                                // code or name from the server is ignored.
                                if (cached != null && cached.getUser() != null &&
                                        cached.getUser().isLjBinding() != user.isLjBinding()) {
                                    AccountManager.getInstance2().setLjCode(user.getLjCode());
                                    AccountManager.getInstance2().setLjBinding(user.isLjBinding());
                                    AccountManager.getInstance2().setUserName(user.getLjName());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                    }
                });
    }
}
