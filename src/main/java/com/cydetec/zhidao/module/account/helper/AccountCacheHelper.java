/*
 * Fetches account and config data from a Retrofit config service and caches most results in
 * preferences under fixed string keys, so the getters can answer later without a network call.
 * Each request method is fire-and-forget through HttpUtil.request, and its success callback writes
 * the preference that the matching getter reads. Callers reach it through getInstance, which
 * creates one shared instance and builds the service once. List configs are stored as Gson JSON
 * strings and parsed back on read. Binding info is merged into the cached LoginInfo instead of
 * being stored separately.
 */
package com.cydetec.zhidao.module.account.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.SessionTokenInfo;
import com.cydetec.zhidao.bean.account.UserBindingInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.media.bean.Urllnfo;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountCacheHelper {
    private ConfigApiService configApiService;
    private static Context mAppContext;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance, as double-checked locking requires.
     */
    private static volatile AccountCacheHelper accountCacheHelper;

    private AccountCacheHelper() {
        this.configApiService = RetrofitUtil.createService(ConfigApiService.class);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static AccountCacheHelper getInstance() {
        if (accountCacheHelper == null) {
            synchronized (AccountCacheHelper.class) {
                if (accountCacheHelper == null) {
                    accountCacheHelper = new AccountCacheHelper();
                    mAppContext = BaseApplicationLike.getApplicationContext();
                }
            }
        }
        return accountCacheHelper;
    }

    /**
     * Only a success changes the cache; on failure nothing is shown and getAccountBalanceInfo
     * keeps returning the last stored value, or 0 if none was stored.
     */
    public void requestAccountBalence() {
        HttpUtil.request("requestAccountBalence", this.configApiService.getAccountBalanceBySource(1), new HttpResponse<Double>() {
            public void onSuccess(Double balance) {
                AccountCacheHelper.this.setAccountBalanceInfo(balance);
            }

            public void onFailure(HttpCode code) {
            }
        });
    }

    public void requestRechargeConfig() {
        // The list is serialized with an explicit TypeToken so Gson keeps the element type, and
        // getAccountRechargeConfig parses it back with the same type. Unlike the other requests, a
        // failure shows the error message as a toast.
        HttpUtil.request("requestRechargeConfig", this.configApiService.getAccountRechargeConfigs(), new HttpResponse<List<AppRechargeProductConfigV1>>() {
            public void onSuccess(List<AppRechargeProductConfigV1> results) {
                AccountCacheHelper.this.setAccountRechargeConfig(GsonFactoryUtil.getInstance().toJson(results, new TypeToken<List<AppRechargeProductConfigV1>>() {
                }.getType()));
            }

            public void onFailure(HttpCode code) {
                ToastUtils.toast(code.getErrMessage());
            }
        });
    }

    public void requestRewardConfigs() {
        requestRewardConfigs(null);
    }

    /**
     * A non-null callback gets the configs after they are stored.
     */
    public void requestRewardConfigs(final HttpResponse<List<AppRechargeProductConfigV1>> callback) {
        // The configs are stored before the optional callback runs, so the callback can already
        // read them through getLiveRewardConfig. A failure is silent and the callback is not
        // notified.
        HttpUtil.request("getRewardConfigs", this.configApiService.getRewardConfigs(), new HttpResponse<List<AppRechargeProductConfigV1>>() {
            public void onSuccess(List<AppRechargeProductConfigV1> results) {
                AccountCacheHelper.this.setLiveRewardConfig(GsonFactoryUtil.getInstance().toJson(results, new TypeToken<List<AppRechargeProductConfigV1>>() {
                }.getType()));
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            public void onFailure(HttpCode code) {
            }
        });
    }

    public void setAccountBalanceInfo(Double balance) {
        // Stored as the decimal string of the Double, e.g. 12.5 becomes "12.5", which
        // getAccountBalanceInfo parses back.
        PreferencesUtil.getInstance().setPrefString("account_balance", balance + "");
    }

    public Double getAccountBalanceInfo() {
        String balance = PreferencesUtil.getInstance().getPrefString("account_balance", "0");
        // An absent key yields the default "0", and an empty stored string is also mapped to "0"
        // because Double.valueOf("") would throw.
        return Double.valueOf(TextUtils.isEmpty(balance) ? "0" : balance);
    }

    public void setAccountRechargeConfig(String configStr) {
        PreferencesUtil.getInstance().setPrefString("account_recharge_configinfo", configStr);
    }

    public List<AppRechargeProductConfigV1> getAccountRechargeConfig() {
        String configStr = PreferencesUtil.getInstance().getPrefString("account_recharge_configinfo", "");
        // An absent or empty entry returns a new empty list rather than null, so callers can
        // iterate without a check.
        if (TextUtils.isEmpty(configStr)) {
            return new ArrayList();
        }
        return (List) GsonFactoryUtil.getInstance().fromJson(configStr, new TypeToken<List<AppRechargeProductConfigV1>>() {
        }.getType());
    }

    public void setLiveRewardConfig(String configStr) {
        PreferencesUtil.getInstance().setPrefString("livecourse_reward_config", configStr);
    }

    public List<AppRechargeProductConfigV1> getLiveRewardConfig() {
        String configStr = PreferencesUtil.getInstance().getPrefString("livecourse_reward_config", "");
        if (TextUtils.isEmpty(configStr)) {
            return new ArrayList();
        }
        return (List) GsonFactoryUtil.getInstance().fromJson(configStr, new TypeToken<List<AppRechargeProductConfigV1>>() {
        }.getType());
    }

    /**
     * Copies the server's binding flag, name and code into the cached login and saves it with
     * recordLoginInfo, but only when a login exists and the server flag differs from the cached
     * one; when the flags match, the name and code are not refreshed.
     */
    public void updateUserBindingInfo() {
        HttpUtil.request("ConfigApiService:getUserBindInfo", this.configApiService.getUserBindInfo(), new HttpResponse<UserBindingInfo>() {
            public void onSuccess(UserBindingInfo bean) {
                LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                boolean isLjBinding = loginInfo != null && loginInfo.getTokenInfo().getExtension().isLjBinding();
                if (loginInfo != null && bean.isLjBinding() != isLjBinding) {
                    loginInfo.getTokenInfo().getExtension().setLjBinding(bean.isLjBinding());
                    loginInfo.getTokenInfo().getExtension().setLjName(bean.getLjName());
                    loginInfo.getTokenInfo().getExtension().setLjCode(bean.getLjCode());
                    LoginManager.getInstance().recordLoginInfo(loginInfo);
                }
            }

            public void onFailure(HttpCode code) {
            }
        });
    }

    public void requestVoiceUrl(int videoId, int role, HttpResponse<Urllnfo> videoPlayResponse) {
        // Passes the caller's callback straight through, so nothing is cached here.
        HttpUtil.request("requestVoiceUrl", this.configApiService.refreshVoiceUrl(videoId, role), videoPlayResponse);
    }

    public void getEhrSessionToken() {
        HttpUtil.request("HomeActivity:getEhrSessionToken", this.configApiService.getEhrSessionTokenInfo(), new HttpResponse<SessionTokenInfo>() {
            public void onSuccess(SessionTokenInfo bean) {
                // An empty token in the reply leaves any previously stored token in place.
                if (!TextUtils.isEmpty(bean.getSessionToken())) {
                    PreferencesUtil.getInstance().setPrefString("session_token_info", bean.getSessionToken());
                }
            }

            public void onFailure(HttpCode code) {
            }
        });
    }
}
