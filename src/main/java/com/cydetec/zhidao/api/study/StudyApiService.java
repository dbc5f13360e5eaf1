package com.cydetec.zhidao.api.study;

import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.study.CompulsoryInfo;
import com.cydetec.zhidao.bean.study.DailyTaskDataInfo;
import com.cydetec.zhidao.bean.study.DailyTaskInfo;
import com.cydetec.zhidao.bean.study.GrowthTaskInfo;
import com.cydetec.zhidao.bean.study.OfflineTrainInfo;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.bean.study.SotreRankInfo;
import com.cydetec.zhidao.bean.study.StudyDurationInfo;
import com.cydetec.zhidao.bean.study.StudyPlanInfo;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.bean.study.StudyRecordDayItemInfo;
import com.cydetec.zhidao.bean.study.StudyTaskInfo;
import com.cydetec.zhidao.bean.study.StudyTaskListItemInfo;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 学习页：学习计划、任务、记录、时长与门店排行
 */
public interface StudyApiService {
    /**
     * 学习计划（按天）
     */
    @GET("/wisdom/server/v1/study/plan")
    Call<List<StudyPlanInfo>> getStudyPlanDatas();

    /**
     * 线下培训
     */
    @GET("/wisdom/server/v1/study/offlineTrain")
    Call<OfflineTrainInfo> getStudyOfflineTrainDatas();

    /**
     * 必修课
     */
    @GET("/wisdom/server/v1/study/compulsory")
    Call<CompulsoryInfo> getStudyCompulsoryDatas(@Query("type") int type);

    /**
     * 推荐课程
     */
    @GET("/wisdom/server/v1/study/recommend")
    Call<List<StudyRecommendInfo>> getStudyRecommendDatas(@Query("type") int type);

    /**
     * 学习任务的课程，type 0 为必修，1 为选修
     */
    @GET("/wisdom/server/v1/study/task/list")
    Call<PaginationInfo<StudyTaskListItemInfo>> getStudyTaskList(@Query("type") int type,
                                                                 @Query("source") int source,
                                                                 @Query("pageNo") int pageNo,
                                                                 @Query("pageSize") int pageSize);

    /**
     * 学习任务页
     */
    @GET("/wisdom/server/v1/study/task")
    Call<StudyTaskInfo> getStudyTaskDatas(@Query("type") int type,
                                          @Query("pageNo") int pageNo,
                                          @Query("pageSize") int pageSize);

    /**
     * 学习记录，按天分页
     */
    @GET("/wisdom/server/v1/study/record")
    Call<PaginationInfo<StudyRecordDayItemInfo>> getStudyRecordList(@Query("pageNo") int pageNo,
                                                                   @Query("pageSize") int pageSize);

    /**
     * 最近学习
     */
    @GET("/wisdom/server/v1/study/recent")
    Call<PaginationInfo<RecentStudyInfo>> getRecentStudyList(@Query("pageNo") int pageNo,
                                                            @Query("pageSize") int pageSize);

    /**
     * 本周学习时长
     */
    @GET("/wisdom/server/v1/study/duration")
    Call<StudyDurationInfo> getStudyDurationDatas();

    /**
     * 今日任务
     */
    @GET("/wisdom/server/v1/study/daily/today")
    Call<DailyTaskDataInfo> getTodayDailyTask();

    /**
     * 今日之后的任务，从第 offset 个起的一页
     */
    @GET("/wisdom/server/v1/study/daily/future")
    Call<PaginationInfo<DailyTaskInfo>> getFutureDailyTask(@Query("pageNo") int pageNo,
                                                          @Query("offset") int offset);

    /**
     * 进行中的成长计划
     */
    @GET("/wisdom/server/v1/study/growth/doing")
    Call<GrowthTaskInfo> getGrowthTask();

    /**
     * 门店学习时长排行
     */
    @GET("/wisdom/server/v1/study/rank/store")
    Call<SotreRankInfo> getStudyStoreRank();

    /**
     * 点赞
     */
    @POST("/wisdom/server/v1/study/rank/praise/{userId}")
    Call<JSONObject> confirmPraise(@Path("userId") long userId);

    /**
     * 取消点赞
     */
    @POST("/wisdom/server/v1/study/rank/praise/{userId}/cancel")
    Call<JSONObject> cancelPraise(@Path("userId") long userId);
}
