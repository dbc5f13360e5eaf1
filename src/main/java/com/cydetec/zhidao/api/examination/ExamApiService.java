/*
 * Declares the exam and learning requests for Retrofit: timed challenges, practice groups,
 * wrong-question training, daily exercises, city question banks, questionnaires, the le paper
 * exams and the exam/biz exam service. Each method returns an unexecuted retrofit2 Call whose body
 * the configured converter maps onto the declared type. Requests are linked by the identifiers
 * they send back. challengeId joins the challenge question, submit and result requests, and
 * practiceId joins single answers to the group-done request. execisesId joins daily questions,
 * answers, finish and subscribe, the paper id joins every le/paper/{id} request, and the exam/biz
 * requests pair examId with paperId. Write requests send their data either as form fields under
 * @FormUrlEncoded or as query parameters, depending on the endpoint.
 */
package com.cydetec.zhidao.api.examination;

import com.google.gson.JsonObject;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.examination.BankInfo;
import com.cydetec.zhidao.bean.examination.CheckCityInfo;
import com.cydetec.zhidao.bean.examination.ChickenSoupInfo;
import com.cydetec.zhidao.bean.examination.CityInfo;
import com.cydetec.zhidao.bean.examination.CityInfoV2;
import com.cydetec.zhidao.bean.examination.DailyEndlessSwitchInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseAchieveInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseDetailInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseFinishInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseInfo;
import com.cydetec.zhidao.bean.examination.ExamBriefInfo;
import com.cydetec.zhidao.bean.examination.ExamListItemInfo;
import com.cydetec.zhidao.bean.examination.ExamPaperAnswerInfo;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.bean.examination.ExamQuestionnaireInfo;
import com.cydetec.zhidao.bean.examination.ExamRecordResult;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;
import com.cydetec.zhidao.bean.examination.HistoryExamInfo;
import com.cydetec.zhidao.bean.examination.LearnAnalysisUserDayInfo;
import com.cydetec.zhidao.bean.examination.LearnAnalysisUserKnowledgeInfo;
import com.cydetec.zhidao.bean.examination.LearnChallengeInfo;
import com.cydetec.zhidao.bean.examination.LearnChallengeResultInfo;
import com.cydetec.zhidao.bean.examination.LearnMistakePracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnPracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.bean.examination.MyDailyExercisesInfo;
import com.cydetec.zhidao.bean.examination.NEQuestionInfo;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamQuestionInfo;
import com.cydetec.zhidao.bean.examination.NormalExamShareInfoBean;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import com.cydetec.zhidao.bean.examination.RecentExamInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * No method here sets the X-Login-Token header used by the discovery requests. The only static
 * header is app-adapter:open, and exactly the six methods that carry it declare a BaseInfoResult
 * wrapper as their response type. Request paths sometimes start with a slash and sometimes do not.
 * Retrofit resolves a slash-prefixed path from the host root and an unprefixed one relative to the
 * base URL's path, so the two forms reach the same server path only when the base URL has no path
 * beyond its root.
 */
public interface ExamApiService {
    /**
     * Opens a challenge with a bare GET that carries no query, field or header. The challengeId
     * later taken by getNextChallengeInfos, commitChallengeAnswer and getChallengeResult is what
     * ties those requests to one challenge.
     */
    @GET("/wisdom/server/v1/learn/challenge")
    Call<LearnChallengeInfo> startChallenge();

    /**
     * Fetches challenge questions as a list for the given challenge. challengeId is a primitive
     * int, so it is always appended: a 0 is sent as challengeId=0 rather than dropped.
     */
    @GET("/wisdom/server/v1/learn/challenge/question")
    Call<List<LearnQuestionInfo>> getNextChallengeInfos(@Query("challengeId") int challengeId);

    /**
     * Sends challengeId together with during as query parameters on a GET and reads back a
     * LearnChallengeResultInfo. The during value is whatever the caller measured and is passed
     * through without conversion.
     */
    @GET("/wisdom/server/v1/learn/challenge/result")
    Call<LearnChallengeResultInfo> getChallengeResult(@Query("challengeId") int challengeId
            , @Query("during") int during
    );

