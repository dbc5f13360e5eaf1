/*
 * Keeps the state of a voice question-and-answer training session held in a server-side room, and
 * exposes it to the UI through LiveData fields. loadRoomStateThenInit may first check the resblock
 * status, then creates the room. The returned initData and the roomInitialized flag gate the
 * question, speaking and scoring requests. loadIndexQuestion fills the current question and sets
 * stage 7, toggleSpeak starts or stops speaking at stages 7 and 8, and a stop at stage 8 chains
 * into loadAnswerPerformance, which stores the result by question index and then loads the next
 * question or sets stage 9. The setters must run before the first request, because every request
 * body is built from these fields.
 */
package app.calnelio.training;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.account.AccountManager;
import com.cydetec.common.ui.utils.ToastUtil;
import com.ke.training.intellect.model.AreaQuestionAnswerData;
import com.ke.training.intellect.model.AreaQuestionAnswerResult;
import com.ke.training.intellect.model.AreaUserPerformanceParams;
import com.ke.training.intellect.model.CreateIntellectTrainingResult;
import com.ke.training.intellect.model.ErrorCorrectionParams;
import com.ke.training.intellect.model.QuitRoomParams;
import com.ke.training.intellect.model.CalneLioInitData;
import com.ke.training.intellect.model.CalneLioInitParams;
import com.ke.training.intellect.model.CalneLioInitResult;
import com.ke.training.intellect.model.CalneLioStateData;
import com.ke.training.intellect.model.CalneLioStateParams;
import com.ke.training.intellect.model.CalneLioStateResult;
import com.ke.training.intellect.model.UserSkillHousePerformanceData;
import com.ke.training.intellect.model.UserSkillHousePerformanceResult;
import com.ke.training.intellect.model.UserStartSpeakParam;
import com.ke.training.intellect.model.UserStartSpeakParamV2;
import com.ke.training.intellect.model.VoicePrintRegisterResult;
import com.ke.training.intellect.model.VoicePrintRegisterSwitchResult;
import com.ke.training.intellect.model.WelcomeAudioTextParams;
import com.ke.training.intellect.service.SkilledTrainingService;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.ke.training.utils.TimeFormatter;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.base.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import vellebex.VelleBexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CalneLioTrainingViewModel extends AndroidViewModel {
    // server 参数
    private String cityId;
    /**
     * Mode sent to the server and compared with "exam" and "practice" through trainType.equals in
     * the init and scoring callbacks, so it must be set to a non-null value before those callbacks
     * run.
     */
    private String trainType;
    private String resblockId;
    private String resblockName;
    private String exerciseId;
    /**
     * Defaults for the scene and business type; through their getters they are sent only in the
     * voice print switch query.
     */
    private String scene = "newhouse_introduce";
    private String bizType = "qa";
    private String abInfos;
    private String sourceName;
    /**
     * When this is null or empty, the init and welcome requests send "0" in its place.
     */
    private String taskId;
    /**
     * Filled from the voice print switch response and read back through getPreviewUrl2.
     */
    public String previewUrl;
    /**
     * Read only in the init success callback, where it counts only together with the server's
     * needContinue flag and the "exam" mode.
     */
    private boolean continueTraining = false; //断点续练标志
    /**
     * Session step as an integer. loadIndexQuestion sets 7, a start of speaking accepted by the
     * server moves 7 to 8, a stop at 8 requests scoring, and loadAnswerPerformance sets 9 when it
     * does not load the next question. toggleSpeak acts only at 7 or 8.
     */
    public MutableLiveData<Integer> stage = new MutableLiveData<>();
    /**
     * Posts false when the switch query fails or returns an error, so a failed query reads as
     * switched off.
     */
    public MutableLiveData<Boolean> voicePrintSwitch = new MutableLiveData<>();
    /**
     * Falls back to true when the status query fails, so a failed query reads as already
     * registered.
     */
    public MutableLiveData<Boolean> voicePrintRegistered = new MutableLiveData<>();

    /**
     * Set to true only when the feedback submission returns code 0; failures leave it unchanged.
     */
    public MutableLiveData<Boolean> correctionSubmitted = new MutableLiveData<>();

    public MutableLiveData<String> welcomeAudioUrl = new MutableLiveData<>();

    public MutableLiveData<String> welcomeAudioText = new MutableLiveData<>();

    /**
     * Becomes true only when the init response carries a non-empty room id. Every question,
     * speaking and entry method checks it first and shows a toast instead of sending a request
     * while it is false.
     */
    private boolean roomInitialized = false;//房间是否已初始化

    /**
     * Response of the room init. Its room id goes into nearly every later request, so methods that
     * read it without the roomInitialized check (submitErrorCorrection, loadWelcomeAudioText) need
     * init to have succeeded first.
     */
    private CalneLioInitData initData;

    /**
     * In the shown code only toggleSpeak sets this to true, when a stop begins. The stop, scoring,
     * question and total callbacks clear it, so one loading period covers the stop request and the
     * scoring request that follows it.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private SkilledTrainingService service;

    /**
     * Guards the start-speaking request while it is in flight. Both callbacks reset it, so a
     * second tap is ignored until the server answers.
     */
    private boolean userSpeaking = false;

    /**
     * Set to 1 after the server accepts the start of speaking, and to 2 as soon as toggleSpeak
     * begins a stop, before the stop request returns.
     */
    public MutableLiveData<Integer> speakState = new MutableLiveData<>();//说话状态

    public String getScene() {
        return scene;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public CalneLioInitData getInitData() {
        return initData;
    }

    public String getBizType() {
        return bizType;
    }


    public String getTrainType() {
        return trainType;
    }

    public String getCityId() {
        return cityId;
    }

    public String getResblockId() {
        return resblockId;
    }

    public String getResblockName() {
        return resblockName;
    }

    public String getTaskId() {
        return taskId;
    }

    //计时器相关
    private Timer countdownTimer;//计时器

    /**
     * Set in startUserSpeak before its request is sent. loadAnswerPerformance subtracts it from
     * the current time to report the answer duration.
     */
    private long startTime = 0;//开始答题时间

    /**
     * Score per question index, written by loadAnswerPerformance. A repeated answer for the same
     * index overwrites the earlier entry.
     */
    public HashMap<Integer, String> scores = new HashMap<>();//所有得分

    /**
     * Feedback label and alert per question index from the scoring response. submitErrorCorrection
     * reads the label group for currentIndex, so a label must exist for that index before feedback
     * is submitted.
     */
    public HashMap<Integer, UserSkillHousePerformanceData.FeedbackLabelDTO> feedbackLabels = new HashMap<>();//问题反馈label
    public HashMap<Integer, UserSkillHousePerformanceData.Alert> alerts = new HashMap<>();//问题反馈拦截

    /**
     * Starts at 0 in the constructor and is replaced only by a positive count from
     * loadTotalQuestion.
     */
    public MutableLiveData<Integer> totalQuestions = new MutableLiveData<>();//总问题数

    /**
     * Index of the question on screen, starting at 1. It is overwritten with the index the server
     * returns in loadIndexQuestion. The last question has an index equal to totalQuestions, which
     * is what the next-question check in loadAnswerPerformance assumes.
     */
    public int currentIndex = 1;//当前问题索引

    /**
     * Filled by loadIndexQuestion. questionIds.get(currentIndex) supplies the question id for the
     * speaking, scoring and feedback requests.
     */
    public HashMap<Integer, String> answers = new HashMap<>(); //缓存问题的参考答案，下标为questionIndex

    public HashMap<Integer, String> questionIds = new HashMap<>(); //缓存问题的唯一标识，下标为questionIndex

    /**
     * Holds the first index ever passed to loadIndexQuestion; later calls repost that same value
     * instead of their own.
     */
    public MutableLiveData<Integer> lastRequestedIndex = new MutableLiveData<>(); //首次请求的问题索引

    public MutableLiveData<String> questionTitle = new MutableLiveData<>();//问题

    public MutableLiveData<String> questionAudioUrl = new MutableLiveData<>();//问题音频

    public MutableLiveData<String> questionTips = new MutableLiveData<>();//问题提示

    /**
     * Set to true by requestEnterRoom. No request is made here; observers act on the change.
     */
    public MutableLiveData<Boolean> enterRoomTrigger = new MutableLiveData<>();

    /**
     * The service is created once per view model. Setting totalQuestions to 0 means the
     * next-question check compares against a number even before the count arrives.
     */
    public CalneLioTrainingViewModel(@NonNull Application application) {
        super(application);
        service = TrainingServiceGenerator.createService(SkilledTrainingService.class);
        totalQuestions.setValue(0);
    }

    // 查询楼盘状态，状态为1时初始化房间
    public void loadRoomStateThenInit() {
        // With a source name set, the resblock status is checked first and the room is created
        // only if the first returned entry has status 1. Without a source name, the room is
        // created at once.
        if (!TextUtils.isEmpty(sourceName)) {
            CalneLioStateParams params = new CalneLioStateParams();
            ArrayList<String> list = new ArrayList<>();
            list.add(resblockId);
            params.setResblockList(list);
            // The status query takes a list; it carries just the current resblock id.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
            // The current time in milliseconds serves as the trace value for the request; every
            // request here builds its trace value the same way.
            String traceId = String.valueOf(System.currentTimeMillis());
            HttpRequestHelper.request("CalneLioTrainingV2_getCalneLioState", service.getCalneLioState(requestBody, traceId), new HttpCallback2<CalneLioStateResult>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    handleNetworkError(httpCode);
                    ToastUtil.showToast("获取楼盘状态失败");
                }

                @Override
                public void onSuccess(CalneLioStateResult result) {
                    // This endpoint counts 200 as success, unlike the other responses handled
                    // here, which check for 0.
                    if (result.code == 200) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            CalneLioStateData data = result.getData().get(0);
                            if (data != null) {
                                // Any status other than 1 shows the offline toast and creates no
                                // room, so roomInitialized stays false.
                                if (data.getStatus() == 1) {
                                    initCalneLioTrainingRoom();
                                } else {
                                    ToastUtil.showToast("该楼盘已下线");
                                }
                            } else {
                                ToastUtil.showToast("获取楼盘状态失败");
                            }
                        } else {
                            ToastUtil.showToast("获取楼盘状态失败");
                        }
                    } else {
                        // An error code with an empty message fails without any toast.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtil.showToast(result.message);
                        }
                    }
                }
            });
        } else {
            initCalneLioTrainingRoom();
        }
    }

    /**
     * Fetches the welcome audio URL and text for the room. It is called only from the init success
     * path, after initData is set, and it reads initData's room id without a null check.
     */
    private void loadWelcomeAudioText() {
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadWelcomeAudioText request start roomId=" + initData.getRoomId());
        WelcomeAudioTextParams params = new WelcomeAudioTextParams();
        params.setRoomId(initData.getRoomId());
        if (TextUtils.isEmpty(taskId)) {
            params.setTaskId("0");
        } else {
            params.setTaskId(taskId);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.request("CalneLioTrainingV2_loadWelcomeTrainingInfoV2", service.loadWelcomeTrainingInfoV2(requestBody, String.valueOf(System.currentTimeMillis())), new HttpCallback2<CreateIntellectTrainingResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                ToastUtil.showToast("获取音频失败");
                VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadWelcomeAudioText request failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(CreateIntellectTrainingResult result) {
                // Both the URL and the text must be present; otherwise neither LiveData changes
                // and a failure toast is shown.
                if (result.code == 0 && result.getData() != null && result.getData().getAudioText() != null && result.getData().getAudioUrl() != null) {
                    welcomeAudioUrl.setValue(result.getData().getAudioUrl());
                    welcomeAudioText.setValue(result.getData().getAudioText());
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadWelcomeAudioText request success roomId=" + initData.getRoomId());
                } else {
                    ToastUtil.showToast("获取音频失败");
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadWelcomeAudioText request failed roomId=" + initData.getRoomId());
                }
            }
        });
    }

    /**
     * Only code 20004 gets a toast here: a centred warning that a weak network may affect the
     * score. Callers add their own failure toast after it.
     */
    private void handleNetworkError(HttpCode httpCode) {
        if (httpCode.getCode() == 20004) {
            ToastUtil.showToastAt("当前网络信号差，可能影响得分", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }


    /**
     * Creates the training room for the logged-in user, whose id is read from AccountManager and
     * sent as the agent id. On success it stores initData, marks the room initialized and then
     * either loads the welcome audio or sets an empty welcome text.
     */
    private void initCalneLioTrainingRoom() {
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "initSkillHouseTrain request start");
        CalneLioInitParams initParams = new CalneLioInitParams();
        initParams.setMode(trainType);
        // Asks the server for no token and no room entry at this step, but for a check on whether
        // an earlier session can be continued; entry happens later through requestEnterRoom.
        initParams.setNeedToken(false);
        initParams.setAgentId(String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        initParams.setExerciseId(exerciseId);
        initParams.setAbInfos(abInfos);
        initParams.setNeedEnterRoom(false);
        initParams.setTrainContinueCheck(true);

        // The server expects lists, so the single resblock id and name are each wrapped in a
        // one-element list; a null id or name is added as a null element.
        ArrayList<String> list = new ArrayList<>();
        list.add(resblockId);
        initParams.setResblockId(list);
        ArrayList<String> list2 = new ArrayList<>();
        list2.add(resblockName);
        initParams.setResblockNames(list2);

        // cityId and sourceName are left out of the request when empty, while taskId falls back to
        // "0".
        if (!TextUtils.isEmpty(cityId)) {
            initParams.setCityId(cityId);
        }
        if (TextUtils.isEmpty(taskId)) {
            initParams.setTaskId("0");
        } else {
            initParams.setTaskId(taskId);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            initParams.setSourceName(sourceName);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(initParams));

        HttpRequestHelper.request("CalneLioTrainingV2_initCalneLioTrainingRoomV2", service.initCalneLioTrainingRoomV2(requestBody, String.valueOf(System.currentTimeMillis())), new HttpCallback2<CalneLioInitResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                ToastUtil.showToast("初始化失败");
                VelleBexUtil.logOnline(LOGTAG_ERROR, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "initSkillHouseTrain request failed ");
            }

            @Override
            public void onSuccess(CalneLioInitResult result) {
                // Success needs code 0, data and a non-empty room id. A response missing any of
                // these leaves roomInitialized false, so every gated method afterwards stops at
                // its toast.
                if (result.code == 0 && result.getData() != null && !TextUtils.isEmpty(result.getData().getRoomId())) {
                    initData = result.getData();
                    roomInitialized = true;
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "initSkillHouseTrain request success " + GsonUtil.toJson(initData));
                    // 需要断点续练、考试模式且确认继续时，跳过查询欢迎语的接口
                    if (result.getData().isNeedContinue() && trainType.equals("exam") && isContinueTraining()) {
                        // Only the text is set. welcomeAudioUrl keeps its previous value, so
                        // observers see an empty opening line and no new audio.
                        welcomeAudioText.setValue(""); // 设置空的开场白
                    } else {
                        loadWelcomeAudioText(); // 正常流程，查询欢迎语
                    }
                } else {
                    ToastUtil.showToast("初始化失败");
                    VelleBexUtil.logOnline(LOGTAG_ERROR, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "initSkillHouseTrain request failed ");
                }
            }
        });
    }


    // 查询声纹注册开关
    public void loadRegisterVoicePrintSwitch() {
        // Queries the voice print switch using the scene, business type, mode and city getters
        // plus the app user id. It needs no room, so it can run before init.
        HttpRequestHelper.request("CalneLioTrainingV2_getRegisterVoicePrintSwitch", service.getRegisterVoicePrintSwitch(getScene(), getBizType(), getTrainType(), getCityId(), "application/json", String.valueOf(System.currentTimeMillis()), AppInfoUtil.getUserId()), new HttpCallback2<VoicePrintRegisterSwitchResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // postValue is used on failure and setValue on success; either way a failed query
                // ends as false.
                voicePrintSwitch.postValue(false);
            }

            @Override
            public void onSuccess(VoicePrintRegisterSwitchResult result) {
                LogUtil.d("devuser01", "接口请求成功");
                if (result.code == 0 && result.getData() != null) {
                    // The preview URL is stored before the switch value is published, so observers
                    // of voicePrintSwitch can already read getPreviewUrl2.
                    setPreviewUrl(result.getData().getPreviewUrl());
                    voicePrintSwitch.setValue(result.getData().getRegisterSwitch());
                } else {
                    voicePrintSwitch.setValue(false);
                }
            }
        });
    }

    // 获取当前轮的得分等信息
    public void loadAnswerPerformance() {
        //初始化失败，结束
        if (!roomInitialized) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        // Asks the server to score the answer to currentIndex. The result is stored under that
        // index, and the session then moves on to the next question or to stage 9.
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadAnswerPerformance request start roomId" + initData.getRoomId());
        UserStartSpeakParamV2 userStartSpeakParam = new UserStartSpeakParamV2();
        userStartSpeakParam.setQuestionIndex(String.valueOf(currentIndex));
        userStartSpeakParam.setRoomId(initData.getRoomId());
        userStartSpeakParam.setQuestionId(questionIds.get(currentIndex));
        // Answer time is measured from the last start of speaking: with startTime 10000 and a
        // current time of 25500 it is 15500 ms.
        userStartSpeakParam.setAnswerTime(System.currentTimeMillis() - startTime);
        userStartSpeakParam.setStartTime(startTime);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(userStartSpeakParam));
        String traceId = String.valueOf(System.currentTimeMillis());
        HttpRequestHelper.request("SkilledHousedTraining_loadAnswerPerformance", service.loadIndexQuestionPerformanceV2(requestBody, traceId), new HttpCallback2<UserSkillHousePerformanceResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                ToastUtil.showToast("获取得分失败");
                loading.postValue(false);
                VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadAnswerPerformance request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(UserSkillHousePerformanceResult result) {
                if (result.code == 0 && result.getData() != null) {
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadAnswerPerformance request end success roomId" + initData.getRoomId());
                    // The score, label and alert are stored before the branch below, so they are
                    // recorded even when the session ends or pauses.
                    scores.put(currentIndex, result.getData().getScore());
                    feedbackLabels.put(currentIndex, result.getData().getFeedbackLabel());
                    alerts.put(currentIndex, result.getData().getAlert());
                    //校验当前页签的索引以及总问题数量避免出现索引越界问题
                    if (totalQuestions.getValue() == null) return;
                    // Example with 5 questions: at index 3 in "exam" mode with no pop-up alert,
                    // question 4 is loaded at once; in "practice" mode, or when the alert asks for
                    // a pop-up, stage 9 is set instead; at index 5 stage 9 is set because no
                    // question is left.
                    if (currentIndex < totalQuestions.getValue()) {
                        // 非练习模式且无需弹窗时，直接加载下一题
                        if (!trainType.equals("practice") && (result.getData().getAlert() == null || !result.getData().getAlert().isPopUp())) {
                            loadIndexQuestion(currentIndex + 1);
                        } else {
                            // 练习模式或需要弹窗时进入阶段9
                            stage.setValue(9);
                        }
                    } else {
                        //最后一题，结束
                        stage.setValue(9);
                    }
                } else {
                    ToastUtil.showToast("获取得分失败");
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadAnswerPerformance request end failed roomId=" + initData.getRoomId());
                }
                // Cleared on every success-callback path except the early return when
                // totalQuestions is null.
                loading.setValue(false);
            }
        });
    }

    // 获取当前轮问题描述
    public void loadIndexQuestion(int index) {
        //初始化失败，结束
        if (!roomInitialized) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        // Requests the question at the given index. On success it replaces the title, audio and
        // tips LiveData, caches the answer and question id, sets the countdown length and moves to
        // stage 7.
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadIndexQuestion request start index=" + index + "&roomID=" + initData.getRoomId());
        AreaUserPerformanceParams queryParam = new AreaUserPerformanceParams();
        queryParam.setRoomId(initData.getRoomId());
        // Keeps the first requested index: after a call with 1, a later call with 4 still reposts
        // 1.
        if (lastRequestedIndex.getValue() != null) {
            lastRequestedIndex.postValue(lastRequestedIndex.getValue());
        } else {
            lastRequestedIndex.postValue(index);
        }
        queryParam.setQuestionIndex(String.valueOf(index));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(queryParam));
        String traceId = String.valueOf(System.currentTimeMillis());
        HttpRequestHelper.request("CalneLioTrainingV2_loadIndexQuestion", service.loadIndexQuestionV2(requestBody, traceId), new HttpCallback2<AreaQuestionAnswerResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                loading.postValue(false);
                VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadIndexQuestion request end failed index=" + index + "&roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(AreaQuestionAnswerResult result) {
                if (result.code == 0 && result.getData() != null) {
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadIndexQuestion request end success index=" + index + "&roomId=" + initData.getRoomId());
                    AreaQuestionAnswerData data = result.getData();
                    // This local index comes from the response and shadows the method parameter,
                    // so currentIndex follows the server's value rather than the requested one;
                    // the log line above still uses the parameter.
                    int index = data.getQuestionIndex();
                    currentIndex = index;
                    questionTitle.setValue(data.getTitle());
                    questionAudioUrl.setValue(data.getAudioUrl());
                    questionTips.setValue(data.getTips());
                    answers.put(index, data.getAnswer());
                    questionIds.put(index, data.getQuestionId());
                    // Clamps the server countdown to 0 through 180 seconds: 250 becomes 180, -5
                    // becomes 0, and 90 stays 90.
                    countdownSeconds = Math.min(Math.max(data.getCountdown(), 0), 180);
                    // Stage 7 is set last, so observers reacting to it already see the new
                    // question fields and countdownSeconds.
                    stage.setValue(7);
                } else {
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadIndexQuestion request end failed index=" + index + "&roomId=" + initData.getRoomId());
                }
                loading.setValue(false);
            }
        });
    }


    // 获取总题数
    public void loadTotalQuestion() {
        //初始化失败，结束
        if (!roomInitialized) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        // Fetches the number of questions in the room into totalQuestions, which
        // loadAnswerPerformance uses to find the last question.
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadTotalQuestion request start roomId=" + initData.getRoomId());
        AreaUserPerformanceParams queryParam = new AreaUserPerformanceParams();
        queryParam.setRoomId(initData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(queryParam));
        String traceId = String.valueOf(System.currentTimeMillis());
        HttpRequestHelper.request("CalneLioTrainingV2_loadTotalQuestion", service.loadTotalQuestionV2(requestBody, traceId), new HttpCallback2<AreaQuestionAnswerResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                loading.postValue(false);
                ToastUtil.showToast("获取所有题目失败");
                VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadTotalQuestion request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(AreaQuestionAnswerResult result) {
                // A count of 0 or less counts as a failure, so totalQuestions keeps its earlier
                // value, 0 at first.
                if (result.code == 0 && result.getData() != null && result.getData().getCount() > 0) {
                    AreaQuestionAnswerData data = result.getData();
                    totalQuestions.setValue(data.getCount());
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadTotalQuestion request end success roomId=" + initData.getRoomId());
                } else {
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "loadTotalQuestion request end failed roomId=" + initData.getRoomId());
                    ToastUtil.showToast("获取所有题目失败");
                    // loading is cleared only on the failure paths of this request; a successful
                    // count leaves it as it was.
                    loading.setValue(false);
                }
            }
        });
    }

    /**
     * Counts down on a background Timer: the first tick comes after one second and then one every
     * second. A call while a timer exists is ignored, and counting resumes from countdownElapsed,
     * which only stopCountdown resets.
     */
    public void startCountdown(int seconds) {
        if (countdownTimer == null) {
            countdownRunning = true;
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With seconds 3: ticks 1 to 3 raise countdownElapsed to 3 and post the
                    // formatted remaining time 2, 1 and 0; tick 4 sees 3 >= 3, posts
                    // countdownFinished true and stops, about four seconds after the start.
                    if (countdownElapsed >= seconds) {
                        countdownFinished.postValue(true);
                        stopCountdown();
                    } else {
                        countdownElapsed++;
                        String formatted = TimeFormatter.getInstance().formatCountdown(Math.max(seconds - countdownElapsed, 0));
                        countdownText.postValue(formatted);
                        // Resets a true finished flag left by an earlier countdown once a new
                        // countdown is ticking, so observers can react to the next true again.
                        if (countdownFinished.getValue() != null && countdownFinished.getValue()) {
                            countdownFinished.postValue(false);
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Stops ticks but keeps countdownElapsed and countdownRunning, so a later startCountdown
     * continues from the seconds already counted.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Unlike cancelCountdown, this marks the countdown as not running and, when a timer exists,
     * resets the elapsed count so the next start counts from zero. It is also called from the
     * timer thread when time runs out.
     */
    public void stopCountdown() {
        countdownRunning = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownElapsed = 0;
            countdownTimer = null;

        }
    }

    // 请求进入房间
    public void requestEnterRoom() {
        // Entry is only signalled through enterRoomTrigger; the actual entry is left to the
        // observers of that field.
        if (!roomInitialized) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "requestShellEnterRoom request start roomId=" + initData.getRoomId());
        enterRoomTrigger.setValue(true);
    }

    // 请求开始说话
    public void startUserSpeak(UserStartSpeakParam param) {
        if (!roomInitialized) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        //If user is speaking, return
        if (userSpeaking) {
            return;
        }
        // startTime is set before the request is sent, so even a failed start changes the time
        // that a later scoring request reports.
        startTime = System.currentTimeMillis();
        userSpeaking = true;
        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "startUserSpeak request start roomId=" + initData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(param));
        String traceId = String.valueOf(System.currentTimeMillis());
        HttpRequestHelper.request("CalneLioTrainingV2_startUserSpeak", service.userStartSpeakV2(requestBody, traceId), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                ToastUtil.showToast("UserStartSpeak失败");
                userSpeaking = false;
                VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "startUserSpeak request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(BaseResult result) {
                // A null stage counts as failure even when the server returns code 0.
                if (result.code != 0 || stage.getValue() == null) {
                    ToastUtil.showToast("UserStartSpeak失败");
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "startUserSpeak request end failed roomId=" + initData.getRoomId());
                } else {
                    speakState.setValue(1);
                    // Only stage 7 advances to 8; at any other stage, speakState still becomes 1
                    // but the stage stays as it is.
                    if (stage.getValue() == 7) {
                        stage.setValue(8);
                    }
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "startUserSpeak request end success roomId=" + initData.getRoomId());
                }
                // Cleared after either branch, so the next start request is allowed once this one
                // has been answered.
                userSpeaking = false;
            }
        });
    }


    // 请求停止说话
    public void stopUserSpeak() {
        if (!roomInitialized) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        // The stop request describes the current question by index, id and room. The server's
        // acceptance decides whether scoring follows.
        UserStartSpeakParam stopSpeakParam = new UserStartSpeakParam();
        stopSpeakParam.setQuestionIndex(String.valueOf(currentIndex));
        stopSpeakParam.setQuestionId(questionIds.get(currentIndex));
        stopSpeakParam.setRoomId(initData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(stopSpeakParam));
        String traceId = String.valueOf(System.currentTimeMillis());
        HttpRequestHelper.request("CalneLioTrainingV2_StopUswerSpeak", service.userStopSpeakV2(requestBody, traceId), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
                ToastUtil.showToast("UserStopSpeak失败");
                loading.postValue(false);
                VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "stopUserSpeak request end failed roomId" + initData.getRoomId());
            }

            @Override
            public void onSuccess(BaseResult result) {
                if (result.code != 0 || stage.getValue() == null) {
                    ToastUtil.showToast("UserStopSpeak失败");
                    loading.setValue(false);
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "stopUserSpeak request end failed roomId" + initData.getRoomId());
                } else {
                    // At stage 8 the loading flag stays set and is cleared by
                    // loadAnswerPerformance; at other stages no scoring is requested and it is
                    // cleared here.
                    if (stage.getValue() == 8) {
                        loadAnswerPerformance();
                    } else {
                        loading.setValue(false);
                    }
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "stopUserSpeak request end success roomId" + initData.getRoomId());
                }
            }
        });
    }

    public void quitRoom() {
        // Works from a local reference and needs only a non-empty room id, not the roomInitialized
        // flag. The logged-in user's id is passed as the third service argument, and the outcome
        // is only logged.
        CalneLioInitData data = initData;
        if (data != null && !TextUtils.isEmpty(data.getRoomId())) {
            VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "requestShellQuitRoom request start roomId=" + initData.getRoomId());
            QuitRoomParams params = new QuitRoomParams();
            params.setRoomId(initData.getRoomId());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
            HttpRequestHelper.request("CalneLioTraining_shellQuitRoom", service.shellQuitRoom(requestBody, "application/json", String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId())), new HttpCallback2<BaseResult>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "requestShellQuitRoom request end failed roomId=" + initData.getRoomId());
                }

                @Override
                public void onSuccess(BaseResult result) {
                    if (result.code == 0) {
                        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "requestShellQuitRoom request end success roomId=" + initData.getRoomId());
                    } else {
                        VelleBexUtil.logOnline(LOGTAG_SEPARATE_STAGE, LOGTAG_SKILLED_HOUSE, LOGTAG_SKILLED_HOUSE_V2, "requestShellQuitRoom request end failed roomId=" + initData.getRoomId());
                    }
                }
            });
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Decides in loadRoomStateThenInit whether the resblock status is checked before init, and is
     * sent in the init request when not empty.
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setResblockId(String blockId) {
        resblockId = blockId;
    }

    public void setResblockName(String blockName) {
        resblockName = blockName;
    }

    // 是否继续练习
    public void setContinueTraining(boolean isContinue) {
        // Must be set before the init response arrives, because only that callback reads it.
        this.continueTraining = isContinue;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    public void setAbInfos(String abInfos) {
        this.abInfos = abInfos;
    }

    /**
     * Lets callers check whether the init succeeded before calling any method that is gated on it.
     */
    public boolean isRoomInitialized() {
        return roomInitialized;
    }

    public String getPreviewUrl2() {
        return previewUrl;
    }

    public boolean isContinueTraining() {
        return continueTraining;
    }

    /**
     * 提交问题反馈
     *
     * @param description 文本描述
     * @param options 选择的反馈项
     */
    public void submitErrorCorrection(String description, List<ErrorCorrectionParams.SelectLabelDTO.OptionsDTO> options) {
        // Sends user feedback on the current question. It needs a successful init, numeric room,
        // exercise and question ids, because Long.parseLong throws on anything else, and a
        // feedback label stored for currentIndex by loadAnswerPerformance.
        ErrorCorrectionParams errorParam = new ErrorCorrectionParams();
        errorParam.setLiveId(Long.parseLong(initData.getRoomId()));
        errorParam.setExerciseId(Long.parseLong(exerciseId));
        errorParam.setQuestionId(Long.parseLong(questionIds.get(currentIndex)));
        errorParam.setQuestionIndex(currentIndex);
        errorParam.setTrainType(trainType);
        errorParam.setSource("Client");
        errorParam.setResblockId(resblockId);
        ErrorCorrectionParams.SelectLabelDTO selectLabel = new ErrorCorrectionParams.SelectLabelDTO();
        // feedbackLabels.get returns null for an index that has not been scored, and getLabelGroup
        // on null throws.
        selectLabel.setLabelGroup(feedbackLabels.get(currentIndex).getLabelGroup());
        selectLabel.setOptions(options);
        errorParam.setSelectLabel(selectLabel);
        errorParam.setFeedbackText(description);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(errorParam));
        String traceId = String.valueOf(System.currentTimeMillis());
        HttpRequestHelper.request("SkilledHousedTraining_submitErrorCorrect", service.errorCorrection(requestBody, traceId), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleNetworkError(httpCode);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // A non-zero code leaves correctionSubmitted unchanged and shows nothing; a
                // network failure only goes through handleNetworkError.
                if (result.code == 0) {
                    correctionSubmitted.setValue(true);
                }
            }
        });
    }

    //加载是否注册声纹的信息
    public void loadVoicePrintRegisterStatus() {
        // Asks whether the app user has registered a voice print; like the switch query, it does
        // not depend on the room.
        HttpRequestHelper.request("CalneLioTrainingV2_getRegisterVoicePrintCallBack", service.getRegisterVoicePrintCallBack("application/json", String.valueOf(System.currentTimeMillis()), AppInfoUtil.getUserId()), new HttpCallback2<VoicePrintRegisterResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                voicePrintRegistered.postValue(true);
            }

            @Override
            public void onSuccess(VoicePrintRegisterResult result) {
                if (result.code == 0 && result.getData() != null) {
                    voicePrintRegistered.setValue(result.getData().getIsRegister());
                } else {
                    voicePrintRegistered.setValue(true);
                }
            }
        });
    }

    // 根据当前阶段开始说话或结束说话
    public void toggleSpeak() {
        // Chooses the action from the stage: at 7 it sends a start-speaking request, at 8 it marks
        // loading, sets speakState to 2 and sends a stop, and at any other stage or a null stage
        // it does nothing.
        if (stage.getValue() != null) {
            int currentStage = stage.getValue();
            // This flag is true at stage 7, and being true is what selects the start-speaking path
            // below.
            boolean currentlySpeaking = currentStage == 7;
            if (currentlySpeaking || currentStage == 8) {
                // The start parameter carries the index and question id of currentIndex;
                // stopUserSpeak builds its own parameter the same way.
                UserStartSpeakParam startSpeakParam = new UserStartSpeakParam();
                startSpeakParam.setQuestionIndex(String.valueOf(currentIndex));
                startSpeakParam.setQuestionId(questionIds.get(currentIndex));
                startSpeakParam.setRoomId(initData.getRoomId());
                if (currentlySpeaking) {
                    startUserSpeak(startSpeakParam);
                } else {
                    loading.setValue(true);
                    speakState.setValue(2);
                    stopUserSpeak();
                }
            }
        }
    }

    // 倒计时相关
    public int countdownSeconds = 180;
    /**
     * Receives the remaining time formatted by TimeFormatter on every tick; posted from the timer
     * thread.
     */
    public MutableLiveData<String> countdownText = new MutableLiveData<>();
    /**
     * Set true when a countdown timer is created and false only by stopCountdown.
     */
    public boolean countdownRunning = false;
    /**
     * Seconds counted by the current countdown. Only stopCountdown resets it, and only when a
     * timer exists.
     */
    private int countdownElapsed = 0;
    /**
     * Posted true when the countdown reaches its length, and reset to false by the next
     * countdown's first tick.
     */
    public MutableLiveData<Boolean> countdownFinished = new MutableLiveData<>();
    /**
     * First argument to VelleBexUtil.logOnline: init failures use LOGTAG_ERROR and all other
     * entries use LOGTAG_SEPARATE_STAGE, with the two skilled-house tags as the remaining
     * arguments.
     */
    private static final int LOGTAG_ERROR = 3;
    private static final int LOGTAG_SEPARATE_STAGE = 1;
    private static final int LOGTAG_SKILLED_HOUSE = 1;
    private static final String LOGTAG_SKILLED_HOUSE_V2 = "SkilledHouseTrainingV2";
}
