/*
 * Runs one intelligent training session against a remote service and publishes its progress to the
 * screen through LiveData. The flow starts with loadIntellectTrainingToken, which chains into
 * createIntellectTrainingRoom and then loadAreaInfo. initSkilledTrainingRoom must then succeed
 * before the speaking, scoring, question and close calls will send anything. After that,
 * mViewStateData moves through a readme phase (values 2 to 5) and a question phase (values 6 to
 * 10), driven by handleUserSpeak and the stop-speaking responses. The room id, the init flag, the
 * question counter and the maps keyed by question index are shared by all of these steps, and a
 * separate Timer counts down the session on a background thread.
 */
package com.ke.training.intellect.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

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
import com.ke.training.utils.CountDownTimerUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.base.util.network.BaseCallbackAdapter;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Network callbacks here update LiveData with setValue, which LiveData accepts only on the main
 * thread; the timer task is the one place that runs off it and therefore uses postValue.
 */
public class SkilledTrainingViewModel extends AndroidViewModel {


    /**
     * Values held by mViewStateData. 2 to 5 belong to the readme phase and 6 to 10 to the question
     * phase; handleUserSpeak and stopUserSpeak choose their action by comparing against these
     * numbers.
     */
    public static final int SKILL_TRAINING_COUNT_DOWN_STATE = 1;

    public static final int SKILLED_TRAINING_INIT_STATE = 0;

    public static final int SKILLED_TRAINING_README_SHELL_SPEAK_STATE = 2;

    public static final int SKILLED_TRAINING_README_USER_SPEAK_STATE = 3;

    public static final int SKILLED_TRAINING_README_USER_SPEAK_END_STATE = 4;

    public static final int SKILLED_TRAINING_README_USER_PERFORMANCE_STATE = 5;

    public static final int SKILLED_TRAINING_QUESTION_START_STATE = 6;

    public static final int SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE = 7;

    public static final int SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE = 8;

    public static final int SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE = 9;

    public static final int SKILLED_TRAINING_QUESTION_USER_PERFORMANCE_STATE = 10;


    /**
     * Compared with equals against mTrainingType in stopUserSpeak and loadTotalQuestion, so
     * setTrainingType must be given a non-null value before those run.
     */
    public static final String PRACTICE_TRAINING_TYPE = "practice";

    public static final String EXAM_TRAINING_TYPE = "exam";


    /**
     * These evaluate to 600 and 120.
     */
    public static final int USER_README_SPEAK_TIME = 10 * 60;

    public static final int USER_ANSWER_SPEAK_TIME = 2 * 60;

    /**
     * Created once in the constructor; each request method below goes through this service.
     */
    private SkilledTrainingService mTrainingService;

    /**
     * 用于保存最新的创建房间后返回的房间id
     */
    public String mRoomIdData;

    /**
     * Set only when the token response has code 0 and non-null data, just before room creation
     * starts.
     */
    public IntellectTrainingLiveToken mLiveToken;

    /**
     * Optional; it goes into the create-room request only when it is non-empty.
     */
    public String mTaskId;

    /**
     * The training type, exercise id, area id and area name all come from the setters at the
     * bottom and must be set before createIntellectTrainingRoom builds its request.
     */
    private String mTrainingType;

    private String mExerciseId;

    private String mAreaId;

    private String mAreaName;

    /**
     * Stays null until loadAreaInfo gets a code 0 response with data, and keeps its old value if
     * that request fails.
     */
    public AreaInformationData mAreaInformationData;


    public void setTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public SkilledTrainingViewModel(Application application) {
        super(application);
        mTrainingService = TrainingServiceGenerator.createService(SkilledTrainingService.class);
    }

