package com.ke.live.board.api;

import com.ke.live.controller.network.Result;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for whiteboard sharing; each call posts a prebuilt RequestBody and returns a
 * HttpCall of Result.
 */
public interface BoardApi {

    @POST("/whiteBoard/shareWhiteBoard")
    HttpCall<Result> shareWhiteBoard(@Body RequestBody body);

    /**
     * Expects the JSON from TurnImageUrlRequestBody as its body.
     */
    @POST("/whiteBoard/turn")
    HttpCall<Result> turnImageUrl(@Body RequestBody body);
}
