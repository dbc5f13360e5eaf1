/*
 * Declares the player endpoints for Retrofit, all under one absolute path prefix that resolves
 * from the host root of the base URL. Address lookups are GET calls whose overloads differ only by
 * the audio query flag, so the variant without it sends no audio parameter at all. Progress,
 * breakpoints and study time are form-encoded POSTs. Play events go as form fields, as a plain
 * body to a full URL through uploadEvent, or as multipart files. Every method returns a Call that
 * sends nothing until it is executed or enqueued.
 */
package com.cydetec.zhidao.api.video;

import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.video.LiveResponseBean;
import com.cydetec.zhidao.bean.video.VideoListBean;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of the players: the play addresses of videos, audio, lives and their replays,
 * and the study progress and play events that the players report.
 */
public interface VideoApiService {

    /** The play addresses (one per definition) of a video, and of its audio track. */
    @GET("/mooc/server/api/v1/video/{videoId}/url")
    Call<VideoListBean> requestUrlById(@Path("videoId") int videoId);

    /** As requestUrlById; audio true also asks for the addresses of the audio track. */
    @GET("/mooc/server/api/v1/video/{videoId}/url")
    Call<VideoListBean> requestUrlById(@Path("videoId") int videoId, @Query("audio") boolean audio);

    /**
     * Lecturer recordings are keyed by a long lesson id rather than the int video id; the overload
     * below adds the audio flag.
     */
    @GET("/mooc/server/api/v1/lecturer/video/{lessonId}/url")
    Call<VideoListBean> requestLectureVodUrl(@Path("lessonId") long lessonId);

    @GET("/mooc/server/api/v1/lecturer/video/{lessonId}/url")
    Call<VideoListBean> requestLectureVodUrl(@Path("lessonId") long lessonId, @Query("audio") boolean audio);

    /** The live stream addresses of a live course. */
    @GET("/mooc/server/api/v1/live/{liveId}/url")
    Call<LiveResponseBean> requestLiveUrl(@Path("liveId") int liveId);

    /** The replay addresses of a live course. */
    @GET("/mooc/server/api/v1/live/{liveId}/review")
    Call<VideoListBean> requestLiveReviewUrl(@Path("liveId") int liveId);

    /**
     * Replay addresses with the audio flag, on the same path as the overload above.
     */
    @GET("/mooc/server/api/v1/live/{liveId}/review")
    Call<VideoListBean> requestLiveReviewUrl(@Path("liveId") int liveId, @Query("audio") boolean audio);

    /** Marks a lesson (resource) as done; answers the course's progress in percent. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/study/resource/done")
    Call<Integer> setResourceDone(@Field("resourceId") int resourceId, @Field("type") int type);

    /** Stores where the user stopped in a course: the lesson, the resource and the position. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/study/resource/latest")
    Call<Integer> updateLatestResource(@Field("courseId") int courseId, @Field("order") int order,
            @Field("resourceId") int resourceId, @Field("progress") int progress);

    /**
     * Both overloads post to the same endpoint, and Java picks one by the static type of
     * breakpoint. Both send its decimal text, so 90 as an int or as a long reaches the server the
     * same.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/live/breakpoint")
    Call<BaseResponseInfo> updateLiveBreakpoint(@Field("liveId") int liveId, @Field("breakpoint") int breakpoint);

    @FormUrlEncoded
    @POST("/mooc/server/api/v1/live/breakpoint")
    Call<BaseResponseInfo> updateLiveBreakpoint(@Field("liveId") int liveId, @Field("breakpoint") long breakpoint);

    /** Adds seconds of study time; answers the day's total. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/study/time")
    Call<Integer> putUserLearnTime(@Field("time") int time);

    @FormUrlEncoded
    @POST("/mooc/server/api/v1/video/track/load")
    Call<String> uploadLoadData(@Field("data") String data);

    /**
     * type becomes the last path segment, so play gives .../video/track/play. body is a form field
     * named body, not a raw request body.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/video/track/{type}")
    Call<String> uploadVideoEvent(@Path("type") String type, @Field("body") String body);

    /** Posts one line of play or study events (plain text) to the gather service at url. */
    @POST
    Call<String> uploadEvent(@Url String url, @Body okhttp3.RequestBody body);

    /**
     * Sends the multipart body exactly as the caller built it; the test path below takes the same
     * body.
     */
    @POST("/mooc/server/api/v1/video/track/file")
    Call<Boolean> uploadVideoEventFile(@Body MultipartBody body);

    @POST("/mooc/server/api/v1/video/track/file/test")
    Call<Boolean> uploadVideoEventFileTesting(@Body MultipartBody body);
}
