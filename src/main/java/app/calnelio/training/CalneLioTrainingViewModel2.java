/*
 * Runs one voice-training session against a remote training service and exposes its progress as
 * LiveData. checkRoomStateAndInit is the entry point: it may first check the building's status,
 * then initializes a room, and a valid room triggers the welcome-audio request. Calls that need a
 * room check roomReady and read the room id from initData, which the init callback sets. Question
 * flow goes loadTotalQuestion, loadIndexQuestion, toggleSpeak to start and then stop speaking, and
 * loadAnswerPerformance, which either loads the next question or sets state 9. A separate
 * Timer-based countdown posts its text and completion from a background thread.
 */
package app.calnelio.training;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cydetec.common.ui.utils.ToastUtil;
import app.account.AccountManager;
import app.ui2.MainThreadTasks;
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
import com.ke.training.utils.TimeFormatter;
import com.cydetec.zhidao.base.bean.BaseResult;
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

public class CalneLioTrainingViewModel2 extends AndroidViewModel {
    /**
     * Non-null only while a countdown runs; startCountdown returns early when it is set, so at
     * most one Timer exists. stopCountdown and releaseTimer cancel it and null it.
     */
    private Timer countDown;

    private String cityId;
    private String exerciseId;
    private String trainType;
    /**
     * Created once for this ViewModel; every request method builds its call from this same service
     * instance.
     */
    private SkilledTrainingService service = TrainingServiceGenerator.createService(SkilledTrainingService.class);
    /**
     * Assigned only in the init success callback. roomReady becomes true only after this is set
     * and its room id parses as an int, so methods that check roomReady can read the room id from
     * it.
     */
    private CalneLioInitData initData;
    private String abInfos;
    private String taskId;  //任务id
    private String sourceName;
    private String resblockId;  //楼盘Id
    private String resblockName;  //楼盘name
    /**
     * The only values set in this class are 7 after a question loads, 8 after a speak-start
     * succeeds while at 7, and 9 after a score when no next question is loaded.
     */
    public MutableLiveData<Integer> trainingState = new MutableLiveData<>();     //训练状态
    public MutableLiveData<Boolean> errorCorrectSuccess = new MutableLiveData<>();     //报错提交是否成功
    public MutableLiveData<String> audioUrl = new MutableLiveData<>();
    public MutableLiveData<String> audioText = new MutableLiveData<>();
    /**
     * Turns true only in the init callback, once the response has a token, app key, room id and
     * user id and the room id parses as an int. Nothing in this class sets it back to false.
     */
    private boolean roomReady = false;
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();  //载入状态
    /**
     * Set before the start-speak request is sent and cleared in both callbacks, so taps that
     * arrive while that request is in flight are ignored.
     */
    private boolean speaking = false; //控制疯狂点击
    public MutableLiveData<Integer> speakStep = new MutableLiveData<>(); //用户说话 1 开始说话    2 说话结束
    /**
     * loadAnswerPerformance sends now minus this as the answer time. For example, if speaking
     * started at 10000 ms and the score request runs at 25500 ms, it sends 15500.
     */
    private long speakStartTime = 0; //用户说话开始时间，用于计算用户回答的时长
    /**
     * scores, feedbackLabels and alerts are keyed by question index and filled together in
     * loadAnswerPerformance. A repeated answer to the same index overwrites the earlier entry.
     */
    public HashMap<Integer, String> scores = new HashMap<>(); //评分
    public HashMap<Integer, UserSkillHousePerformanceData.FeedbackLabelDTO> feedbackLabels = new HashMap<>();
    public HashMap<Integer, UserSkillHousePerformanceData.Alert> alerts = new HashMap<>();
    public MutableLiveData<Integer> totalQuestions = new MutableLiveData<>(); //总题目
    /**
     * After a question loads, this holds the index returned by the server, not the one that was
     * requested. It is the key for every per-question map and the index sent with each speak,
     * score and correction request.
     */
    public int questionIndex = 1; //题目索引 默认从1开始
    /**
     * answers and questionIds are filled by loadIndexQuestion. A lookup for an index that has not
     * been loaded returns null.
     */
    public HashMap<Integer, String> answers = new HashMap<>();
    public HashMap<Integer, String> questionIds = new HashMap<>();
    public MutableLiveData<Integer> currentIndexLive = new MutableLiveData<>();  //当前题目索引
    public MutableLiveData<Boolean> enterRoomSuccess = new MutableLiveData<>();  //进房成功
    /**
     * Counts timer ticks. Only stopCountdown resets it to 0.
     */
    private int countdownElapsed = 0; //已计时秒数
    public MutableLiveData<String> countdownText = new MutableLiveData<>(); //倒计时文案
    public boolean countingDown = false;
    /**
     * Starts at 180. loadIndexQuestion replaces it with the server countdown clamped to 0..180, so
     * -5 becomes 0, 240 becomes 180 and 90 stays 90.
     */
    public int countdownSeconds = 180;
    public MutableLiveData<Boolean> countdownFinished = new MutableLiveData<>(); //倒计时结束


