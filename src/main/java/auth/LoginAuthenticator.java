/*
 * OkHttp authenticator that rebuilds a rejected request with fresh credentials, or returns null to
 * give up. It requests a new client token, reads the login token back from AccountManager, and
 * rebuilds the request with both. The work runs under a private lock, and the number of earlier
 * responses in the chain caps how many times it retries. When no login token is available it
 * broadcasts a logout action and stops.
 */
package auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;

import app.account.AccountManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class LoginAuthenticator implements Authenticator {
    private Context context;
    private String loginToken;
    private boolean retrying = false;
    private Object lock = new Object();

    public LoginAuthenticator(Context context) {
        this.context = context;
    }

    private int countPriorResponses(Response response) {
        // Counts this response plus each earlier one linked through priorResponse. The first
        // failure gives 1, so the check below allows at most three retries per original call.
        int result = 1;
        for (;;) {
            response = response.priorResponse();
            if (response == null) {
                break;
            }
            result++;
        }

        return result;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        retrying = false;
        synchronized (lock) {
            if (retrying) {
                // 已由其他请求刷新, 直接用新token重试
                return buildRequestWithToken(response.request(), loginToken);
            }

            // 超过3次不再重试
            int priorCount = countPriorResponses(response);
            if (priorCount > 3) {
                return null;
            }
            LogUtil.d("LoginAuthenticator", "重试请求第" + priorCount + "次...");
            // Only the OAuth client token is refreshed here. The login token is then read back
            // from AccountManager, and if it is null the user is logged out and no retry is made.
            TokenManager.requestClientToken(context);
            loginToken = AccountManager.getInstance2().getLoginToken();
            if (loginToken == null) {
                LogUtil.d("LoginAuthenticator", "后台刷新登录失败，强制退出");
                context.sendBroadcast(new Intent("com.cydetec.zhidao.action.logout"));
                return null;
            }
            retrying = true;
            return buildRequestWithToken(response.request(), loginToken);
        }
    }

    private Request buildRequestWithToken(Request request, String loginToken) {
        Request.Builder builder = request.newBuilder();
        // Authorization is rebuilt from whatever client token is stored now. If none is stored,
        // the request's previous header stays.
        OAuthTokenInfo tokenInfo = TokenManager.loadToken(context);
        if (tokenInfo != null) {
            // 服务器返回的token
            builder.header("Authorization", "Bearer " + tokenInfo.getAccess_token());
        }
        // Requests marked "ignore" are resent without X-Login-Token. Any other request is dropped
        // (null) when there is no login token to attach.
        if ("ignore".equals(request.header("X-Login-Token"))) {
            builder.removeHeader("X-Login-Token");
        } else {
            if (TextUtils.isEmpty(loginToken)) {
                LogUtil.d("LoginAuthenticator", "X-Login-Token为空, 取消重发");
                return null;
            }
            LogUtil.d("LoginAuthenticator", "请求头部加入X-Login-Token: " + "[hidden]");
            builder.header("X-Login-Token", loginToken);
        }
        return builder.url(request.url()).build();
    }
}
