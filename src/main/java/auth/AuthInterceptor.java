/*
 * OkHttp interceptor that sets authentication headers on each outgoing request before passing it
 * down the chain. Header values already on the request act as markers. Authorization set to
 * "ignore" strips both auth headers, a ThirdAuthorization header replaces Authorization, and
 * X-Login-Token set to "visitor" or "ignore" changes how the login token is applied. Otherwise it
 * has TokenManager fetch or refresh the client access token, sends that token as a Bearer
 * Authorization, and adds the account's login token. Some cases are answered on the spot with a
 * built 401 or 504 response and never reach the network.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.share.AppInfoUtil;
import app.share.TimeUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 拦截器
 */
public class AuthInterceptor implements Interceptor {
    /**
     * 上下文
     */
    private Context context;
    /**
     * log
     */
    private String logPrefix;
    /**
     * 空消息体
     */
    private static final ResponseBody EMPTY_BODY = new ResponseBody() {
        @Override
        public BufferedSource source() {
            // A new empty buffer on each call, so the shared body can be read more than once and
            // always yields zero bytes.
            return new Buffer();
        }
        @Override
        public long contentLength() {
            return 0;
        }
        @Override
        public MediaType contentType() {
            return null;
        }
    };

    /**
     * 构造函数
     * @param context 上下文
     */
    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request whose URL string is empty is not sent. A 504 with the empty body is returned
        // instead, with the sent time set to -1 and the receive time taken from the
        // server-synchronised clock.
        if(TextUtils.isEmpty(request.url().url().toString())) {
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("request url required")
                    .body(EMPTY_BODY)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(TimeUtils2.getServerTimeMillis(null))
                    .build();
        }
        // Edits go into a builder copy, and the unmodified request is still used for the built
        // error responses below.
        Request.Builder builder = request.newBuilder();
        // 忽略并删除 token & x-login-token
        if("ignore".equals(request.header("Authorization"))) {
            // Authorization "ignore" opts the request out of all auth handling. Both headers are
            // dropped, and no token is loaded or fetched.
            builder.removeHeader("X-Login-Token");
            builder.removeHeader("Authorization");
            return chain.proceed(builder.build());
        }
        // 第三方token
        String thirdToken = request.header("ThirdAuthorization");
        // A third-party token takes priority. It becomes Authorization exactly as given, with no
        // Bearer prefix, and the client token is never checked or loaded.
        if(!TextUtils.isEmpty(thirdToken)) {
            // 删除原来header X-Login-Token
            builder.removeHeader("X-Login-Token");
            // 用第三方token作为Authorization
            builder.addHeader("Authorization", thirdToken);
            // 删除原来header ThirdAuthorization
            builder.removeHeader("ThirdAuthorization");
            return chain.proceed(builder.build());
        }
        // ensureValidToken runs before loadToken so that the token read next is the one just
        // fetched or refreshed. It can block this call on a synchronous network request.
        logPrefix = "ApiRouteAccessToken=";
        // 确认token可用
        TokenManager.ensureValidToken(context);
        // 获取token
        OAuthTokenInfo tokenInfo = TokenManager.loadToken(context);
        // If AccountManager has no login token directly, the one inside the stored login info is
        // used.
        String loginToken = AccountManager.getInstance2().getLoginToken();
        if (TextUtils.isEmpty(loginToken)
                && AccountManager.getInstance2().getLoginInfo() != null
                && AccountManager.getInstance2().getLoginInfo().getTokenInfo() != null) {
            loginToken = AccountManager.getInstance2().getLoginInfo().getTokenInfo().getToken();
        }
        // With no stored client token, any Authorization header the request already had is left as
        // it is.
        if (tokenInfo != null) {
            // 服务器返回的token
            builder.header("Authorization", "Bearer " + tokenInfo.getAccess_token());
            LogUtil.d("BaseInterceptor", logPrefix + "[hidden]");
        } else {
            LogUtil.d("BaseInterceptor", logPrefix + null);
        }
        // 实际的xloginToken
        LogUtil.d("BaseInterceptor", logPrefix + " X-Login-Token="
                + (loginToken == null ? null : "[hidden]"));
        // X-Login-Token "visitor" marks a request that guests may make. With no login info the
        // header is removed and the request goes out anonymously. A user with login info but no
        // usable token gets a local 401 instead.
        if ("visitor".equals(request.header("X-Login-Token"))) {
            if (AccountManager.getInstance2().getLoginInfo() == null) {
                // 游客
                builder.removeHeader("X-Login-Token");
            } else {
                if (TextUtils.isEmpty(loginToken)) {
                    return new Response.Builder().request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(401)
                            .message("X-Login-Token required")
                            .body(EMPTY_BODY)
                            .sentRequestAtMillis(-1L)
                            .receivedResponseAtMillis(TimeUtils2.getServerTimeMillis(null))
                            .build();
                }
                // Replaces the "visitor" marker with the real login token.
                builder.header("X-Login-Token", loginToken);
            }
        } else {
            // "ignore" drops the header. Otherwise the known login token is filled in only when
            // the request carries no X-Login-Token of its own, so a token set by the caller is
            // kept.
            if ("ignore".equals(request.header("X-Login-Token"))) {
                builder.removeHeader("X-Login-Token");
            } else if (!TextUtils.isEmpty(loginToken)
                    && TextUtils.isEmpty(request.header("X-Login-Token"))) {
                builder.header("X-Login-Token", loginToken);
            } else {
                // Reached when the login token is empty or the request already has the header.
                // Only a request that has neither a login token nor its own header is rejected
                // with a local 401; the other case is sent unchanged.
                if (TextUtils.isEmpty(request.header("X-Login-Token"))) {
                    return new Response.Builder().request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(401)
                            .message("X-Login-Token required")
                            .body(EMPTY_BODY)
                            .sentRequestAtMillis(-1L)
                            .receivedResponseAtMillis(TimeUtils2.getServerTimeMillis(null))
                            .build();
                }
            }
        }
        // 添加agent到http包头
        builder.header("User-Agent", AppInfoUtil.getAppInfo(AppGlobals.getContext()));
        // Both headers carry the same app-info string, built from the global context rather than
        // the one passed to the constructor.
        builder.header("X-App-Info", AppInfoUtil.getAppInfo(AppGlobals.getContext()));

        return chain.proceed(builder.build());
    }
}
