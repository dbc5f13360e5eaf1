/*
 * Wraps a Retrofit-built UserApiService for the personal module: the course lists, course
 * deletion, feedback and the user-centre header. The constructor builds the service once. Every
 * method forwards its arguments to one service call and passes that call to HttpUtil.request with
 * a fixed tag and the caller's HttpResponse.
 */
package com.cydetec.zhidao.api.user;

import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.bean.user.LiveCoursesInfo;
import com.cydetec.zhidao.bean.user.OfflineCoursesInfo;
import com.cydetec.zhidao.bean.user.OnlineCoursesWrapperInfo;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 个人模块相关api
 */

public class UserApiServiceImpl {
    /**
     * Built once in the constructor and shared by all request methods.
     */
    private UserApiService userApiService;

    public UserApiServiceImpl() {
        userApiService = RetrofitUtil.createService(UserApiService.class);
    }

    /**
     * 我的课程 - 线上课列表
     * @param pageNum
     * @param pageSize
     * @param zdResponse
     */
    public void onlineCourses(int pageNum, int pageSize, HttpResponse<OnlineCoursesWrapperInfo> zdResponse) {
        // Paging values pass through unchanged; the online, offline and live lists differ only in
        // the service call and result type.
        HttpUtil.request("onlineCourses", userApiService.onlineCourses(pageNum, pageSize), zdResponse);
    }

    /**
     * 我的课程 - 线下课列表
     * @param pageNum
     * @param pageSize
     * @param zdResponse
     */
    public void offlineCourses(int pageNum, int pageSize, HttpResponse<OfflineCoursesInfo> zdResponse) {
        HttpUtil.request("offlineCourses", userApiService.offlineCourses(pageNum, pageSize), zdResponse);
    }

    /**
     * 我的课程 - 直播课列表
     * @param pageNum
     * @param pageSize
     * @param zdResponse
     */
    public void liveCourses(int pageNum, int pageSize, HttpResponse<LiveCoursesInfo> zdResponse) {
        HttpUtil.request("liveCourses", userApiService.liveCourses(pageNum, pageSize), zdResponse);
    }

    /**
     * 删除我的过程列表中的课程
     * @param courseIds
     * @param zdResponse
     */
    public void deleteUserCourses(String courseIds, HttpResponse<BaseResponseInfo> zdResponse) {
        // Course ids travel as one String, so several ids must already be combined by the caller.
        HttpUtil.request("deleteUserCourses", userApiService.deleteUserCourses(courseIds), zdResponse);
    }

    /**
     * Sends a feedback text tied to a lesson id; the result comes back as a Boolean through the
     * callback.
     */
    public void submitFeedback(long lessonId, String content, HttpResponse<Boolean> zdResponse) {
        HttpUtil.request("submitFeedback", userApiService.submitFeedback(lessonId, content), zdResponse);
    }

    /**
     * The header of the user center (version 3 of the personal info).
     */
    public void getAppPersonalInfo(HttpResponse<AppPersonalInfo> zdResponse) {
        // Calls the V3 variant of the personal-info endpoint with a fixed argument of 1.
        HttpUtil.request("getAppPersonalInfo", userApiService.getAppPersonalInfoV3(1), zdResponse);
    }
}
