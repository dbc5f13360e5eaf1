/*
 * Retrofit interface in which each method maps one guide endpoint to a Single that emits the
 * parsed Result once or fails. Nothing is sent until the Single is subscribed, and each
 * subscription sends the request again. GET calls pass their arguments as query parameters. POST
 * calls take a ready-built RequestBody, so the caller builds and encodes the body. The replay
 * methods take the same parameters and give the same answer type as their live counterparts, only
 * on a different path.
 */
package com.ke.live.presenter.repository.network.api;

import com.ke.live.controller.network.Result;
import com.ke.live.presenter.bean.resp.CommunityAroundInfo;
import com.ke.live.presenter.bean.resp.HouseTypeListWrapper;
import com.ke.live.presenter.bean.resp.LiveSurvey;
import com.ke.live.presenter.bean.resp.MainControllerBean;
import com.ke.live.presenter.bean.resp.StaticTestResult;
import com.ke.live.presenter.bean.resp.SurroundRoomData;
import com.ke.live.presenter.bean.state.CurrentStateBean;
import com.ke.live.presenter.bean.tab.NavTabList;
import com.ke.live.presenter.widget.prompter.PrompterTabResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The live guide's server (GlobalLiveActions): the room's state and survey, the top tabs, the
 * component pages, the house types, the map, the prompter, the brush and the reports. Answers come
 * in the live envelope Result (errno 0 = success).
 */
public interface VRGuideLiveApi {

    @GET("guide/live/state/current")
    Single<Result<CurrentStateBean>> getCurrentState(@Query("roomId") String roomId);

    @GET("guide/live/survey")
    Single<Result<LiveSurvey>> getLiveSurvey(@Query("roomId") String roomId, @Query("userId") String userId);

    /**
     * The answer's data is untyped (Object); only the Result envelope says whether the submission
     * went through.
     */
    @POST("guide/live/survey/submit")
    Single<Result<Object>> submitSurveyResult(@Body RequestBody body);

    /**
     * Retrofit leaves a null String argument out of the query, so a missing pId sends no pId
     * parameter at all. houseBizType is a primitive int and is always sent, even when it is 0.
     */
    @GET("guide/live/nav/tab")
    Single<Result<NavTabList>> getTopTab(@Query("roomId") String roomId, @Query("houseBizType") int houseBizType,
                                         @Query("projectId") String projectId, @Query("pId") String pId,
                                         @Query("housedelCode") String housedelCode, @Query("scene") String scene);

    @GET("guide/live/replay/nav/tab")
    Single<Result<NavTabList>> getTopTabReplay(@Query("roomId") String roomId, @Query("houseBizType") int houseBizType,
                                               @Query("projectId") String projectId, @Query("pId") String pId,
                                               @Query("housedelCode") String housedelCode, @Query("scene") String scene);

    /**
     * Components come back as raw maps rather than typed beans, so the caller must turn each map
     * into the component class its type calls for.
     */
    @POST("guide/live/components")
    Single<Result<List<Map<String, Object>>>> getComponents(@Body RequestBody body);

    @POST("guide/live/replay/components")
    Single<Result<List<Map<String, Object>>>> getComponentsReplay(@Body RequestBody body);

    /**
     * Here houseBizType is an Integer, so a null value leaves the parameter out instead of sending
     * 0.
     */
    @GET("guide/live/houseType/component")
    Single<Result<HouseTypeListWrapper>> getHouseTypeComponent(@Query("projectId") String projectId, @Query("pId") String pId,
                                                               @Query("housedelCode") String housedelCode,
                                                               @Query("houseBizType") Integer houseBizType);

    @POST("guide/live/facility/map")
    Single<Result<SurroundRoomData>> getFacilityMap(@Body RequestBody body);

    @POST("guide/live/facility/poi")
    Single<Result<CommunityAroundInfo>> getFacilityPoi(@Body RequestBody body);

    @POST("guide/live/prompter")
    Single<Result<PrompterTabResult>> getPrompterInfo(@Body RequestBody body);

    @POST("guide/live/paintBrush")
    Single<Result<MainControllerBean>> requestPaintBrush(@Body RequestBody body);

    @POST("guide/live/permission/exception")
    Single<Result<Object>> reportPermissionException(@Body RequestBody body);

    @POST("guide/live/toast")
    Single<Result<Object>> sendToastMsg(@Body RequestBody body);

    @POST("guide/live/staticTest/submit")
    Single<Result<StaticTestResult>> submitStaticTest(@Body RequestBody body);
}
