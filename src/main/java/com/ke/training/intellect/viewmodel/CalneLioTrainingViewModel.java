/*
 * Runs a spoken question-and-answer training session and reports its progress to the UI through
 * LiveData fields. Setup starts at initSkillHouseTrain. When a page source is set, it first checks
 * that the selected block is online, then requests a room. A room id that parses as an int sets
 * the init flag and chains the welcome audio request. The UI then drives a loop: loadTotalQuestion
 * and loadIndexQuestion fill the per-index maps and set the speaking state, handleUserSpeak starts
 * or stops speech, and a successful stop fetches the score, which loads the next question or sets
 * the end state. A java.util.Timer counts answer seconds on its own thread and reports through
 * postValue.
 */
package com.ke.training.intellect.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ke.training.intellect.model.AreaQuestionAnswerData;
import com.ke.training.intellect.model.AreaQuestionAnswerResult;
import com.ke.training.intellect.model.AreaUserPerformanceParams;
import com.ke.training.intellect.model.CreateIntellectTrainingResult;
import com.ke.training.intellect.model.ErrorCorrectionParams;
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
import com.ke.training.intellect.model.WelcomeAudioTextParams;
import com.ke.training.intellect.service.SkilledTrainingService;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.ke.training.utils.CountDownTimerUtil;
import com.cydetec.ljlog.protocol.VelleBex;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Extends AndroidViewModel, so one instance outlives configuration changes of its screen and has
 * access to the Application.
 */
public class CalneLioTrainingViewModel extends AndroidViewModel {

    public static final String EXAM_TRAINING_TYPE = "exam";
    /**
     * Compared in loadAnswerPerformance: in this mode a scored answer never requests the next
     * question automatically and the view goes to the end state instead.
     */
    public static final String PRACTICE_TRAINING_TYPE = "practice";

    /**
     * These are the values written to mViewStateData; within this class only states 7, 8 and 9 are
     * ever set, by the question, start-speak and scoring callbacks.
     */
    public static final int SKILLED_TRAINING_INIT_STATE = 0;

    // show count down state
    public static final int SKILL_TRAINING_COUNT_DOWN_STATE = 1;

    // show shell speak state
    public static final int SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE = 7;

    // show question user answer state
    public static final int SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE = 8;

    // show end status
    public static final int SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE = 9;

    /**
     * Created once in the constructor; every network request in this class goes through this
     * service.
     */
    private SkilledTrainingService mTrainingService;

    /**
     * handleUserSpeak reads this to decide between starting and stopping speech, and the start,
     * stop and score callbacks read it again before moving the view on.
     */
    public MutableLiveData<Integer> mViewStateData = new MutableLiveData<>();
    /**
     * Set to true only when an error-correction submission returns code 0; this class never sets
     * it to false.
     */
    public MutableLiveData<Boolean> mViewSubmitStateData = new MutableLiveData<>();

    private String mExerciseId;
    private String mTrainingType;
    private String mPageSource;
    private String mAbTest;

    private String mResBlockId;
    private String mResBlockName;
    private String mTaskId;
    private String mCityId;

    /**
     * Stays null until an init response carries token, app key, room id and user id; it is stored
     * before the room id is checked, so it can be non-null while the init flag is still false.
     */
    private CalneLioInitData mCalneLioInitData;

    // Welcome audio URL and text
    public MutableLiveData<String> mWelcomeAudioLiveData = new MutableLiveData<>();
    /**
     * Set together with the audio URL, and only when the response holds both a non-null URL and
     * non-null text; empty strings pass that check.
     */
    public MutableLiveData<String> mWelcomeTextLiveData = new MutableLiveData<>();


    /**
     * Becomes true only after the init response is complete and its room id parses as an int;
     * nothing in this class resets it, and most question and speech requests are refused while it
     * is false.
     */
    private boolean isInitTrainingSuccess = false;

    /**
     * handleUserSpeak sets it to true as soon as a stop begins, and the stop-failure, score,
     * question-load and total-count-failure paths set it back to false, so it brackets the wait
     * for a result.
     */
    public MutableLiveData<Boolean> mStartIntellectEndLiveData = new MutableLiveData<>();

    /**
     * Guards startUserSpeak against sending a second start request while one is in flight; both
     * callbacks clear it.
     */
    private boolean isStartingUserSpeak = false;
    /**
     * Posts 1 once the server has accepted a start, and 2 the moment a stop is scheduled, before
     * the delayed stop request goes out.
     */
    public MutableLiveData<Integer> mUserSpeakLiveData = new MutableLiveData<>();
    /**
     * Set when a start request is sent; loadAnswerPerformance sends it as the start time and
     * subtracts it from the current time to get the answer duration.
     */
    private long startAnswerTime = 0;

