/*
 * Retrofit declares two JSON POST calls here. Both take a GuideHouseBody and answer with an
 * untyped Result, and nothing in the interface makes one call depend on the other.
 */
package com.ke.live.controller.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.entity.GuideHouseBody;
import com.ke.live.controller.network.Result;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The guide-house calls of the VR guide room: the anchor starts and ends guiding a house.
 */
public interface IxmeRixApi {

    @Headers({"Content-type:application/json"})
    @POST("/v2/guide/startGuideHouse")
    HttpCall<Result<Object>> startGuideHouse(@Body GuideHouseBody body);

    /**
     * This call takes the same body type as the start call, so the keys filled in for start can be
     * posted again here.
     */
    @Headers({"Content-type:application/json"})
    @POST("/v2/guide/endGuideHouse")
    HttpCall<Result<Object>> endGuideHouse(@Body GuideHouseBody body);
}
