/*
 * Retrofit call declarations for the room service. Reads and simple actions are GETs whose
 * arguments go out as query parameters under their @Query names. Actions with structured input are
 * JSON POSTs that carry a body object and set the Content-type header themselves. Every call is
 * wrapped in HttpCall and answers with Result: typed by its data where the data is read, raw where
 * it is not. Room ids are ints everywhere except getUserPermission, and user ids are Strings
 * everywhere except auditMic.
 */
package com.ke.live.controller.api;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.entity.DigLiveData;
import com.ke.live.controller.entity.FeedbackBody;
import com.ke.live.controller.entity.RecordVideoQualityParam;
import com.ke.live.controller.network.Result;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.video.entity.BreakConnectMicBody;
import com.ke.live.controller.video.entity.InviteMicInfo;
import com.ke.live.controller.video.entity.InviteMicRequestBody;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.controller.video.entity.MicUserList;
import com.ke.live.controller.video.entity.OperateAudioBody;
import com.ke.live.controller.video.entity.OperateVideoBody;
import com.ke.live.controller.video.entity.ReplyInvitationRequestBody;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.controller.video.entity.SetHomeScreenRequestBody;
import com.ke.live.framework.core.video.config.PusherConfig;
import com.ke.live.im.entity.ForbiddenState;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.SendMessage;
import com.ke.live.im.entity.SubmitMicInfo;
import com.ke.live.im.entity.UserListBean;
import com.ke.live.video.core.entity.EnterRoomRequestBody;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.MixStreamRequestBody;
import com.ke.live.video.core.entity.ReplayLiveInfo;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The live service of the room controllers (live sdk 2.x): rooms, their members and their state.
 */
public interface LiveApi {

    /**
     * Both config calls take liveType as a String, but prepareConfig keys the request by roomId
     * and pusherConfig by roomType.
     */
    @GET("/v2/live/prepareConfig")
    HttpCall<Result<LivePrepareConfig>> getLivePrepareConfig(@Query("roomId") int roomId, @Query("liveType") String liveType);

    @GET("/v2/live/pusherConfig")
    HttpCall<Result<PusherConfig>> getLivePusherConfig(@Query("roomType") int roomType, @Query("liveType") String liveType);

    /**
     * Unlike the config calls above, startLive sends liveType as an int, so a caller holding the
     * String form must convert it.
     */
    @GET("/v2/live/startLive")
    HttpCall<Result<LiveInfo>> startLive(@Query("userId") String userId, @Query("roomId") int roomId, @Query("liveType") int liveType);

    @GET("/v2/live/stopLive")
    HttpCall<Result<LiveInfo>> stopLive(@Query("userId") String userId, @Query("roomId") int roomId);

    @Headers({"Content-type:application/json"})
    @POST("/v2/room/enterRoom")
    HttpCall<Result<RoomConfig>> enterRoom(@Body EnterRoomRequestBody requestBody);

    /**
     * leaveRoom takes userId first and leaveForWhile takes roomId first. The query names fix what
     * the server receives, so only the Java argument order differs.
     */
    @GET("/v2/room/leaveRoom")
    HttpCall<Result<Object>> leaveRoom(@Query("userId") String userId, @Query("roomId") int roomId);

    @GET("/v2/room/leaveForWhile")
    HttpCall<Result<Object>> leaveForWhile(@Query("roomId") int roomId, @Query("userId") String userId);

