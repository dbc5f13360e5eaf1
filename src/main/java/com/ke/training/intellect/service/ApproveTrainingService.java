/*
 * Retrofit declarations of the approve training calls. Each method returns an HttpCall of its
 * reply type, and each path is relative to the base URL of the Retrofit instance that creates the
 * service. The caller supplies both the ready-made RequestBody and the traceId header value.
 */
package com.ke.training.intellect.service;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.ke.training.intellect.model.CalneLioInitResult;
import com.ke.training.intellect.model.UserDelegateResult;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The approve training (an agent shows a client, the robot, the houses of a VR view): initialise the room, the
 * tab the agent switched to, ask for the client's delegation, end the training. Bodies are JSON; each call
 * carries a trace id (the callers' time stamp).
 */
public interface ApproveTrainingService {

    /**
     * Replies with CalneLioInitResult, the same type as the project room's init, so both trainings
     * read the room, opening and live sign-in the same way.
     */
    @POST("training/api/v1/approve/room/init")
    HttpCall<CalneLioInitResult> initApproveTrainingRoom(@Body RequestBody body, @Header("traceId") String traceId);

    @POST("training/api/v1/approve/tab")
    HttpCall<BaseResult> receiveTabMessage(@Body RequestBody body, @Header("traceId") String traceId);

    @POST("training/api/v1/approve/delegate")
    HttpCall<UserDelegateResult> userDelegate(@Body RequestBody body, @Header("traceId") String traceId);

    @POST("training/api/v1/approve/end")
    HttpCall<BaseResult> approveTrainingEnd(@Body RequestBody body, @Header("traceId") String traceId);
}
