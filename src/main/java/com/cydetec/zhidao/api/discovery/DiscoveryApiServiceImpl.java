/*
 * Wraps a Retrofit-generated DiscocveryApiService for the discovery screen. It loads page
 * structure, floor data, sub-category video courses, banners, paged live courses and voice course
 * data in two variants. Each method hands a Retrofit Call to HttpUtil.request with a tag and the
 * caller's HttpResponse, which receives the parsed result or the failure.
 */
package com.cydetec.zhidao.api.discovery;

import com.cydetec.zhidao.bean.course.CourseBannerInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfo;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.bean.discovery.VoiceInfo;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

/**
 * 发现
 */

public class DiscoveryApiServiceImpl {

    /**
     * Built once in the constructor and shared by every request method.
     */
    private DiscocveryApiService discocveryApiService;


    public DiscoveryApiServiceImpl() {
        discocveryApiService = RetrofitUtil.createService(DiscocveryApiService.class);
    }

    /**
     * 获取发现页面的结构数据
     */
    public void getPageStructure(HttpResponse<DiscoveryStructurerInfo> response) {
        HttpUtil.request("getPageStructure", discocveryApiService.getPageStructure(), response);
    }

    /***
     *  获取楼层的数据
     */

    public void getFloorInfo(int id, HttpResponse<FloorDataInfo> response) {
        Call<FloorDataInfo> floorInfo = discocveryApiService.getFloorInfo(id);
        // The floor id is appended to the tag, so floor 3 is tagged "getFloorInfo3".
        HttpUtil.request("getFloorInfo" + id, floorInfo, response);
    }


    /***
     * 获取分类的子分类视频课程数据
     */
    public void getSubVideoCourse(String id, boolean hasChild, HttpResponse<List<MetaInfo>> response) {
        Call<List<MetaInfo>> subVideoCourse = discocveryApiService.getSubVideoCourse(id, hasChild);
        // Both the category id and the hasChild flag go to the service, and the tag is built from
        // the string id, for example "getSubVideoCourseabc" for id "abc".
        HttpUtil.request("getSubVideoCourse" + id, subVideoCourse, response);
    }


    /***
     * 获取Banner数据
     */

    public void getBannerInfo(HttpResponse<List<CourseBannerInfo>> response) {
        // The banner query always sends the fixed platform string "Android".
        HttpUtil.request("getBannerInfo", discocveryApiService.getBannerInfo("Android"), response);
    }

    public void getLiveCourseList(int page, HttpResponse<Pagination<LiveCourseInfo>> response) {
        // Only the page number varies, and the second argument is always 10, so page 2 is sent as
        // (2, 10).
        HttpUtil.request("getLiveCourseList", discocveryApiService.getLiveCourseList(page, 10), response);
    }

    /***
     * 获取异步课程的数据
     */
    public void getVoiceCourse(int id, HttpResponse<VoiceInfo> response) {
        HttpUtil.request("VoiceInfo", discocveryApiService.getVoiceCourse(id), response);
    }





    public void getVoiceCourseV3(int id, HttpResponse<VoiceInfo> response) {
        // Uses its own service method and the tag "VoiceInfoV3", separate from getVoiceCourse's
        // "VoiceInfo", while returning the same VoiceInfo type.
        HttpUtil.request("VoiceInfoV3", discocveryApiService.getVoiceCourseV3(id), response);
    }
}