    // 每个问题对应的 score
    public HashMap<Integer, String> mQuestionScoreMap = new HashMap<>();
    // 每个问题对应的反馈标签
    public HashMap<Integer, UserSkillHousePerformanceData.FeedbackLabelDTO> mQuestionFeedBackOptions = new HashMap<>();
    /**
     * Filled together with the score and feedback-label maps under the same question index when a
     * score arrives; submitErrorCorrect later reads the label map for the current index.
     */
    public HashMap<Integer, UserSkillHousePerformanceData.Alert> mQuestionFeedBackAlert = new HashMap<>();

    // 所有问题总数量
    public MutableLiveData<Integer> mTotalQuestionCount = new MutableLiveData<>();

    //  记录当前进行的问题 index
    public int mCurrentQuestionIndex = 1;

    // 缓存已经获得的下标对应的 问题答案
    public HashMap<Integer, String> mQuestionAnswerMap = new HashMap<>();

    // 记录问题对应的 id
    public HashMap<Integer, String> mQuestionIdMap = new HashMap<>();

    // 记录当前需要加载的 index question
    public MutableLiveData<Integer> mLoadIndexQuestionLiveData = new MutableLiveData<>();

    //房间是否进入
    public MutableLiveData<Boolean> mShellEnterLiveData = new MutableLiveData<>();

    /**
     * Non-null means a count is running; startTrainingTimer does nothing while it is set, and both
     * pause and stop cancel it and set it back to null.
     */
    private Timer mTrainingTimer;
    /**
     * Seconds counted in the current run. Only stopTrainingTimer resets it, so if pause stops the
     * count at 40 and start is called again, counting resumes from 40.
     */
    private int mTimeSeconds = 0;
    /**
     * Receives the remaining time as text on every tick, posted from the timer thread.
     */
    public MutableLiveData<String> mTrainingTimeLiveData = new MutableLiveData<>();

    // 计时器运行标志位
    public boolean mTrainingAnswerStatus = false;

    // 针对不同问题回答的时长
    public int USER_ANSWER_SPEAK_TIME = 180;

    // 用户是否说话超过时限
    public MutableLiveData<Boolean> mTimeLimitLiveData = new MutableLiveData<>();

    public CalneLioTrainingViewModel(Application application) {
        super(application);

        // Every request below uses this generated service, so it has to exist before any of the
        // load or speech methods run.
        mTrainingService = TrainingServiceGenerator.createService(SkilledTrainingService.class);
        // Starting at 0 keeps getValue non-null; if loadTotalQuestion never succeeds, the check
        // index < 0 fails in loadAnswerPerformance and every scored answer moves to the end state.
        mTotalQuestionCount.setValue(0);
    }

    public CalneLioInitData getSkilledInitData() {
        // Returns null until an init response with all four required fields has been received.
        return mCalneLioInitData;
    }

