/*
 * Only declares endpoints: Retrofit builds the implementation, and each method maps its arguments
 * to @Path segments, @Query parameters or form @Field values of one request. Most methods return a
 * Call that the caller runs. getCouseSubListByPid and getLecturerCourseInfo return an rx
 * Observable instead, so their request runs when the Observable is subscribed. Paged lists take
 * pageNo and pageSize and come back in PaginationInfo, or in SearchPaginationInfo for course
 * search. Several paths are shared by overloads or by a GET/POST pair. Others come in v1, v2 and
 * v4 variants with different filters.
 */
package com.cydetec.zhidao.api.course;

import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.AudioCourseDetailInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.bean.course.CourseCategoryInfo;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.bean.course.CourseFavouriteInfo;
import com.cydetec.zhidao.bean.course.CoursePageInfo;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.bean.course.HotSearchCourseInfo;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.bean.course.LecturerCourseInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseWithBannerInfo;
import com.cydetec.zhidao.bean.discovery.LiveRewardFansInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.bean.order.OrderCourseV1;
import com.cydetec.zhidao.bean.tvscreen.MeidaListBean;
import com.cydetec.zhidao.bean.user.AudioCourseListItemInfo;
import com.cydetec.zhidao.bean.user.LiveCourseListItemInfo;
import com.cydetec.zhidao.bean.user.OfflineCourseListItemInfo;
import com.cydetec.zhidao.bean.user.VideoCourseListItemInfo;

import org.json.JSONObject;

import java.math.BigDecimal;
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
 * Retrofit interface of the course module: categories and channel pages, course, audio, live and
 * offline course details, lecturers, search, comments, the user's course lists and purchases.
 */
public interface CourseApiService {

    /** The course categories, each with its second-level categories. */
    @GET("/mooc/server/api/v1/course/category")
    Call<List<CourseCategoryInfo>> courseCategory();

    /** The first-level tabs of the course page. */
    @GET("/mooc/server/api/v1/course/page")
    Call<CoursePageInfo> getCoursePageInfo(@Query("client") int client);

    /** The second-level categories under a first-level one, each with a first page of courses. */
    @GET("/mooc/server/api/v1/course/category/{pid}/sub")
    Observable<CourseSubListRetInfo> getCouseSubListByPid(@Path("pid") int pid);

    /**
     * Retrofit writes courseId into the path, so course 42 is requested as
     * /mooc/server/api/v1/course/42, and the body maps to CourseDetailInfo.
     */
    @GET("/mooc/server/api/v1/course/{courseId}")
    Call<CourseDetailInfo> getCourseDetailInfo(@Path("courseId") int courseId);

    /** Courses recommended next to a course (or an exam) of the given type. */
    @GET("/mooc/server/api/v1/course/recommend")
    Call<AppRecommendFloor> getRecommendCourse(@Query("type") int type, @Query("courseId") int courseId,
            @Query("client") int client);

    /** Adds a course to the user's favourites. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/course/favourite")
    Call<CourseFavouriteInfo> setFavouriteCourse(@Field("courseId") int courseId, @Field("subCourseId") int subCourseId);

    /** Removes a course from the user's favourites; answers whether it was there. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/course/favourite/cancel")
    Call<Boolean> unSetFavouriteCourse(@Field("courseId") int courseId, @Field("subCourseId") int subCourseId);

    // ---- channel pages ----

    @GET("/mooc/server/api/v1/channel/category")
    Call<List<ChannelPageCategoryInfo>> getChannelPageFirstCategory();

    /**
     * Second-level channel categories under the first-level id sid, which goes in the path; they
     * have the same ChannelPageCategoryInfo type as the first level.
     */
    @GET("/mooc/server/api/v1/channel/category/{sid}")
    Call<List<ChannelPageCategoryInfo>> getChannelPageSecondCategory(@Path("sid") int sid);

