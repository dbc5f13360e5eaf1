/*
 * Sends one analytics event to the gather URL from ApiConfig. Along with the event it sends the
 * current user id, two device identifiers and fixed platform and app tags. The outcome is only
 * logged.
 */
package app.account2;

import android.content.Context;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.net.ApiConfig;
import app.share.AppInfoUtil;

public class DataAnalyticsReporter {

    /**
     * 上报数据埋点
     */
    public static void reportDataPoint(int pointId, int courseId, String jsonData) {
        Context context = AppGlobals.getContext();
        // A new service proxy is created on every call; nothing is cached between reports.
        AccountApiService apiService = RetrofitUtil.createService(AccountApiService.class);
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        // With no login info the event is reported with user id 0.
        long userId = loginInfo == null ? 0L : loginInfo.getUser().getId();
        String deviceId = AppInfoUtil.getDeviceId();
        String deviceUuid = AppInfoUtil.getDeviceUuid(context);
        // The gather URL is passed as the first argument of dataAnalyse, along with the caller's
        // point id, course id and JSON payload.
        HttpRequestHelper.request("Account:dataAnalyse", apiService.dataAnalyse(ApiConfig.getInstance().getGatherUrl(),
                userId, jsonData, pointId, courseId, "android", deviceId, deviceUuid, "zd"), new HttpCallback2<Boolean>() {
            @Override
            public void onError(HttpCode code) {
                LogUtil.d(getClass().getSimpleName(), "数据埋点失败: " + code.getMessage());
            }

            @Override
            public void onSuccess(Boolean data) {
                // A null reply and false both take the failure log branch; only true logs success.
                if (data != null && data) {
                    LogUtil.d(getClass().getSimpleName(), "数据埋点True");
                } else {
                    LogUtil.d(getClass().getSimpleName(), "数据埋点返回False");
                }
            }
        });
    }
}
