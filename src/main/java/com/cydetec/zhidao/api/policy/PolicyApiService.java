/*
 * SMS code endpoints for the personal information download; usage is sent with both calls.
 */
package com.cydetec.zhidao.api.policy;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Personal information policy calls: an SMS code to the logged-in user's phone, and its check, for
 * the download of the user's personal information.
 */
public interface PolicyApiService {

    /**
     * A GET with usage as query; it answers a String.
     */
    @GET("/v1/policy/verificationCode")
    Call<String> loginVerificationCode(@Query("usage") int usage);

    /**
     * Posts usage and code as form fields and answers a Boolean.
     */
    @FormUrlEncoded
    @POST("/v1/policy/verificationCode/check")
    Call<Boolean> verificationCode(@Field("usage") int usage, @Field("code") String code);
}