    /**
     * 加载初始化房间需要的Token，成功后创建房间
     */
    public void loadIntellectTrainingToken() {
        // First step of the setup chain. A good token leads to createIntellectTrainingRoom; any
        // failure shows a toast and the chain stops there.
        mTrainingService.getLiveToken().enqueue(new BaseCallbackAdapter<TrainingLiveTokenResult, Object>(null) {

            @Override
            public void onSuccess(TrainingLiveTokenResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                // Both a zero code and a non-null payload are required; a zero code with empty
                // data counts as a failure.
                if (data.code == 0 && data.data != null) {
                    mLiveToken = data.data;
                    createIntellectTrainingRoom();
                } else {
                    ToastUtils.toast("LiveToken获取失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                ToastUtils.toast("LiveToken获取失败");
            }
        });
    }

    /**
     * 创建智能陪练房间, 携带练习ID、类型、区域及学习任务ID等参数
     */
    public void createIntellectTrainingRoom() {
        // Copies the values from the setters into the request; the task id is added only when one
        // was given.
        CreateRoomParam mCreateRoomParam = new CreateRoomParam();
        mCreateRoomParam.setExerciseId(mExerciseId);
        mCreateRoomParam.setType(mTrainingType);
        mCreateRoomParam.setAreaId(mAreaId);
        mCreateRoomParam.setAreaName(mAreaName);
        if (!TextUtils.isEmpty(mTaskId)) {
            mCreateRoomParam.setTaskId(mTaskId);
        }

        // The parameter object is serialized to JSON and sent as a UTF-8 JSON body, the same
        // pattern every request with a body uses below.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(mCreateRoomParam));

        mTrainingService.createSkilledTrainingRoom(body).enqueue(new BaseCallbackAdapter<CreateIntellectTrainingResult, Object>(null) {

            @Override
            public void onSuccess(CreateIntellectTrainingResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                // The room id is stored before loadAreaInfo runs, because loadAreaInfo refuses to
                // send anything while mRoomIdData is empty.
                if (data.getData() != null && data.code == 0) {
                    mRoomIdData = data.getData().getRoomId();
                    // Observers receive the welcome audio URL and text as soon as the room exists,
                    // before area info or room initialization.
                    mWelcomeAudioLiveData.setValue(data.getData().getAudioUrl());
                    mWelcomeTextLiveData.setValue(data.getData().getAudioText());
                    // 加载区域信息
                    loadAreaInfo();
                } else {
                    ToastUtils.toast("房间创建失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                ToastUtils.toast("房间创建失败");
            }
        });
    }

    /**
     * 房间是否已初始化成功
     */
    private boolean isInitTrainingSuccess = false;

    /**
     * Needs the room id from createIntellectTrainingRoom. When isStartShellTraining is true and
     * initialization succeeds, startSkilledShellSpeak is scheduled on the main thread handler 1500
     * ms later.
     */
    public void initSkilledTrainingRoom(final boolean isStartShellTraining) {
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("初始化房间失败, 非法房间号");
            return;
        }

        TrainingRoomInfo mTrainingRoomInfo = new TrainingRoomInfo();
        mTrainingRoomInfo.setRoomId(mRoomIdData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(mTrainingRoomInfo));

        mTrainingService.initSkilledTrainingRoom(body).enqueue(new BaseCallbackAdapter<InitRoomResult, Object>(null) {

            @Override
            public void onSuccess(InitRoomResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0) {
                    isInitTrainingSuccess = true;
                    if (isStartShellTraining) {
                        MainThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startSkilledShellSpeak();
                            }
                        }, 1500);
                    }
                } else {
                    ToastUtils.toast("小贝初始化失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                isInitTrainingSuccess = false;
                ToastUtils.toast("小贝初始化失败");
            }
        });

    }

    /**
     * 结束发言操作对应的loading状态
     */
    public MutableLiveData<Boolean> mStartIntellectEndLiveData = new MutableLiveData<>();

    /**
     * 开始小贝讲解流程
     */
    public void startSkilledShellSpeak() {
        // This two-step guard (room initialized, room id present) is repeated in most request
        // methods; either failure shows a toast and sends nothing.
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }

        TrainingRoomInfo info = new TrainingRoomInfo();
        info.setRoomId(mRoomIdData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(info));

        mTrainingService.startShellReadme(body).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {

            @Override
            public void onSuccess(BaseResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);

                // The loading flag is cleared before the code is checked, so it resets whether or
                // not the start succeeded.
                mStartIntellectEndLiveData.setValue(false);
                if (data.code != 0) {
                    ToastUtils.toast("小贝开始失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                mStartIntellectEndLiveData.setValue(false);

                ToastUtils.toast("小贝开始失败");
            }
        });
    }

