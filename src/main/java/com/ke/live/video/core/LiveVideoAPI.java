/*
 * Declares the backend HTTP endpoints for a live room as a Retrofit interface: entering and
 * leaving, starting and stopping a live, documents, mic requests and audits, likes, heartbeat,
 * kicking users, stream mixing, permissions, replay info and screen recording. An instance comes
 * from LiveServiceGenerator.createService, as HeartBeatManager does for heartBeat. Each method
 * returns an HttpCall wrapping a Result, typed with a payload class where one is expected. Query
 * parameters go into the URL, and each @Body object is serialised by the configured converter.
 */
package com.ke.live.video.core;

import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.SubmitMicInfo;
import com.ke.live.controller.network.Result;
import com.ke.live.video.core.entity.ConnectMicEndBody;
import com.ke.live.video.core.entity.ConnectMicUserList;
import com.ke.live.video.core.entity.Document;
import com.ke.live.video.core.entity.EnterRoomRequestBody;
import com.ke.live.video.core.entity.KickUsersRequestBody;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.MixStreamRequestBody;
import com.ke.live.video.core.entity.QueryRecordUserListBody;
import com.ke.live.video.core.entity.QueryScreenVideoEncBody;
import com.ke.live.video.core.entity.ReplayLiveInfo;
import com.ke.live.video.core.entity.ScreenRecordUserList;
import com.ke.live.video.core.entity.ScreenVideoEncParam;
import com.ke.live.video.core.entity.StartRecordBody;
import com.ke.live.video.core.entity.StartRecordResult;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths with a leading slash resolve against the host root, while those without one, such as
 * "live/like/count", resolve relative to the base URL's path. The room id is an int in some
 * methods and a String in others, so callers must pass the type each one declares. kickUsers and
 * kickUsers2 hit the same path and body type and differ only in the explicit JSON Content-type
 * header.
 */
public interface LiveVideoAPI {

    /**
     * 进入房间
     */
    @Headers({"Content-type:application/json"})
    @POST("/room/enterRoom")
    HttpCall<Result<VideoRoomConfigBean>> enterRoom(@Body EnterRoomRequestBody requestBody);

    @GET("/live/startLive")
    HttpCall<Result<LiveInfo>> startLive(@Query("userId") String userId,
                                         @Query("roomId") int roomId, @Query("orientation") int orientation);

    /**
     * Takes the same user and room as startLive but no orientation and returns the same LiveInfo
     * type; the int roomId can never be null, so it is always sent.
     */
    @GET("/live/stopLive")
    HttpCall<Result<LiveInfo>> stopLive(@Query("userId") String userId,
                                        @Query("roomId") int roomId);

