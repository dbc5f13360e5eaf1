/*
 * Retrofit form-POST declarations that return an HttpCall, which the caller executes itself;
 * PushClientDelegate runs them on its background thread. register sends the channel's push_method
 * with its id as register_param. unregister names the same user, business, app key, device and
 * push_method, without the id.
 */
package com.cydetec.sdk.push.net.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.sdk.push.bean.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The push server: a device subscribes to the pushes of a user (for a business and app key) with
 * the register param of its push channel, and unsubscribes.
 */
public interface PushApi {
    @FormUrlEncoded
    @POST("push/v1/device/register")
    HttpCall<BaseResponseInfo> register(@Field("ucid") String ucid,
                                        @Field("biz_type") String bizType,
                                        @Field("app_key") String appKey,
                                        @Field("device_id") String deviceId,
                                        @Field("push_method") String pushMethod,
                                        @Field("register_param") String registerParam,
                                        @Field("user_agent") String userAgent);

    /**
     * push_method selects which of the device's channel subscriptions is removed, so one call is
     * made per channel.
     */
    @FormUrlEncoded
    @POST("push/v1/device/unregister")
    HttpCall<BaseResponseInfo> unregister(@Field("ucid") String ucid,
                                          @Field("biz_type") String bizType,
                                          @Field("app_key") String appKey,
                                          @Field("device_id") String deviceId,
                                          @Field("push_method") String pushMethod);
}
