/*
 * Retrofit interface resolved against NetManager's base url. The config call returns a plain Call,
 * suited to ApiRequest.enqueue, while the live status and confirm calls return RxJava Observables
 * of a BaseResponse envelope.
 */
package com.cydetec.common.vr.net.api;

import com.cydetec.common.vr.bean.BaseResponse;
import com.cydetec.common.vr.bean.VRGrabOrderInfo;
import com.cydetec.common.vr.bean.VRGrabOrderOnlineInfo;
import com.cydetec.common.vr.bean.VROnlineInfo;
import com.cydetec.common.vr.net.api.response.SdkConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The VR server's API: the VR SDK configuration and the live state of a VR tour room.
 */
public interface VRApi {

    /**
     * Sends GET sdk/v1/config with app_id and version as query parameters; sdkVersion goes out as
     * an int.
     */
    @GET("sdk/v1/config")
    Call<SdkConfig> getSdkConfig(@Query("app_id") String appId, @Query("version") int sdkVersion);

    /**
     * The three Observable calls each carry the caller's callback string as a query parameter, and
     * the request is only sent when the Observable is subscribed.
     */
    @GET("vr/v1/grab_order/live_status")
    Observable<BaseResponse<VRGrabOrderOnlineInfo>> queryGrabOrderLiveStatus(@Query("room_id") String roomId,
                                                                             @Query("from_user_id") String fromUserId,
                                                                             @Query("callback") String callback);

    @GET("vr/v1/live_status")
    Observable<BaseResponse<VROnlineInfo>> queryVRLiveStatus(@Query("from_user_id") String fromUserId,
                                                             @Query("callback") String callback);

    /**
     * Example: invitationId abc and callback cb give GET
     * vr/v1/grab_order/confirm?invitation_id=abc&callback=cb, relative to the base url.
     */
    @GET("vr/v1/grab_order/confirm")
    Observable<BaseResponse<VRGrabOrderInfo>> makeSureGrabOrder(@Query("invitation_id") String invitationId,
                                                                @Query("callback") String callback);
}