    @PUT("/wisdom/server/v1/learn/challenge/submit")
    @FormUrlEncoded
    Call<JSONObject> commitChallengeAnswer(@Field("challengeId") int challengeId,
                                           @Field("questionId") int questionId,
                                           @Field("choice") String choice,
                                           @Field("right") int right,
                                           @Field("answerTime") long answerTime);


    /**
     * Starts a practice group with a bare GET. The practiceId later sent by commitExeAnswer for
     * each question, and by commitOneGroupExeInfo together with during, links those requests to
     * the group. That final PUT returns a LearnPracticeInfo, the same type this start request
     * reads.
     */
    @GET("/wisdom/server/v1/learn/practice")
    Call<LearnPracticeInfo> startOneDailyExe();

    /**
     * 修改用户城市
     *
     * @param cityId 城市id
     */
    @PUT("/wisdom/server/v1/learn/user/city")
    @FormUrlEncoded
    @Headers({
            "app-adapter:open"
    })
    Call<BaseInfoResult<LearnUserInfo>> changeUserDailyCityInfo(@Field("cityId") int cityId);

    /**
     * 修改用户城市
     *
     * @param cityId        城市id
     * @param challengeFlag challengeFlag
     */
    @PUT("/wisdom/server/v1/learn/user/city")
    @FormUrlEncoded
    @Headers({
            "app-adapter:open"
    })
    Call<BaseInfoResult<LearnUserInfo>> changeUserDailyCityInfo(@Field("cityId") int cityId, @Field("challengeFlag") int challengeFlag);

    /**
     * 提交答案接口
     *
     * @param practiceId id
     * @param questionId id
     * @param choice     choice
     * @param right      right
     * @param answerTime answerTime
     */
    @POST("/wisdom/server/v1/learn/practice/answer")
    @FormUrlEncoded
    Call<JSONObject> commitExeAnswer(@Field("practiceId") int practiceId,
                                     @Field("questionId") int questionId,
                                     @Field("choice") String choice,
                                     @Field("right") int right,
                                     @Field("answerTime") long answerTime);

    /**
     * 开始错题训练
     *
     * @param type       type
     * @param questionId id
     * @param cityId     cityId
     */
    @GET("/wisdom/server/v1/learn/wrongBook/que/up")
    Call<LearnMistakePracticeInfo> startWeltaNiaExe(
            @Query("type") int type,
            @Query("questionId") int questionId,
            @Query("cityId") int cityId);

    /**
     * 提交错题训练的单题答案
     */
    @PUT("/wisdom/server/v1/learn/wrongBook/submit")
    Call<JSONObject> commitWeltaNiaAnswer(@Query("questionId") int questionId,
                                                 @Query("right") int right,
                                                 @Query("answerTime") long answerTime);

    /**
     * 提交错题训练结果
     */
    @POST("/wisdom/server/v1/learn/wrongBook/que/up")
    Call<JSONObject> commitWeltaNiaResult(@Query("cityId") int cityId,
                                                 @Query("during") int during,
                                                 @Query("queCount") int queCount,
                                                 @Query("wrongQueCount") int wrongQueCount,
                                                 @Query("rightRate") String rightRate);

    /**
     * 提交一组答案接口
     *
     * @param practiceId practiceId
     * @param during     during
     */
    @PUT("/wisdom/server/v1/learn/practice/done")
    @FormUrlEncoded
    Call<LearnPracticeInfo> commitOneGroupExeInfo(@Field("practiceId") int practiceId,
                                                  @Field("during") int during);

    /**
     * 提交错题反馈
     *
     * @param questionId id
     * @param phoneModel model
     * @param client     client
     */
    @POST("/wisdom/server/v1/learn/question/feedback")
    @FormUrlEncoded
    Call<JSONObject> commitWrongQuestion(@Field("questionId") int questionId,
                                         @Field("phoneModel") String phoneModel,
                                         @Field("client") String client);

    /**
     * 获取用户答题天数
     */
    @GET("/wisdom/server/v1/learn/user/duration")
    Call<Integer> getUserDaysInfo();

    /**
     * 检查城市题库
     */
    @GET("/wisdom/server/api/v1/learn/user/city/check")
    Call<CheckCityInfo> checkCityQuestion();

