/*
 * Retrofit interface built by RetrofitUtil.createService. Each method returns an unstarted Call
 * that the caller runs, as the classroom does with getLiveToken. The room id travels in the path
 * when fetching a pass task and as a form field when ending one.
 */
package com.cydetec.zhidao.live.taskpass.api;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app server's live calls: the signed-in user's live sign-in data, a live clearance (pass
 * task) by its room, and ending a clearance early with a reason.
 */
public interface LiveRoomApi {

    @GET("/mooc/server/api/v1/live/token")
    Call<LiveToken> getLiveToken();

    @GET("/mooc/server/api/v1/clearance/live/{roomId}")
    Call<LivePassTask> getLivePassTask(@Path("roomId") long roomId);

    /**
     * Form-encoded, so roomId and reason go in the POST body, and the reply body is read as a
     * String.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/clearance/live/endUp")
    Call<String> endUpLivePass(@Field("roomId") int roomId, @Field("reason") String reason);
}
