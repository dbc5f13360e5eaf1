/*
 * Keeps the OAuth client-credentials token in shared preferences as JSON, together with the
 * server-clock time it was stored. ensureValidToken is the usual entry point. With no stored token
 * it requests one, and once 70% of the token's lifetime has passed it tries a refresh, falling
 * back to a fresh request if that fails. Both network calls are signed and made synchronously
 * through Retrofit, so callers block on them. Every method except loadToken is synchronized on the
 * class, so token fetches from different threads run one at a time.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;
import com.cydetec.zhidao.bean.common.SharedPreferenceKey;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.util.SignUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.net.ApiConfig;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;

import java.util.UUID;

/**
 * token管理类
 */
public class TokenManager {

    /**
     * 请求token
     * @param context 上下文
     */
    public static synchronized void requestClientToken(Context context) {
        // 删除历史token
        PreferenceHelper.getInstance().remove(SharedPreferenceKey.OAUTH_TOKEN);
        // The old token has already been deleted at this point, so if this request fails, no token
        // is stored and loadToken returns null.
        ConfigApiService configService = RetrofitUtil.createService(ConfigApiService.class);
        // 构造随机数, 防止重放攻击
        String nouce = UUID.randomUUID().toString();
        // 服务器同步时间
        long timestamp = TimeUtils2.getServerTimeMillis(context);
        String clientId = ApiConfig.getInstance().getClientId();
        String subUrl = "client_credentials";
        // The signed string is the path followed by the method, then the parameters in
        // alphabetical order joined like a query string, e.g.
        // /v1/oauth/tokenPOSTclient_id=…&grant_type=client_credentials&nouce=…&timestamp=…. The
        // same nonce and timestamp are passed to the call so the server can rebuild the same
        // string.
        String key = "/v1/oauth/tokenPOST" +
                "client_id=" + clientId +
                "&grant_type=" + subUrl +
                "&nouce=" + nouce +
                "&timestamp=" + timestamp;
        String sign = SignUtil.sign(key);
        try {
            // 接口返回
            OAuthTokenInfo tokenInfo = configService.getAcessToken(
                    ApiConfig.getInstance().getClientId(), subUrl,
                    nouce, null, timestamp, sign).execute().body();
            // Nothing is saved when the body is null or the call throws.
            if(tokenInfo != null) {
                // 保存token
                PreferenceHelper helper = PreferenceHelper.getInstance();
                helper.putString(SharedPreferenceKey.OAUTH_TOKEN, GsonUtil.getGson().toJson(tokenInfo));
                // token存储时间
                long requestTime = TimeUtils2.getServerTimeMillis(context);
                helper.putLong(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME, requestTime);
                LogUtil.w(TokenManager.class.getSimpleName(), "请求存储token时间:" + requestTime);
            }
        } catch (Exception e){
        }
    }

    /**
     * 刷新token
     */
    public static synchronized boolean refreshToken(Context context, OAuthTokenInfo tokenInfo) {
        // Same signed flow as requestClientToken, with grant_type refresh_token, and the refresh
        // token is added both to the signature string and to the call. Unlike requestClientToken,
        // the old token is not removed first. tokenInfo must not be null.
        ConfigApiService configService = RetrofitUtil.createService(ConfigApiService.class);
        // 构造随机数, 防止重放攻击
        String nouce = UUID.randomUUID().toString();
        // 服务器同步时间
        long timestamp = TimeUtils2.getServerTimeMillis(context);
        String clientId = ApiConfig.getInstance().getClientId();
        String subUrl = "refresh_token";
        String refreshToken = tokenInfo.getRefresh_token();
        String key = "/v1/oauth/tokenPOST" +
                "client_id=" + clientId + "&grant_type=" + subUrl + "&nouce=" + nouce +
                "&refresh_token=" + refreshToken + "&timestamp=" + timestamp;
        String sign = SignUtil.sign(key);
        try {
            // 接口返回
            OAuthTokenInfo refreshTokenInfo = configService.getAcessToken(
                    ApiConfig.getInstance().getClientId(), subUrl,
                    nouce, tokenInfo.getRefresh_token(), timestamp, sign).execute().body();
            if(refreshTokenInfo != null) {
                // 保存token
                PreferenceHelper helper = PreferenceHelper.getInstance();
                helper.putString(SharedPreferenceKey.OAUTH_TOKEN,
                        GsonUtil.getGson().toJson(refreshTokenInfo));
                // token存储时间
                long requestTime = TimeUtils2.getServerTimeMillis(context);
                helper.putLong(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME, requestTime);
                LogUtil.w(TokenManager.class.getSimpleName(), "刷新存储token时间:" + requestTime);
                return true;
            }
        } catch (Exception e){
        }
        // False covers both a null body and a thrown exception. In either case the previous token
        // is still stored.
        return false;
    }

    /**
     * 确认token可用
     * @param context 上下文
     */
    public static synchronized void ensureValidToken(Context context) {
        // 获取token
        OAuthTokenInfo tokenInfo = loadToken(context);
        // No token yet: request one and return without checking expiry.
        if(tokenInfo == null) {
            LogUtil.d(TokenManager.class.getSimpleName(), "请求新的AccessToken");
            requestClientToken(context);
            return;
        }
        if(isTokenExpired(context, tokenInfo)) {
            // An expired token is refreshed first. Only when the refresh fails is a new client
            // token requested, which also discards the old one.
            if(!refreshToken(context, tokenInfo)) {
                LogUtil.d(TokenManager.class.getSimpleName(), "刷新token失败,请求新的token");
                requestClientToken(context);
            }
            LogUtil.d(TokenManager.class.getSimpleName(), "AccessToken过期");
            return;
        }
        LogUtil.d(TokenManager.class.getSimpleName(), "AccessToken正常");
    }

    /**
     * 判断token是否过期
     * @param context 上下文
     * @param tokenInfo token
     * @return true || false;
     */
    public static synchronized boolean isTokenExpired(Context context, OAuthTokenInfo tokenInfo) {
        // token获取时间
        long getTokenTime = PreferenceHelper.getInstance()
                .getLong(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME);
        // expires_in is in seconds. For example, 7200 s gives 7,200,000 ms, so the token counts as
        // expired once more than 5,040,000 ms have passed since it was stored.
        long expiresMills = tokenInfo.getExpires_in() * 1000L;
        // 0.7倍认为已经过期
        long diffMills = TimeUtils2.getServerTimeMillis(context) - getTokenTime;
        return diffMills > expiresMills * 0.7f;
    }

    /**
     * 获取token
     * @param context 上下文
     * @return token
     */
    public static OAuthTokenInfo loadToken(Context context) {
        String tokenStr = PreferenceHelper.getInstance().getString(SharedPreferenceKey.OAUTH_TOKEN);
        // A string that Gson cannot parse yields null, and the stored time is cleared.
        if (!TextUtils.isEmpty(tokenStr)) {
            try {
                return GsonUtil.getGson().fromJson(tokenStr, OAuthTokenInfo.class);
            } catch (Exception e) {
                PreferenceHelper.getInstance().remove(SharedPreferenceKey.OAUTH_TOKEN_GET_TIME);
            }
        }
        return null;
    }
}
