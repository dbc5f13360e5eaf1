package com.cydetec.zhidao.api.passTask;

import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.passTask.CanCancelInfo;
import com.cydetec.zhidao.bean.passTask.DateSession;
import com.cydetec.zhidao.bean.passTask.ExaminerTaskInfo;
import com.cydetec.zhidao.bean.passTask.StudentTaskInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 通关任务：学员的预约、考官的场次与请假
 */
public interface PassTaskApiService {
    /**
     * 学员的通关任务列表，status 0 为未完成，-1 为全部
     */
    @GET("/wisdom/server/v1/passTask/student/list")
    Call<PaginationInfo<StudentTaskInfo>> getStudentPassTaskList(@Query("status") int status,
                                                                 @Query("pageNo") int pageNo,
                                                                 @Query("pageSize") int pageSize);

    /**
     * 考官的通关场次列表，status 0 为未完成，-1 为全部
     */
    @GET("/wisdom/server/v1/passTask/examiner/list")
    Call<PaginationInfo<ExaminerTaskInfo>> getExaminerPassTaskList(@Query("status") int status,
                                                                   @Query("pageNo") int pageNo,
                                                                   @Query("pageSize") int pageSize);

    /**
     * 预约页：学员的通关任务
     */
    @GET("/wisdom/server/v1/passTask/{taskId}/book")
    Call<StudentTaskInfo> getStudentPassTaskForBook(@Path("taskId") long taskId);

    /**
     * 可预约的日期与时间段
     */
    @GET("/wisdom/server/v1/passTask/{taskId}/sessions")
    Call<List<DateSession>> getSessions(@Path("taskId") long taskId);

    /**
     * 某时间段可选的考官
     */
    @GET("/wisdom/server/v1/passTask/{taskId}/examiners")
    Call<List<StudentTaskInfo.Examiner>> getExaminers(@Path("taskId") long taskId,
                                                      @Query("dateId") long dateId,
                                                      @Query("timeId") long timeId);

    /**
     * 预约（或修改预约）
     */
    @FormUrlEncoded
    @POST("/wisdom/server/v1/passTask/{taskId}/book")
    Call<Boolean> bookPassTask(@Path("taskId") long taskId,
                               @Field("buildingId") String buildingId,
                               @Field("buildingType") int buildingType,
                               @Field("examinerUserCode") long examinerUserCode,
                               @Field("passTaskExaminerTimeId") long passTaskExaminerTimeId,
                               @Field("passTaskDateId") long passTaskDateId,
                               @Field("passTaskTimeId") long passTaskTimeId);

    /**
     * 不参加本次通关
     */
    @FormUrlEncoded
    @POST("/wisdom/server/v1/passTask/{taskId}/notJoin")
    Call<Boolean> notJoin(@Path("taskId") long taskId,
                          @Field("passTaskExaminerTimeId") long passTaskExaminerTimeId);

    /**
     * 考官能否请假
     */
    @GET("/wisdom/server/v1/passTask/examiner/{id}/cancel")
    Call<CanCancelInfo> canCancelPassTask(@Path("id") long id);

    /**
     * 考官请假
     */
    @FormUrlEncoded
    @POST("/wisdom/server/v1/passTask/examiner/{id}/cancel")
    Call<Boolean> cancelPassTask(@Path("id") long id, @Field("reason") String reason);
}
