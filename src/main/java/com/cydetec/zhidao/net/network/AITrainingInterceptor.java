/*
 * OkHttp interceptor that adds the logged-in user's id to every outgoing request as an
 * X-Login-UserId header. When there is no login info or no user, the request goes on unchanged. A
 * copy is rebuilt with the header because OkHttp requests are immutable.
 */
package com.cydetec.zhidao.net.network;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.module.account.LoginManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加 X-Login-UserId Header
 */

public class AITrainingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo == null || loginInfo.getUser() == null) {
            return chain.proceed(request);
        }

        long userId = loginInfo.getUser().getId();

        // addHeader appends rather than replaces, so a request that already carries this header
        // ends up with two values.
        Request.Builder builder = request.newBuilder();
        String idStr = String.valueOf(userId);
        builder.addHeader("X-Login-UserId", idStr);
        request = builder.build();

        return chain.proceed(request);
    }
}
