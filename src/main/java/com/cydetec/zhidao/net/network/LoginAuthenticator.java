/*
 * An OkHttp Authenticator that OkHttp calls on each 401 reply. Under a lock, it requests a new
 * client-credentials token and reads the current login token. It then rebuilds the request with a
 * fresh Authorization header and X-Login-Token. It gives up after three retries. A null login
 * token sends the logout broadcast and abandons the call.
 */
package com.cydetec.zhidao.net.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydetec.zhidao.bean.common.OAuthTokenInfo;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.account.LoginManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class LoginAuthenticator implements Authenticator {

    private static final String TAG = "LoginAuthenticator";

    private Context context;
    private boolean mRefreshedTag = false;
    private Object lock = new Object();
    private String mTokenStr;

    public LoginAuthenticator(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        LogUtil.log.d(TAG, "拦截到401 -->" + response.request().url());
        // The flag is cleared before the lock is taken, so the shortcut inside runs only if
        // another thread set it between this line and acquiring the lock.
        mRefreshedTag = false;

        synchronized (lock) {
            if (mRefreshedTag) {
                return addHeader(response.request(), mTokenStr);
            }
            //判断重试次数
            int responseCount = retryCount(response);
            // Example: a 401 with three prior responses counts 4 and stops, so at most three
            // retried requests are sent.
            if (responseCount > 3) {
                return null;
            }
            LogUtil.log.d(TAG, "重试请求第" + responseCount + "次...");
            CheckOAuthTokenUtils.requestAccessToken(context);
            mTokenStr = LoginManager.getInstance().getLoginToken();
            // Only null triggers logout. An empty token reaches addHeader, which cancels the retry
            // unless the request marks X-Login-Token as "ignore".
            if (mTokenStr == null) {
                //通知退出登录
                LogUtil.log.d("后台刷新登录失败，强制退出");

                Intent intent = new Intent("com.cydetec.zhidao.action.logout");
                context.sendBroadcast(intent);
                return null;
            } else {
                mRefreshedTag = true;
                //构造新的request是否有自定义header是要携带的
                return addHeader(response.request(), mTokenStr);
            }
        }
    }

    /**
     * Returning null tells OkHttp not to retry. The Authorization header is updated only when a
     * stored OAuth token exists.
     */
    private Request addHeader(Request request, String token) {
        Request.Builder requestBuilder = request.newBuilder();

        OAuthTokenInfo oAuthTokenInfo = null;
        if ((oAuthTokenInfo = CheckOAuthTokenUtils.getApiAccessToken(context)) != null) {
            requestBuilder.header("Authorization", "Bearer " + oAuthTokenInfo.getAccess_token());
        }

        if ("ignore".equals(request.header("X-Login-Token"))) {
            requestBuilder.removeHeader("X-Login-Token");
        } else {
            if (TextUtils.isEmpty(token)) {
                LogUtil.log.d(TAG, "X-Login-Token为空, 取消重发");
                return null;
            }

            LogUtil.log.d(TAG, "请求头部加入X-Login-Token: <hidden>");
            requestBuilder.header("X-Login-Token", token);

        }

        return requestBuilder.url(request.url())
                .build();
    }

    /**
     * Counts this response plus each prior one. Example: a 401 that follows two earlier responses
     * gives 3.
     */
    private int retryCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }


}
