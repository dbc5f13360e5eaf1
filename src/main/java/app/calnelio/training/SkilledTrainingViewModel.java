/*
 * Runs a spoken training session against a remote service and exposes its progress to the screen
 * as LiveData. fetchLiveToken, createRoom and fetchAreaInformation chain on success, and initRoom
 * must then succeed, because most other requests refuse to run until roomInitialized is true and
 * roomId is non-empty. The integer state is the session phase. startSpeak, stopSpeak and the fetch
 * callbacks move it through the values 3 to 10, and toggleSpeak picks start or stop from the
 * current phase. Question progress lives in currentQuestion, totalQuestions and maps keyed by
 * question index, which fetchQuestion fills and toggleSpeak and fetchAnswerPerformance read.
 */
package app.calnelio.training;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;

import com.ke.training.intellect.model.AreaInformationData;
import com.ke.training.intellect.model.AreaInformationParams;
import com.ke.training.intellect.model.AreaInformationResult;
import com.ke.training.intellect.model.AreaQuestionAnswerData;
import com.ke.training.intellect.model.AreaQuestionAnswerResult;
import com.ke.training.intellect.model.AreaUserPerformanceParams;
import com.ke.training.intellect.model.CreateIntellectTrainingResult;
import com.ke.training.intellect.model.CreateRoomParam;
import com.ke.training.intellect.model.InitRoomResult;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.model.TrainingLiveTokenResult;
import com.ke.training.intellect.model.TrainingRoomInfo;
import com.ke.training.intellect.model.UserSkilledPerformanceData;
import com.ke.training.intellect.model.UserSkilledPerformanceResult;
import com.ke.training.intellect.model.UserStartSpeakParam;
import com.ke.training.intellect.service.SkilledTrainingService;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.ke.training.utils.TimeFormatter;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.util.GsonUtil;
import com.cydetec.zhidao.base.util.network.NetworkCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds the request inputs, which the setters must supply before createRoom, along with the
 * results and progress that the request callbacks share. Callbacks update LiveData with setValue;
 * the countdown's timer thread uses postValue.
 */
public class SkilledTrainingViewModel extends AndroidViewModel {

    /**
     * This class sets the values 3 to 10 but only ever reads 2, so the screen must set 2 itself
     * before toggleSpeak or startSpeak can begin the self-talk.
     */
    public MutableLiveData<Integer> state = new MutableLiveData<>();  //对应Activity的状态

    public MutableLiveData<String> audioUrl = new MutableLiveData<>(); //开场白音频

    public MutableLiveData<String> audioText = new MutableLiveData<>(); //开场白文字

    private String type;

    private String exerciseId;

    private String areaId;

    private String areaName;

    private String taskId;

    /**
     * Set true only by a successful initRoom response and set false by an initRoom network error;
     * a non-zero response code leaves it unchanged. Most requests return early with a toast while
     * it is false.
     */
    private boolean roomInitialized = false;

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * startSpeak's success sets 1; stopSpeakDelayed sets 2 at once, before its delayed stop
     * request is sent.
     */
    public MutableLiveData<Integer> speakStatus = new MutableLiveData<>();

    /**
     * Filled only on the practice path, where fetchSelfPerformance runs with notEndRoom true.
     */
    public UserSkilledPerformanceData performanceData = null; //用户自述评分结果

    /**
     * Keyed by currentQuestion at the moment the score arrives; the value is the score of the
     * first evaluation entry.
     */
    public HashMap<Integer, String> scores = new HashMap<>();  //后台Q&A评分结果

    public int totalQuestions = 0; //考试总题数

    /**
     * Raised by one on each successful fetchQuestion and used as the question index by toggleSpeak
     * and fetchAnswerPerformance.
     */
    public int currentQuestion = 0; //已答题数

    /**
     * Keyed by the question index the server returns, not by currentQuestion.
     */
    public HashMap<Integer, String> answers = new HashMap<>();  //题目答案

    /**
     * Same keys as answers. toggleSpeak and fetchAnswerPerformance look it up by currentQuestion,
     * so a missing key yields a null question id.
     */
    public HashMap<Integer, String> questionIds = new HashMap<>();  //考试题目id

    public MutableLiveData<Integer> questionIndex = new MutableLiveData<>(); //从0开始，-1代表是自述

    private SkilledTrainingService service;