    /**
     * 获取文档
     */
    @GET("/document/getDocument")
    HttpCall<Result<Document>> getDocument(@Query("roomId") int roomId,
                                           @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 离开房间
     */
    @GET("/live/leaveRoom")
    HttpCall<Result> leaveRoom(@Query("userId") String userId,
                               @Query("roomId") int roomId);

    /**
     * 获取 连麦用户列表
     */
    @GET("/microphone/list")
    HttpCall<Result<ConnectMicUserList>> getMicUserList(@Query("roomId") String roomId,
                                                        @Query("userId") String userId);

    /**
     * 踢人
     */
    @Headers({"Content-type:application/json"})
    @POST("/live/kickUsers")
    HttpCall<Result<VideoRoomConfigBean>> kickUsers(@Body KickUsersRequestBody requestBody);

    /**
     * 踢人
     */
    @POST("/live/kickUsers")
    HttpCall<Result<VideoRoomConfigBean>> kickUsers2(@Body KickUsersRequestBody requestBody);

    /**
     * 混流
     */
    @POST("/stream/mixStream")
    HttpCall<Result> mixStream(@Body MixStreamRequestBody requestBody);

    /**
     * 混流（按用户：通关直播的两方）
     */
    @POST("/stream/mixVideoStream")
    HttpCall<Result> mixVideoStream(@Body com.ke.live.video.core.entity.MixVideoStreamRequestBody requestBody);

    /**
     * 获取点赞总数
     */
    @GET("live/like/count")
    HttpCall<Result<LikeCountsInfo>> queryLikeCounts(@Query("roomId") String roomId);

    /**
     * 用户点赞
     */
    @GET("live/like/user")
    HttpCall<Result> addLikeCounts(@Query("roomId") String roomId, @Query("userId") String userId, @Query("likeCount") int likeCount);

    /**
     * 机器人点赞
     */
    @GET("live/like/robot")
    HttpCall<Result> getMessageHistory(@Query("roomId") String roomId, @Query("robotId") String robotId, @Query("likeCount") int likeCount);

    /**
     * 心跳上报
     */
    @GET("/live/heartbeat")
    HttpCall<Result> heartBeat(@Query("userId") String userId,
                               @Query("roomId") int roomId);

    /**
     * 虚拟进入用户
     */
    @GET("live/robot/addUser")
    HttpCall<Result> getRobotAddUser(@Query("roomId") String roomId, @Query("robotId") String robotId, @Query("userCount") int userCount);


    /**
     * 连麦申请 （举手）
     */
    @GET("/microphone/submit")
    HttpCall<Result<SubmitMicInfo>> micSubmit(@Query("roomId") String roomId, @Query("userId") String userId);

    /**
     * 取消举手
     */
    @GET("microphone/cancel")
    HttpCall<Result> micCancelHandup(@Query("roomId") String roomId, @Query("userId") String userId, @Query("operateUserId") String operateUserId);

    /**
     * 上麦
     */
    @GET("/live/microphoneIn")
    HttpCall<Result> linkMic(@Query("userId") String userId,
                             @Query("roomId") int roomId);

    /**
     * 同意或拒绝连麦
     *
     * @param state       = 0 拒绝，1=同意
     */
    @GET("/microphone/audit")
    HttpCall<Result> micAudit(@Query("roomId") String roomId, @Query("userId") String userId,
                              @Query("replyUserId") String replyUserId, @Query("auditState") int state);

    /**
     * 直接下麦
     */
    @POST("/microphone/end")
    HttpCall<Result> micEnd(@Body ConnectMicEndBody requestBody);


    /**
     * 查询用户权限信息
     */
    @GET("/permission/getUserPermission")
    HttpCall<Result> getUserPermission(@Query("userId") int userId, @Query("roomId") String roomId);

    /**
     * 解散房间
     */
    @GET("/live/delRoom")
    HttpCall<Result> dismissRoom(@Query("roomId") int roomId, @Query("userId") String userId);


// ==================== 回放 ==========================

    /**
     * 获取回放信息
     */
    @GET("/live/getLiveInfo")
    HttpCall<Result<ReplayLiveInfo>> getReplayInfo(@Query("liveId") int liveId);

    /**
     * 开始录屏
     */
    @Headers({"Content-type:application/json"})
    @POST("/video/startRecord")
    HttpCall<Result<StartRecordResult>> startRecord(@Body StartRecordBody startRecordBody);

    /**
     * 结束录屏
     */
    @GET("/video/endRecord")
    HttpCall<Result> endRecord(@Query("videoRecordId") String videoRecordId);

    /***
     * 查询录屏用户列表
     */
    @Headers({"Content-type:application/json"})
    @POST("/video/queryScreenRecordUserList")
    HttpCall<Result<ScreenRecordUserList>> queryScreenRecordUserList(@Body QueryRecordUserListBody requestBody);

    /**
     * 查询录屏加密参数
     */
    @Headers({"Content-type:application/json"})
    @POST("/video/queryScreenVideoEncParam")
    HttpCall<Result<ScreenVideoEncParam>> queryScreenVideoEncParam(@Body QueryScreenVideoEncBody requestBody);


}
