/*
 * Declares a Retrofit GET with three query parameters that returns an HttpCall typed to Result.
 */
package com.ke.live.video.sharescreen;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.network.Result;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** Tells the live service that the anchor starts (1) or stops (0) sharing the screen of a video. */
public interface ShareScreenApi {

    @GET("/live/shareScreen")
    HttpCall<Result> shareScreen(@Query("videoId") int videoId, @Query("userId") String userId,
                                 @Query("status") int status);
}
