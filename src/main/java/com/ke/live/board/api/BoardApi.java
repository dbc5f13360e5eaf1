package com.ke.live.board.api;

import com.ke.live.controller.network.Result;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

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

    /** The room's documents (a page of them), as LiveVideoAPI's getDocument. */
    @GET("/document/getDocument")
    HttpCall<Result<com.ke.live.video.core.entity.Document>> getDocument(@Query("roomId") int roomId,
            @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /** Starts (1) or stops (0) sharing a sand table: publishUrl, subscribeUrl. */
    @POST("/whiteBoard/shareSandTable")
    HttpCall<Result> shareSandTable(@Body com.ke.live.controller.entity.ShareSandTableBody body);
}