    /**
     * 智能陪练用户进行开始发言或结束发言操作后，对调用对应的 start接口或 stop接口
     */
    public void handleUserSpeak() {
        // A single toggle for the user's speak button. The current state decides between start and
        // stop. In state 2 it starts and in state 3 it stops, both with -1 as the question index
        // and id. In states 7, 9 and 10 it starts, and in state 8 it stops, both for the current
        // question. Any other state, or a null state, does nothing.
        if (mViewStateData.getValue() == null) {
            return;
        }
        int mViewState = mViewStateData.getValue();
        UserStartSpeakParam mSpeakParam = null;
        boolean isUserStartSpeak = false;

        if (mViewState == SKILLED_TRAINING_README_USER_SPEAK_STATE
                || mViewState == SKILLED_TRAINING_README_SHELL_SPEAK_STATE) {
            // 用户自述环节的发言或结束发言
            mSpeakParam = new UserStartSpeakParam();
            // -1 is the same index value that loadReadmeSpeakPerformance sends for the readme
            // phase.
            mSpeakParam.setQuestionIndex("-1");
            mSpeakParam.setQuestionId("-1");
            mSpeakParam.setRoomId(mRoomIdData);

            isUserStartSpeak = mViewState == SKILLED_TRAINING_README_SHELL_SPEAK_STATE;
        } else if (mViewState == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE
                || mViewState == SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE
                || mViewState == SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE
                || mViewState == SKILLED_TRAINING_QUESTION_USER_PERFORMANCE_STATE) {
            // 用户提问回答环节的发言或结束发言
            isUserStartSpeak = mViewState == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE
                    || mViewState == SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE
                    || mViewState == SKILLED_TRAINING_QUESTION_USER_PERFORMANCE_STATE;

            mSpeakParam = new UserStartSpeakParam();
            // The id is looked up by the local counter, while loadIndexQuestion stores ids under
            // the server's question index. The lookup gives null unless the two numbers match.
            mSpeakParam.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
            mSpeakParam.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));
            mSpeakParam.setRoomId(mRoomIdData);
        }

        if (mSpeakParam == null) {
            return;
        }

        // A start request goes out at once. A stop first raises the loading flag and is then sent
        // with a delay by stopUserSpeakDelay.
        if (isUserStartSpeak) {
            startUserSpeak(mSpeakParam);
        } else {
            mStartIntellectEndLiveData.setValue(true);
            // 结束发言时延时1.5秒再调用结束接口
            stopUserSpeakDelay(mSpeakParam);
        }
    }

    /**
     * 用户开始发言
     */
    public void startUserSpeak(UserStartSpeakParam params) {
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.userStartSpeak(body).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {

            @Override
            public void onSuccess(BaseResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0 && mViewStateData.getValue() != null) {
                    // mUserSpeakLiveData uses 1 for speaking and 2 for stopping; the 2 is set in
                    // stopUserSpeakDelay.
                    mUserSpeakLiveData.setValue(1);

                    // The state is read when the response arrives. Only 2 moves to 3 and 7 moves
                    // to 8; a successful start from 9 or 10 leaves the state unchanged.
                    if (mViewStateData.getValue() == SKILLED_TRAINING_README_SHELL_SPEAK_STATE) {
                        mViewStateData.setValue(SKILLED_TRAINING_README_USER_SPEAK_STATE);
                    } else if (mViewStateData.getValue() == SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE) {
                        mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE);
                    }
                } else {
                    ToastUtils.toast("UserStartSpeak失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                ToastUtils.toast("UserStartSpeak失败");
            }
        });
    }

    /**
     * 用户结束发言后，延时1.5秒再调用结束发言接口
     */
    public void stopUserSpeakDelay(final UserStartSpeakParam params) {
        // The stopping signal goes out immediately, while the stop request itself is sent 1500 ms
        // later with the same captured params.
        mUserSpeakLiveData.setValue(2);

        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopUserSpeak(params);
            }
        }, 1500);
    }

    /**
     * 用户结束发言
     */
    public void stopUserSpeak(UserStartSpeakParam params) {
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.userStopSpeak(body).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {

            @Override
            public void onSuccess(BaseResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0 && mViewStateData.getValue() != null) {
                    // Readme turn ended (state 3). In practice mode the state becomes 4 and the
                    // fetched score moves it on to 5. In exam mode it posts 4, requests the
                    // question count, which sets 6 on success, and fetches the readme score
                    // without using it.
                    if (mViewStateData.getValue() == SKILLED_TRAINING_README_USER_SPEAK_STATE) {
                        if (mTrainingType.equals(PRACTICE_TRAINING_TYPE)) {
                            // 练习场景下，结束自述后用户可以点击查看性能评估结果
                            mViewStateData.setValue(SKILLED_TRAINING_README_USER_SPEAK_END_STATE);
                            loadReadmeSpeakPerformance(true);
                        } else if (mTrainingType.equals(EXAM_TRAINING_TYPE)) {
                            // 考核场景下，结束自述后加载题目，进入提问环节
                            mViewStateData.postValue(SKILLED_TRAINING_README_USER_SPEAK_END_STATE);
                            loadTotalQuestion();
                            // 考核场景下，不处理自述的性能评估结果
                            loadReadmeSpeakPerformance(false);
                        }

                    } else if (mViewStateData.getValue() == SKILLED_TRAINING_QUESTION_USER_ANSWER_STATE) {
                        // Answer turn ended (state 8). In practice mode the state becomes 9 and
                        // the fetched score moves it on to 10. In exam mode the score is fetched
                        // without being shown, and the flow moves to the next question or ends.
                        if (mTrainingType.equals(PRACTICE_TRAINING_TYPE)) {
                            mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE);
                            // 练习场景下，结束回答后用户可以点击查看性能评估结果
                            loadUserAnswerPerformance(true);
                        } else if (mTrainingType.equals(EXAM_TRAINING_TYPE)) {
                            // This request is built now with the current mCurrentQuestionIndex,
                            // before loadIndexQuestion's response increments the counter, so it
                            // scores the question just answered.
                            loadUserAnswerPerformance(false);

                            // Worked example with 3 questions: the counter reads 1 after the first
                            // question loads, so 1 < 3 fetches index 2. Then 2 < 3 fetches index
                            // 3. Then 3 < 3 is false, so the state becomes 9.
                            if (mCurrentQuestionIndex < mTotalQuestionCount) {
                                loadIndexQuestion(mCurrentQuestionIndex + 1);
                            } else {
                                // 考核场景下，没有下一题时进入回答结束状态
                                mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_ANSWER_END_STATE);
                            }
                        }
                    }

                } else {
                    // A failed stop clears the loading flag that handleUserSpeak raised, so the
                    // button becomes usable again.
                    mStartIntellectEndLiveData.setValue(false);
                    ToastUtils.toast("UserStartSpeak失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                mStartIntellectEndLiveData.setValue(false);
                ToastUtils.toast("UserStartSpeak失败");
            }
        });
    }

    /**
     * 智能陪练用户在自述阶段完成发言后，获取自述阶段的发言性能
     */
    public void loadReadmeSpeakPerformance(final boolean withResultAction) {
        // Fetches the readme-phase score with question index -1. With withResultAction true, it
        // tags the data as type 0, keeps it in mReadmePerformanceData and moves to state 5. With
        // false, the response is checked only so a failure can show a toast.
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mRoomIdData);
        params.setQuestionIndex("-1");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.userReadmeSpeakPerformance(body).enqueue(new BaseCallbackAdapter<UserSkilledPerformanceResult, Object>(null) {
            @Override
            public void onSuccess(UserSkilledPerformanceResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0 && data.getData() != null) {
                    if (withResultAction) {
                        data.getData().setmPerformanceType(0);
                        mReadmePerformanceData = data.getData();
                        mViewStateData.setValue(SKILLED_TRAINING_README_USER_PERFORMANCE_STATE);
                    }

                } else {
                    ToastUtils.toast("获取自述得分失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                ToastUtils.toast("获取自述得分失败");
            }
        });
    }

    // 用于记录每次提问的得分情况
    public HashMap<Integer, String> mQuestionScoreMap = new HashMap<>();

    /**
     * Scores the current question by index and id. A response counts as success only if the
     * evaluation list is non-empty. On success with withResultAction true, it tags the data as
     * type 1, records the score and moves to state 10.
     */
    public void loadUserAnswerPerformance(final boolean withResultAction) {
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mRoomIdData);
        params.setQuestionIndex(String.valueOf(mCurrentQuestionIndex));
        params.setQuestionId(mQuestionIdMap.get(mCurrentQuestionIndex));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.userAnswerSpeakPerformance(body).enqueue(new BaseCallbackAdapter<UserSkilledPerformanceResult, Object>(null) {
            @Override
            public void onSuccess(UserSkilledPerformanceResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                // A zero code with a null or empty evaluation list takes the failure branch, which
                // clears the loading flag and shows a toast.
                if (data.code == 0
                        && data.getData() != null
                        && data.getData().getPassExerciseEvaluationList() != null
                        && data.getData().getPassExerciseEvaluationList().size() > 0) {
                    if (withResultAction) {
                        data.getData().setmPerformanceType(1);
                        mQuestionScoreMap.put(mCurrentQuestionIndex, data.getData().getPassExerciseEvaluationList().get(0).getScore());
                        mViewStateData.setValue(SKILLED_TRAINING_QUESTION_USER_PERFORMANCE_STATE);
                    }

                } else {
                    mStartIntellectEndLiveData.setValue(false);
                    ToastUtils.toast("获取问答得分失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                ToastUtils.toast("获取问答得分失败");
                mStartIntellectEndLiveData.setValue(false);
            }
        });
    }

    /**
     * 初始化加载区域信息 其主要参数为区域ID和练习ID
     */
    public void loadAreaInfo() {
        // This runs from createIntellectTrainingRoom before the room can have been initialized, so
        // it checks only the room id and not isInitTrainingSuccess.
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }

        AreaInformationParams params = new AreaInformationParams();
        // The request carries the area and exercise ids; the room id is checked but not sent.
        params.setAreaId(mAreaId);
        params.setExerciseId(mExerciseId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.getAreaInformation(body).enqueue(new BaseCallbackAdapter<AreaInformationResult, Object>(null) {
            @Override
            public void onSuccess(AreaInformationResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0 && data.getData() != null) {

                    mAreaInformationData = data.getData();
                } else {
                    ToastUtils.toast("获取区域信息失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                ToastUtils.toast("获取区域信息失败");
            }
        });
    }

    /**
     * 总题目数量
     */
    public int mTotalQuestionCount = 0;

    /**
     * 当前题目索引
     */
    public int mCurrentQuestionIndex = 0;

    /**
     * Both maps are keyed by the questionIndex the server returns for each loaded question.
     */
    public HashMap<Integer, String> mQuestionAnswerMap = new HashMap<>();

    public HashMap<Integer, String> mQuestionIdMap = new HashMap<>();


    /**
     * Question progress for exam mode. Once it holds a value, loadTotalQuestion and
     * loadIndexQuestion set that same value again, which notifies observers without changing the
     * number.
     */
    public MutableLiveData<Integer> mLoadIndexQuestionLiveData = new MutableLiveData<>();

    /**
     * 获取总提问数量
     */
    public void loadTotalQuestion() {
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }

        // Only exam mode pushes a progress value, and it does so before the request is sent.
        if(mTrainingType.equals(EXAM_TRAINING_TYPE)){
            // 考核陪练 通知题目进度
            if(mLoadIndexQuestionLiveData.getValue() != null){
                mLoadIndexQuestionLiveData.setValue(mLoadIndexQuestionLiveData.getValue());
            }else{
                mLoadIndexQuestionLiveData.setValue(mCurrentQuestionIndex);
            }
        }

        // Only the room id is sent; the response gives the total count, not the questions
        // themselves.
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mRoomIdData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.getSkilledTotalQuestion(body).enqueue(new BaseCallbackAdapter<AreaQuestionAnswerResult, Object>(null) {
            @Override
            public void onSuccess(AreaQuestionAnswerResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0 && data.getData() != null) {
                    AreaQuestionAnswerData mTotalQuestionData = data.getData();
                    // The count is stored before the state moves to 6, so observers of the
                    // question-start state can already read it.
                    mTotalQuestionCount = mTotalQuestionData.getCount();
                    mViewStateData.setValue(SKILLED_TRAINING_QUESTION_START_STATE);
                } else {
                    mStartIntellectEndLiveData.setValue(false);
                    ToastUtils.toast("获取所有题目失败");
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                mStartIntellectEndLiveData.setValue(false);
                ToastUtils.toast("获取所有题目失败");
            }
        });
    }

    /**
     * Requests the question at the given index, which is independent of mCurrentQuestionIndex. On
     * success it increments the counter, stores the answer and id under the server's index, and
     * moves to state 7. On failure it only clears the loading flag, with no toast.
     */
    public void loadIndexQuestion(final int index) {
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mRoomIdData);
        // The given index reaches the progress LiveData only when it has never held a value;
        // otherwise the existing value is emitted again.
        if(mLoadIndexQuestionLiveData.getValue() != null){
            mLoadIndexQuestionLiveData.setValue(mLoadIndexQuestionLiveData.getValue());
        }else{
            mLoadIndexQuestionLiveData.setValue(index);
        }

        params.setQuestionIndex(String.valueOf(index));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        mTrainingService.getIndexQuestion(body).enqueue(new BaseCallbackAdapter<AreaQuestionAnswerResult, Object>(null) {
            @Override
            public void onSuccess(AreaQuestionAnswerResult data, Object request, HttpCall<?> call) {
                super.onSuccess(data, request, call);
                if (data.code == 0 && data.getData() != null) {
                    mCurrentQuestionIndex++;
                    AreaQuestionAnswerData mTotalQuestionData = data.getData();
                    int questionIndex = mTotalQuestionData.getQuestionIndex();
                    mQuestionAnswerMap.put(questionIndex, mTotalQuestionData.getAnswer());
                    mQuestionIdMap.put(questionIndex, mTotalQuestionData.getQuestionId());

                    mViewStateData.setValue(SKILLED_TRAINING_QUESTION_SHELL_SPEAK_STATE);
                } else {
                    mStartIntellectEndLiveData.setValue(false);
                }
            }

            @Override
            public void onError(Object request, Throwable t, HttpCall<?> call) {
                super.onError(request, t, call);
                mStartIntellectEndLiveData.setValue(false);
            }
        });
    }

    /**
     * 关闭房间
     */
    public void endSkilledTrainingRoom() {
        // Uses the same guards as the other requests, so the close is not sent when initialization
        // never succeeded.
        if(!isInitTrainingSuccess){
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData)) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }

        AreaUserPerformanceParams params = new AreaUserPerformanceParams();
        params.setRoomId(mRoomIdData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , GsonFactoryUtil.objectToJsonStr(params));

        // No callback is overridden, so the response is handled only by BaseCallbackAdapter's own
        // behaviour, and this class does not react to it.
        mTrainingService.endSkilledRoom(body).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {
        });
    }


    /**
     * 欢迎语的音频地址和文本
     */
    public MutableLiveData<String> mWelcomeAudioLiveData = new MutableLiveData<>();
    public MutableLiveData<String> mWelcomeTextLiveData = new MutableLiveData<>();

    /**
     * 自述环节的性能评估结果
     */
    public UserSkilledPerformanceData mReadmePerformanceData = null;


    /**
     * 对应各环节的状态数据
     */
    public MutableLiveData<Integer> mViewStateData = new MutableLiveData<>();

    /**
     * 用于通知用户发言状态或非发言状态
     */
    public MutableLiveData<Integer> mUserSpeakLiveData = new MutableLiveData<>();


    /**
     * Elapsed seconds, incremented on the Timer thread and reset to 0 by stopTrainingTimer.
     */
    private int mTimeSeconds = 0;

    private Timer mTrainingTimer;

    /**
     * Receives the remaining time formatted by CountDownTimerUtil once per tick.
     */
    public MutableLiveData<String> mTrainingTimeLiveData = new MutableLiveData<>();

    /**
     * Set to true when the limit is reached. The next run of the timer clears a leftover true back
     * to false.
     */
    public MutableLiveData<Boolean> mTimeLimitLiveData = new MutableLiveData<>();

    /**
     * 开始智能陪练计时操作
     */
    public void startTrainingTimer(final int timeLimitSeconds) {
        mTrainingTimer = new Timer();
        mTrainingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 每次计时前判断是否超过限制的倒计时
                if (mTimeSeconds >= timeLimitSeconds) {
                    // Stopping from inside the task cancels the Timer and resets the elapsed
                    // count, so a later start counts from zero.
                    mTimeLimitLiveData.postValue(true);
                    stopTrainingTimer();
                    return;
                }

                mTimeSeconds++;
                // Math.max keeps the displayed remaining time from going below zero.
                String formatTimeStr = CountDownTimerUtil.getInstance().timeConversion(Math.max(timeLimitSeconds - mTimeSeconds, 0));
                mTrainingTimeLiveData.postValue(formatTimeStr);

                // getValue from this thread gives the last value delivered on the main thread. It
                // is used to clear a true left over from an earlier run once the new timer is
                // ticking.
                if (mTimeLimitLiveData.getValue() != null && mTimeLimitLiveData.getValue()) {
                    mTimeLimitLiveData.postValue(false);
                }
            }
        }, 1000, 1000);
    }

    /**
     * 结束智能陪练计时器操作
     */
    public void stopTrainingTimer() {
        // The null check makes repeated stops harmless, since the reference is cleared after the
        // first cancel.
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTimeSeconds = 0;
            mTrainingTimer = null;
        }
    }


    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void setAreaId(String mAreaId) {
        this.mAreaId = mAreaId;
    }

    public String getAreaId() {
        return mAreaId;
    }

    public void setAreaName(String mAreaName) {
        this.mAreaName = mAreaName;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setExerciseId(String mExerciseId) {
        this.mExerciseId = mExerciseId;
    }

    public String getExercisedId() {
        return mExerciseId;
    }

    /**
     * Needed before stopUserSpeak or loadTotalQuestion runs, because both call equals on this
     * value.
     */
    public void setTrainingType(String mTrainingType) {
        this.mTrainingType = mTrainingType;
    }

    public String getTrainingType() {
        return mTrainingType;
    }
}
