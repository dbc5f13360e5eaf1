package com.cydetec.zhidao.api.fight;

import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.discovery.GrowthSign;
import com.cydetec.zhidao.bean.fight.GetExamListResultInfo;
import com.cydetec.zhidao.bean.fight.GetUnReadMsgInfo;
import com.cydetec.zhidao.bean.fight.GetUploadInfo;
import com.cydetec.zhidao.bean.fight.SignatureInfo;
import com.cydetec.zhidao.bean.fight.StartFightInfo;
import com.cydetec.zhidao.bean.fight.UploadFinishInfo;
import com.cydetec.zhidao.bean.fight.UploadResultInfo;
import com.cydetec.zhidao.bean.fight.UserFightDetailInfo;
import com.cydetec.zhidao.bean.fight.UserFightInfo;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 带看通关（对战）：对战列表、开始对战、提交录音回答、回顾，以及录音上传的四步
 */
public interface ExaminationApiService {
    /**
     * 未读的对战结果数
     */
    @GET("/wisdom/server/v1/fight/unread")
    Call<BaseInfoResult<GetUnReadMsgInfo>> getUnReadInfoCount();

    /**
     * 用户的对战列表
     */
    @GET("/wisdom/server/v1/fight/list")
    Call<GetExamListResultInfo> getExamList(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * 对战详情（含回答、点评和最好成绩）；announced 为 true 时标记为已读
     */
    @GET("/wisdom/server/v1/fight/{id}/detail")
    Call<UserFightDetailInfo> getFightDetailInfo(@Path("id") int id, @Query("announced") boolean announced);

    /**
     * 成长签到
     */
    @GET("/wisdom/server/v1/growth/sign")
    Call<GrowthSign> getGrowthSignInfo();

    /**
     * 开始对战：对战、角色和题目
     */
    @GET("/wisdom/server/v1/fight/{id}/start")
    Call<StartFightInfo> startFight(@Path("id") int fightId);

    /**
     * 提交对战：answers 为 "题目id&文件id&时长#" 的串
     */
    @FormUrlEncoded
    @POST("/wisdom/server/v1/fight/{id}/answer")
    Call<UserFightInfo> userFight(@Path("id") int fightId, @Field("roleId") int roleId, @Field("answers") String answers);

    /**
     * 下载录音：响应体先整体读完再交出（不用 @Streaming），因为下载任务在主线程保存文件，那时请求已结束、连接已关闭
     */
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 上传第一步：签名
     */
    @GET("/wisdom/server/v1/vod/signature")
    Observable<SignatureInfo> getAudioSignature();

    /**
     * 上传第二步：申请上传，得到存储位置
     */
    @POST("/vod/v3/upload/apply")
    Observable<GetUploadInfo> getUploadInfo(@Body RequestBody body);

    /**
     * 上传第三步：把文件传到存储位置（appId/bucket/path）
     */
    @POST("/storage/{path}")
    Observable<UploadResultInfo> getUploadResult(@Path(value = "path", encoded = true) String path,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @Body MultipartBody body);

    /**
     * 上传第四步：确认上传，得到文件 id 和地址
     */
    @POST("/vod/v3/upload/commit")
    Observable<UploadFinishInfo> uploadFinish(@Body RequestBody body);
}
