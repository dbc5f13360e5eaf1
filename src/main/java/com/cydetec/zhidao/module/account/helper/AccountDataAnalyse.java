/*
 * Sends one analytics event per call to the gather domain, carrying the user id, an error text,
 * scene and content types, the platform "android", the OS and app versions, and a fixed "zd" tag.
 * A new service is created on every call. The server's Boolean reply and any failure are only
 * logged, and nothing is returned to the caller.
 */
package com.cydetec.zhidao.module.account.helper;

import android.content.Context;

import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

public class AccountDataAnalyse {
    public static void dataAnalyse(int sceneType, int contentType, String error) {
        Context context = BaseApplicationLike.getApplicationContext();
        AccountApiService accountApiService = RetrofitUtil.createService(AccountApiService.class);
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        // Stays 0 when nobody is logged in, so anonymous events are still sent.
        long userId = 0;
        if (loginInfo != null) {
            userId = loginInfo.getUser().getId();
        }
        String OSVersion = DeviceUtil.getOSVersion();
        String version = DeviceUtil.getVersion(context);
        HttpUtil.request("Account:dataAnalyse", accountApiService.dataAnalyse(EnvironmentConfig.getInstance().getGatherDomain(), userId, error, sceneType, contentType, "android", OSVersion, version, "zd"), new HttpResponse<Boolean>() {
            public void onSuccess(Boolean bean) {
                // A null reply is logged the same way as false.
                if (bean == null || !bean.booleanValue()) {
                    LogUtil.log.d("数据埋点返回False");
                } else {
                    LogUtil.log.d("数据埋点True");
                }
            }

            public void onFailure(HttpCode code) {
                LogUtil.log.d("数据埋点失败: " + code.getErrMessage());
            }
        });
    }
}
