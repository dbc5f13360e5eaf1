/*
 * Wraps a Retrofit-generated CourseApiService so screens can load course details, course page
 * data, sub-lists, lecturer courses, live course recommendations, exercise plans and online
 * counts, and can place course orders and rewards. Each method builds the service call and passes
 * it to HttpUtil.request with a string tag and the caller's HttpResponse. Results and failures
 * reach the caller only through that callback.
 */
package com.cydetec.zhidao.api.course;

import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.bean.course.CoursePageInfo;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.bean.course.LecturerCourseInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.bean.order.OrderCourseV1;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

import rx.Observable;

/**
 * 课程
 */

public class CourseApiServiceImpl {

    /**
     * Created once in the constructor and reused by every request method of this instance.
     */
    private CourseApiService courseApiService;

    public CourseApiServiceImpl() {
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
    }

    public void getCourseDetailInfo(int courseId, HttpResponse<CourseDetailInfo> response) {
        HttpUtil.request("CourseApiService:getCourseDetailInfo", courseApiService.getCourseDetailInfo(courseId), response);
    }

    public void getCoursePageInfo(HttpResponse<CoursePageInfo> response) {
        // The page query always sends 0 as its argument, so callers cannot ask for any other
        // value.
        HttpUtil.request("getCoursePageData", courseApiService.getCoursePageInfo(0), response);
    }

    public void getCourseSubListInfo(int id, HttpResponse<CourseSubListRetInfo> response) {
        Observable<CourseSubListRetInfo> couseSubListByPid = courseApiService.getCouseSubListByPid(id);
        // The tag includes the id, so id 12 is tagged "getCourseSub12" and each parent id gets its
        // own tag.
        HttpUtil.request("getCourseSub" + id, couseSubListByPid, response);
    }

    public void getLecturerCourseInfo(int id, HttpResponse<LecturerCourseInfo> response) {
        Observable<LecturerCourseInfo> lecturerCourseInfo = courseApiService.getLecturerCourseInfo(id);
        // Same tagging as the sub-list request: lecturer id 5 gives the tag "getLectureCourse5".
        HttpUtil.request("getLectureCourse" + id, lecturerCourseInfo, response);
    }

    public void getRecommendLiveCourse(HttpResponse<LiveCourseBoothInfo> response) {
        // As with the course page query, the service is always called with a fixed 0.
        HttpUtil.request("getRecommendLiveCourse", courseApiService.getRecommendLiveCourse(0), response);
    }

    public void getmyExePlanList(HttpResponse<List<DailyExerciseClockInfo>> response){
        // Takes no parameters, and the plan list comes back as a List of DailyExerciseClockInfo
        // through the callback.
        HttpUtil.request("getmyExePlanList",courseApiService.getmyExePlanList(),response);
    }

    public void getPeopleOnline(int extra, HttpResponse<PeopleOnlineInfo>response){
        HttpUtil.request("getPeopleOnline",courseApiService.getPeopleOnline(extra),response);
    }
    public void buyOnlineCourse(int extraL,String user_name,String[] extras,HttpResponse<OrderCourseV1> response){
        // The int, user name and string array are forwarded unchanged, and the created order
        // arrives as an OrderCourseV1.
        HttpUtil.request("getPeopleOnline",courseApiService.buyOnlineCourse(extraL,user_name,extras),response);
    }
    public void buyLiveCourse(int extraL,String user_name,String[] extras,HttpResponse<OrderCourseV1> response){
        HttpUtil.request("getPeopleOnline",courseApiService.buyLiveCourse(extraL,user_name,extras),response);
    }
    public void liveCourseReward(int extra,String user_name,double extraD,HttpResponse<String>response){
        // The double argument is forwarded unchanged, and the server's reply is delivered as a
        // plain String.
        HttpUtil.request("getPeopleOnline",courseApiService.liveCourseReward(extra,user_name,extraD),response);
    }

}
