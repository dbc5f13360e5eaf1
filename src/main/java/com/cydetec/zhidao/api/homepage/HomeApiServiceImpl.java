/*
 * Wraps a Retrofit-built HomeApiService for the home and learn pages. The constructor creates the
 * service once. Each method builds one call from it and hands that call, a string tag and the
 * caller's HttpResponse to HttpUtil.request. Results reach the caller only through that callback.
 */
package com.cydetec.zhidao.api.homepage;

import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageSelectedCoursesInfo;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

/**
 * Home Fragment 数据请求
 */

public class HomeApiServiceImpl {
    /**
     * Set once in the constructor and shared by every request method below.
     */
    private HomeApiService homeApiService;

    public HomeApiServiceImpl() {
        homeApiService = RetrofitUtil.createService(HomeApiService.class);
    }

    /**
     * 初次登陆时的选课推荐
     * @param zdResponse 新手推荐课程
     */
    public void onBoardingCourses(HttpResponse<List<CourseInfo>> zdResponse) {
       // The first argument is fixed at 18, so callers cannot change it.
       HttpUtil.request("onBoardingCourses", homeApiService.onBoardingCourses(18),zdResponse);
    }

    /**
     * 获取响应请求
     * 1. 课程列表 2. 直播列表
     * @param zdResponse 学习页面基础信息
     */
    public void learnPageBasicInfo(HttpResponse<LearnPageBasicInfo> zdResponse) {
        // The tag passed here is "homePageBasicInfo", which differs from the method name.
        HttpUtil.request("homePageBasicInfo", homeApiService.learnPageBasicInfo(), zdResponse);
    }

    /**
     * 精选卡片接口
     * @param pageNo
     * @param pageSize
     * @param zdResponse 精选课程
     */
    public void selectedCourses(int pageNo, int pageSize, HttpResponse<LearnPageSelectedCoursesInfo> zdResponse) {
        // A fixed 2 goes before the caller's paging values, which are forwarded unchanged and
        // unchecked.
        HttpUtil.request("selectedCourses", homeApiService.selectedCourses(2, pageNo, pageSize), zdResponse);
    }

    /**
     * 获取首页弹窗
     */
    public void getHomePopInfo(HttpResponse<HomePopDialogInfo> zdResponse) {
        // The service argument is fixed at 0.
        HttpUtil.request("getHomePopInfo",homeApiService.getHomePopInfo(0),zdResponse);
    }

    /**
     * 获取直播信息
     * @param zdResponse
     */
    public void getMyLiveCourseInfo(HttpResponse<LiveCourseBoothInfo> zdResponse) {
        HttpUtil.request("getMyLiveCourseInfo",homeApiService.getMyLiveCourseInfo(),zdResponse);
    }
}