    public CalneLioTrainingViewModel2(Application application) {
        super(application);
        // Starts at 0 rather than null, so readers get a number before loadTotalQuestion succeeds.
        totalQuestions.setValue(0);
    }

    //处理网络强度问题
    private void handleRequestError(HttpCode httpCode) {
        // Only this code gets the extra centered toast. Every caller also shows or logs its own
        // failure, so any other code produces no extra message here.
        if (httpCode.getCode() == 20004) {
            ToastUtil.showToastAt("当前网络信号差，可能影响得分", Gravity.CENTER);
        }
    }


    /**
     * 初始化房间
     */
    private void initCalneLioRoom() {
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "initSkillHouseTrain request start");
        CalneLioInitParams params = new CalneLioInitParams();
        params.setMode(trainType);
        params.setNeedToken(true);
        // The agent id comes from the logged-in user. This line assumes the account manager
        // already holds login info with a user.
        params.setAgentId(String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        params.setExerciseId(exerciseId);
        params.setAbInfos(abInfos);
        // Both lists always hold exactly one element, the current building id and name, even when
        // that value is null.
        ArrayList<String> resBlockIDList = new ArrayList<>();
        resBlockIDList.add(resblockId);
        params.setResblockId(resBlockIDList);
        ArrayList<String> resBlockNameList = new ArrayList<>();
        resBlockNameList.add(resblockName);
        params.setResblockNames(resBlockNameList);
        // cityId and sourceName are set only when non-empty. taskId falls back to "0" when it is
        // empty or null.
        if (!TextUtils.isEmpty(cityId))
            params.setCityId(cityId);
        if (TextUtils.isEmpty(taskId))
            params.setTaskId("0");
        else
            params.setTaskId(taskId);
        if (!TextUtils.isEmpty(sourceName))
            params.setSourceName(sourceName);
        // Every request in this class sends its params as a JSON body and passes the current time
        // in milliseconds as the second argument.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.enqueue("CalneLioTraining_initCalneLioTrainingRoomV2", service.initCalneLioTrainingRoomV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<CalneLioInitResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                ToastUtil.showToast("初始化失败");
                VelleBexUtil.logOnline(3, 1, "CalneLioTraining", "initSkillHouseTrain request failed ");
            }

