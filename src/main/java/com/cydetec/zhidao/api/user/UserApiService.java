/*
 * Declares user-center endpoints for Retrofit. The annotations give the verb, a path that begins
 * with a slash and so resolves from the host root of the base URL, and the query, path or form
 * parameters. Call methods send nothing until the caller executes or enqueues them, while the two
 * Observable methods need an RxJava call adapter on the Retrofit instance. POST methods are
 * form-encoded, so each Field value goes as text in the body.
 */
package com.cydetec.zhidao.api.user;

import com.cydetec.zhidao.bean.account.AppAccountActionV1;
import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.bean.user.AppChannelInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.bean.user.LiveCoursesInfo;
import com.cydetec.zhidao.bean.user.OfflineCoursesInfo;
import com.cydetec.zhidao.bean.user.OnlineCoursesWrapperInfo;
import com.cydetec.zhidao.bean.user.StudyShopRank;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * User calls: the user center (personal info, banners, channels, study shop), the user's courses,
 * following lecturers, feedback and the account's transactions.
 */
public interface UserApiService {

    @GET("/v3/user/personalInfo")
    Call<AppPersonalInfo> getAppPersonalInfoV3(@Query("type") int type);

    /**
     * platformName fills the path segment. Retrofit leaves out a null cityCode, while cid is a
     * primitive and is always sent.
     */
    @GET("/v1/user/banner/{platformName}")
    Observable<List<AppBannerInfo>> getAppBannerInfo(@Path("platformName") String platformName, @Query("cid") int cid,
                                                     @Query("cityCode") String cityCode);

    @GET("/v1/user/channels")
    Observable<List<AppChannelInfo>> getAppChannelInfo();

    @GET("/v1/user/studyShopRank")
    Call<StudyShopRank> getStudyShopRank();

    @GET("/v1/user/isClassTeacher")
    Call<Boolean> isClassTeacher();

    /**
     * The three course lists page the same way: pageNo and pageSize go as query parameters and the
     * server picks the slice.
     */
    @GET("/v1/user/courses/online")
    Call<OnlineCoursesWrapperInfo> onlineCourses(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("/v1/user/courses/offline")
    Call<OfflineCoursesInfo> offlineCourses(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("/v1/user/courses/live")
    Call<LiveCoursesInfo> liveCourses(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * courseIds is a single form field, so the caller must already have joined several ids into
     * one string.
     */
    @FormUrlEncoded
    @POST("/v1/user/courses/delete")
    Call<BaseResponseInfo> deleteUserCourses(@Field("courseIds") String courseIds);

    @FormUrlEncoded
    @POST("/v1/user/follow")
    Call<Boolean> followLecturer(@Field("followeeUserId") long followeeUserId);

    /**
     * Sends the same form field as followLecturer. The answer is typed Object, so its shape is
     * whatever the converter builds.
     */
    @FormUrlEncoded
    @POST("/v2/user/follow")
    Call<Object> followLecturerV2(@Field("followeeUserId") long followeeUserId);

    @FormUrlEncoded
    @POST("/v1/user/unfollow")
    Call<Boolean> unfollowLecturer(@Field("followeeUserId") long followeeUserId);

    @FormUrlEncoded
    @POST("/v1/user/feedback")
    Call<Boolean> submitFeedback(@Field("id") long id, @Field("content") String content);

    @GET("/v1/account/actions")
    Call<PaginationInfo<AppAccountActionV1>> getAccountActions(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
}