    /**
     * The block id and name, exercise id, training type and optional task, city, A/B and page
     * source values must be set through the setters before this is called. A non-empty page source
     * adds the block state check; an empty one goes straight to room creation.
     */
    public void initSkillHouseTrain() {
        // 获取初始化数据
        if (!TextUtils.isEmpty(mPageSource)) {
            // 先查询楼盘状态
            CalneLioStateParams params = new CalneLioStateParams();
            ArrayList<String> resBlockList = new ArrayList<>();
            resBlockList.add(mResBlockId);
            params.setResblockList(resBlockList);
            // Each request in this class sends its params as a Gson JSON body, plus the current
            // time in milliseconds as a string for the service's second argument.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
            HttpUtil.request("CalneLioTraining_getCalneLioState", mTrainingService.getCalneLioState(body, String.valueOf(System.currentTimeMillis())), new HttpResponse<CalneLioStateResult>() {

                @Override
                public void onSuccess(CalneLioStateResult result) {
                    // This endpoint counts code 200 as success, while every other endpoint in this
                    // class checks for code 0.
                    if (result.code == 200) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            // Only the first entry is checked, since the request carries a single
                            // block id; status 1 lets room creation continue, and any other status
                            // stops it with a toast.
                            CalneLioStateData data = result.getData().get(0);
                            if (data != null) {
                                if (data.getStatus() == 1) {
                                    initActualCalneLio();
                                } else {
                                    ToastUtils.toast("该楼盘已下线");
                                }
                            } else {
                                ToastUtils.toast("获取楼盘状态失败");
                            }
                        } else {
                            ToastUtils.toast("获取楼盘状态失败");
                        }
                    } else {
                        // A non-200 code with an empty message stops initialization without any
                        // toast.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtils.toast(result.message);
                        }
                    }
                }

                @Override
                public void onFailure(HttpCode code) {
                    // On a network failure, the extra weak-network toast can appear before the
                    // generic failure toast.
                    showWeekNetworkState(code);
                    ToastUtils.toast("获取楼盘状态失败");
                }
            });
        } else {
            initActualCalneLio();
        }
    }

    /**
     * Builds the room request from the values set through the setters and the logged-in user's id,
     * then stores the response and chains the welcome request.
     */
    private void initActualCalneLio() {
        VelleBex.release(1, 1, "CalneLioTraining", "initSkillHouseTrain request start");
        CalneLioInitParams params = new CalneLioInitParams();
        params.setMode(mTrainingType);
        params.setNeedToken(true);
        params.setAgentId(String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()));
        params.setExerciseId(mExerciseId);
        params.setAbInfos(mAbTest);
        // The service takes lists, so the single block id and name are each wrapped in a
        // one-element list.
        ArrayList<String> resBlockIds = new ArrayList<>();
        resBlockIds.add(mResBlockId);
        params.setResblockId(resBlockIds);
        ArrayList<String> resBlockNames = new ArrayList<>();
        resBlockNames.add(mResBlockName);
        params.setResblockNames(resBlockNames);
        if (!TextUtils.isEmpty(mCityId)) {
            params.setCityId(mCityId);
        }
        // A missing task id is sent as "0"; loadWelcomeAudioText applies the same default.
        if (TextUtils.isEmpty(mTaskId)) {
            params.setTaskId("0");
        } else {
            params.setTaskId(mTaskId);
        }
        if (!TextUtils.isEmpty(mPageSource)) {
            params.setSourceName(mPageSource);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_initCalneLioTrainingRoomV2", mTrainingService
                .initCalneLioTrainingRoomV2(body, String.valueOf(System.currentTimeMillis())), new HttpResponse<CalneLioInitResult>() {

            @Override
            public void onSuccess(final CalneLioInitResult result) {
                // All four of token, app key, room id and user id must be non-empty; otherwise the
                // init flag stays false and every gated request below shows the retry toast.
                if (result.code == 0 && result.getData() != null && !TextUtils.isEmpty(result.getData().getToken()) && !TextUtils.isEmpty
                        (result.getData().getAppKey()) && !TextUtils.isEmpty(result.getData().getRoomId()) && !TextUtils.isEmpty(result.getData().getKeUserId())) {
                    mCalneLioInitData = result.getData();
                    // 校验房间 Id 的合法性
                    boolean isRoomIdLegal = true;
                    // Parsing checks that the room id is an int: "12345" passes, while "12a" or
                    // "3000000000", which is beyond Integer.MAX_VALUE, fails and stops
                    // initialization.
                    try {
                        int realRoomId = Integer.parseInt(mCalneLioInitData.getRoomId());
                    } catch (NumberFormatException exception) {
                        isRoomIdLegal = false;
                        ToastUtils.toast("非法roomID");
                    }
                    if (isRoomIdLegal) {
                        isInitTrainingSuccess = true;
                        VelleBex.release(1, 1, "CalneLioTraining", "initSkillHouseTrain request success roomId=" +
                                mCalneLioInitData.getRoomId());
                        // The welcome request runs only after a valid room id, because it sends
                        // that id.
                        loadWelcomeAudioText();
                    }
                } else {
                    ToastUtils.toast("初始化失败");
                    VelleBex.release(3, 1, "CalneLioTraining", "initSkillHouseTrain request failed ");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                ToastUtils.toast("初始化失败");
                VelleBex.release(3, 1, "CalneLioTraining", "initSkillHouseTrain request failed ");
            }
        });
    }

    // 获取欢迎音频
    private void loadWelcomeAudioText() {
        // Called only from the init success path, so mCalneLioInitData is already set when it
        // runs.
        VelleBex.release(1, 1, "CalneLioTraining", "loadWelcomeAudioText request start roomId=" + mCalneLioInitData
                .getRoomId());
        WelcomeAudioTextParams params = new WelcomeAudioTextParams();
        params.setRoomId(mCalneLioInitData.getRoomId());
        if (TextUtils.isEmpty(mTaskId)) {
            params.setTaskId("0");
        } else {
            params.setTaskId(mTaskId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_loadWelcomeTrainingInfoV2", mTrainingService.loadWelcomeTrainingInfoV2(body, String.valueOf
                (System.currentTimeMillis())), new HttpResponse<CreateIntellectTrainingResult>() {

            @Override
            public void onSuccess(final CreateIntellectTrainingResult result) {
                // Both fields are checked only for null, so an empty URL or empty text still gets
                // published.
                if (result.code == 0 && result.getData() != null && result.getData().getAudioText() != null && result.getData()
                        .getAudioUrl() != null) {
                    mWelcomeAudioLiveData.setValue(result.getData().getAudioUrl());
                    mWelcomeTextLiveData.setValue(result.getData().getAudioText());
                    VelleBex.release(1, 1, "CalneLioTraining", "loadWelcomeAudioText request success roomId=" +
                            mCalneLioInitData.getRoomId());
                } else {
                    ToastUtils.toast("获取音频失败");
                    VelleBex.release(1, 1, "CalneLioTraining", "loadWelcomeAudioText request failed roomId=" +
                            mCalneLioInitData.getRoomId());
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                ToastUtils.toast("获取音频失败");
                VelleBex.release(1, 1, "CalneLioTraining", "loadWelcomeAudioText request failed roomId=" +
                        mCalneLioInitData.getRoomId());
            }
        });
    }

    /**
     * 纠错反馈提交
     */
    public void submitErrorCorrect(final String feedBackContent, final List<ErrorCorrectionParams.SelectLabelDTO.OptionsDTO>
            optionsDTOS) {
        // Needs the room id, exercise id and current question id to parse as longs. It also needs
        // the current index to already have its question id from loadIndexQuestion and its
        // feedback label from loadAnswerPerformance.
        ErrorCorrectionParams params = new ErrorCorrectionParams();
        params.setLiveId(Long.parseLong(mCalneLioInitData.getRoomId()));
        params.setExerciseId(Long.parseLong(mExerciseId));
        // Uses mCurrentQuestionIndex, which loadIndexQuestion last set from the server's returned
        // index.
        params.setQuestionId(Long.parseLong(mQuestionIdMap.get(mCurrentQuestionIndex)));
        params.setQuestionIndex(mCurrentQuestionIndex);
        params.setTrainType(mTrainingType);
        params.setSource("Client");
        params.setResblockId(mResBlockId);
        ErrorCorrectionParams.SelectLabelDTO selectLabelDTO = new ErrorCorrectionParams.SelectLabelDTO();
        // The label group comes from the current question's score result, while the selected
        // options come from the caller.
        selectLabelDTO.setLabelGroup(mQuestionFeedBackOptions.get(mCurrentQuestionIndex).getLabelGroup());
        selectLabelDTO.setOptions(optionsDTOS);
        params.setSelectLabel(selectLabelDTO);
        params.setFeedbackText(feedBackContent);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("SkilledHousedTraining_submitErrorCorrect", mTrainingService.errorCorrection(body, String.valueOf(System
                .currentTimeMillis())), new HttpResponse<BaseResult>() {

            @Override
            public void onSuccess(final BaseResult result) {
                // A non-zero code leaves the submit LiveData unchanged and shows nothing.
                if (result.code == 0) {
                    mViewSubmitStateData.setValue(true);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
            }
        });
    }

    public boolean isInitSuccess() {
        return isInitTrainingSuccess;
    }

    /**
     * Acts as a toggle. In the shell-speak state (7) it starts the user's speech, and in the
     * answer state (8) it stops speech and triggers scoring. A null state or any other state does
     * nothing.
     */
    public void handleUserSpeak() {
        if (mViewStateData.getValue() != null) {
            int viewState = mViewStateData.getValue();
            UserStartSpeakParam startSpeakParam = null;
            boolean isStart = false;
            if (viewState == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE || viewState == SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE) {
                if (viewState == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE) {
                    isStart = true;
                }
                // Start and stop send the same payload: the current index, its question id, and
                // the room id.
                startSpeakParam = new UserStartSpeakParam();
                startSpeakParam.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
                startSpeakParam.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));
                startSpeakParam.setRoomId(mCalneLioInitData.getRoomId());
            }
            if (startSpeakParam == null) {
                return;
            }
            if (isStart) {
                startUserSpeak(startSpeakParam);
            } else {
                // 停止说话并获取得分
                mStartIntellectEndLiveData.setValue(true);
                // The busy flag is raised before the 800 ms delay, so the UI sees it straight away
                // while the stop request is still pending.
                stopUserSpeakDelay(startSpeakParam);
            }
        }
    }

    /**
     * 告知后台用户开始说话， 调用这个接口之后，就可以开始 说话了
     */
    public void startUserSpeak(final UserStartSpeakParam params) {
        // Without a valid room, the user sees a retry toast and no state changes.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        // A tap during an outstanding start request is ignored, which keeps the server from
        // receiving duplicate starts.
        if (isStartingUserSpeak) {
            return;
        }
        // The start time is recorded before the request succeeds; if the start fails, the next
        // attempt simply overwrites it.
        startAnswerTime = System.currentTimeMillis();
        isStartingUserSpeak = true;
        VelleBex.release(1, 1, "CalneLioTraining", "startUserSpeak request start roomId=" + mCalneLioInitData
                .getRoomId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_startUserSpeak", mTrainingService.userStartSpeakV2(body, String.valueOf(System.currentTimeMillis
                ())), new HttpResponse<BaseResult>() {

            @Override
            public void onSuccess(final BaseResult result) {
                // A success code combined with a null view state goes to the failure branch and
                // its toast.
                if (result.code == 0 && mViewStateData.getValue() != null) {
                    mUserSpeakLiveData.setValue(1);

                    // Only moves from state 7 to state 8; if the state has already changed, the
                    // speak flag is still posted but the state is left alone.
                    if (mViewStateData.getValue() == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE) {
                        mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE);
                    }
                    VelleBex.release(1, 1, "CalneLioTraining", "startUserSpeak request end success roomId=" +
                            mCalneLioInitData.getRoomId());
                } else {
                    ToastUtils.toast("UserStartSpeak失败");
                    VelleBex.release(1, 1, "CalneLioTraining", "startUserSpeak request end failed roomId=" +
                            mCalneLioInitData.getRoomId());
                }
                // Cleared after both branches, so a later tap can send another start.
                isStartingUserSpeak = false;
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                ToastUtils.toast("UserStartSpeak失败");
                isStartingUserSpeak = false;
                VelleBex.release(1, 1, "CalneLioTraining", "startUserSpeak request end failed roomId=" +
                        mCalneLioInitData.getRoomId());
            }
        });
    }
    /**
     * 延迟 800ms 后告知后台用户停止说话
     */
    public void stopUserSpeakDelay(final UserStartSpeakParam params) {
        // Publishes 2 right away and sends the stop request 800 ms later on the main thread; the
        // init check happens only inside stopUserSpeak, after that delay.
        VelleBex.release(1, 1, "CalneLioTraining", "stopUserSpeak request start roomId=" + mCalneLioInitData
                .getRoomId());
        mUserSpeakLiveData.setValue(2);
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopUserSpeak(params);
            }
        }, 800L);
    }
    /**
     * 告知后台用户停止说话， 调用这个接口之后，不能说话了
     */
    public void stopUserSpeak(final UserStartSpeakParam params) {
        // Like the other gated calls, this shows a retry toast and leaves the busy flag as
        // handleUserSpeak set it.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_StopUswerSpeak", mTrainingService.userStopSpeakV2(body, String.valueOf(System
                .currentTimeMillis())), new HttpResponse<BaseResult>() {

            @Override
            public void onSuccess(final BaseResult result) {
                if (result.code == 0 && mViewStateData.getValue() != null) {
                    // The score is requested only if the view is still in the answer state when
                    // the stop succeeds; in any other state a successful stop just records success
                    // and does nothing more.
                    if (mViewStateData.getValue() == SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE) {
                        loadAnswerPerformance();
                    }
                    VelleBex.release(1, 1, "CalneLioTraining", "stopUserSpeak request end success roomId" +
                            mCalneLioInitData.getRoomId());
                } else {
                    ToastUtils.toast("UserStopSpeak失败");
                    // Clearing the busy flag here releases the UI when the stop request is
                    // rejected; the network-failure path below does the same through postValue.
                    mStartIntellectEndLiveData.setValue(false);
                    VelleBex.release(1, 1, "CalneLioTraining", "stopUserSpeak request end failed roomId" +
                            mCalneLioInitData.getRoomId());
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                ToastUtils.toast("UserStopSpeak失败");
                mStartIntellectEndLiveData.postValue(false);
                VelleBex.release(1, 1, "CalneLioTraining", "stopUserSpeak request end failed roomId" +
                        mCalneLioInitData.getRoomId());
            }
        });
    }

    /**
     * 获取当前题目的得分表现，并按需加载下一题
     */
    public void loadAnswerPerformance() {
        // Called after a stop succeeds; it scores the current index and then either moves to the
        // next question or ends.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "CalneLioTraining", "loadAnswerPerformance request start roomId" +
                mCalneLioInitData.getRoomId());
        UserStartSpeakParamV2 params = new UserStartSpeakParamV2();
        params.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
        params.setRoomId(mCalneLioInitData.getRoomId());
        params.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));
        // Example: a start at 10_000 ms and this request at 25_500 ms send an answer time of
        // 15_500 ms.
        params.setAnswerTime(System.currentTimeMillis() - startAnswerTime);
        params.setStartTime(startAnswerTime);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("SkilledHousedTraining_loadAnswerPerformance", mTrainingService.loadIndexQuestionPerformanceV2(body, String
                .valueOf(System.currentTimeMillis())), new HttpResponse<UserSkillHousePerformanceResult>() {

            @Override
            public void onSuccess(final UserSkillHousePerformanceResult result) {
                if (result.code == 0 && result.getData() != null) {
                    VelleBex.release(1, 1, "CalneLioTraining", "loadAnswerPerformance request end success " +
                            "roomId" + mCalneLioInitData.getRoomId());
                    // All three maps are filled under the current index before branching, so error
                    // feedback for this question can be sent even after the session ends.
                    mQuestionScoreMap.put(mCurrentQuestionIndex, result.getData().getScore());
                    mQuestionFeedBackOptions.put(mCurrentQuestionIndex, result.getData().getFeedbackLabel());
                    mQuestionFeedBackAlert.put(mCurrentQuestionIndex, result.getData().getAlert());
                    if (mTotalQuestionCount.getValue() == null) {
                        return;
                    }
                    // Example with 5 questions: at index 3 in exam mode with no pop-up alert,
                    // question 4 is requested; at index 5 the end state is set. In practice mode,
                    // or when the alert asks to pop up, the end state is set even if questions
                    // remain, and no next question is requested here.
                    if (mCurrentQuestionIndex < mTotalQuestionCount.getValue()) {
                        // 非练习模式且无需弹出 alert 时，去获取下一题的信息
                        if (!mTrainingType.equals(PRACTICE_TRAINING_TYPE) && (result.getData().getAlert() == null || !result.getData()
                                .getAlert().isPopUp())) {
                            loadIndexQuestion(mCurrentQuestionIndex + 1);
                        } else {
                            mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE);
                        }
                    } else {
                        mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE);
                    }
                } else {
                    ToastUtils.toast("获取得分失败");
                    VelleBex.release(1, 1, "CalneLioTraining", "loadAnswerPerformance request end failed roomId=" +
                            mCalneLioInitData.getRoomId());
                }
                // Runs after both the success branch and the non-zero-code branch, ending the busy
                // period that began when the stop started.
                mStartIntellectEndLiveData.setValue(false);
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                ToastUtils.toast("获取得分失败");
                mStartIntellectEndLiveData.postValue(false);
                VelleBex.release(1, 1, "CalneLioTraining", "loadAnswerPerformance request end failed roomId=" +
                        mCalneLioInitData.getRoomId());
            }
        });
    }

    // 获取房间总题目数量
    public void loadTotalQuestion() {
        // Needs the room id from a successful init.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "CalneLioTraining", "loadTotalQuestion request start roomId=" + mCalneLioInitData
                .getRoomId());
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mCalneLioInitData.getRoomId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_loadTotalQuestion", mTrainingService.loadTotalQuestionV2(body, String.valueOf(System
                .currentTimeMillis())), new HttpResponse<AreaQuestionAnswerResult>() {

            @Override
            public void onSuccess(final AreaQuestionAnswerResult result) {
                // A count of zero or less counts as failure, so mTotalQuestionCount only ever
                // changes to a positive number.
                if (result.code == 0 && result.getData() != null && result.getData().getCount() > 0) {
                    AreaQuestionAnswerData questionAnswerData = result.getData();
                    mTotalQuestionCount.setValue(questionAnswerData.getCount());
                    VelleBex.release(1, 1, "CalneLioTraining", "loadTotalQuestion request end success roomId=" +
                            mCalneLioInitData.getRoomId());
                } else {
                    VelleBex.release(1, 1, "CalneLioTraining", "loadTotalQuestion request end failed roomId=" +
                            mCalneLioInitData.getRoomId());
                    ToastUtils.toast("获取所有题目失败");
                    mStartIntellectEndLiveData.setValue(false);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                mStartIntellectEndLiveData.postValue(false);
                ToastUtils.toast("获取所有题目失败");
                VelleBex.release(1, 1, "CalneLioTraining", "loadTotalQuestion request end failed roomId=" +
                        mCalneLioInitData.getRoomId());
            }
        });
    }

    /**
     * 加载指定下标的问题
     */
    public void loadIndexQuestion(final int index) {
        // Loads one question by index: it records that question's answer and id, sets the answer
        // time limit, and sets the shell-speak state that lets the user start speaking.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "CalneLioTraining", "loadIndexQuestion request start index=" + index + "&roomID=" +
                mCalneLioInitData.getRoomId());
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mCalneLioInitData.getRoomId());
        // Observers are notified with the requested index on every call.
        if (mLoadIndexQuestionLiveData.getValue() != null) {
            // The index is posted before the request is sent, so observers see it even if the load
            // later fails.
            mLoadIndexQuestionLiveData.postValue(index);
        } else {
            mLoadIndexQuestionLiveData.postValue(index);
        }
        params.setQuestionIndex(String.valueOf(index));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_loadIndexQuestion", mTrainingService.loadIndexQuestionV2(body, String.valueOf(System
                .currentTimeMillis())), new HttpResponse<AreaQuestionAnswerResult>() {

            @Override
            public void onSuccess(final AreaQuestionAnswerResult result) {
                if (result.code == 0 && result.getData() != null) {
                    VelleBex.release(1, 1, "CalneLioTraining", "loadIndexQuestion request end success index=" +
                            index + "&roomId=" + mCalneLioInitData.getRoomId());
                    AreaQuestionAnswerData questionAnswerData = result.getData();
                    // The maps and the current index use the index the server returns, which may
                    // differ from the one requested.
                    int currentIndex = questionAnswerData.getQuestionIndex();
                    mQuestionAnswerMap.put(currentIndex, questionAnswerData.getAnswer());
                    mQuestionIdMap.put(currentIndex, questionAnswerData.getQuestionId());
                    mCurrentQuestionIndex = currentIndex;
                    // 限制在 0 到 180s 之间
                    USER_ANSWER_SPEAK_TIME = Math.min(Math.max(questionAnswerData.getCountdown(), 0), 180);
                    // State 7 is what lets handleUserSpeak start the user's speech for this
                    // question.
                    mViewStateData.setValue(SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE);
                } else {
                    VelleBex.release(1, 1, "CalneLioTraining", "loadIndexQuestion request end failed index=" +
                            index + "&roomId=" + mCalneLioInitData.getRoomId());
                }

                // Cleared on both success and a non-zero code, which ends the busy period when a
                // scored answer leads straight into the next question.
                mStartIntellectEndLiveData.setValue(false);
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                mStartIntellectEndLiveData.postValue(false);
                VelleBex.release(1, 1, "CalneLioTraining", "loadIndexQuestion request end failed index=" + index +
                        "&roomId=" + mCalneLioInitData.getRoomId());
            }
        });
    }

    // 请求小贝进入房间
    public void requestShellEnterRoom() {
        // Sends the room id and the logged-in user's id; the entered LiveData is set to true only
        // on code 0, and this class never sets it to false.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "CalneLioTraining", "requestShellEnterRoom request start roomId=" + mCalneLioInitData
                .getRoomId());
        WelcomeAudioTextParams params = new WelcomeAudioTextParams();
        params.setRoomId(mCalneLioInitData.getRoomId());
        params.setAgentId(String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(params));
        HttpUtil.request("CalneLioTraining_shellEnterRoom", mTrainingService.shellEnterRoom(body, String.valueOf(System.currentTimeMillis())), new HttpResponse<BaseResult>() {

            @Override
            public void onSuccess(final BaseResult result) {
                if (result.code == 0) {
                    mShellEnterLiveData.setValue(true);
                    VelleBex.release(1, 1, "CalneLioTraining", "requestShellEnterRoom request end success roomId=" + mCalneLioInitData.getRoomId());
                } else {
                    ToastUtils.toast("小贝进房失败");
                    VelleBex.release(1, 1, "CalneLioTraining", "requestShellEnterRoom request end failed roomId=" +
                            mCalneLioInitData.getRoomId());
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                showWeekNetworkState(code);
                ToastUtils.toast("小贝进房失败");
                VelleBex.release(1, 1, "CalneLioTraining", "requestShellEnterRoom request end failed roomId=" +
                        mCalneLioInitData.getRoomId());
            }
        });
    }

    // 开始计时器
    public void startTrainingTimer(final int timeLimitSeconds) {
        // Does nothing if a timer already exists. Otherwise the first tick comes after one second
        // and then every second on the Timer's own thread, which is why every update uses
        // postValue.
        if (mTrainingTimer == null) {
            mTrainingAnswerStatus = true;
            mTrainingTimer = new Timer();
            mTrainingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Example with a limit of 3: the first three ticks raise the count to 1, 2, 3
                    // and post 2, 1, 0 remaining. The fourth tick sees 3 >= 3, posts true to the
                    // time-limit LiveData and stops the timer.
                    if (mTimeSeconds >= timeLimitSeconds) {
                        mTimeLimitLiveData.postValue(true);
                        // Called from the timer thread itself: it cancels this timer, resets the
                        // count to zero and clears the running flag.
                        stopTrainingTimer();
                        return;
                    }
                    mTimeSeconds += 1;
                    String timeText = CountDownTimerUtil.getInstance().timeConversionBy2(Math.max(timeLimitSeconds - mTimeSeconds, 0));
                    mTrainingTimeLiveData.postValue(timeText);
                    // A true value left over from an earlier run is set back to false on the first
                    // tick that counts.
                    if (mTimeLimitLiveData.getValue() != null && mTimeLimitLiveData.getValue()) {
                        mTimeLimitLiveData.postValue(false);
                    }
                }
            }, 1000, 1000);

        }
    }

    // 结束计时器
    public void stopTrainingTimer() {
        // Unlike pause, this also resets the count to zero and sets the running flag to false.
        mTrainingAnswerStatus = false;
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTimeSeconds = 0;
            mTrainingTimer = null;
        }
    }

    // 暂停计时器
    public void pauseTrainingTimer() {
        // Keeps the elapsed count and leaves mTrainingAnswerStatus true, so a later
        // startTrainingTimer continues from the same second.
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTrainingTimer = null;
        }
    }


    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void setExerciseId(String exerciseId) {
        mExerciseId = exerciseId;
    }

    public String getExercisedId() {
        return mExerciseId;
    }

    /**
     * Sent as the room mode and in error feedback; it also has to be non-null before a score
     * arrives, because loadAnswerPerformance calls equals on it.
     */
    public void setTrainingType(String trainingType) {
        mTrainingType = trainingType;
    }

    public String getTrainingType() {
        return mTrainingType;
    }

    public String getmResBlockId() {
        return mResBlockId;
    }

    /**
     * This id is used in the block state check, in the room request's one-element list, and in
     * error feedback.
     */
    public void setmResBlockId(String mResBlockId) {
        this.mResBlockId = mResBlockId;
    }

    public String getmResBlockName() {
        return mResBlockName;
    }

    public void setmResBlockName(String mResBlockName) {
        this.mResBlockName = mResBlockName;
    }

    public String getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    /**
     * Returns the same field as getmTaskId.
     */
    public String getTaskId() {
        return mTaskId;
    }

    /**
     * Sent with the room request only when it is non-empty.
     */
    public void setCityId(String mCityId) {
        this.mCityId = mCityId;
    }

    public String getCityId() {
        return mCityId;
    }

    public String getmPageSource() {
        return mPageSource;
    }

    /**
     * A non-empty value turns on the block state check in initSkillHouseTrain and is sent as the
     * room's source name.
     */
    public void setmPageSource(String mPageSource) {
        this.mPageSource = mPageSource;
    }

    public String getAbTest() {
        return mAbTest;
    }

    /**
     * Passed unchanged as the A/B info of the room request.
     */
    public void setAbTest(String abTest) {
        mAbTest = abTest;
    }

    /**
     * Shows an extra centered toast only for error code 20004; every caller still shows its own
     * failure toast or state change afterwards.
     */
    private void showWeekNetworkState(HttpCode code) {
        if (code.getErrCode() == 20004) {
            ToastUtils.toast("当前网络信号差，可能影响得分", Gravity.CENTER);
        }
    }
}
