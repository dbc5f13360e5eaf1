/*
 * Retrofit declarations of the intellect room calls, each returning an HttpCall of its reply type,
 * with paths relative to the service's base URL. The room id in the create reply is the one the
 * TrainingRoomInfo bodies of init, start, stop and result carry, so creation precedes those calls.
 * Every body is a RequestBody the caller builds from the model types.
 */
package com.ke.training.intellect.service;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.ke.training.intellect.model.CreateIntellectTrainingResult;
import com.ke.training.intellect.model.InitRoomResult;
import com.ke.training.intellect.model.RecommendHouseResult;
import com.ke.training.intellect.model.TrainingLiveTokenResult;
import com.ke.training.intellect.model.TrainingPerformanceResult;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The intellect training room (a spoken exercise with the robot "小贝"): the live sign-in, create, initialise,
 * start and stop a room, the houses the robot recommends, and the exam's result. Bodies are JSON.
 */
public interface IntellectTrainingService {

    /**
     * A GET with no body or parameters; SkilledTrainingService declares the same path and reply
     * type.
     */
    @GET("training/api/v1/live/token")
    HttpCall<TrainingLiveTokenResult> getLiveToken();

    @POST("training/api/v1/intellect/room/create")
    HttpCall<CreateIntellectTrainingResult> createIntellectTrainingRoom(@Body RequestBody body);

    @POST("training/api/v1/intellect/room/init")
    HttpCall<InitRoomResult> initIntellectTrainingRoom(@Body RequestBody body);

    @POST("training/api/v1/intellect/room/start")
    HttpCall<BaseResult> startIntellectTrainingRoom(@Body RequestBody body);

    /**
     * The stop path has no intellect segment, unlike the other room calls here; like the live
     * token path, it sits outside that prefix.
     */
    @POST("training/api/v1/room/stop")
    HttpCall<BaseResult> stopTrainingRoom(@Body RequestBody body);

    @POST("training/api/v1/intellect/house")
    HttpCall<RecommendHouseResult> getHouseInfo(@Body RequestBody body);

    @POST("training/api/v1/intellect/result")
    HttpCall<TrainingPerformanceResult> loadTrainingResult(@Body RequestBody body);
}
