/*
 * Keeps the client-credentials OAuth access token as JSON in preferences, together with the time
 * it was fetched. checkAccessToken requests a token when none is stored. When the stored one is
 * more than 70% through its lifetime, it refreshes it, falling back to a full request if the
 * refresh fails. Both requests run synchronously through Retrofit. The static synchronized methods
 * share the class lock, so concurrent checks, requests and refreshes run one at a time;
 * getApiAccessToken reads without the lock.
 */
package com.cydetec.zhidao.net.network;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;
import com.cydetec.zhidao.bean.common.SharedPreferenceKey;
import com.cydetec.zhidao.common.util.SignUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class CheckOAuthTokenUtils {

    /**
     * The endpoint path joined with the HTTP method, placed in front of the sorted parameters in
     * each signed string.
     */
    private static final String SIGNATURE_REQMETURL = "/v1/oauth/tokenPOST";

    /**
     * Example: expires_in 7200 s is 7,200,000 ms, and 70% of that is 5,040,000 ms, so the token
     * counts as expired after 84 minutes.
     */
    private static final float API_ACCESS_TOKEN_EXPIRE_SCALE = 0.7f;//ACCESS_TOKEN的过期时间打七折

    public static synchronized boolean isExpired(Context context, OAuthTokenInfo OAuthTokenInfo) {
        long getTime = PreferencesUtil.getInstance().getPrefLong(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME);
        // expires_in is in seconds, while getTime and currentTime are in milliseconds from
        // TimeUtils.getSystemTime.
        long endTime = OAuthTokenInfo.getExpires_in() * 1000L;

        long currentTime = TimeUtils.getSystemTime(context);
        //该token是否已经过了百分之七十的过期时间
        if ((currentTime - getTime) > (endTime * API_ACCESS_TOKEN_EXPIRE_SCALE)) {
            return true;
        }

        return false;
    }

    /**
     * 本地没有存ACCESS_TOKEN的信息
     * 或者
     * 本地的ACCESS_TOKEN的信息已经过期
     * 就需要去请求新的token
     */
    public synchronized static void checkAccessToken(Context context) {
        OAuthTokenInfo oauthInfo = getApiAccessToken(context);
        if (oauthInfo == null) {
            LogUtil.log.i("请求新的AccessToken");
            requestAccessToken(context);
        } else {
            if (isExpired(context, oauthInfo)) {
                // A failed refresh falls through to a full request. The "expired" line is logged
                // in both cases.
                boolean isRefresh = refreshAccessToken(context, oauthInfo);
                if (!isRefresh) {
                    LogUtil.log.i("刷新token失败,请求新的token");
                    requestAccessToken(context);
                }
                LogUtil.log.i("AccessToken过期");
            } else {
                LogUtil.log.i("AccessToken正常");
            }
        }
    }

    /**
     * 获取本地AccessToken
     */
    public static OAuthTokenInfo getApiAccessToken(Context context) {
        // Returns null when nothing is stored. If parsing fails it also returns null and clears
        // only the fetch time; the stored string stays.
        String oAuthToken = PreferencesUtil.getInstance().getPrefString(SharedPreferenceKey.OAUTH_TOKEN);
        if (!TextUtils.isEmpty(oAuthToken)) {
            OAuthTokenInfo OAuthTokenInfo = null;
            try {
                OAuthTokenInfo = GsonFactoryUtil.getInstance().fromJson(oAuthToken, OAuthTokenInfo.class);
            } catch (Exception e) {
                PreferencesUtil.getInstance().remove(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME);
            }
            return OAuthTokenInfo;
        }
        return null;
    }

    /**
     * 请求AccessToken
     */
    public static synchronized void requestAccessToken(Context context) {
        // The old token is cleared first, so if this request fails nothing is stored and the next
        // checkAccessToken requests again.
        PreferencesUtil.getInstance().remove(SharedPreferenceKey.OAUTH_TOKEN);

        ConfigApiService configApiSerice = RetrofitUtil.createService(ConfigApiService.class);
        String nonce = UUID.randomUUID().toString();
        long timeStamp = TimeUtils.getSystemTime(context);

        String client_id = EnvironmentConfig.getInstance().getOAuthClientId();
        // The fourth service argument is null here; in refreshAccessToken it carries the refresh
        // token.
        String client_secret = null;

        // The parameters are signed in alphabetical key order under the key "nouce". The same
        // nonce and timestamp are then sent with the request.
        String signature = SignUtil.sign(SIGNATURE_REQMETURL + "client_id=" + client_id + "&grant_type="
                + "client_credentials" + "&nouce=" + nonce + "&timestamp=" + timeStamp);
        try {
            Call<OAuthTokenInfo> call = configApiSerice.getAcessToken(EnvironmentConfig.getInstance().getOAuthClientId(),
                    "client_credentials", nonce, client_secret, timeStamp, signature);
            // execute() blocks the calling thread. A non-2xx reply gives a null body, so nothing
            // is stored, and every exception is swallowed.
            Response<OAuthTokenInfo> execute = call.execute();
            OAuthTokenInfo OAuthTokenInfo = execute.body();
            if (OAuthTokenInfo != null) {
                PreferencesUtil.getInstance().setPrefString(SharedPreferenceKey.OAUTH_TOKEN, GsonFactoryUtil.getInstance().toJson(OAuthTokenInfo));
                // The fetch time is taken after the reply arrives, so isExpired measures the
                // token's age from when it was saved.
                long saveTime = TimeUtils.getSystemTime(context);
                PreferencesUtil.getInstance().setPrefLong(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME, saveTime);
                LogUtil.log.w("请求存储token时间:" + saveTime);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 刷新AccessToken
     */
    public static synchronized boolean refreshAccessToken(Context context, OAuthTokenInfo info) {
        //这里采用同步的方式请求
        ConfigApiService configApiSerice = RetrofitUtil.createService(ConfigApiService.class);
        String nonce = UUID.randomUUID().toString();
        long timeStamp = TimeUtils.getSystemTime(context);

        String client_id = EnvironmentConfig.getInstance().getOAuthClientId();
        String refresh_token = info.getRefresh_token();

        String signature = SignUtil.sign(SIGNATURE_REQMETURL + "client_id=" + client_id + "&grant_type="
                + "refresh_token" + "&nouce=" + nonce + "&refresh_token=" + refresh_token + "&timestamp=" + timeStamp);
        try {
            Call<OAuthTokenInfo> call = configApiSerice.getAcessToken(EnvironmentConfig.getInstance().getOAuthClientId(), "refresh_token",
                    nonce, info.getRefresh_token(), timeStamp, signature);

            // Returns true only when a token body was received and saved. Any other outcome
            // returns false, and the old token stays stored.
            Response<OAuthTokenInfo> execute = call.execute();
            OAuthTokenInfo oauthToken = execute.body();
            if (oauthToken != null) {
                PreferencesUtil.getInstance().setPrefString(SharedPreferenceKey.OAUTH_TOKEN, GsonFactoryUtil.getInstance().toJson(oauthToken));
                long saveTime = TimeUtils.getSystemTime(context);
                PreferencesUtil.getInstance().setPrefLong(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME, saveTime);
                LogUtil.log.w("刷新存储token时间:" + saveTime);

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


}
