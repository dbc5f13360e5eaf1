/*
 * Declares the lottery endpoints as Retrofit calls. The result is fetched with GET query
 * parameters, while the two draws post form-encoded fields with the user's phone.
 */
package com.cydetec.zhidao.live.classroom.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryResult;
import com.ke.live.controller.network.Result;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's lottery of a live class: take part (random or in order, with the phone to
 * reach a winner; an ordered draw answers at once whether the user won) and the result for the
 * user (the LotteryResult as it is).
 */
public interface LotteryApiService {

    /**
     * Parameters come in userId, lottoId order, the reverse of the draw calls. The body is parsed
     * as a bare LotteryResult with no Result wrapper.
     */
    @GET("/mooc/server/api/v1/lotto/result")
    HttpCall<LotteryResult> getLotteryResult(@Query("userId") long userId, @Query("lottoId") long lottoId);

    @FormUrlEncoded
    @POST("/mooc/server/api/v1/lotto/random")
    HttpCall<Result<LotteryResult>> drawRandomLottery(@Field("lottoId") long lottoId, @Field("userId") long userId, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("/mooc/server/api/v1/lotto/order")
    HttpCall<Result<Boolean>> drawOrderLottery(@Field("lottoId") long lottoId, @Field("userId") long userId, @Field("phone") String phone);
}