    /**
     * Stored by fetchLiveToken just before createRoom runs; this class does not read it.
     */
    public IntellectTrainingLiveToken liveToken;

    /**
     * Ticks elapsed in the running countdown. Only cancelTimer resets it, so a new countdown
     * starts from whatever value it holds.
     */
    private int countdownSeconds = 0;

    public MutableLiveData<String> countdownText = new MutableLiveData<>();

    public MutableLiveData<Boolean> countdownFinished = new MutableLiveData<>();

    private Timer countdownTimer;

    /**
     * Set by fetchAreaInformation; it stays null until that response succeeds.
     */
    public AreaInformationData areaInfo;



    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    /**
     * Assigned from createRoom's response; every request that needs a room checks it for emptiness
     * first.
     */
    public String roomId;

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SkilledTrainingViewModel(Application application) {
        super(application);
        // One service instance is created here and reused by every request in this class.
        service = TrainingServiceGenerator.createService(SkilledTrainingService.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * 换人开始说话的接口，
     * 1. 开场白自述换成开始说话
     * 2. 自述换成问答题
     * 3. 某一道题换题
     */
    public void startSpeak(UserStartSpeakParam param){
        // The same two guards, room initialized and roomId non-empty, open most request methods;
        // each shows a toast and sends nothing when it fails.
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        // The parameter object is serialized with Gson and sent as a JSON body; every request
        // below is built the same way.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));

        service.userStartSpeak(body).enqueue(new NetworkCallback<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                // A null state also takes the failure branch. speakStatus becomes 1 on any
                // successful response, but the phase advances only from 2 to 3 (self-talk) or from
                // 7 to 8 (answering); from any other phase it stays as it is.
                if (result.code == 0 && state.getValue() != null) {
                    speakStatus.setValue(1); //1 开始说话
                    if (state.getValue() == 2) {
                        state.setValue(3); //场白自述换成开始说话    //3 开始自述
                    } else if (state.getValue() == 7) {
                        state.setValue(8); //某一道题换题  //8 开始问答
                    }
                }
                else{
                    ToastUtil.showToast("UserStartSpeak失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                ToastUtil.showToast("UserStartSpeak失败");
            }
        });
    }

    /**
     * Does nothing when no timer is running. Resetting countdownSeconds lets the next
     * startCountdown count from zero.
     */
    public void cancelTimer(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownSeconds = 0;
            countdownTimer = null;
        }
    }

    /**
     * 开始自述换成结束自述且获取自述评分结果的接口
     */
    public void stopSpeak(UserStartSpeakParam param){
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));