    /**
     * 获取城市列表
     */
    @GET("/wisdom/server/v1/learn/city")
    Call<List<CityInfo>> getDailyCityInfo();

    /**
     * 首页-获取内容信息接口
     */
    @Headers({
            "app-adapter:open"
    })
    @GET("/wisdom/server/v1/learn/user")
    Call<BaseInfoResult<LearnUserInfo>> getDailyUserInfo();

    /**
     * 获取挑战积分列表
     */
    @GET("wisdom/server/v1/learn/challenge/score")
    Call<List<Integer>> getuserScoreList();

    /**
     * 首页-获取内容信息接口 v3
     */
    @Headers({
            "app-adapter:open"
    })
    @GET("/wisdom/server/v3/learn/user")
    Call<BaseInfoResult<LearnUserInfo>> getDailyUserInfoV2();

    /**
     * 获取综合分析，根据知识点获取答题记录接口
     */
    @GET("/wisdom/server/v1/learn/user/knowledge")
    Call<List<LearnAnalysisUserKnowledgeInfo>> getDailyGraphInfo();

    /**
     * 根据用户获取今日答题情况
     */
    @Headers({
            "app-adapter:open",
    })
    @GET("/wisdom/server/v1/learn/user/today")
    Call<BaseInfoResult<LearnAnalysisUserDayInfo>> getDailyAnalysisUserTodayInfo();

    /**
     * 根据用户获取今日答题情况 v2
     */
    @Headers({
            "app-adapter:open",
    })
    @GET("/wisdom/server/v2/learn/user/today")
    Call<BaseInfoResult<LearnAnalysisUserDayInfo>> getDailyAnalysisUserTodayInfoV2();

    /**
     * 获取最近几天的答题情况
     *
     * @param days 天数
     */
    @GET("/wisdom/server/v1/learn/user/recent")
    Call<List<LearnAnalysisUserDayInfo>> getDailyRecentInfo(@Query("days") int days);

    /**
     * 根据cityId 获取onedailyExercises的历史数据
     *
     * @param cityId 城市id
     * @return 城市题库信息
     */
    @GET("/wisdom/server/v1/dailyExecise/appList")
    Call<List<DailyExerciseDetailInfo>> getDailyExeList(@Query(value = "cityId") int cityId);

    /**
     * v2 根据城市code 获取data
     *
     * @param cityCode 城市code
     * @return data
     */
    @GET("/wisdom/server/v2/dailyExecise/appList")
    Call<List<DailyExerciseDetailInfo>> getDailyExeList(@Query(value = "cityCode") String cityCode);

    /**
     * v3 根据城市code和finishType获取data
     *
     * @param cityCode   城市code
     * @param finishType finishType
     */
    @GET("/wisdom/server/v3/dailyExecise/appList")
    Call<List<DailyExerciseDetailInfo>> getDailyExeList(@Query("cityCode") String cityCode,
                                                        @Query("finishType") int finishType);

    /**
     * 根据execisesId 获取each-questionSection的数据详情
     *
     * @return each-questionSection的数据详情
     */
    @GET("/wisdom/server/v1/dailyExecise/questions")
    Call<DailyExerciseInfo> getDailyExeQuestions(
            @Query("execisesId") Integer execisesId,
            @Query("again") int again);

    /**
     * 提交答案
     */
    @PUT("/wisdom/server/v1/dailyExecise/question")
    Call<Boolean> commitDailyOneExeAnswer(@Query("execisesId") int execisesId,
                                          @Query("questionId") int questionId,
                                          @Query("falseTag") int falseTag);

    /**
     * 获取每日完成情况
     *
     * @return 每日完成情况
     */
    @GET("/wisdom/server/v1/dailyExecise/archs")
    Call<List<DailyExerciseAchieveInfo>> getDailyAchieveInfo();

    /**
     * 完成
     */
    @PUT("/wisdom/server/v1/dailyExecise/execises")
    Call<DailyExerciseFinishInfo> finishDailyOneExe(@Query("execisesId") int execisesId);