    @GET("/v2/room/users")
    HttpCall<Result<UserListBean>> queryRoomUsers(@Query("roomId") int roomId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("/v2/microphone/talkingList")
    HttpCall<Result<LianMai>> getTalkingList(@Query("roomId") int roomId);

    @GET("/v2/microphone/submit")
    HttpCall<Result<SubmitMicInfo>> connectMic(@Query("roomId") int roomId, @Query("userId") String userId, @Query("micType") int micType);

    @GET("/v2/microphone/cancel")
    HttpCall<Result<Object>> cancelConnectMic(@Query("roomId") int roomId, @Query("cancelStatus") String cancelStatus, @Query("userId") String userId);

    @Headers({"Content-type:application/json"})
    @POST("/v2/microphone/replyInvitation")
    HttpCall<Result<Object>> replyInvitation(@Body ReplyInvitationRequestBody requestBody);

    @Headers({"Content-type:application/json"})
    @POST("/v2/microphone/invite")
    HttpCall<Result<InviteMicInfo>> inviteMic(@Body InviteMicRequestBody requestBody);

    /**
     * auditMic takes both user ids as longs, so a caller holding the String ids used by the other
     * microphone calls must convert them first.
     */
    @GET("/v2/microphone/audit")
    HttpCall<Result<Object>> auditMic(@Query("roomId") int roomId, @Query("operateUserId") long operateUserId,
                                      @Query("userId") long userId, @Query("operate") int operate);

    @Headers({"Content-type:application/json"})
    @POST("/v2/microphone/end")
    HttpCall<Result<Object>> endMic(@Body BreakConnectMicBody body);

    @GET("/v2/microphone/list")
    HttpCall<Result<MicUserList>> getMicUserList(@Query("roomId") int roomId, @Query("userId") String userId);

    @Headers({"Content-type:application/json"})
    @POST("/v2/stream/homeScreen")
    HttpCall<Result<Object>> setHomeScreen(@Body SetHomeScreenRequestBody body);

    /**
     * operateAudio, operateVideo and mixStream return a raw Result, so any data in the answer has
     * no declared type and only the status fields are typed.
     */
    @Headers({"Content-type:application/json"})
    @POST("/v2/stream/operateAudio")
    HttpCall<Result> operateAudio(@Body OperateAudioBody body);

    @Headers({"Content-type:application/json"})
    @POST("/v2/stream/operateVideo")
    HttpCall<Result> operateVideo(@Body OperateVideoBody body);

    @Headers({"Content-type:application/json"})
    @POST("/v2/stream/mixStream")
    HttpCall<Result> mixStream(@Body MixStreamRequestBody body);

    @GET("/v2/robot/addUser")
    HttpCall<Result> addRobotUser(@Query("roomId") int roomId, @Query("nickName") String nickName, @Query("userType") int userType);

    /**
     * The Java parameter count goes out under the query name likeCount, the same name
     * addLikeCounts uses.
     */
    @GET("/v2/robot/addLike")
    HttpCall<Result> addRobotLikeCount(@Query("roomId") int roomId, @Query("nickName") String nickName, @Query("likeCount") int count);

    /**
     * HeartBeatManager calls this on every timer tick with the user and room it captured when the
     * heartbeat was started.
     */
    @GET("/v2/live/heartbeat")
    HttpCall<Result> heartBeat(@Query("userId") String userId, @Query("roomId") int roomId);

    @GET("/v2/room/dismiss")
    HttpCall<Result> dismissRoom(@Query("roomId") int roomId, @Query("userId") String userId);

    @Headers({"Content-type:application/json"})
    @POST("/v2/dig/liveData")
    HttpCall<Result<String>> digLiveData(@Body DigLiveData digLiveData);

    @GET("/v2/live/replayInfo")
    HttpCall<Result<ReplayLiveInfo>> getReplayInfo(@Query("roomId") int roomId);

    @Headers({"Content-type:application/json"})
    @POST("/v2/stream/videoQuality")
    HttpCall<Result<Object>> recordSwitchVideoQuality(@Body RecordVideoQualityParam param);

    @GET("/v2/like/count")
    HttpCall<Result<LikeCountsInfo>> getLikeCounts(@Query("roomId") int roomId);

    @GET("/v2/like/add")
    HttpCall<Result> addLikeCounts(@Query("roomId") int roomId, @Query("userId") String userId, @Query("likeCount") int count);

    @Headers({"Content-type:application/json"})
    @POST("/v2/microphone/feedback")
    HttpCall<Result<String>> postFeedback(@Body FeedbackBody feedbackBody);

    /**
     * This takes a ready OkHttp RequestBody instead of a typed body, so the caller serializes the
     * message; IMController builds it from SendMessage.toJson.
     */
    @Headers({"Content-type:application/json"})
    @POST("/v2/im/sendMessage")
    HttpCall<Result<SendMessage>> sendMessage(@Body RequestBody message);

    /**
     * IMController.getForbiddenState passes its own roomId and userId arguments here, not the
     * controller's room.
     */
    @GET("/v2/im/forbiddenState")
    HttpCall<Result<ForbiddenState>> getForbiddenState(@Query("roomId") int roomId, @Query("userId") String userId);

    /**
     * This is the only call here whose roomId is a String, so an int room id must be converted
     * before calling.
     */
    @GET("/v2/permission/getUserPermission")
    HttpCall<Result<UserPermission>> getUserPermission(@Query("userId") String userId, @Query("roomId") String roomId);
}
