/*
 * Declares read-only discovery-page requests for Retrofit: course and app banners, the online
 * floor structure, top tab columns, per-floor data, category courses, voice lessons, paged live
 * courses and comment-order items. Each method only builds a retrofit2 Call, and nothing is sent
 * until the caller executes or enqueues it. The implementation is supplied by a Retrofit instance,
 * and the configured converter maps each response body onto the declared bean type. The banner
 * path and the floor-structure path each have three overloads that differ only in the query
 * parameters they attach. The banner overloads read that same path into either CourseBannerInfo or
 * AppBannerInfo lists. Floor data and voice lessons also have path variants chosen by their v1, v2
 * or v3 segment.
 */
package com.cydetec.zhidao.api.discovery;

import com.cydetec.zhidao.bean.course.CourseBannerInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.bean.discovery.TabListInfo;
import com.cydetec.zhidao.bean.discovery.VoiceInfo;
import com.cydetec.zhidao.bean.user.AppBannerInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every method here is a GET and carries the same static X-Login-Token header with the value
 * visitor. That value is fixed in the annotation rather than taken from an argument, so path and
 * query values are the only per-call inputs. Retrofit builds each request from its own Method,
 * which is why several overloads can share one path.
 */
public interface DiscocveryApiService {

    /**
     * 获取课程banner
     *
     * @return banner列表
     */
    @Headers({"X-Login-Token:visitor"})
    @GET("/mooc/server/api/v1/banner/{platformName}")
    Call<List<CourseBannerInfo>> getBannerInfo(

            @Path("platformName") String platformName);

    /**
     * 获取发现页楼层结构
     *
     * @return 页面结构信息
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/floor/structure/online")
    Call<DiscoveryStructurerInfo> getPageStructure();

    /**
     * Uses the same structure path as the no-argument overload and appends client and cid as query
     * parameters. Both are primitive ints, so they are always sent: a 0 goes out as client=0
     * rather than being left out.
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/floor/structure/online")
    Call<DiscoveryStructurerInfo> getPageStructure(@Query("client") int client, @Query("cid") int cid);

    /**
     * The single String argument is sent under the query key appVer, whatever its parameter name.
     * Retrofit leaves out a query parameter whose value is null, so passing null sends the same
     * request as the no-argument overload.
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/floor/structure/online")
    Call<DiscoveryStructurerInfo> getPageStructure(@Query("appVer") String appType);

    /**
     * 获取顶栏栏目
     *
     * @return tab 数据
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v2/floor/structure/column")
    Call<List<TabListInfo>> getTabListInfo(@Query("client") int client);

    /**
     * 获取首页数据
     *
     * @return floor 数据
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/floor/{floorId}/data")
    Call<FloorDataInfo> getFloorInfo(@Path("floorId") int floorId);

    /**
     * 发现页数据解析 v2
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v2/floor/{floorId}/data")
    Call<FloorDataInfoV2> getFloorInfoV2(@Path("floorId") int floorId);

    /**
     * 获取分类下的课程
     *
     * @param reqPath  分类路径
     * @param vipFloor 是否为vip楼层
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/floor/course/{categoryPath}")
    Call<List<MetaInfo>> getSubVideoCourse(@Path("categoryPath") String reqPath,
            @Query("isVipFloor") boolean vipFloor);

    /**
     * 获取年课信息
     *
     * @param id lessonId
     * @return 年课信息
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/voice/{id}")
    Call<VoiceInfo> getVoiceCourse(@Path("id") int id);

    /**
     * 获取年课信息
     *
     * @param id lessonId
     * @return v3 年课信息
     */
    @Headers({"X-Login-Token:visitor"})
    @GET("/mooc/server/api/v3/voice/{id}")
    Call<VoiceInfo> getVoiceCourseV3(@Path("id") int id);

    /**
     * 获取直播课程列表
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/courseLive/appList")
    Call<Pagination<LiveCourseInfo>> getLiveCourseList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 获取banner Info
     *
     * @param platformName 平台名
     * @param cid          cid
     * @return banner列表
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v1/banner/{platformName}")
    Call<List<AppBannerInfo>> getBannerInfo(@Path("platformName") String platformName, @Query("cid") int cid);

    /**
     * 获取banner
     *
     * @param platformName 平台名
     * @param cid          cid
     * @param cityCode     城市code
     * @return banner列表
     */
    @Headers({"X-Login-Token:visitor"})
    @GET("/mooc/server/api/v1/banner/{platformName}")
    Call<List<AppBannerInfo>> getBannerInfo(@Path("platformName") String platformName,
                                            @Query("cid") int cid,
                                            @Query("cityCode") String cityCode);

    /**
     * 获取评价列表
     */
    @Headers({
            "X-Login-Token:visitor"
    })
    @GET("/mooc/server/api/v2/comment/items")
    Call<List<CourseCommentOrderInfo>> getCommentOrderItemData(@Query("type") int type);
}
