/*
 * Drives a voice question-and-answer training session. It checks voice print settings and, when
 * needed, confirms a building block is online. It then creates a room, loads welcome audio and
 * text, and walks question by question through shell speech, the user's answer and scoring,
 * publishing each step to observers through LiveData fields. Every network call goes through
 * HttpUtil.request with a JSON body, and the callbacks update shared fields such as
 * mCalneLioInitData, mCurrentQuestionIndex and the per-index maps. The room must be created first,
 * because isInitTrainingSuccess gates most later calls and mCalneLioInitData supplies the room id.
 * Within a question the calls run in the order loadIndexQuestion, startUserSpeak, stopUserSpeak,
 * loadAnswerPerformance, while mViewStateData moves from 7 to 8 and then to 9 or on to the next
 * question.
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
import com.ke.training.utils.CountDownTimerUtil;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.ljlog.protocol.VelleBex;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.util.CommonUtils;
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

public class CalneLioTrainingV2ViewModel extends AndroidViewModel {
    /**
     * Values compared with mTrainingType. After an answer that is not the last, practice always
     * stops at the end state, while exam goes straight on to the next question unless the scoring
     * response asks for a pop-up.
     */
    public static final String PRACTICE_TRAINING_TYPE = "practice";
    public static final String EXAM_TRAINING_TYPE = "exam";

    /**
     * Values carried by mViewStateData. Of these, the flow in this class only ever writes 7, 8 and
     * 9, and only 7 and 8 are checked before acting.
     */
    public static final int SKILLED_TRAINING_INIT_STATE = 0;// 加载房间中
    public static final int SKILL_TRAINING_COUNT_DOWN_STATE = 1;
    public static final int SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE = 7;//壳回答
    public static final int SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE = 8;//用户回答
    public static final int SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE = 9;//用户回答结束态（特殊：反馈提交态、回答异常拦截态、完成态）
    /**
     * 入参定义
     */
    private String mTrainingType;
    /**
     * Session inputs that the caller sets before initSkillHouseTrain. mExerciseId must hold
     * digits, because submitErrorCorrect parses it with Long.parseLong.
     */
    private String mExerciseId;
    private String mResBlockId;
    private String mResBlockName;
    private String mTaskId;
    private String mCityId;
    private String mAbTest;

    /**
     * When non-empty, initSkillHouseTrain first checks the block status, and room creation sends
     * this value as the source name; when empty, both steps are skipped.
     */
    private String mPageSource;
    /**
     * Defaults sent with the voice print switch request through getBusiness and getTrainingPattern
     * unless the setters replace them.
     */
    private String mBusiness = "newhouse_introduce";
    private String mTrainingPattern = "qa";
    /**
     * Filled only from a successful voice print switch response with code 0 and data; it keeps its
     * previous value when that request fails.
     */
    public String mRegisterSwitchPdfUrl;
    /**
     * When true, combined with the exam type and a server flag asking to continue, it makes room
     * creation skip the welcome audio request.
     */
    private boolean mSourceActivity = false;

    /*页面状态*/
    public MutableLiveData<Integer> mViewStateData = new MutableLiveData<>();
    /**
     * Receives true only when an error correction submission returns code 0. Other codes and
     * failures leave it untouched.
     */
    public MutableLiveData<Boolean> mViewSubmitStateData = new MutableLiveData<>();
    /**
     * Voice print switch state. It is false on a non-zero code, missing data or a network failure,
     * so any failure reads the same as the switch being off.
     */
    public MutableLiveData<Boolean> mRegisterSwitchStateData = new MutableLiveData<>();
    /**
     * Voice print registration state. It takes the opposite default from the switch: any failure
     * or non-zero code yields true.
     */
    public MutableLiveData<Boolean> mRegisterStateData = new MutableLiveData<>();

    /*初始化直播间*/
    public MutableLiveData<String> mWelcomeAudioLiveData = new MutableLiveData<>();
    /**
     * The welcome text is set after the audio url. It can also be set to an empty string alone
     * when the welcome request is skipped.
     */
    public MutableLiveData<String> mWelcomeTextLiveData = new MutableLiveData<>();
    /**
     * Null until room creation succeeds. Its room id is read by nearly every later request and log
     * line, so those calls rely on the guards below.
     */
    private CalneLioInitData mCalneLioInitData;
    /**
     * Set to true once, after room creation succeeds, and never reset here. The speak, load and
     * shell-enter methods return with a toast while it is false.
     */
    private boolean isInitTrainingSuccess = false;//标记初始化房间是否成功
    /*找房间、换房loading*/
    public MutableLiveData<Boolean> mStartIntellectEndLiveData = new MutableLiveData<>();

    /*用户控制说话*/
    private boolean isStartingUserSpeak = false;
    /**
     * Values used: 1 after the server accepts a start-speak request, and 2 when handleUserSpeak
     * ends an answer in progress.
     */
    public MutableLiveData<Integer> mUserSpeakLiveData = new MutableLiveData<>();

    /*用户各个问题的回答数据*/
    private long startAnswerTime = 0;// 本次回答开始答题的时间
    /**
     * Per-question results keyed by question index. loadAnswerPerformance writes all three maps
     * for the current index, and submitErrorCorrect reads the feedback options back for the label
     * group.
     */
    public HashMap<Integer, String> mQuestionScoreMap = new HashMap<>();//用户回答得分
    public HashMap<Integer, UserSkillHousePerformanceData.FeedbackLabelDTO> mQuestionFeedBackOptions = new HashMap<>();//反馈选项
    public HashMap<Integer, UserSkillHousePerformanceData.Alert> mQuestionFeedBackAlert = new HashMap<>();//是否展示反馈弹框
    /*各个问题数据*/
    public MutableLiveData<Integer> mTotalQuestionCount = new MutableLiveData<>();//题目总数
    /**
     * Starts at 1 and is then replaced by the index returned in each loadIndexQuestion response,
     * not by the index that was requested.
     */
    public int mCurrentQuestionIndex = 1;//当前第几题
    /**
     * Keyed by the server's question index. mQuestionIdMap supplies the question id for speak,
     * scoring and feedback requests, so a question must be loaded before those calls.
     */
    public HashMap<Integer, String> mQuestionAnswerMap = new HashMap<>();//各题答案
    public HashMap<Integer, String> mQuestionIdMap = new HashMap<>();//各题id
    public MutableLiveData<Integer> mLoadIndexQuestionLiveData = new MutableLiveData<>();
    public MutableLiveData<String> mQuestionTitleLiveData = new MutableLiveData<>();
    public MutableLiveData<String> mQuestionTtsUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<String> mQuestionTipsLiveData = new MutableLiveData<>();
    /*切换壳进房*/
    public MutableLiveData<Boolean> mShellEnterLiveData = new MutableLiveData<>();

    /**
     * Created once in the constructor and shared by every request in this class.
     */
    private SkilledTrainingService mTrainingService;

    /*用户回答限制时间*/
    private int mTimeSeconds = 0;
    /**
     * Non-null while counting. startTrainingTimer does nothing while a timer exists, so it must be
     * stopped or paused before a restart; mTimeSeconds holds the elapsed seconds across a pause.
     */
    private Timer mTrainingTimer;
    public MutableLiveData<String> mTrainingTimeLiveData = new MutableLiveData<>();
    /**
     * True from startTrainingTimer until stopTrainingTimer. A pause leaves it true.
     */
    public boolean mTrainingAnswerStatus = false;
    /**
     * Answer time limit in seconds. It stays 180 until a loaded question replaces it with its
     * countdown clamped to the range 0 to 180.
     */
    public int USER_ANSWER_SPEAK_TIME = 180;
    /**
     * Posted true when the elapsed count reaches the limit, and posted back to false on the first
     * tick of a later timer run.
     */
    public MutableLiveData<Boolean> mTimeLimitLiveData = new MutableLiveData<>();

    /**
     * 初始化viewModel
     */
    public CalneLioTrainingV2ViewModel(Application application) {
        // Seeding the count with 0 keeps it non-null for loadAnswerPerformance. If scoring ran
        // before the real count arrived, question 1 would satisfy 1 >= 0 and go straight to the
        // end state.
        super(application);
        mTrainingService = TrainingServiceGenerator.createService(SkilledTrainingService.class);
        mTotalQuestionCount.setValue(0);
    }

    /**
     * Returns null until room creation succeeds.
     */
    public CalneLioInitData getSkilledInitData() {
        return mCalneLioInitData;
    }

    /**
     * 获取是否开启声纹注册（先请求再判断）
     */
    public void judgeVoicePrintRegisterSwitch() {
        // Sends business, pattern, type, city, a timestamp and the UCID. Each call gives observers
        // exactly one value, which is true only when the code is 0, data exists and its switch is
        // on.
        HttpUtil.request(
                "CalneLioTrainingV2_getRegisterVoicePrintSwitch",
                mTrainingService
                        .getRegisterVoicePrintSwitch(getBusiness(), getTrainingPattern(), getTrainingType(), getCityId(), "application/json", String.valueOf(System.currentTimeMillis()), CommonUtils.getUCID()),
                new HttpResponse<VoicePrintRegisterSwitchResult>() {
                    @Override
                    public void onSuccess(VoicePrintRegisterSwitchResult result) {
                        LogUtil.d("trainDebug", "接口请求成功");
                        if (result.code == 0 && result.getData() != null) {
                            setmRegisterSwitchPdfUrl(result.getData().getPreviewUrl());
                            mRegisterSwitchStateData.setValue(result.getData().getRegisterSwitch());
                        } else {
                            mRegisterSwitchStateData.setValue(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        // Uses postValue here, unlike the setValue calls in onSuccess, so the
                        // value reaches observers on the main thread whichever thread runs this
                        // callback.
                        mRegisterSwitchStateData.postValue(false);
                    }

                }
        );
    }

    /**
     * 获取声纹注册情况（先请求再判断）
     */
    public void judgeVoicePrintRegister() {
        // Follows the same pattern as the switch check, but every failure path yields true.
        HttpUtil.request(
                "CalneLioTrainingV2_getRegisterVoicePrintCallBack",
                mTrainingService
                        .getRegisterVoicePrintCallBack("application/json", String.valueOf(System.currentTimeMillis()), CommonUtils.getUCID()),
                new HttpResponse<VoicePrintRegisterResult>() {
                    @Override
                    public void onSuccess(VoicePrintRegisterResult result) {
                        if (result.code == 0 && result.getData() != null) {
                            mRegisterStateData.setValue(result.getData().getIsRegister());
                        } else {
                            mRegisterStateData.setValue(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        mRegisterStateData.postValue(true);
                    }

                }
        );
    }


    /**
     * 初始化房间
     */
    public void initSkillHouseTrain() {
        // A non-empty page source adds a status check on the single block before the room is
        // created; an empty one goes straight to creation.
        if (!TextUtils.isEmpty(mPageSource)) {
            CalneLioStateParams request = new CalneLioStateParams();
            ArrayList<String> list = new ArrayList<>();
            list.add(mResBlockId);
            request.setResblockList(list);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));
            HttpUtil.request(
                    "CalneLioTrainingV2_getCalneLioState",
                    mTrainingService
                            .getCalneLioState(requestBody, String.valueOf(System.currentTimeMillis())),
                    new HttpResponse<CalneLioStateResult>() {
                        @Override
                        public void onSuccess(CalneLioStateResult response) {
                            // This check expects code 200, while every other response in this
                            // class treats 0 as success.
                            if (response.code == 200) {
                                if (response.getData() != null && response.getData().size() > 0) {
                                    // Only the first entry is read, because the request carries
                                    // one block id. Status 1 is the only value that continues to
                                    // room creation; anything else ends with a toast.
                                    CalneLioStateData notOnlineHouseList = response.getData().get(0);
                                    if (notOnlineHouseList != null) {
                                        if (notOnlineHouseList.getStatus() == 1) {
                                            //楼盘在线，请求实际的房间初始化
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
                                if (!TextUtils.isEmpty(response.message)) {
                                    ToastUtils.toast(response.message);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {
                            // Adds the weak-network toast for its one error code before the
                            // generic failure toast.
                            showWeekNetworkState(httpCode);
                            ToastUtils.toast("获取楼盘状态失败");
                        }

                    }
            );
        } else {
            initActualCalneLio();
        }
    }

    private void initActualCalneLio() {
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "initSkillHouseTrain request start");
        // 初始化房间
        CalneLioInitParams request = new CalneLioInitParams();
        request.setMode(mTrainingType);
        request.setNeedToken(false);
        request.setAgentId(String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()));
        request.setExerciseId(mExerciseId);
        request.setAbInfos(mAbTest);
        request.setNeedEnterRoom(false);
        request.setTrainContinueCheck(true);
        ArrayList<String> list = new ArrayList<>();
        list.add(mResBlockId);
        request.setResblockId(list);
        ArrayList<String> resblockNameList = new ArrayList<>();
        resblockNameList.add(mResBlockName);
        request.setResblockNames(resblockNameList);

        // City id and source name are added only when non-empty. A null or empty task id is sent
        // as "0".
        if (!TextUtils.isEmpty(mCityId)) {
            request.setCityId(mCityId);
        }
        if (TextUtils.isEmpty(mTaskId)) {
            request.setTaskId("0");
        } else {
            request.setTaskId(mTaskId);
        }
        if (!TextUtils.isEmpty(mPageSource)) {
            request.setSourceName(mPageSource);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));
        HttpUtil.request(
                "CalneLioTrainingV2_initCalneLioTrainingRoomV2",
                mTrainingService.initCalneLioTrainingRoomV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<CalneLioInitResult>() {
                    @Override
                    public void onSuccess(CalneLioInitResult response) {
                        // Success needs code 0, data and a non-empty room id. Anything else leaves
                        // isInitTrainingSuccess false, so later guarded calls toast and return.
                        if (response.code == 0 && response.getData() != null && !TextUtils.isEmpty(response.getData().getRoomId())) {
                            mCalneLioInitData = response.getData();
                            isInitTrainingSuccess = true;
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "initSkillHouseTrain request success " + GsonFactoryUtil.objectToJsonStr(mCalneLioInitData));
                            // An exam that the server marks as needing to continue, opened with
                            // mSourceActivity true, posts an empty welcome text and skips the
                            // welcome request. Every other case loads the welcome audio and text,
                            // and mTrainingType must be non-null here.
                            if(response.getData().isNeedContinue()&&mTrainingType.equals(EXAM_TRAINING_TYPE)&&ismSourceActivity()){
                                mWelcomeTextLiveData.setValue("");
                            }else{
                                loadWelcomeAudioText();
                            }
                        } else {
                            ToastUtils.toast("初始化失败");
                            VelleBex.release(3, 1, "SkilledHouseTrainingV2", "initSkillHouseTrain request failed ");
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        ToastUtils.toast("初始化失败");
                        VelleBex.release(3, 1, "SkilledHouseTrainingV2", "initSkillHouseTrain request failed ");
                    }
                }
        );
    }

    /**
     * step2 加载获取壳回答首句音频
     */
    private void loadWelcomeAudioText() {
        // Reached only after room creation has stored mCalneLioInitData. The audio url is posted
        // before the text, and only when both are non-null, so this method never publishes one
        // without the other.
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadWelcomeAudioText request start roomId=" + mCalneLioInitData.getRoomId());
        WelcomeAudioTextParams request = new WelcomeAudioTextParams();
        request.setRoomId(mCalneLioInitData.getRoomId());
        if (TextUtils.isEmpty(mTaskId)) {
            request.setTaskId("0");
        } else {
            request.setTaskId(mTaskId);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));
        HttpUtil.request(
                "CalneLioTrainingV2_loadWelcomeTrainingInfoV2",
                mTrainingService
                        .loadWelcomeTrainingInfoV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<CreateIntellectTrainingResult>() {
                    @Override
                    public void onSuccess(CreateIntellectTrainingResult response) {
                        if (response.code == 0 && response.getData() != null && response.getData().getAudioText() != null && response.getData().getAudioUrl() != null) {
                            mWelcomeAudioLiveData.setValue(response.getData().getAudioUrl());
                            mWelcomeTextLiveData.setValue(response.getData().getAudioText());
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadWelcomeAudioText request success roomId=" + mCalneLioInitData.getRoomId());
                        } else {
                            ToastUtils.toast("获取音频失败");
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadWelcomeAudioText request failed roomId=" + mCalneLioInitData.getRoomId());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        ToastUtils.toast("获取音频失败");
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadWelcomeAudioText request failed roomId=" + mCalneLioInitData.getRoomId());
                    }

                }
        );
    }

    /**
     * 反馈提交
     *
     * @param inputContent  用户输入的意见
     * @param selectOptions 选中的反馈选项
     */
    public void submitErrorCorrect(String inputContent, List<ErrorCorrectionParams.SelectLabelDTO.OptionsDTO> selectOptions) {
        // Preconditions: the room id and exercise id are numeric, loadIndexQuestion has stored a
        // question id for mCurrentQuestionIndex, and loadAnswerPerformance has stored feedback
        // options for it. Long.parseLong throws on null or non-numeric text, and a missing
        // feedback entry throws NullPointerException at the label group lookup.
        ErrorCorrectionParams errorCorrectionParams = new ErrorCorrectionParams();
        errorCorrectionParams.setLiveId(Long.parseLong(mCalneLioInitData.getRoomId()));
        errorCorrectionParams.setExerciseId(Long.parseLong(mExerciseId));
        errorCorrectionParams.setQuestionId(Long.parseLong(mQuestionIdMap.get(mCurrentQuestionIndex)));
        errorCorrectionParams.setQuestionIndex(mCurrentQuestionIndex);
        errorCorrectionParams.setTrainType(mTrainingType);
        errorCorrectionParams.setSource("Client");
        errorCorrectionParams.setResblockId(mResBlockId);
        //设置选中的label
        ErrorCorrectionParams.SelectLabelDTO selectLabelDTO = new ErrorCorrectionParams.SelectLabelDTO();
        // The label group comes from the stored feedback options of the current question, while
        // the chosen options and free text come from the caller.
        selectLabelDTO.setLabelGroup(mQuestionFeedBackOptions.get(mCurrentQuestionIndex).getLabelGroup());
        selectLabelDTO.setOptions(selectOptions);
        errorCorrectionParams.setSelectLabel(selectLabelDTO);
        //设置用户输入得意见
        errorCorrectionParams.setFeedbackText(inputContent);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(errorCorrectionParams));
        HttpUtil.request(
                "SkilledHousedTraining_submitErrorCorrect",
                mTrainingService.errorCorrection(requestBody, String.valueOf(System.currentTimeMillis()))
                , new HttpResponse<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        // Only code 0 publishes true. Other codes publish nothing, and a network
                        // failure only shows the weak-network toast when its code matches.
                        if (response.code == 0) {
                            mViewSubmitStateData.setValue(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                    }
                }
        );
    }


    /**
     * 是否初始化房间成功
     */
    public boolean isInitSuccess() {
        return isInitTrainingSuccess;
    }

    /**
     * 处理壳说完后，静音按钮切换用户说话
     */
    public void handleUserSpeak() {
        // Acts only in states 7 and 8. In 7 the user starts answering through startUserSpeak; in 8
        // the answer in progress is ended by raising the loading flag and posting 2. A null or any
        // other state returns without effect.
        if (mViewStateData.getValue()==null){
            return;
        }
        int currentState = mViewStateData.getValue();
        UserStartSpeakParam request = null;
        boolean startSpeak = false;
        if (currentState == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE || currentState == SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE) {
            if(currentState == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE)
                startSpeak = true;
            // The request is built in both states but is sent only in state 7; state 8 discards
            // it.
            request = new UserStartSpeakParam();
            request.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
            request.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));
            request.setRoomId(mCalneLioInitData.getRoomId());
        }
        if(request == null){
            return;
        }
        if(startSpeak){
            startUserSpeak(request);
        }else {
            //开始切换组件状态
            mStartIntellectEndLiveData.setValue(true);
            //抛出事件,告诉组件，开始说话
            mUserSpeakLiveData.setValue(2);
        }
    }

    /**
     * 开始回答
     */
    public void startUserSpeak(UserStartSpeakParam request) {
        // Guards against a room that was never created and against a second call while a start
        // request is in flight. The in-flight flag is cleared in both callbacks.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (isStartingUserSpeak) {
            return;
        }
        // Recorded before the request is sent. loadAnswerPerformance later subtracts it from the
        // current time to get the answer duration.
        startAnswerTime = System.currentTimeMillis();
        isStartingUserSpeak = true;
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "startUserSpeak request start roomId=" + mCalneLioInitData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));
        HttpUtil.request(
                "CalneLioTrainingV2_startUserSpeak",
                mTrainingService.userStartSpeakV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        if (response.code == 0 && mViewStateData.getValue() != null) {
                            // 用户状态监听逻辑
                            mUserSpeakLiveData.setValue(1);
                            // Only state 7 advances to 8. A success arriving in any other state
                            // still posts 1 but leaves the view state unchanged.
                            if (mViewStateData.getValue() == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE) {
                                mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE);
                            }
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "startUserSpeak request end success roomId=" + mCalneLioInitData.getRoomId());
                        } else {
                            ToastUtils.toast("UserStartSpeak失败");
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "startUserSpeak request end failed roomId=" + mCalneLioInitData.getRoomId());
                        }
                        isStartingUserSpeak = false;
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        ToastUtils.toast("UserStartSpeak失败");
                        isStartingUserSpeak = false;
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "startUserSpeak request end failed roomId=" + mCalneLioInitData.getRoomId());
                    }
                }
        );
    }

    /**
     * 结束用户说话
     */
    public void stopUserSpeak() {
        // Sends the same room, question index and question id as the start request. Scoring
        // follows only when the server accepts the stop and the view is still in state 8, and
        // every failure clears the loading flag.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        UserStartSpeakParam request = new UserStartSpeakParam();
        request.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
        request.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));
        request.setRoomId(mCalneLioInitData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));
        HttpUtil.request(
                "CalneLioTrainingV2_StopUswerSpeak",
                mTrainingService.userStopSpeakV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        if (response.code == 0 && mViewStateData.getValue() != null) {
                            if (mViewStateData.getValue() == SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE) {
                                loadAnswerPerformance();
                            }
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "stopUserSpeak request end success roomId" + mCalneLioInitData.getRoomId());
                        } else {
                            ToastUtils.toast("UserStopSpeak失败");
                            mStartIntellectEndLiveData.setValue(false);
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "stopUserSpeak request end failed roomId" + mCalneLioInitData.getRoomId());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        ToastUtils.toast("UserStopSpeak失败");
                        mStartIntellectEndLiveData.postValue(false);
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "stopUserSpeak request end failed roomId" + mCalneLioInitData.getRoomId());
                    }
                }
        );
    }

    /**
     * 加载题目对应得回答信息
     */
    public void loadAnswerPerformance() {
        // Stores the score, feedback labels and alert for the current question, then either ends
        // the session, holds at state 9, or loads the next question. The loading flag is cleared
        // on every path except the null-total return.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadAnswerPerformance request start roomId" + mCalneLioInitData.getRoomId());
        UserStartSpeakParamV2 request = new UserStartSpeakParamV2();
        request.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
        request.setRoomId(mCalneLioInitData.getRoomId());
        request.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));
        // Measures the answer time from startUserSpeak. For example, a start at 1,000,000 ms and
        // this call at 1,045,000 ms sends 45,000 ms. If startUserSpeak never ran, startAnswerTime
        // is 0 and the duration equals the current time.
        request.setAnswerTime(System.currentTimeMillis() - startAnswerTime);
        request.setStartTime(startAnswerTime);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));

        HttpUtil.request(
                "SkilledHousedTraining_loadAnswerPerformance",
                mTrainingService.loadIndexQuestionPerformanceV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<UserSkillHousePerformanceResult>() {
                    @Override
                    public void onSuccess(UserSkillHousePerformanceResult response) {
                        if (response.code == 0 && response.getData() != null) {
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadAnswerPerformance request end success roomId" + mCalneLioInitData.getRoomId());
                            UserSkillHousePerformanceData performanceData = response.getData();
                            //存储答题信息
                            mQuestionScoreMap.put(mCurrentQuestionIndex, performanceData.getScore());
                            //反馈选项信息
                            mQuestionFeedBackOptions.put(mCurrentQuestionIndex, performanceData.getFeedbackLabel());
                            //底部按钮状态（跳转、反馈、跳转+反馈）
                            mQuestionFeedBackAlert.put(mCurrentQuestionIndex, performanceData.getAlert());

                            // Returns without a state change when the total is null. The
                            // constructor's 0 keeps it non-null unless another value replaces it.
                            if(mTotalQuestionCount.getValue() == null){
                                return;
                            }
                            //当答完当前题目并提交后
                            if (mCurrentQuestionIndex >= mTotalQuestionCount.getValue()) {
                                mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE);
                            } else {
                                // 分为两种情况
                                // 1. 用户答题后判定回答正常，则继续下一题
                                // 2. 用户答题后判定回答不正常，则停留当前页面由用户选择是否要继续
                                if (mTrainingType.equals(PRACTICE_TRAINING_TYPE) || performanceData.getAlert() != null && performanceData.getAlert().isPopUp()) {
                                    //练习模式或者反馈弹出框情况下
                                    mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE);
                                } else {
                                    //判定回答正常进入下一题
                                    loadIndexQuestion(mCurrentQuestionIndex + 1);
                                }
                            }
                        } else {
                            ToastUtils.toast("获取得分失败");
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadAnswerPerformance request end failed roomId=" + mCalneLioInitData.getRoomId());
                        }
                        mStartIntellectEndLiveData.setValue(false);
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        ToastUtils.toast("获取得分失败");
                        mStartIntellectEndLiveData.postValue(false);
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadAnswerPerformance request end failed roomId=" + mCalneLioInitData.getRoomId());
                    }
                }

        );
    }

    /**
     * 加载所有题目数量
     */
    public void loadTotalQuestion() {
        // Only a positive count is stored. A zero count or missing data counts as failure: it
        // clears the loading flag and leaves the previous count in place.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadTotalQuestion request start roomId=" + mCalneLioInitData.getRoomId());
        AreaUserPerformanceParams request = new AreaUserPerformanceParams();
        request.setRoomId(mCalneLioInitData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));

        HttpUtil.request(
                "CalneLioTrainingV2_loadTotalQuestion",
                mTrainingService.loadTotalQuestionV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<AreaQuestionAnswerResult>() {
                    @Override
                    public void onSuccess(AreaQuestionAnswerResult response) {
                        if (response.code == 0 && response.getData() != null && response.getData().getCount() > 0) {
                            //设置本地题目数据
                            AreaQuestionAnswerData mAreaQuestionData = response.getData();
                            mTotalQuestionCount.setValue(mAreaQuestionData.getCount());
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadTotalQuestion request end success roomId=" + mCalneLioInitData.getRoomId());
                        } else {
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadTotalQuestion request end failed roomId=" + mCalneLioInitData.getRoomId());
                            ToastUtils.toast("获取所有题目失败");
                            mStartIntellectEndLiveData.setValue(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        mStartIntellectEndLiveData.postValue(false);
                        ToastUtils.toast("获取所有题目失败");
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadTotalQuestion request end failed roomId=" + mCalneLioInitData.getRoomId());
                    }
                }
        );
    }


    /**
     * 根据index加载题目
     */
    public void loadIndexQuestion(final int index) {
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadIndexQuestion request start index=" + index + "&roomID=" + mCalneLioInitData.getRoomId());
        AreaUserPerformanceParams request = new AreaUserPerformanceParams();
        request.setRoomId(mCalneLioInitData.getRoomId());
        //定义这个liveData仅仅是为了判断题目加载状态显示回答状态
        if (mLoadIndexQuestionLiveData.getValue() != null) {
            mLoadIndexQuestionLiveData.postValue(mLoadIndexQuestionLiveData.getValue());
        } else {
            mLoadIndexQuestionLiveData.postValue(index);
        }
        request.setQuestionIndex(String.valueOf(index));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));

        HttpUtil.request(
                "CalneLioTrainingV2_loadIndexQuestion",
                mTrainingService.loadIndexQuestionV2(requestBody, String.valueOf(System.currentTimeMillis())),
                new HttpResponse<AreaQuestionAnswerResult>() {
                    @Override
                    public void onSuccess(AreaQuestionAnswerResult response) {
                        if (response.code == 0 && response.getData() != null) {
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadIndexQuestion request end success index=" + index + "&roomId=" + mCalneLioInitData.getRoomId());
                            AreaQuestionAnswerData mAreaQuestionData = response.getData();
                            // This local shadows the index parameter. The server's index becomes
                            // mCurrentQuestionIndex and the map key, while the log lines still use
                            // the requested index.
                            int index = mAreaQuestionData.getQuestionIndex();
                            mCurrentQuestionIndex = index;
                            mQuestionTitleLiveData.setValue(mAreaQuestionData.getTitle());
                            mQuestionTtsUrlLiveData.setValue(mAreaQuestionData.getAudioUrl());
                            mQuestionTipsLiveData.setValue(mAreaQuestionData.getTips());
                            mQuestionAnswerMap.put(index, mAreaQuestionData.getAnswer());
                            mQuestionIdMap.put(index, mAreaQuestionData.getQuestionId());
                            // Clamps the countdown to the range 0 to 180: 240 becomes 180, -5
                            // becomes 0, and 90 stays 90.
                            USER_ANSWER_SPEAK_TIME = Math.min(Math.max(mAreaQuestionData.getCountdown(), 0), 180);
                            // State 7 is set after title, audio url, tips and maps, so observers
                            // reacting to the state already see the new question's data.
                            mViewStateData.setValue(SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE);
                        } else {
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadIndexQuestion request end failed index=" + index + "&roomId=" + mCalneLioInitData.getRoomId());
                        }
                        // Cleared whatever the response code. A non-zero code only produces a log
                        // line, with no toast and no state change.
                        mStartIntellectEndLiveData.setValue(false);
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showWeekNetworkState(httpCode);
                        mStartIntellectEndLiveData.postValue(false);
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "loadIndexQuestion request end failed index=" + index + "&roomId=" + mCalneLioInitData.getRoomId());
                    }
                }
        );
    }

    /**
     * 声音、进房——壳
     */
    public void requestShellEnterRoom() {
        // Needs a created room. It makes no request and only publishes true for observers to act
        // on.
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "requestShellEnterRoom request start roomId=" + mCalneLioInitData.getRoomId());
        mShellEnterLiveData.setValue(true);
    }

    /**
     * 声音离开房间——壳
     */
    public void requestShellQuitRoom() {
        // Checks for a room id directly instead of isInitTrainingSuccess, and returns silently
        // when none exists. The result only feeds log lines; nothing is published to observers.
        if (mCalneLioInitData == null || TextUtils.isEmpty(mCalneLioInitData.getRoomId())) {
            return;
        }
        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "requestShellQuitRoom request start roomId=" + mCalneLioInitData.getRoomId());

        QuitRoomParams request = new QuitRoomParams();
        request.setRoomId(mCalneLioInitData.getRoomId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactoryUtil.objectToJsonStr(request));
        HttpUtil.request("CalneLioTraining_shellQuitRoom",
                mTrainingService.shellQuitRoom(requestBody, "application/json", String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId())),
                new HttpResponse<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        if (response.code == 0) {
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "requestShellQuitRoom request end success roomId=" + mCalneLioInitData.getRoomId());
                        } else {
                            VelleBex.release(1, 1, "SkilledHouseTrainingV2", "requestShellQuitRoom request end failed roomId=" + mCalneLioInitData.getRoomId());
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        VelleBex.release(1, 1, "SkilledHouseTrainingV2", "requestShellQuitRoom request end failed roomId=" + mCalneLioInitData.getRoomId());
                    }
                });
    }

    /**
     * 开始用户答题计时
     */
    public void startTrainingTimer(final int timeLimitSeconds) {
        // A call while a timer exists is ignored, including its new limit. The first tick comes
        // one second after scheduling and then repeats every second on the Timer thread, hence
        // postValue. For example, with a limit of 3 and a fresh count, ticks post 2, 1 and 0
        // remaining, and the fourth tick posts the limit flag and stops.
        if (mTrainingTimer == null) {
            mTrainingAnswerStatus = true;
            mTrainingTimer = new Timer();
            mTrainingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mTimeSeconds >= timeLimitSeconds) {
                        mTimeLimitLiveData.postValue(true);
                        // Stopping from inside the task cancels its own Timer and resets the count
                        // to zero.
                        stopTrainingTimer();
                        return;
                    }
                    mTimeSeconds++;
                    String time = CountDownTimerUtil.getInstance().timeConversionBy2(Math.max(timeLimitSeconds - mTimeSeconds, 0));
                    mTrainingTimeLiveData.postValue(time);
                    // A true left over from an earlier run is turned back to false on the first
                    // tick of the next run; later ticks see false and post nothing.
                    if (mTimeLimitLiveData.getValue() != null && mTimeLimitLiveData.getValue() == true) {
                        mTimeLimitLiveData.postValue(false);
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * 停止用户回答计时器，此逻辑不会导致保存最近的倒计时时间数据，如果要续计时，则使用pause
     */
    public void stopTrainingTimer() {
        // Resets the elapsed seconds, so the next start counts from zero. With no timer running,
        // the call only clears mTrainingAnswerStatus.
        mTrainingAnswerStatus = false;
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTimeSeconds = 0;
            mTrainingTimer = null;
        }
    }

    /**
     * 停止用户回答计时器，此逻辑会导致保存最近的倒计时时间数据，如果彻底停止，则使用stopTrainingTimer
     */
    public void pauseTrainingTimer() {
        // Keeps mTimeSeconds, so a later startTrainingTimer resumes the count. For example, paused
        // at 40 of 180, the restarted timer's first tick shows 139 remaining.
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTrainingTimer = null;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }


    public void setExerciseId(String exercisedId) {
        this.mExerciseId = exercisedId;
    }

    public String getExercisedId() {
        return mExerciseId;
    }

    public void setTrainingType(String mTrainingType) {
        this.mTrainingType = mTrainingType;
    }

    public String getTrainingType() {
        return mTrainingType;
    }

    public String getmResBlockId() {
        return mResBlockId;
    }

    public void setmResBlockId(String mResBlockId) {
        this.mResBlockId = mResBlockId;
    }

    public String getmResBlockName() {
        return mResBlockName;
    }

    public void setmResBlockName(String mResBlockName) {
        this.mResBlockName = mResBlockName;
    }

    /**
     * getmTaskId and getTaskId return the same field. A null or empty task id is sent as "0" by
     * room creation and by the welcome request.
     */
    public String getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public String getCityId() {
        return mCityId;
    }

    public String getmPageSource() {
        return mPageSource;
    }

    public void setmPageSource(String mPageSource) {
        this.mPageSource = mPageSource;
    }

    public String getAbTest() {
        return mAbTest;
    }

    public void setAbTest(String abTest) {
        this.mAbTest = abTest;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public void setBusiness(String mBusiness) {
        this.mBusiness = mBusiness;
    }

    public String getTrainingPattern() {
        return mTrainingPattern;
    }

    public void setTrainingPattern(String trainingPattern) {
        this.mTrainingPattern = trainingPattern;
    }

    public String getmRegisterSwitchPdfUrl() {
        return mRegisterSwitchPdfUrl;
    }

    public void setmRegisterSwitchPdfUrl(String mRegisterSwitchPdfUrl) {
        this.mRegisterSwitchPdfUrl = mRegisterSwitchPdfUrl;
    }

    public boolean ismSourceActivity() {
        return mSourceActivity;
    }

    public void setmSourceActivity(boolean mSourceActivity) {
        this.mSourceActivity = mSourceActivity;
    }

    /**
     * Adds a centered toast only when the error code equals 20004; other codes produce nothing
     * here. httpCode must be non-null.
     */
    private void showWeekNetworkState(HttpCode httpCode) {
        if (httpCode.getErrCode() == 20004) {
            ToastUtils.toast("当前网络信号差，可能影响得分", Gravity.CENTER);
        }
    }
}