            @Override
            public void onSuccess(CalneLioInitResult result) {
                // Success requires code 0 and non-empty token, app key, room id and user id.
                // Anything else shows the generic init-failure toast and leaves roomReady false.
                if (result.code == 0 && result.getData() != null && !TextUtils.isEmpty(result.getData().getToken()) && !TextUtils.isEmpty(result.getData().getAppKey()) && !TextUtils.isEmpty(result.getData().getRoomId()) && !TextUtils.isEmpty(result.getData().getKeUserId())) {
                    initData = result.getData();
                    try {
                        // The parsed value is thrown away; the call only checks that the room id
                        // is an int. "12345" passes, while "abc" or "3000000000" (above
                        // Integer.MAX_VALUE) throws and the room is not marked ready.
                        Integer.parseInt(initData.getRoomId());
                        roomReady = true;
                        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "initSkillHouseTrain request success " + GsonUtil.toJson(initData));
                        // The welcome audio is requested only from here, after roomReady and
                        // initData are both set.
                        loadWelcomeAudio(); //请求欢迎音频和文字
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast("非法roomID");
                    }
                } else {
                    ToastUtil.showToast("初始化失败");
                    VelleBexUtil.logOnline(3, 1, "CalneLioTraining", "initSkillHouseTrain request failed ");
                }

            }
        });
    }

    /**
     * 获取欢迎语语音和文字
     */
    private void loadWelcomeAudio() {
        // Expects initData to be set, which holds because it is called only from the init success
        // path. Like init, it sends taskId "0" when no task id was given.
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadWelcomeAudioText request start roomId=" + initData.getRoomId());
        WelcomeAudioTextParams params = new WelcomeAudioTextParams();
        params.setRoomId(initData.getRoomId());
        if (TextUtils.isEmpty(taskId))
            params.setTaskId("0");
        else
            params.setTaskId(taskId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.enqueue("CalneLioTraining_loadWelcomeTrainingInfoV2", service.loadWelcomeTrainingInfoV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<CreateIntellectTrainingResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                ToastUtil.showToast("获取音频失败");
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadWelcomeAudioText request failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(CreateIntellectTrainingResult result) {
                // Both fields are checked only for null, so empty strings still get published. The
                // URL is posted before the text.
                if (result.code == 0 && result.getData() != null && result.getData().getAudioText() != null && result.getData().getAudioUrl() != null) {
                    audioUrl.setValue(result.getData().getAudioUrl());
                    audioText.setValue(result.getData().getAudioText());
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadWelcomeAudioText request success roomId=" + initData.getRoomId());
                } else {
                    ToastUtil.showToast("获取音频失败");
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadWelcomeAudioText request failed roomId=" + initData.getRoomId());
                }
            }
        });
    }

    /**
     * 进房请求
     */
    public void enterRoom() {
        // Entering the room needs a room from init. On success enterRoomSuccess is set to true;
        // failures only toast, and this class never sets it to false.
        if (!roomReady) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "requestShellEnterRoom request start roomId=" + initData.getRoomId());
        WelcomeAudioTextParams params = new WelcomeAudioTextParams();
        params.setRoomId(initData.getRoomId());
        params.setAgentId(String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.enqueue("CalneLioTraining_" + "shellEnterRoom", service.shellEnterRoom(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                ToastUtil.showToast("小贝进房失败");
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "requestShellEnterRoom request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(BaseResult result) {
                if (result.code == 0) {
                    enterRoomSuccess.setValue(true);
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "requestShellEnterRoom request end success roomId=" + initData.getRoomId());
                } else {
                    ToastUtil.showToast("小贝进房失败");
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "requestShellEnterRoom request end failed roomId=" + initData.getRoomId());
                }
            }
        });
    }


    /**
     * The setters only store values. They need to run before checkRoomStateAndInit, because the
     * status and init requests read cityId, exerciseId, trainType, abInfos, taskId, sourceName and
     * the building id and name.
     */
    public void setAbInfos(String abInfos) {
        this.abInfos = abInfos;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setResblockId(String resblockId) {
        this.resblockId = resblockId;
    }

    public void setResblockName(String resblockName) {
        this.resblockName = resblockName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The check runs before the count goes up. With secondsParam 3, ticks one to three raise the
     * count to 1, 2 and 3 and post remaining times 2, 1 and 0. The fourth tick, about 4 s after
     * start, posts finished and stops. With 0, the first tick finishes right away.
     */
    public void startCountdown(int secondsParam) {
        if (countDown != null) {
            return;
        }
        countingDown = true;
        countDown = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so results go out with postValue. stopCountdown
                // cancels this same Timer from inside its task, which makes this tick the last.
                if (countdownElapsed >= secondsParam) {
                    countdownFinished.postValue(true);
                    stopCountdown();
                    return;
                }
                // 当前计数 +1
                countdownElapsed++;
                // 计算剩余时间
                int remaining = Math.max(secondsParam - countdownElapsed, 0);
                String timeString = TimeFormatter.getInstance().formatSeconds(remaining);
                // 更新 UI
                countdownText.postValue(timeString);
                // A true left over from an earlier countdown is posted back to false on the next
                // tick. Observers can then see a fresh true when this countdown ends.
                if (countdownFinished.getValue() != null && countdownFinished.getValue()) {
                    countdownFinished.postValue(false);
                }
            }
        };
        // 一秒后开始，每秒执行一次
        countDown.schedule(task, 1000, 1000);
    }

    /**
     * Checks room readiness first, then the speaking flag. The start time is recorded before the
     * request, so the answer time sent later includes this request's round trip.
     */
    public void startUserSpeak(UserStartSpeakParam totalParams) {
        if (!roomReady) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if (speaking) return;
        speakStartTime = System.currentTimeMillis();
        speaking = true;
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "startUserSpeak request start roomId=" + initData.getRoomId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(totalParams));
        HttpRequestHelper.enqueue("CalneLioTraining_startUserSpeak", service.userStartSpeakV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                ToastUtil.showToast("UserStartSpeak失败");
                speaking = false;
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "startUserSpeak request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(BaseResult result) {
                // Needs code 0 and a non-null training state. speakStep becomes 1 in either state,
                // but only state 7 moves to 8.
                if (result.code == 0 && trainingState.getValue() != null) {
                    speakStep.setValue(1);
                    if (trainingState.getValue() == 7) {
                        trainingState.setValue(8);
                    }

                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "startUserSpeak request end success roomId=" + initData.getRoomId());
                } else {
                    ToastUtil.showToast("UserStartSpeak失败");
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "startUserSpeak request end failed roomId=" + initData.getRoomId());
                }
                // Cleared whatever the response code, so a failed start can be tapped again.
                speaking = false;
            }
        });
    }

    /**
     * countingDown is always cleared. The elapsed count is reset only when a timer existed.
     */
    public void stopCountdown() {
        countingDown = false;
        if (countDown != null) {
            countDown.cancel();
            countdownElapsed = 0;
            countDown = null;
        }
    }

    /**
     * Sends the stop request itself. The state read in the success callback decides whether a
     * score request follows.
     */
    public void stopUserSpeakRequest(UserStartSpeakParam userStartSpeakParam) {

        if (!roomReady) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(userStartSpeakParam));
        HttpRequestHelper.enqueue("CalneLioTraining_StopUswerSpeak", service.userStopSpeakV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                ToastUtil.showToast("UserStopSpeak失败");
                // loading is cleared on failure. On success in state 8 it stays set until the score
                // request finishes; in every other case onSuccess clears it.
                loading.postValue(false);
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "stopUserSpeak request end failed roomId" + initData.getRoomId());
            }

            @Override
            public void onSuccess(BaseResult result) {
                if (result.code == 0 && trainingState.getValue() != null) {
                    // In state 8 the stop leads straight into the score request, and loading stays
                    // true until that request ends.
                    if (trainingState.getValue() == 8) {
                        //说话结束后获取本题得分
                        loadAnswerPerformance();
                    } else {
                        loading.setValue(false);
                    }
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "stopUserSpeak request end success roomId" + initData.getRoomId());
                } else {
                    ToastUtil.showToast("UserStopSpeak失败");
                    loading.setValue(false);
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "stopUserSpeak request end failed roomId" + initData.getRoomId());
                }
            }
        });
    }

    /**
     * speakStep becomes 2 at once, so observers see the end of speaking right away. The stop
     * request is sent 800 ms later through MainThreadTasks.
     */
    public void stopUserSpeak(UserStartSpeakParam userStartSpeakParam) {
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "stopUserSpeak request start roomId=" + initData.getRoomId());
        speakStep.setValue(2);
        MainThreadTasks.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopUserSpeakRequest(userStartSpeakParam);
            }
        }, 800);
    }

    //报错提交
    public void submitErrorCorrection(String feedbackText, List<ErrorCorrectionParams.SelectLabelDTO.OptionsDTO> checkedIds) {
        // Precondition: the room id, exerciseId and the current question's id must be numeric
        // strings, and a feedback label must exist for questionIndex. Otherwise parseLong or the
        // label lookup throws before any request is built.
        ErrorCorrectionParams params = new ErrorCorrectionParams();
        params.setLiveId(Long.parseLong(initData.getRoomId()));
        params.setExerciseId(Long.parseLong(exerciseId));
        params.setQuestionId(Long.parseLong(questionIds.get(questionIndex)));
        params.setQuestionIndex(questionIndex);
        params.setTrainType(trainType);
        params.setSource("Client");
        params.setResblockId(resblockId);
        //labels
        ErrorCorrectionParams.SelectLabelDTO selectLabelDTO = new ErrorCorrectionParams.SelectLabelDTO();
        // The label group comes from the score response already stored for the current question.
        // This means the correction refers to the most recently scored question.
        selectLabelDTO.setLabelGroup(feedbackLabels.get(questionIndex).getLabelGroup());
        selectLabelDTO.setOptions(checkedIds);
        params.setSelectLabel(selectLabelDTO);
        params.setFeedbackText(feedbackText);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.enqueue("SkilledHousedTraining_submitErrorCorrect", service.errorCorrection(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<BaseResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // Only code 0 sets this to true. Failures and other codes leave the previous value
                // and show no toast.
                if (result.code == 0) {
                    errorCorrectSuccess.setValue(true);
                }
            }
        });
    }


    public String getCityId() {
        return cityId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public CalneLioInitData getInitData() {
        return initData;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTrainType() {
        return trainType;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public String getResblockId() {
        return resblockId;
    }

    public String getResblockName() {
        return resblockName;
    }

    /**
     * One control handles both actions. In state 7 it starts speaking, in state 8 it shows loading
     * and stops, and in any other state or a null state it does nothing. Both requests use the
     * current questionIndex and its stored question id.
     */
    public void toggleSpeak() {
        if (trainingState.getValue() != null) {
            UserStartSpeakParam param = null;
            boolean start = false; // 是否是 start
            int trainingState = this.trainingState.getValue();
            if (trainingState == 7 || trainingState == 8) {
                if (trainingState == 7) {
                    start = true;
                }
                param = new UserStartSpeakParam();
                param.setQuestionIndex(String.valueOf((this.questionIndex)));
                param.setQuestionId(questionIds.get(questionIndex));
                param.setRoomId(initData.getRoomId());
            }
            if (param == null) return;
            // start
            if (start) {
                startUserSpeak(param);
            } else {
                // end
                // 用户说完之后点击显示等待状态
                loading.setValue(true);
                stopUserSpeak(param);
            }
        }
    }

    /**
     * Only when sourceName is set is the building's status checked first. Init then runs only if
     * the first returned entry has status 1; with no sourceName, init runs directly.
     */
    public void checkRoomStateAndInit() {
        if (!TextUtils.isEmpty(sourceName)) {
            CalneLioStateParams params = new CalneLioStateParams();
            ArrayList<String> ids = new ArrayList<>();
            ids.add(resblockId);
            params.setResblockList(ids);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
            HttpRequestHelper.enqueue("CalneLioTraining_getCalneLioState", service.getCalneLioState(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<CalneLioStateResult>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    handleRequestError(httpCode);
                    ToastUtil.showToast("获取楼盘状态失败");
                }

                @Override
                public void onSuccess(CalneLioStateResult result) {
                    // This endpoint is treated as successful on code 200, while every other
                    // response in this class is checked against 0.
                    if (result.code == 200) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            CalneLioStateData data = result.getData().get(0);
                            if (data != null) {
                                if (data.getStatus() == 1) {
                                    initCalneLioRoom();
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
                        // A non-200 response shows the server message only when it is non-empty;
                        // otherwise nothing is shown.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtil.showToast(result.message);
                        }
                    }
                }
            });
        } else {
            initCalneLioRoom();
        }
    }

    public boolean isRoomReady() {
        return roomReady;
    }

    /**
     * Sends the index, question id, start time and elapsed answer time, then stores the score,
     * label and alert under the current index. Example with 5 questions: at index 3, a type other
     * than "practice" and no pop-up alert loads question 4. Index 5, practice mode or a pop-up
     * alert sets state 9.
     */
    public void loadAnswerPerformance() {
        if (!roomReady) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadAnswerPerformance request start roomId" + initData.getRoomId());
        UserStartSpeakParamV2 userStartSpeakParamV2 = new UserStartSpeakParamV2();
        userStartSpeakParamV2.setQuestionIndex(String.valueOf(questionIndex));
        userStartSpeakParamV2.setRoomId(initData.getRoomId());
        userStartSpeakParamV2.setQuestionId(questionIds.get(questionIndex));
        long endTime = System.currentTimeMillis();
        userStartSpeakParamV2.setAnswerTime(endTime - speakStartTime);
        userStartSpeakParamV2.setStartTime(speakStartTime);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(userStartSpeakParamV2));
        HttpRequestHelper.enqueue("SkilledHousedTraining_loadAnswerPerformance", service.loadIndexQuestionPerformanceV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<UserSkillHousePerformanceResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                ToastUtil.showToast("获取得分失败");
                loading.postValue(false);
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadAnswerPerformance request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(UserSkillHousePerformanceResult result) {
                if (result.code == 0 && result.getData() != null) {
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadAnswerPerformance request end success roomId" + initData.getRoomId());
                    scores.put(questionIndex, result.getData().getScore());
                    feedbackLabels.put(questionIndex, result.getData().getFeedbackLabel());
                    alerts.put(questionIndex, result.getData().getAlert());
                    // If the total is null, this returns before the loading flag is cleared at the
                    // end of the callback.
                    if (totalQuestions.getValue() == null) return;
                    if (questionIndex < totalQuestions.getValue()) {
                        if (trainType.equals("practice") || (result.getData().getAlert() != null && result.getData().getAlert().isPopUp())) {
                            trainingState.setValue(9);
                        } else {
                            loadIndexQuestion(questionIndex + 1);
                        }
                    } else {
                        //最后一题说完了
                        trainingState.setValue(9);
                    }
                } else {
                    ToastUtil.showToast("获取得分失败");
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadAnswerPerformance request end failed roomId=" + initData.getRoomId());
                }
                // Cleared even when the next question was just requested. loadIndexQuestion clears
                // it again when its own request ends.
                loading.setValue(false);
            }
        });
    }

    /**
     * The requested index is posted to currentIndexLive before the response arrives. On success
     * the server's index replaces questionIndex, the countdown length is clamped, and the state
     * becomes 7.
     */
    public void loadIndexQuestion(int index) {
        if (!roomReady) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadIndexQuestion request start index=" + index + "&" + "roomID=" + initData.getRoomId());
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(initData.getRoomId());
        // The requested index is posted whether or not a value was set before.
        if (currentIndexLive.getValue() != null) {
            currentIndexLive.postValue(index);
        } else {
            currentIndexLive.postValue(index);
        }
        params.setQuestionIndex(String.valueOf(index));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.enqueue("CalneLioTraining_loadIndexQuestion", service.loadIndexQuestionV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<AreaQuestionAnswerResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                loading.postValue(false);
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadIndexQuestion request end failed index=" + index + "&" + "roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(AreaQuestionAnswerResult result) {
                if (result.code == 0 && result.getData() != null) {
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadIndexQuestion request end success index=" + index + "&" + "roomId=" + initData.getRoomId());
                    AreaQuestionAnswerData data = result.getData();
                    // The server's index is the key for the stored answer and question id. A
                    // response for a different index than requested is stored under the returned
                    // one.
                    int index1 = data.getQuestionIndex();
                    answers.put(index1, data.getAnswer());
                    questionIds.put(index1, data.getQuestionId());
                    questionIndex = index1;  //更新题号
                    countdownSeconds = Math.min(Math.max(data.getCountdown(), 0), 180);
                    trainingState.setValue(7);
                } else {
                    // A non-zero code or missing data only logs. questionIndex and the state keep
                    // their previous values, though currentIndexLive already shows the requested
                    // index.
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadIndexQuestion request end failed index=" + index + "&" + "roomId=" + initData.getRoomId());
                }
                loading.setValue(false);
            }
        });
    }

    /**
     * Publishes the count only when it is above 0. On that success path loading is left unchanged.
     * A zero count, bad code or network failure toasts and clears loading.
     */
    public void loadTotalQuestion() {
        if (!roomReady) {
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadTotalQuestion request start roomId=" + initData.getRoomId());
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(initData.getRoomId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params));
        HttpRequestHelper.enqueue("CalneLioTraining_loadTotalQuestion", service.loadTotalQuestionV2(body, String.valueOf(System.currentTimeMillis())), new HttpCallback2<AreaQuestionAnswerResult>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                handleRequestError(httpCode);
                loading.postValue(false);
                ToastUtil.showToast("获取所有题目失败");
                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadTotalQuestion request end failed roomId=" + initData.getRoomId());
            }

            @Override
            public void onSuccess(AreaQuestionAnswerResult result) {
                if (result.code == 0 && result.getData() != null) {
                    if (result.getData().getCount() > 0) {
                        AreaQuestionAnswerData data = result.getData();
                        totalQuestions.setValue(data.getCount());
                        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadTotalQuestion request end success roomId=" + initData.getRoomId());
                    } else {
                        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadTotalQuestion request end failed roomId=" + initData.getRoomId());
                        ToastUtil.showToast("获取所有题目失败");
                        loading.setValue(false);
                    }
                } else {
                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "loadTotalQuestion request end failed roomId=" + initData.getRoomId());
                    ToastUtil.showToast("获取所有题目失败");
                    loading.setValue(false);
                }
            }
        });
    }

    /**
     * Cancels and drops the timer but leaves countingDown and countdownElapsed as they are, unlike
     * stopCountdown.
     */
    public void releaseTimer() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }
}