    /**
     * 订阅达标成绩
     */
    @PUT("/wisdom/server/v1/dailyExecise/subscribe")
    Call<Boolean> subscribeOneExercise(@Query("execisesId") int execisesId,
                                       @Query("subscribeCode") int subscribeCode);

    /**
     * 获取我的每日一练
     */
    @GET("/wisdom/server/v1/dailyExecise/clockInList")
    Call<MyDailyExercisesInfo> getMyDailyExeList();

    /**
     * Overload of getMyDailyExeList on the same clockInList path that adds a cityCode query.
     * Retrofit omits a query parameter whose value is null, so calling it with a null cityCode
     * sends exactly the request of the no-argument overload. The getDailyExeList overloads differ
     * from this pattern: they switch between the v1, v2 and v3 paths as well as their query keys.
     */
    @GET("/wisdom/server/v1/dailyExecise/clockInList")
    Call<MyDailyExercisesInfo> getMyDailyExeList(@Query("cityCode") String cityCode);

    /**
     * 获取每日一练单个item详情
     *
     * @param execisesId id
     * @return data
     */
    @GET("/wisdom/server/v1/dailyExecise/appDetail")
    Call<DailyExerciseDetailInfo> getDailyExeDetail(@Query("execisesId") Integer execisesId);

    /**
     * 获取每日一练单个item详情 v2
     *
     * @param execisesId id
     * @return data
     */
    @GET("/wisdom/server/v2/dailyExecise/appDetail")
    Call<DailyExerciseDetailInfo> getDailyExeDetailV2(@Query("execisesId") Integer execisesId);

    /**
     * 检查城市题库 v2
     */
    @GET("/wisdom/server/v1/user/bank/check")
    Call<CheckCityInfo> checkCityQuestionV2(@Query("isChallenge") int bizType);

    /**
     * v2获取可考城市列表接口
     */
    @GET("/wisdom/server/v2/learn/city")
    Call<CityInfoV2> getCityInfoV2();

    /**
     * 获取无限闯关是否开启
     */
    @GET("/wisdom/server/v1/learn/challenge/status")
    Call<DailyEndlessSwitchInfo> getEndlessStatus();

    /**
     * 获取鸡汤语录列表
     */
    @GET("/wisdom/server/v1/learn/chicken/soup")
    Call<List<ChickenSoupInfo>> getChickenSoupInfo(@Query("usage") String chcken);

    /**
     * 错题反馈类型
     */
    @GET("wisdom/server/v1/learn/feedbackType")
    Call<List<String>> getExamMistakeType();

    /**
     * Reads a city's question bank as a BankInfo through the v1 app/bank path, with cityCode as
     * the only query; a null cityCode drops that query entirely. checkCityQuestion and
     * checkCityQuestionV2 reach other check paths and return CheckCityInfo instead.
     */
    @GET("/wisdom/server/v1/app/bank")
    Call<BankInfo> getBankInfoV2(@Query("cityCode") String cityCode);

    @FormUrlEncoded
    @POST("wisdom/server/v2/learn/question/feedback")
    Call<JSONObject> submitExamMistake(@FieldMap Map<String, Object> param);

    /**
     * 查询问卷
     */
    @GET("/wisdom/server/api/v1/le/exam/{id}/questionnaire")
    Call<ExamQuestionnaireInfo> getQuestionnaire(@Path("id") int examId);

    /**
     * 交卷
     */
    @FormUrlEncoded
    @POST("/wisdom/server/api/v1/le/questionnaire/hand/{naireUserId}/{questionId}/{version}")
    Call<JSONObject> submitQuestionnaire(@Path("naireUserId") long naireUserId,
                                         @Path("questionId") long questionId,
                                         @Path("version") int answerId,
                                         @Field("choice") String choice);

    /**
     * 查询某次考试信息
     */
    @GET("/exam/biz/server/v2/c/exam/{examId}")
    Call<ExamBriefInfo> getExamBrief(@Path("examId") int examId);

