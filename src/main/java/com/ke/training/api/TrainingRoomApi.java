/*
 * Retrofit interface for the training room. Every call returns the adapter's HttpCall, and every
 * id goes in the query string, even on the POSTs, so no request has a body. getRoomInfo and
 * startBreakThrough both answer a TrainingRoomInfo holding the room and its current question.
 */
package com.ke.training.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.TrainingRoomInfo;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The training room (TrainingRoomPresenter): the live sign-in, the room and its current question, a new
 * breakthrough from a room, and the question actions (next_one, start_one, stop_one, reload_one, reload_all).
 */
public interface TrainingRoomApi {

    @GET("training/api/v1/room/live/token")
    HttpCall<LiveToken> getLiveToken();

    @GET("training/api/v1/room/info")
    HttpCall<TrainingRoomInfo> getRoomInfo(@Query("roomId") int roomId);

    @POST("training/api/v1/room/breakthrough/start")
    HttpCall<TrainingRoomInfo> startBreakThrough(@Query("roomId") int roomId);

    /**
     * The action string names what to do, and linkOrder is the question it applies to.
     */
    @POST("training/api/v1/room/question/action")
    HttpCall<Question> questionAction(@Query("action") String action, @Query("roomId") int roomId,
                                      @Query("linkOrder") long linkOrder);
}
