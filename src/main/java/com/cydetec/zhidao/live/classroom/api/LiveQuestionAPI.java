/*
 * Declares three Retrofit POST endpoints that send JSON bodies to the question paths. The two
 * query calls return the HttpCall wrapper around Result<LiveQuestionResult>. The answer submission
 * uses a plain Retrofit Call with an untyped Result.
 */
package com.cydetec.zhidao.live.classroom.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.live.classroom.api.entity.BaseQueryQuestionRequestBody;
import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswerRequestBody;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionResult;
import com.cydetec.zhidao.live.classroom.api.entity.QueryQuestionRequestBody;
import com.ke.live.controller.network.Result;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The live service's questions: the questions of given ask events, the one the user is asked now,
 * and the user's answer.
 */
public interface LiveQuestionAPI {

    @Headers({"Content-type:application/json"})
    @POST("/question/detail")
    HttpCall<Result<LiveQuestionResult>> getQuestionDetailInfo(@Body QueryQuestionRequestBody body);

    /**
     * Needs only the room and user ids of BaseQueryQuestionRequestBody, unlike the detail query's
     * body.
     */
    @Headers({"Content-type:application/json"})
    @POST("/question/detailByUser")
    HttpCall<Result<LiveQuestionResult>> getQuestionDetailInfoByUser(@Body BaseQueryQuestionRequestBody body);

    /**
     * Result has no type argument here, so the caller gets no typed data back from an answer.
     */
    @Headers({"Content-type:application/json"})
    @POST("/question/answer")
    Call<Result> submitUserAnswer(@Body LiveAnswerRequestBody body);
}
