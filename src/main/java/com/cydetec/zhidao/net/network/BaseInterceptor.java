/*
 * An OkHttp interceptor that adds the OAuth Authorization header, X-Login-Token and device agent
 * headers to every request. Before reading the stored OAuth token it calls
 * CheckOAuthTokenUtils.checkAccessToken, which may block while it fetches or refreshes the token.
 * A request header value of "ignore" removes that header from the request. A ThirdAuthorization
 * header replaces the app's own authorization. A request with an empty URL, or one that lacks a
 * login token, gets a synthetic error response and never reaches the network.
 */
package com.cydetec.zhidao.net.network;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.common.OAuthTokenInfo;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.account.LoginManager;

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
 * 统一增加公共参数/异常拦截
 */
public class BaseInterceptor implements Interceptor {

    private static final String TAG = "BaseInterceptor";

    private Context context;

    /**
     * Used only as a log prefix, and reset to the same value on every intercept call.
     */
    private String acessTokenType;

    /**
     * A zero-length body shared by the synthetic responses. source() returns a new empty Buffer on
     * each call, so every read sees no bytes.
     */
    private static final ResponseBody EMPTY_BODY = new ResponseBody() {
        @Override
        public MediaType contentType() {
            return null;
        }

        @Override
        public long contentLength() {
            return 0;
        }

        @Override
        public BufferedSource source() {
            return new Buffer();
        }
    };

    public BaseInterceptor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.url().url().toString())) {
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("request url required") //返回一个默认的错误信息
                    .body(EMPTY_BODY) //避免上层调用拿到body出现空指针
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
        }

        Request.Builder requestBuilder = request.newBuilder();
        // An "ignore" Authorization marks an anonymous call: both auth headers are stripped and
        // the token check is skipped entirely.
        if ("ignore".equals(request.header("Authorization"))) {
            requestBuilder.removeHeader("X-Login-Token");
            requestBuilder.removeHeader("Authorization");
            return chain.proceed(requestBuilder.build());
        }

        // addHeader appends rather than replaces, so any Authorization already on the request
        // stays alongside the third-party value.
        if (!TextUtils.isEmpty(request.header("ThirdAuthorization"))) {
            requestBuilder.removeHeader("X-Login-Token");
            requestBuilder.addHeader("Authorization", request.header("ThirdAuthorization"));
            requestBuilder.removeHeader("ThirdAuthorization");
            return chain.proceed(requestBuilder.build());
        }
        acessTokenType = "ApiRouteAccessToken=";
        // This refreshes the stored token before it is read below, so the header gets the newest
        // token. It runs the token request on the interceptor's thread.
        CheckOAuthTokenUtils.checkAccessToken(context);
        String loginToken = LoginManager.getInstance().getLoginToken();

        // When LoginManager returns no token directly, the token inside the stored login info is
        // used instead.
        if (TextUtils.isEmpty(loginToken)) {
            if (LoginManager.getInstance().getLoginInfo() != null && LoginManager.getInstance().getLoginInfo().getTokenInfo() != null) {
                loginToken = LoginManager.getInstance().getLoginInfo().getTokenInfo().getToken();
            }
        }

        OAuthTokenInfo oauthToken = null;
        if ((oauthToken = CheckOAuthTokenUtils.getApiAccessToken(context)) != null) {
            // header() replaces any Authorization the caller set. Without a stored OAuth token,
            // the caller's value is left as is.
            requestBuilder.header("Authorization", "Bearer " + oauthToken.getAccess_token());
            LogUtil.log.d(TAG, acessTokenType + (oauthToken.getAccess_token() != null ? "<hidden>" : null));
        } else {
            LogUtil.log.d(TAG, acessTokenType + null);
        }

        LogUtil.log.d(TAG, acessTokenType + " X-Login-Token=" + (TextUtils.isEmpty(loginToken) ? loginToken : "<hidden>"));
        // Precedence: "ignore" strips the header; otherwise a caller-supplied header is kept and
        // the stored token fills only an empty slot. With neither, the call is answered locally
        // with 401.
        if ("ignore".equals(request.header("X-Login-Token"))) {
            requestBuilder.removeHeader("X-Login-Token");
        } else if (!TextUtils.isEmpty(loginToken) && TextUtils.isEmpty(request.header("X-Login-Token"))) {
            requestBuilder.header("X-Login-Token", loginToken);
        } else if (TextUtils.isEmpty(request.header("X-Login-Token"))) {
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(401)
                    .message("X-Login-Token required") //返回一个默认的错误信息
                    .body(EMPTY_BODY) //避免上层调用拿到body出现空指针
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
        }

        // Both headers carry the same agent string.
        requestBuilder.header("user-agent", DeviceUtil.getAgentInfo(BaseApplicationLike.getApplicationContext()));
        requestBuilder.header("X-App-Info", DeviceUtil.getAgentInfo(BaseApplicationLike.getApplicationContext()));

        return chain.proceed(requestBuilder.build());
    }

}