    /**
     * Channel list filtered by first and second category with a sort, one page at a time; all
     * parameters are primitive ints, so every one of them is always sent.
     */
    @GET("/mooc/server/api/v1/channel/list")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageListData(@Query("firstCid") int firstCid,
            @Query("secondCid") int secondCid, @Query("sort") int sort, @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Overload on the same path that also sends customerStage and filterTabId; the caller chooses
     * which set of query parameters goes out by the overload it calls.
     */
    @GET("/mooc/server/api/v1/channel/list")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageListData(@Query("firstCid") int firstCid,
            @Query("secondCid") int secondCid, @Query("customerStage") int customerStage,
            @Query("filterTabId") int filterTabId, @Query("sort") int sort, @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * v2 list keyed by channelId and tagId instead of category ids, with productType, type and
     * free filters; it has the same paged item type as v1.
     */
    @GET("/mooc/server/api/v2/channel/list")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageListDataV2(@Query("channelId") int channelId,
            @Query("tagId") int tagId, @Query("productType") int productType, @Query("sort") int sort,
            @Query("type") int type, @Query("free") int free, @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * v4 list narrows by three category levels and adds type and free filters to the v1 sort and
     * paging.
     */
    @GET("/mooc/server/api/v4/channel/list")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageListDataV4(@Query("firstCid") int firstCid,
            @Query("secondCid") int secondCid, @Query("thirdCid") int thirdCid, @Query("sort") int sort,
            @Query("type") int type, @Query("free") int free, @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Hot audio courses as a whole list, with no paging parameters.
     */
    @GET("/mooc/server/api/v1/channel/audio/hot")
    Call<List<ChannelPageItemInfo>> getChannelPageAudioHotData();

    /**
     * Audio course pages with paging only.
     */
    @GET("/mooc/server/api/v1/channel/audio/list")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageAudioData(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Overload on the same path that adds sort and free query parameters to the paging.
     */
    @GET("/mooc/server/api/v1/channel/audio/list")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageAudioData(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize, @Query("sort") int sort, @Query("free") int free);

    /**
     * The channel live page as one object, not paged; older lives come from
     * getChannelPageLiveListMoreData.
     */
    @GET("/mooc/server/api/v1/channel/live")
    Call<ChannelPageLiveItemInfo> getChannelPageLiveListData();

    /**
     * Pages of past lives for the channel page, as generic channel items.
     */
    @GET("/mooc/server/api/v1/channel/live/history")
    Call<PaginationInfo<ChannelPageItemInfo>> getChannelPageLiveListMoreData(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /** The live page of the study tasks: the same hot, coming and past lives as the channel page. */
    @GET("/mooc/server/api/v1/study/live")
    Call<ChannelPageLiveItemInfo> getPageLiveListData();

    /**
     * Past lives for the study-task live page, paged like getChannelPageLiveListMoreData but under
     * the study path.
     */
    @GET("/mooc/server/api/v1/study/live/history")
    Call<PaginationInfo<ChannelPageItemInfo>> getPageLiveListMoreData(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    // ---- audio courses ----

    @GET("/mooc/server/api/v1/voice/course/{courseId}")
    Call<AudioCourseDetailInfo> getAudioCourseDetailInfo(@Path("courseId") int courseId);

    /** Whether the user has bought the course of the given type. */
    @GET("/mooc/server/api/v1/course/buy/check")
    Call<Boolean> checkCourseBuy(@Query("courseId") int courseId, @Query("courseType") int courseType);

    /** The media of a course (resources with their channels) for screen casting. */
    @GET("/mooc/server/api/v1/course/media")
    Call<MeidaListBean> getCourseMeidaList(@Query("courseId") int courseId, @Query("mediaType") int mediaType);

    // ---- live courses ----

    @GET("/mooc/server/api/v1/courseLive/{courseId}")
    Call<LiveCourseDetailInfo> getLiveCourseDetailInfo(@Path("courseId") int courseId);

    /**
     * The live course booth recommended for a client; HomeApiService.getMyLiveCourseInfo answers
     * the same LiveCourseBoothInfo type.
     */
    @GET("/mooc/server/api/v1/courseLive/recommend")
    Call<LiveCourseBoothInfo> getRecommendLiveCourse(@Query("client") int client);

    /**
     * Online people of one live course, with the id in the path.
     */
    @GET("/mooc/server/api/v1/courseLive/{courseId}/online")
    Call<PeopleOnlineInfo> getPeopleOnline(@Path("courseId") int courseId);

    /**
     * Form post of courseId and listenType; it answers the shared BaseResponseInfo rather than a
     * course bean.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/courseLive/join")
    Call<BaseResponseInfo> joinLive(@Field("courseId") int courseId, @Field("listenType") int listenType);

    /**
     * A GET on the like path reads the likes as a raw String; doLiveCourseLike posts to the same
     * path.
     */
    @GET("/mooc/server/api/v1/courseLive/{courseId}/like")
    Call<String> getLiveCourseLikePeoples(@Path("courseId") int courseId);

    /**
     * A POST with no fields, so Retrofit sends an empty request body; the answer comes back as a
     * String.
     */
    @POST("/mooc/server/api/v1/courseLive/{courseId}/like")
    Call<String> doLiveCourseLike(@Path("courseId") int courseId);

    /** Who rewarded a live course, the most generous first. */
    @GET("/mooc/server/api/v1/courseLive/{courseId}/reward/fans")
    Call<LiveRewardFansInfo> getLiveRewardFans(@Path("courseId") int courseId);

    /**
     * amount goes out through its toString, so 5.0 is sent as "5.0" and 6.6 as "6.6"; userName is
     * a plain form field.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/courseLive/reward")
    Call<String> liveCourseReward(@Field("courseId") int courseId, @Field("userName") String userName,
            @Field("amount") double amount);

    /**
     * Each element of extras is sent as its own extras field, so {"a","b"} becomes
     * extras=a&extras=b; the answer is an OrderCourseV1.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/course/buy")
    Call<OrderCourseV1> buyOnlineCourse(@Field("courseId") int courseId, @Field("userName") String userName,
            @Field("extras") String[] extras);

    /**
     * Same form as buyOnlineCourse, posted to the live-course buy path.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/courseLive/buy")
    Call<OrderCourseV1> buyLiveCourse(@Field("courseId") int courseId, @Field("userName") String userName,
            @Field("extras") String[] extras);

    // ---- offline courses ----

    @GET("/mooc/server/api/v1/courseOffline/{courseId}")
    Call<OfflineCourseDetailInfo> getOfflineCourseDetailInfo(@Path("courseId") int courseId);

    /** The series of offline courses, with the banners above them. */
    @GET("/mooc/server/api/v1/courseOffline/series")
    Call<SeriesCourseWithBannerInfo> getSeriesCourseWithBanner();

    /**
     * One series, by the id in the path, without the banners that getSeriesCourseWithBanner adds.
     */
    @GET("/mooc/server/api/v1/courseOffline/series/{seriesId}")
    Call<SeriesCourseInfo> getSeriesCourseInfo(@Path("seriesId") int seriesId);

    /** Sets a reminder of an offline course: type 1 when its sign-up opens, type 2 when a place frees up. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/courseOffline/remind")
    Call<BaseResponseInfo> OfflineCourseRemind(@Field("type") int type, @Field("remindType") int remindType,
            @Field("courseId") int courseId);

    // ---- lecturers ----

    @GET("/mooc/server/api/v1/lecturer/{lecturerId}")
    Call<LecturerBaseInfo> getLecturerBaseInfo(@Path("lecturerId") int lecturerId);

    /**
     * Returns an rx Observable rather than a Call, so Retrofit needs an RxJava call adapter for
     * it, and the request runs only once the Observable is subscribed.
     */
    @GET("/mooc/server/api/v1/lecturer/{lecturerId}/courses")
    Observable<LecturerCourseInfo> getLecturerCourseInfo(@Path("lecturerId") int lecturerId);

    // ---- search ----

    @GET("/mooc/server/api/v1/search/defaultKeyword")
    Call<String> defaultKeyword();

    /**
     * size is sent as a query parameter on each call; the answer is a plain list, not a page.
     */
    @GET("/mooc/server/api/v1/search/hot")
    Call<List<HotSearchCourseInfo>> getSearchHotCourses(@Query("size") int size);

    /**
     * Keyword suggestions as strings; Retrofit URL-encodes keyword into the query, so spaces and
     * non-ASCII text travel percent-encoded.
     */
    @GET("/mooc/server/api/v1/search/keyword")
    Call<List<String>> searchKeyword(@Query("keyword") String keyword, @Query("size") int size);

    /**
     * v1 search pages with type and sort filters, wrapped in SearchPaginationInfo rather than
     * PaginationInfo.
     */
    @GET("/mooc/server/api/v1/search/result")
    Call<SearchPaginationInfo<SearchResultItemInfo>> searchResult(@Query("keyword") String keyword,
            @Query("type") int type, @Query("sort") int sort, @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * v4 search replaces type and sort with filterFlag, cateId, order and videoType, and keeps the
     * same page wrapper and item type.
     */
    @GET("/mooc/server/api/v4/search/result")
    Call<SearchPaginationInfo<SearchResultItemInfo>> searchResultV4(@Query("keyword") String keyword,
            @Query("filterFlag") int filterFlag, @Query("cateId") int cateId, @Query("order") int order,
            @Query("videoType") int videoType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Lecturer search with a filterType, returning a plain PaginationInfo of lecturer items.
     */
    @GET("/mooc/server/api/v1/search/lecturer")
    Call<PaginationInfo<SearchLectuerItemInfo>> searchLectureResult(@Query("keyword") String keyword,
            @Query("filterType") int filterType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Series search uses ChannelPageItemInfo as its item type, the same as the channel lists.
     */
    @GET("/mooc/server/api/v1/search/series")
    Call<PaginationInfo<ChannelPageItemInfo>> searchSeriesResult(@Query("keyword") String keyword,
            @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Form post of the search the user made (content, page, tab and sort); the answer is mapped to
     * an org.json JSONObject.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/search/track")
    Call<JSONObject> courseSearchTrack(@Field("content") String content, @Field("pageNum") int pageNum,
            @Field("pageSize") int pageSize, @Field("tab") int tab, @Field("sort") int sort);

    // ---- comments ----

    /** The star levels, with their options, that a comment of the given type offers. */
    @GET("/mooc/server/api/v1/comment/items")
    Call<List<CourseCommentInfo.Star>> getCommentItemData(@Query("type") int type);

    /**
     * v2 of the comment items: per type, a list of CourseCommentOrderInfo instead of the v1 star
     * levels.
     */
    @GET("/mooc/server/api/v2/comment/items")
    Call<List<CourseCommentOrderInfo>> getCommentOrderItemData(@Query("type") int type);

    /** Whether the user has already commented on things of the given type. */
    @GET("/mooc/server/api/v1/comment/check")
    Call<Boolean> checkOtherComment(@Query("type") int type);

    /** Comments on a course of a type (1 video, 5 audio, 20 e-book); answers the user's own score. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/comment/course")
    Call<BigDecimal> submitComment(@Field("type") int type, @Field("courseId") int courseId,
            @Field("level") int level, @Field("suggest") String suggest, @Field("option") String option);

    /** Comments on anything of the given type (course, exam, ...); answers the new score. */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/comment/common")
    Call<BigDecimal> submitCommonComment(@Field("type") int type, @Field("id") int id,
            @Field("level") int level, @Field("suggest") String suggest, @Field("option") String option);

    /**
     * Recommendations for exams, keyed only by type and returned in the same AppRecommendFloor as
     * getRecommendCourse.
     */
    @GET("/mooc/server/api/v1/course/recommend/exam")
    Call<AppRecommendFloor> getExamRecommendCourse(@Query("type") int type);

    // ---- the user's courses ----

    @GET("/mooc/server/api/v2/my/course/history")
    Call<PaginationInfo<VideoCourseListItemInfo>> getCourseHisroyListV2(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Favourite video courses, paged; the video, live, offline and audio lists below each carry
     * their own item type.
     */
    @GET("/mooc/server/api/v1/my/course/favourite")
    Call<PaginationInfo<VideoCourseListItemInfo>> getVideoCourseFavouriteList(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Paid video courses, with the same paging and item type as the favourites.
     */
    @GET("/mooc/server/api/v1/my/course/paid")
    Call<PaginationInfo<VideoCourseListItemInfo>> getVideoCoursePaidList(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Favourite live courses under the courseLive path, as items of LiveCourseListItemInfo.
     */
    @GET("/mooc/server/api/v1/my/courseLive/favourite")
    Call<PaginationInfo<LiveCourseListItemInfo>> getLiveCourseFavouriteList(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Paid live courses, with the same item type as the live favourites.
     */
    @GET("/mooc/server/api/v1/my/courseLive/paid")
    Call<PaginationInfo<LiveCourseListItemInfo>> getLiveCoursePaidList(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Paid offline courses, as items of OfflineCourseListItemInfo.
     */
    @GET("/mooc/server/api/v1/my/courseOffline/paid")
    Call<PaginationInfo<OfflineCourseListItemInfo>> getOfflineCoursePaidList(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * Paid audio courses under the voice path, as items of AudioCourseListItemInfo.
     */
    @GET("/mooc/server/api/v1/my/voice/paid")
    Call<PaginationInfo<AudioCourseListItemInfo>> getVoiceCoursePaidList(@Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize);

    /**
     * The daily exercise plan as a full list; unlike the other lists of the user's courses, it
     * takes no paging.
     */
    @GET("/mooc/server/api/v1/my/exercise/plan")
    Call<List<DailyExerciseClockInfo>> getmyExePlanList();

    /** Whether the growth barrage is shown for the first time (1) or not (0). */
    @GET("/mooc/server/api/v1/growth/danmu/first")
    Call<Integer> growthDanmuFirst();
}