    /**
     * 历史考试
     */
    @GET("/exam/biz/server/v2/c/exam/history")
    Call<HistoryExamInfo> getHistoryExams(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 最近考试
     */
    @GET("/exam/biz/server/v2/c/exam/future")
    Call<List<RecentExamInfo>> getRecentExams();

    /**
     * 考试分数
     */
    @GET("/exam/biz/server/v1/c/exam/{examId}/paper/{paperId}/score")
    Call<ExamScoreInfo> getExamScore(@Path("examId") int examId, @Path("paperId") int paperId);

    /**
     * 领取试卷
     */
    @POST("/exam/biz/server/v2/c/exam/{examId}/paper/{paperId}/start")
    Call<ExamPaperInfo> getExamPaper(@Path("examId") int examId, @Path("paperId") int paperId);

    /**
     * Pages through le papers: filter, pageNo and pageSize are always sent as ints. The result is
     * wrapped in PaginationInfo, a different wrapper from the Pagination type used by the
     * discovery live-course list. The path has no leading slash, so it resolves relative to the
     * base URL's path, unlike the slash-prefixed checkExamExist below it.
     */
    @GET("wisdom/server/api/v1/le/paper")
    Call<PaginationInfo<ExamListItemInfo>> getExamList(@Query("filter") int filter, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Asks whether an exam of the given type exists and reads a boxed Boolean. As with any
     * Retrofit Call, the parsed body is present only for a successful response, so Response.body()
     * gives null when the server answers with an error status.
     */
    @GET("/wisdom/server/api/v1/exam/exist")
    Call<Boolean> checkExamExist(@Query("type") int type);

    /**
     * Reads exam details through the v2 GET of paper/{id}. Other methods use the same
     * le/paper/{id} resource: getNormalExamDetailInfoV3 reads it on the v3 segment,
     * submitNormalExamSignUp writes it as a v1 POST with a field map, and submitNormalExamSignIn
     * as a v1 PUT with a code field. The HTTP method and the version segment therefore select
     * which operation runs. The argument named examId is bound to the path placeholder id.
     */
    @GET("wisdom/server/api/v2/le/paper/{id}")
    Call<NormalExamDetailInfo> getNormalExamDetailInfo(@Path("id") int examId);

    /**
     * v3
     *
     * @param examId int
     * @return Call<NormalExamDetailInfo>
     */
    @GET("wisdom/server/api/v3/le/paper/{id}")
    Call<NormalExamDetailInfo> getNormalExamDetailInfoV3(@Path("id") int examId);

    /**
     * 获取考试区域信息
     *
     * @param examId 考试id
     * @return NormalExamSiteInfo list
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/area")
    Call<List<NormalExamSiteInfo>> getNormalExamSiteInfo(@Path("id") int examId);

    /**
     * 获取考试分享海报信息
     *
     * @param examId 考试id
     * @return NormalExamShareInfoBean
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/userPoster")
    Call<NormalExamShareInfoBean> getNormalExamShareInfo(@Path("id") int examId);

    /**
     * 获取考试基础信息
     *
     * @param examId 考试id
     * @return NormalExamUserInfo
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/user")
    Call<NormalExamUserInfo> getNormalExamUserInfo(@Path("id") int examId);

    /**
     * 提交考试基础信息
     *
     * @param examId 考试id
     * @return JSONObject
     */
    @POST("wisdom/server/api/v1/le/paper/{id}")
    @FormUrlEncoded
    Call<JSONObject> submitNormalExamSignUp(@Path("id") int examId, @FieldMap Map<String, Object> param);

    /**
     * 考试签到
     *
     * @param examId 考试id
     * @return JSONObject
     */
    @PUT("wisdom/server/api/v1/le/paper/{id}")
    @FormUrlEncoded
    Call<JSONObject> submitNormalExamSignIn(@Path("id") int examId, @Field("code") String option);

    /**
     * 开始考试
     *
     * @param examId 考试id
     * @return JSONObject
     */
    @POST("wisdom/server/api/v1/le/paper/{id}/start")
    Call<JSONObject> startNormalExam(@Path("id") int examId);


    /**
     * 获取考试题目
     *
     * @param examId 考试id
     * @return NEQuestionInfo list
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/que")
    Call<List<NEQuestionInfo>> getNormalExamQuestions(@Path("id") int examId);

    /**
     * 获取考试题目
     *
     * @param examId 考试id
     * @param param  请求参数
     * @return NormalExamQuestionInfo list
     */
    @FormUrlEncoded
    @POST("wisdom/server/api/v1/le/paper/{id}/que")
    Call<List<NormalExamQuestionInfo>> getNormalExamQuestions(@Path("id") int examId, @FieldMap Map<String, Object> param);

    /**
     * 获取考试题目答案
     *
     * @param examId 考试id
     * @return NormalExamQuestionInfo list
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/ans")
    Call<List<NormalExamQuestionInfo>> getNormalExamQuestionsAnswer(@Path("id") int examId);

    /**
     * 提交考试答卷
     * {@link #submitNormalExamResultWithConfirm}
     *
     * @param examId 考试id
     * @param param  questionInfo
     * @return NormalExamUserInfo
     */
    @POST("wisdom/server/api/v1/le/paper/{id}/answer")
    @FormUrlEncoded
    Call<NormalExamUserInfo> submitNormalExamResult(@Path("id") int examId, @FieldMap Map<String, Object> param);

    /**
     * 提交考试答卷
     *
     * @param examId 考试id
     * @param param  questionInfo
     * @return JSONObject
     */
    @POST("wisdom/server/api/v1/le/paper/{id}/answer")
    @FormUrlEncoded
    Call<JSONObject> submitNormalExamResultWithConfirm(@Path("id") int examId, @FieldMap Map<String, Object> param);

    /**
     * 考试记录：passType -1 全部，1 及格，0 不及格
     *
     * @param examId 考试id
     * @return ExamRecordResult
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/record")
    Call<ExamRecordResult> getExamRecord(@Path("id") int examId, @Query("passType") int passType,
                                         @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 确认交卷
     *
     * @param examId 考试id
     * @return NormalExamUserInfo
     */
    @GET("wisdom/server/api/v1/le/paper/{id}/answer/confirm")
    Call<NormalExamUserInfo> confirmExamSubmit(@Path("id") int examId);


    /**
     * 得到考试答卷数据
     * 提供考试Id + 试卷Id，查询答案
     *
     * @param examId  id
     * @param paperId id
     */
    @GET("/exam/biz/server/v2/c/exam/{examId}/paper/{paperId}")
    Call<ExamPaperAnswerInfo> getExamAnswer(@Path("examId") int examId, @Path("paperId") int paperId);

    /**
     * 提交全部、一组题目答案
     *
     * @param examId         考试id
     * @param paperId        试卷id
     * @param userAnswerList 考试答题信息
     * @return 考试Id
     */
    @FormUrlEncoded
    @POST("/exam/biz/server/v2/c/exam/{examId}/paper/{paperId}")
    Call<Integer> submitAnswer(@Path("examId") int examId, @Path("paperId") int paperId,
                               @Field("userAnswerJson") String userAnswerList);

    /**
     * 错题反馈
     *
     * @param examId        考试id
     * @param queId         试题id
     * @param feedbackTypes 试题反馈类型
     * @param remarks       试题反馈
     */
    @FormUrlEncoded
    @POST("/wisdom/server/api/v1/le/question/feedback")
    Call<Integer> submitMistakeFeedback(@Field("examId") int examId, @Field("queId") int queId,
                                        @Field("feedbackTypes") String feedbackTypes, @Field("remarks") String remarks);

    /**
     * Fetches the exam system environment settings with no arguments, as a Gson JsonObject. It is
     * the only method here that declares Gson's JsonObject; the submit-style methods declare
     * org.json's JSONObject. Callers therefore read this result through Gson's API rather than
     * org.json's.
     */
    @GET("wisdom/server/system/environment")
    Call<JsonObject> getExamSystemConfiguration();

    /**
     * 获取考试剩余秒数
     *
     * @param examId int
     * @return Call<Integer>
     */
    @GET("/wisdom/server/api/v1/le/{examId}/left/second")
    Call<Integer> checkTimesUp(@Path(value = "examId") int examId);

    /**
     * 清除上一轮训练答题记录
     */
    @DELETE("/wisdom/server/v1/learn/wrongBook/clean")
    Call<Boolean> clearWeltaNiaQue(@Query("type") int type, @Query("idList") String questionIds);
}
