/*
 * GET endpoints for the home and learn pages. Every path starts with a slash, so Retrofit resolves
 * it against the host of the base URL and drops any path the base URL has.
 */
package com.cydetec.zhidao.api.homepage;

import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageSelectedCoursesInfo;
import com.cydetec.zhidao.bean.homepage.SplashPageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Home page calls: the splash picture, the home pop-up, the courses offered on a first start
 * (on boarding), and the learn page's basic info, selected courses and the user's live course.
 */
public interface HomeApiService {

    /**
     * A static header marks the splash request with the visitor token value, and no argument
     * changes it.
     */
    @Headers({"X-Login-Token:visitor"})
    @GET("/v1/config/splashPage")
    Call<SplashPageInfo> getSplashPage();

    /**
     * type is sent as a query parameter and picks the pop-up.
     */
    @GET("/v1/home/popInfo")
    Call<HomePopDialogInfo> getHomePopInfo(@Query("type") int type);

    /**
     * limit is passed as a query parameter; the answer is a plain list.
     */
    @GET("/v1/home/onBoardingCourses")
    Call<List<CourseInfo>> onBoardingCourses(@Query("limit") int limit);

    @GET("/v1/home/learnPage/basicInfo")
    Call<LearnPageBasicInfo> learnPageBasicInfo();

    /**
     * Paged by pageNo and pageSize and filtered by type, but it returns one info object rather
     * than a PaginationInfo.
     */
    @GET("/v1/home/learnPage/selectedCourses")
    Call<LearnPageSelectedCoursesInfo> selectedCourses(@Query("type") int type, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Takes no parameters and shares LiveCourseBoothInfo with
     * CourseApiService.getRecommendLiveCourse.
     */
    @GET("/v1/home/learnPage/myLiveCourse")
    Call<LiveCourseBoothInfo> getMyLiveCourseInfo();
}
