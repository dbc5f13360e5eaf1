/*
 * Retrofit declarations of the skilled and project room calls. The V1 methods return HttpCall,
 * while the V2 and voice print methods return a plain retrofit2 Call. The caller runs a Call with
 * execute or enqueue, and each Call runs only once, so a retry needs clone. Paths are relative to
 * the service's base URL, and every body is a ready-made RequestBody the caller serializes from
 * the params types.
 */
package com.ke.training.intellect.service;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.ke.training.intellect.model.AreaInformationResult;
import com.ke.training.intellect.model.AreaQuestionAnswerResult;
import com.ke.training.intellect.model.CalneLioInitResult;
import com.ke.training.intellect.model.CalneLioStateResult;
import com.ke.training.intellect.model.CreateIntellectTrainingResult;
import com.ke.training.intellect.model.InitRoomResult;
import com.ke.training.intellect.model.TrainingLiveTokenResult;
import com.ke.training.intellect.model.UserSkillHousePerformanceResult;
import com.ke.training.intellect.model.UserSkilledPerformanceResult;
import com.ke.training.intellect.model.VoicePrintRegisterResult;
import com.ke.training.intellect.model.VoicePrintRegisterSwitchResult;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The skilled training room (an area's self-statement and questions, answered by voice to the robot "小贝"):
 * the live sign-in, create, initialise and end a room, the area's information, the robot's opening, who
 * speaks, the questions and the scores of what the user said. Bodies are JSON.
 * The V2 calls are the CalneLio (project) training's, on the same room server: the project's state, the room's
 * init and opening, the robot entering and leaving, the questions, the scores of the answers, error corrections
 * of a score and the user's voice print; they carry a trace id (the callers' time stamp) or the user's id.
 */
public interface SkilledTrainingService {

    /**
     * Same path and reply type as IntellectTrainingService.getLiveToken: a GET with no body.
     */
    @GET("training/api/v1/live/token")
    HttpCall<TrainingLiveTokenResult> getLiveToken();

    /**
     * The create reply's room id goes into the skilled room's later request bodies.
     */
    @POST("training/api/v1/skilled/room/create")
    HttpCall<CreateIntellectTrainingResult> createSkilledTrainingRoom(@Body RequestBody body);

    @POST("training/api/v1/skilled/room/init")
    HttpCall<InitRoomResult> initSkilledTrainingRoom(@Body RequestBody body);

    @POST("training/api/v1/skilled/room/end")
    HttpCall<BaseResult> endSkilledRoom(@Body RequestBody body);

    @POST("training/api/v1/skilled/area/info")
    HttpCall<AreaInformationResult> getAreaInformation(@Body RequestBody body);

    @POST("training/api/v1/skilled/shell/readme")
    HttpCall<BaseResult> startShellReadme(@Body RequestBody body);

    /**
     * Start and stop take UserStartSpeakParam; for the self-statement, both index and id are "-1".
     */
    @POST("training/api/v1/skilled/user/speak/start")
    HttpCall<BaseResult> userStartSpeak(@Body RequestBody body);

    @POST("training/api/v1/skilled/user/speak/stop")
    HttpCall<BaseResult> userStopSpeak(@Body RequestBody body);

    /**
     * Both question calls reply with AreaQuestionAnswerResult: the total call's data is read for
     * count, and the single call's data for the question fields.
     */
    @POST("training/api/v1/skilled/question/total")
    HttpCall<AreaQuestionAnswerResult> getSkilledTotalQuestion(@Body RequestBody body);

    @POST("training/api/v1/skilled/question")
    HttpCall<AreaQuestionAnswerResult> getIndexQuestion(@Body RequestBody body);

    /**
     * The readme call scores the self-statement and the answer call scores an answer; both take
     * AreaUserPerformanceParams and reply with UserSkilledPerformanceResult.
     */
    @POST("training/api/v1/skilled/performance/readme")
    HttpCall<UserSkilledPerformanceResult> userReadmeSpeakPerformance(@Body RequestBody body);

    @POST("training/api/v1/skilled/performance/answer")
    HttpCall<UserSkilledPerformanceResult> userAnswerSpeakPerformance(@Body RequestBody body);

    /**
     * From here on, the calls return a plain Call and most take a traceId header; this body is
     * CalneLioStateParams, and the reply is a list.
     */
    @POST("training/api/v2/calnelio/state")
    Call<CalneLioStateResult> getCalneLioState(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * The body is CalneLioInitParams; the reply's room id and live sign-in feed the V2 calls that
     * follow.
     */
    @POST("training/api/v2/calnelio/room/init")
    Call<CalneLioInitResult> initCalneLioTrainingRoomV2(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * The body is WelcomeAudioTextParams with the room and a task, "0" when there is none.
     */
    @POST("training/api/v2/calnelio/welcome")
    Call<CreateIntellectTrainingResult> loadWelcomeTrainingInfoV2(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * The body is WelcomeAudioTextParams again, this time with the room and the agent set.
     */
    @POST("training/api/v2/calnelio/shell/enter")
    Call<BaseResult> shellEnterRoom(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * Unlike its neighbours, this call takes no traceId: the caller passes the Content-Type header
     * value explicitly and names the user through the userId header, with a QuitRoomParams body.
     */
    @POST("training/api/v2/calnelio/shell/quit")
    Call<BaseResult> shellQuitRoom(@Body RequestBody body, @Header("Content-Type") String contentType,
            @Header("userId") String userId);

    /**
     * Speak start and stop take UserStartSpeakParamV2 with only the room and question set.
     */
    @POST("training/api/v2/calnelio/user/speak/start")
    Call<BaseResult> userStartSpeakV2(@Body RequestBody body, @Header("traceId") String traceId);

    @POST("training/api/v2/calnelio/user/speak/stop")
    Call<BaseResult> userStopSpeakV2(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * Same reply type as the V1 question calls, read the same way for the count and for one
     * question.
     */
    @POST("training/api/v2/calnelio/question/total")
    Call<AreaQuestionAnswerResult> loadTotalQuestionV2(@Body RequestBody body, @Header("traceId") String traceId);

    @POST("training/api/v2/calnelio/question")
    Call<AreaQuestionAnswerResult> loadIndexQuestionV2(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * The body is UserStartSpeakParamV2 with startTime and answerTime set as well; the reply is
     * the score with its labels and alert.
     */
    @POST("training/api/v2/calnelio/performance")
    Call<UserSkillHousePerformanceResult> loadIndexQuestionPerformanceV2(@Body RequestBody body,
            @Header("traceId") String traceId);

    /**
     * The body is ErrorCorrectionParams, built from the options ticked on a score's feedback
     * labels.
     */
    @POST("training/api/v2/calnelio/correction")
    Call<BaseResult> errorCorrection(@Body RequestBody body, @Header("traceId") String traceId);

    /**
     * A GET whose four filters go in the query string; Retrofit leaves out a Query parameter whose
     * value is null, so an unset city is not sent.
     */
    @GET("training/api/v2/voiceprint/switch")
    Call<VoicePrintRegisterSwitchResult> getRegisterVoicePrintSwitch(@Query("scene") String scene,
            @Query("bizType") String bizType, @Query("trainType") String trainType, @Query("cityId") String cityId,
            @Header("Content-Type") String contentType, @Header("traceId") String traceId,
            @Header("userId") String userId);

    /**
     * Takes no query or body; the user is named only by the userId header.
     */
    @GET("training/api/v2/voiceprint/status")
    Call<VoicePrintRegisterResult> getRegisterVoicePrintCallBack(@Header("Content-Type") String contentType,
            @Header("traceId") String traceId, @Header("userId") String userId);
}