        service.userStopSpeak(body).enqueue(new NetworkCallback<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                // Phase 3 ends the self-talk and phase 8 ends an answer; a successful response in
                // any other phase changes nothing and leaves loading as it was.
                if (result.code == 0 && state.getValue() != null) {
                    if (state.getValue() == 3) {
                        //开始自述换成结束自述
                        if(type.equals("practice")){
                            state.setValue(4);
                            fetchSelfPerformance(true);
                        }
                        else if(type.equals("exam")){  //模拟考试 点击自述完成
                            // postValue queues 4 for the main thread. fetchTotalQuestions later
                            // sets 6 on success, and fetchSelfPerformance(false) does not touch
                            // the state.
                            state.postValue(4);
                            fetchTotalQuestions();
                            // With false, the self-talk score is requested but neither stored nor
                            // shown; only failure toasts.
                            fetchSelfPerformance(false);
                        }

                    } else if (state.getValue() == 8){
                        //某一道题回答问题然后重答换成结束自述
                        if(type.equals("practice")){
                            state.setValue(9);
                            fetchAnswerPerformance(true);
                        }
                        else if(type.equals("exam")){  //模拟考试 点击回答完成
                            // The exam asks for each answer's score without storing it, then moves
                            // on. For example, with totalQuestions 3 and currentQuestion 1,
                            // question index 2 is fetched; once currentQuestion reaches 3, the
                            // phase becomes 9 instead.
                            fetchAnswerPerformance(false);
                            if(currentQuestion < totalQuestions){
                                fetchQuestion(currentQuestion + 1);
                            }
                            else{
                                state.setValue(9);
                            }
                        }
                    }
                }
                else{
                    // Clears the loading flag that toggleSpeak raised before the stop, since no
                    // score callback will clear it after a failed stop.
                    loading.setValue(false);
                    ToastUtil.showToast("UserStartSpeak失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                loading.setValue(false);
                ToastUtil.showToast("UserStartSpeak失败");
            }
        });
    }

    /**
     * Reports the stopping status right away, then waits 1500 ms on the main thread before sending
     * the stop request.
     */
    public void stopSpeakDelayed(UserStartSpeakParam param){
        speakStatus.setValue(2);
        MainThreadTasks.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSpeak(param);
            }
        },1500);
    }


    /**
     * 创建房间
     */
    public void createRoom(){
        CreateRoomParam param = new CreateRoomParam();
        param.setExerciseId(exerciseId);
        param.setType(type);
        param.setAreaId(areaId);
        param.setAreaName(areaName);
        // taskId is sent only when it is non-empty; otherwise the field is left unset.
        if(!TextUtils.isEmpty(taskId)){
            param.setTaskId(taskId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.createSkilledTrainingRoom(body).enqueue(new NetworkCallback<CreateIntellectTrainingResult, Object>(null) {
            @Override
            public void onSuccess(CreateIntellectTrainingResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                // On success the room id and opening audio are stored and area information is
                // requested. initRoom is not called here, so it must be started separately once
                // roomId is set.
                if (result.getData() != null && result.code == 0) {
                    roomId = result.getData().getRoomId();
                    audioUrl.setValue(result.getData().getAudioUrl());
                    audioText.setValue(result.getData().getAudioText());
                    fetchAreaInformation();
                }
                else {
                    ToastUtil.showToast("房间创建失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                ToastUtil.showToast("房间创建失败");
            }
        });
    }


    /**
     * 结束房间
     */
    public void endRoom(){
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams param = new AreaUserPerformanceParams();
        param.setRoomId(roomId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        // The callback overrides nothing, so this class takes no action on the response or on an
        // error.
        service.endSkilledRoom(body).enqueue(new NetworkCallback<BaseResult, Object>(null) {
        });
    }

    /**
     * Idle状态下，重答按钮的响应
     * 或者轮询好，会自动开始，也能点击停止
     */
    public void toggleSpeak(){
        // Nothing happens while state is null.
        if(state.getValue() != null){
            UserStartSpeakParam param = null;
            int oper = 0; //0是结束， 1是开始重答
            // Phase 2 starts the self-talk and phase 3 stops it. Index and id "-1" mark the
            // self-talk, the same marker fetchSelfPerformance sends.
            if(state.getValue() == 2 || state.getValue() == 3){  //开场白自述
                param = new UserStartSpeakParam();
                param.setQuestionIndex("-1");
                param.setQuestionId("-1");
                param.setRoomId(roomId);
                if(state.getValue() == 2){
                    oper = 1;
                }
            }
            else if(state.getValue() == 7 || state.getValue() == 8 || state.getValue() == 9 || state.getValue() == 10){ //Q&A或者考试
                if(state.getValue() == 7 || state.getValue() == 9 || state.getValue() == 10){
                    oper = 1;
                }
                param = new UserStartSpeakParam();
                param.setQuestionIndex(String.valueOf(currentQuestion));
                param.setQuestionId(questionIds.get(currentQuestion));
                param.setRoomId(roomId);
            }
            // Phases with no speaking action, such as 4, 5 or 6, leave param null.
            if(param == null){ //非法状态，直接返回
                return;
            }

            if(oper == 1){
                startSpeak(param);
            }
            else {
                // loading stays true until one of the score or question callbacks clears it, or
                // the stop request fails.
                loading.setValue(true);
                stopSpeakDelayed(param);
            }
        }
    }


    /**
     * 初始化房间
     */
    public void initRoom(boolean isStart){
        // Unlike the other requests, this one needs only roomId, since it is the call that sets
        // roomInitialized.
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("初始化房间失败, 非法房间号");
            return;
        }
        TrainingRoomInfo param = new TrainingRoomInfo();
        param.setRoomId(roomId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.initSkilledTrainingRoom(body).enqueue(new NetworkCallback<InitRoomResult, Object>(null) {
            @Override
            public void onSuccess(InitRoomResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                if(result.code == 0){
                    roomInitialized = true;
                    // When isStart is true, startReadme runs 1500 ms after a successful init; a
                    // failed init never triggers it.
                    if(isStart){
                        MainThreadTasks.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startReadme();
                            }
                        }, 1500);
                    }
                }
                else{
                    ToastUtil.showToast("小贝初始化失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                // Only a network error resets the flag; a non-zero code just shows the toast.
                roomInitialized = false;
                ToastUtil.showToast("小贝初始化失败");
            }
        });
    }

    /**
     * Requires roomId only as a guard; the request itself sends areaId and exerciseId.
     */
    public void fetchAreaInformation(){
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        AreaInformationParams param = new AreaInformationParams();
        param.setAreaId(areaId);
        param.setExerciseId(exerciseId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.getAreaInformation(body).enqueue(new NetworkCallback<AreaInformationResult, Object>(null) {
            @Override
            public void onSuccess(AreaInformationResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                if(result.code == 0 && result.getData() != null){
                    AreaInformationData data = result.getData();
                    areaInfo = data;
                }
                else{
                    ToastUtil.showToast("获取区域信息失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                ToastUtil.showToast("获取区域信息失败");
            }
        });
    }

    /**
     * 获取某一道题目的接口，index从0开始
     */
    public void fetchQuestion(int index){
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams param = new AreaUserPerformanceParams();
        param.setRoomId(roomId);
        // Only the first call stores index. Later calls re-set the existing value, which notifies
        // observers again without changing it; for example, after questionIndex is 0,
        // fetchQuestion(2) emits 0 again while still requesting index 2.
        if(questionIndex.getValue() != null){
            questionIndex.setValue(questionIndex.getValue());
        }
        else{
            questionIndex.setValue(index);
        }
        param.setQuestionIndex(String.valueOf(index));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.getIndexQuestion(body).enqueue(new NetworkCallback<AreaQuestionAnswerResult, Object>(null) {
            @Override
            public void onSuccess(AreaQuestionAnswerResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                if(result.code == 0 && result.getData() != null){
                    // currentQuestion counts successful fetches, while the maps use the index the
                    // server reports.
                    currentQuestion += 1;
                    AreaQuestionAnswerData data = result.getData();
                    int index = data.getQuestionIndex();
                    answers.put(index, data.getAnswer());
                    questionIds.put(index, data.getQuestionId());
                    // Phase 7 marks a question as ready; toggleSpeak then starts the answer.
                    // Success does not clear loading here.
                    state.setValue(7);
                }
                else{
                    loading.setValue(false);
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                loading.setValue(false);
            }
        });
    }

    /**
     * 小贝开始自述的接口
     */
    public void startReadme(){
        // loading is cleared whatever the outcome, since this ends the wait that began with room
        // setup.
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        TrainingRoomInfo param = new TrainingRoomInfo();
        param.setRoomId(roomId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.startShellReadme(body).enqueue(new NetworkCallback<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                loading.setValue(false);
                if(result.code != 0){
                    ToastUtil.showToast("小贝开始失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                loading.setValue(false);
                ToastUtil.showToast("小贝开始失败");
            }
        });
    }

    /**
     * 获取LiveToken，成功后创建房间
     */
    public void fetchLiveToken(){
        // First step of the setup chain; createRoom runs only if the token arrives with code 0 and
        // data present.
        service.getLiveToken().enqueue(new NetworkCallback<TrainingLiveTokenResult, Object>(null) {
            @Override
            public void onSuccess(TrainingLiveTokenResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                if(result.code == 0 && result.data != null){
                    liveToken = result.data;
                    createRoom();
                }
                else{
                    ToastUtil.showToast("LiveToken获取失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                ToastUtil.showToast("LiveToken获取失败");
            }
        });
    }


    /**
     * 用户自述得分的接口
     */
    public void fetchSelfPerformance(boolean notEndRoom){
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams param = new AreaUserPerformanceParams();
        param.setRoomId(roomId);
        // "-1" asks for the self-talk score rather than a question's score.
        param.setQuestionIndex("-1");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.userReadmeSpeakPerformance(body).enqueue(new NetworkCallback<UserSkilledPerformanceResult, Object>(null) {
            @Override
            public void onSuccess(UserSkilledPerformanceResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                if (result.code == 0 && result.getData() != null) {
                    // With notEndRoom false the successful result is discarded, so the phase stays
                    // wherever the caller put it.
                    if(notEndRoom){
                        // Performance type 0 marks a self-talk result; fetchAnswerPerformance uses
                        // 1 for answers.
                        result.getData().setmPerformanceType(0);
                        performanceData = result.getData();
                        state.setValue(5); //显示自述评分结果和开始考试按钮
                    }
                }
                else{
                    ToastUtil.showToast("获取自述得分失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                ToastUtil.showToast("获取自述得分失败");
            }
        });
    }

    /**
     * 考试场景下，获取全部试题
     */
    public void fetchTotalQuestions(){
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        // Only the exam seeds questionIndex, with currentQuestion, or re-emits it if it is already
        // set.
        if(type.equals("exam")){
            if(questionIndex.getValue() != null){
                questionIndex.setValue(questionIndex.getValue());
            }
            else{
                questionIndex.setValue(currentQuestion);
            }
        }
        AreaUserPerformanceParams param = new AreaUserPerformanceParams();
        param.setRoomId(roomId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.getSkilledTotalQuestion(body).enqueue(new NetworkCallback<AreaQuestionAnswerResult, Object>(null) {
            @Override
            public void onSuccess(AreaQuestionAnswerResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                if(result.code == 0 && result.getData() != null){
                    AreaQuestionAnswerData data = result.getData();
                    // count becomes the limit that stopSpeak's exam branch compares
                    // currentQuestion against.
                    totalQuestions = data.getCount();
                    state.setValue(6);
                }
                else {
                    loading.setValue(false);
                    ToastUtil.showToast("获取所有题目失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                loading.setValue(false);
                ToastUtil.showToast("获取所有题目失败");
            }
        });
    }

    /**
     * 获取问题回答的评分
     */
    public void fetchAnswerPerformance(boolean notEndRoom){
        if(!roomInitialized){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId)){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams param = new AreaUserPerformanceParams();
        param.setRoomId(roomId);
        // Scores the question at currentQuestion; the id comes from questionIds and may be null if
        // that key is absent.
        param.setQuestionIndex(String.valueOf(currentQuestion));
        param.setQuestionId(questionIds.get(currentQuestion));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(param));
        service.userAnswerSpeakPerformance(body).enqueue(new NetworkCallback<UserSkilledPerformanceResult, Object>(null) {
            @Override
            public void onSuccess(UserSkilledPerformanceResult result, Object tag, HttpCall<?> call) {
                super.onSuccess(result, tag, call);
                // A result with an empty or null evaluation list counts as a failure and clears
                // loading.
                if (result.code == 0 && result.getData() != null
                        && result.getData().getPassExerciseEvaluationList() != null
                        && result.getData().getPassExerciseEvaluationList().size()>0) {
                    if(notEndRoom){
                        result.getData().setmPerformanceType(1);
                        // Only the first evaluation's score is kept, and it overwrites any earlier
                        // score for the same question.
                        scores.put(currentQuestion, result.getData().getPassExerciseEvaluationList().get(0).getScore());
                        state.setValue(10); //显示全部题目评分
                    }
                }
                else{
                    loading.setValue(false);
                    ToastUtil.showToast("获取问答得分失败");
                }
            }

            @Override
            public void onError(Object tag, Throwable error, HttpCall<?> call) {
                super.onError(tag, error, call);
                ToastUtil.showToast("获取问答得分失败");
                loading.setValue(false);
            }
        });
    }

    //计时器，每秒自增
    public void startCountdown(int time){
        // Counts up once per second and reports the time left. For example, with time 3 the ticks
        // at 1, 2 and 3 s post 2, 1 and 0 seconds left, and the tick at 4 s finds 3 >= 3, posts
        // finished and stops.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check comes before the increment, so 0 stays on screen for a full tick
                // before finishing is reported.
                if(countdownSeconds >= time){  //回到从0开始计时，让最后一秒刷新
                    countdownFinished.postValue(true);
                    cancelTimer();
                    return;
                }
                countdownSeconds++;
                int leftSeconds = time - countdownSeconds;
                // Math.max keeps the text from showing a negative remainder.
                String leftTime = TimeFormatter.getInstance().formatSeconds(Math.max(leftSeconds, 0));
                countdownText.postValue(leftTime);
                // Clears a finished flag left over from an earlier countdown, so observers see
                // false again while this one runs.
                if(countdownFinished.getValue() != null && countdownFinished.getValue()){
                    countdownFinished.postValue(false);
                }
            }
        }, 1000, 1000);
    }
}
