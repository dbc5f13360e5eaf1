/*
 * Retrofit interface for the authority service. Its single GET returns, wrapped in HttpCall, the
 * bridge functions that a token may call.
 */
package com.cydetec.common.browser.service;

import com.cydetec.common.browser.model.FuncListResult;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The authority service that tells which bridge functions a page's token may call.
 */
public interface AuthorityApi {
    /**
     * The token is sent as the authority_code query parameter, and the caller's value goes into
     * the Authorization header unchanged.
     */
    @GET("platform/authority/webview/list")
    HttpCall<FuncListResult> getFuncList(@Query("authority_code") String token,
                                         @Header("Authorization") String authorization);
}
