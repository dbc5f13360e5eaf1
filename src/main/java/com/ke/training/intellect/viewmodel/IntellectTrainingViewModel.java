/*
 * Runs one training-room session as a chain of network calls. Fetching the live token leads
 * straight into creating the room, and creation publishes the room id, the city code and the
 * welcome audio and text. Init then sets the success flag and can start the room on its own after
 * a delay. The room id held in mRoomIdData and the isInitTrainingSuccess flag gate every later
 * call: start, house lookup, stop and result fetch. A stop can chain into the result fetch for
 * exam training. A separate Timer counts elapsed seconds on a background thread, and onCleared
 * cancels it.
 */
package com.ke.training.intellect.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ke.training.intellect.model.CreateIntellectTrainingResult;
import com.ke.training.intellect.model.CreateRoomParam;
import com.ke.training.intellect.model.InitRoomResult;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.model.RecommendHouseData;
import com.ke.training.intellect.model.RecommendHouseParam;
import com.ke.training.intellect.model.RecommendHouseResult;
import com.ke.training.intellect.model.TrainingLiveTokenResult;
import com.ke.training.intellect.model.TrainingPerformanceResult;
import com.ke.training.intellect.model.TrainingRoomInfo;
import com.ke.training.intellect.service.IntellectTrainingService;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.ke.training.utils.CountDownTimerUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.base.util.network.BaseCallbackAdapter;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds session state across the asynchronous requests, so the order in which the screen calls
 * these methods matters.
 */
public class IntellectTrainingViewModel extends AndroidViewModel {
    /**
     * Training type values sent to the server on room creation; stopIntellectTraining fetches a
     * result only for the exam value.
     */
    public static final String EXAM_TRAINING_TYPE = "exam";
    public static final String PRACTICE_TRAINING_TYPE = "practice";

    /**
     * Both start empty and are read by createIntellectTrainingRoom, so the setters must run before
     * loadIntellectTrainingToken starts the chain.
     */
    private String mTrainingType = "";
    private String mTrainingId = "";

    public static final int TRAINING_INIT_STATE = 0;
    public static final int TRAINING_COUNT_DOWN_STATE = 1;
    public static final int TRAINING_START_STATE = 2;
    public static final int TRAINING_END_STATE = 3;
    /**
     * Set to true only by a successful init response; start, house lookup, stop and result fetch
     * all return early while it is false.
     */
    private boolean isInitTrainingSuccess = false;

    //当前训练对应的房间号
    public MutableLiveData<String> mRoomIdData = new MutableLiveData<>();
    /**
     * Token data from the last successful getLiveToken call; it is stored before the room is
     * created and stays null if that call fails.
     */
    public IntellectTrainingLiveToken mLiveToken;
    //当前训练的状态
    public MutableLiveData<Integer> mViewStateData = new MutableLiveData<>();
    //欢迎语
    public MutableLiveData<String> mWelcomeAudioLiveData = new MutableLiveData<>();
    public MutableLiveData<String> mWelcomeTextLiveData = new MutableLiveData<>();
    /**
     * City short name from the room creation response; null until creation succeeds.
     */
    private String mInitCityShortCode = null;
    //开始房间的请求已结束，值为是否请求成功
    public MutableLiveData<Boolean> mStartIntellectEndLiveData = new MutableLiveData<>();
    /**
     * Blocks overlapping start requests; both start callbacks clear it so a later retry is
     * possible.
     */
    private boolean isStartingIntellectTrainingRoom = false;
    //获取到的房源列表
    public MutableLiveData<ArrayList<RecommendHouseData>> mHouseListData = new MutableLiveData<>();
    //获取到的训练结果
    public MutableLiveData<Integer> mTrainingResultLiveData = new MutableLiveData<>();
    /**
     * Built once in the constructor and shared by every request method.
     */
    private IntellectTrainingService mTrainingService;

    //计时
    public MutableLiveData<String> mTrainingTimeLiveData = new MutableLiveData<>();
    /**
     * Elapsed seconds, incremented on the timer thread; stopping the timer does not reset it, so a
     * restarted timer continues from the previous count.
     */
    private int mTimeSeconds = 0;
    /**
     * Null whenever no timer is running.
     */
    private Timer mTrainingTimer;

    public IntellectTrainingViewModel(Application application) {
        super(application);
        mTrainingService = TrainingServiceGenerator.createService(IntellectTrainingService.class);
    }

    public void setTrainingType(String trainingType) {
        this.mTrainingType = trainingType;
    }

    public String getTrainingType() {
        return mTrainingType;
    }

    public void setTrainingId(String trainingId) {
        this.mTrainingId = trainingId;
    }

    public String getTrainingId() {
        return mTrainingId;
    }

    /**
     * First step of the session chain: a response with code 0 and non-null data stores the token
     * and immediately creates the room, while any other outcome only shows a toast and does not
     * retry.
     */
    public void loadIntellectTrainingToken() {
        mTrainingService.getLiveToken().enqueue(new BaseCallbackAdapter<TrainingLiveTokenResult, Object>(null) {
            @Override
            public void onSuccess(TrainingLiveTokenResult trainingLiveTokenResult, Object o, HttpCall<?> httpCall) {
                super.onSuccess(trainingLiveTokenResult, o, httpCall);
                // Code 0 and non-null data must both hold; a successful HTTP response carrying a
                // nonzero code counts as a failure.
                if (trainingLiveTokenResult.code == 0 && trainingLiveTokenResult.data != null) {
                    mLiveToken = trainingLiveTokenResult.data;
                    createIntellectTrainingRoom();
                } else {
                    ToastUtils.toast("LiveToken获取失败");
                }
            }

            @Override
            public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                super.onError(reason, throwable, httpCall);
                ToastUtils.toast("LiveToken获取失败");
            }
        });
    }

    public String getCurrentCityShortCode() {
        return mInitCityShortCode;
    }

    /**
     * Serializes mTrainingId and mTrainingType into a JSON body as exerciseId and type, then
     * publishes the returned room details through LiveData.
     */
    public void createIntellectTrainingRoom() {
        CreateRoomParam createRoomParam = new CreateRoomParam();
        createRoomParam.setExerciseId(mTrainingId);
        createRoomParam.setType(mTrainingType);
        // Each request body in this class is sent as UTF-8 JSON built by Gson from a small param
        // object.
        MediaType applicationJson = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(applicationJson, GsonFactoryUtil.objectToJsonStr(createRoomParam));
        mTrainingService.createIntellectTrainingRoom(body).enqueue(new BaseCallbackAdapter<CreateIntellectTrainingResult, Object>(null) {
            @Override
            public void onSuccess(CreateIntellectTrainingResult result, Object o, HttpCall<?> httpCall) {
                super.onSuccess(result, o, httpCall);
                if (result.getData() != null && result.code == 0) {
                    // Later requests read the room id back from this LiveData, so an empty or null
                    // id here blocks init and every step after it.
                    mRoomIdData.setValue(result.getData().getRoomId());
                    // Assigned after mRoomIdData.setValue, so an observer that setValue notifies
                    // synchronously still reads the previous city code.
                    mInitCityShortCode = result.getData().getCityShortName();
                    mWelcomeAudioLiveData.setValue(result.getData().getAudioUrl());
                    mWelcomeTextLiveData.setValue(result.getData().getAudioText());
                } else {
                    ToastUtils.toast("房间创建失败");
                }
            }

            @Override
            public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                super.onError(reason, throwable, httpCall);
                ToastUtils.toast("房间创建失败");
            }
        });

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels the timer so its task stops posting time strings once the view model is gone.
        stopTrainingTimer();
    }

    /**
     * Sends the current room id to the init endpoint; with autoStart set, a successful init
     * schedules startIntellectTrainingRoom.
     */
    public void initIntellectTrainingRoom(boolean autoStart) {
        // TextUtils.isEmpty treats both null and "" as empty, so init is refused before room
        // creation has set an id.
        if (TextUtils.isEmpty(mRoomIdData.getValue())) {
            ToastUtils.toast("初始化房间失败, 非法房间号");
            return;
        }
        TrainingRoomInfo trainingRoomInfo = new TrainingRoomInfo();
        trainingRoomInfo.setRoomId(mRoomIdData.getValue());
        MediaType applicationJson = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(applicationJson, GsonFactoryUtil.objectToJsonStr(trainingRoomInfo));
        mTrainingService.initIntellectTrainingRoom(body).enqueue(new BaseCallbackAdapter<InitRoomResult, Object>(null) {
            @Override
            public void onSuccess(InitRoomResult initRoomResult, Object o, HttpCall<?> httpCall) {
                super.onSuccess(initRoomResult, o, httpCall);
                if (initRoomResult.code == 0 && initRoomResult.getData() != null) {
                    // Only onError resets this flag to false; a response with a nonzero code
                    // leaves the earlier value unchanged.
                    isInitTrainingSuccess = true;
                    if (autoStart) {
                        // The start call runs 1500 ms later on the main thread and repeats all of
                        // its own guards at that time.
                        MainThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startIntellectTrainingRoom();
                            }
                        }, 1500);
                    }
                } else {
                    ToastUtils.toast("小贝初始化失败");
                }
            }

            @Override
            public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                super.onError(reason, throwable, httpCall);
                isInitTrainingSuccess = false;
                ToastUtils.toast("小贝初始化失败");
            }
        });
    }

    /**
     * Checks run in order: init succeeded, room id present, no start already in flight; each
     * failed check shows its own toast and sends nothing.
     */
    public void startIntellectTrainingRoom() {
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData.getValue())) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        if (isStartingIntellectTrainingRoom) {
            ToastUtils.toast("正在进入房间，请稍等~");
            return;
        }
        TrainingRoomInfo trainingRoomInfo = new TrainingRoomInfo();
        trainingRoomInfo.setRoomId(mRoomIdData.getValue());
        MediaType applicationJson = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(applicationJson, GsonFactoryUtil.objectToJsonStr(trainingRoomInfo));
        HttpCall<BaseResult> baseResultHttpCall = mTrainingService.startIntellectTrainingRoom(body);
        // Set before enqueue, so a second call made before the response arrives hits the in-flight
        // guard.
        isStartingIntellectTrainingRoom = true;
        baseResultHttpCall.enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult baseResult, Object o, HttpCall<?> httpCall) {
                super.onSuccess(baseResult, o, httpCall);
                // Publishes true on every HTTP success, even when the code is nonzero, which only
                // adds a toast; false is published only from onError.
                mStartIntellectEndLiveData.setValue(true);
                isStartingIntellectTrainingRoom = false;
                if (baseResult.code != 0) {
                    ToastUtils.toast("小贝开始失败");
                }
            }

            @Override
            public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                super.onError(reason, throwable, httpCall);
                isStartingIntellectTrainingRoom = false;
                mStartIntellectEndLiveData.setValue(false);
                ToastUtils.toast("小贝开始失败");
            }
        });
    }

    /**
     * Fetches recommended-house data for a project name and appends it to mHouseListData, skipping
     * the request when that project is already present.
     */
    public void loadHouseInfo(String projectName) {
        if (TextUtils.isEmpty(projectName)) {
            ToastUtils.toast("房源新获取失败");
            return;
        }
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData.getValue())) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        //小贝重复发送房源时，已经获取过房源列表则不再请求房源接口
        ArrayList<RecommendHouseData> houseList = mHouseListData.getValue();
        boolean houseIsLoaded = false;
        // A linear scan matching by exact project name, with null entries skipped; for example, a
        // list holding projects A and B with projectName B sets houseIsLoaded and sends no
        // request.
        if (houseList != null && houseList.size() > 0) {
            for (int index = 0; index < houseList.size(); index++) {
                RecommendHouseData houseData = houseList.get(index);
                if (houseData != null) {
                    if (projectName.equals(houseData.getProjectName())) {
                        houseIsLoaded = true;
                    }
                }
            }
        }

        if (!houseIsLoaded) {
            RecommendHouseParam recommendHouseParam = new RecommendHouseParam();
            recommendHouseParam.setProjectName(projectName);
            recommendHouseParam.setRoomId(mRoomIdData.getValue());
            MediaType applicationJson = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(applicationJson, GsonFactoryUtil.objectToJsonStr(recommendHouseParam));
            mTrainingService.getHouseInfo(requestBody).enqueue(new BaseCallbackAdapter<RecommendHouseResult, Object>(null) {
                @Override
                public void onSuccess(RecommendHouseResult recommendHouseResult, Object o, HttpCall<?> httpCall) {
                    super.onSuccess(recommendHouseResult, o, httpCall);
                    if (recommendHouseResult.code == 0 && recommendHouseResult.getData() != null) {
                        // Builds a new list from the current one plus the new entry, so observers
                        // get a new instance; for example, a list holding A followed by a response
                        // for B publishes a list holding A and B.
                        ArrayList<RecommendHouseData> houseDataList = new ArrayList<>();
                        if (mHouseListData.getValue() != null) {
                            houseDataList.addAll(mHouseListData.getValue());
                        }
                        houseDataList.add(recommendHouseResult.getData());
                        mHouseListData.setValue(houseDataList);
                    }
                }

                @Override
                public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                    super.onError(reason, throwable, httpCall);
                }
            });
        }
    }

    /**
     * Stops the room on the server; when needTrainResult is true and the type is exam, a
     * successful stop goes on to fetch the pass result.
     */
    public void stopIntellectTraining(boolean needTrainResult) {
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData.getValue())) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        TrainingRoomInfo trainingRoomInfo = new TrainingRoomInfo();
        trainingRoomInfo.setRoomId(mRoomIdData.getValue());
        MediaType applicationJson = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(applicationJson, GsonFactoryUtil.objectToJsonStr(trainingRoomInfo));
        mTrainingService.stopTrainingRoom(body).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult baseResult, Object o, HttpCall<?> httpCall) {
                super.onSuccess(baseResult, o, httpCall);
                // A nonzero code ends here silently, and practice training never loads a result.
                if (baseResult.code == 0) {
                    if (!needTrainResult) {
                        return;
                    }
                    if (mTrainingType.equals(EXAM_TRAINING_TYPE)) {
                        loadTrainingResult();
                    }
                }
            }

            @Override
            public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                super.onError(reason, throwable, httpCall);
            }
        });
    }

    /**
     * Repeats the init and room id guards because the flag or id could have changed between the
     * stop request and its response.
     */
    private void loadTrainingResult() {
        if (!isInitTrainingSuccess) {
            ToastUtils.toast("房间初始化失败，请退出重试");
            return;
        }
        if (TextUtils.isEmpty(mRoomIdData.getValue())) {
            ToastUtils.toast("房间ID无效，请退出重试");
            return;
        }
        TrainingRoomInfo trainingRoomInfo = new TrainingRoomInfo();
        trainingRoomInfo.setRoomId(mRoomIdData.getValue());
        MediaType applicationJson = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(applicationJson, GsonFactoryUtil.objectToJsonStr(trainingRoomInfo));
        mTrainingService.loadTrainingResult(body).enqueue(new BaseCallbackAdapter<TrainingPerformanceResult, Object>(null) {
            @Override
            public void onSuccess(TrainingPerformanceResult trainingPerformanceResult, Object o, HttpCall<?> httpCall) {
                super.onSuccess(trainingPerformanceResult, o, httpCall);
                if (trainingPerformanceResult.code == 0 && trainingPerformanceResult.getData() != null) {
                    // Publishes the integer pass value from the response; failures leave the
                    // LiveData unchanged.
                    mTrainingResultLiveData.setValue((trainingPerformanceResult.getData().getIsPass()));
                }
            }

            @Override
            public void onError(Object reason, Throwable throwable, HttpCall<?> httpCall) {
                super.onError(reason, throwable, httpCall);
            }
        });
    }

    /**
     * The first tick fires after 1000 ms and then every 1000 ms; each tick increments the counter,
     * formats it with CountDownTimerUtil and uses postValue because TimerTask runs on the Timer's
     * own thread, so after three ticks mTimeSeconds is 3.
     */
    public void startTrainingTimer() {
        mTrainingTimer = new Timer();
        mTrainingTimer.schedule(new TimerTask() {
            public void run() {
                mTimeSeconds++;
                String time = CountDownTimerUtil.getInstance().timeConversion(mTimeSeconds);
                mTrainingTimeLiveData.postValue(time);
            }
        }, 1000, 1000);
    }

    /**
     * Safe to call repeatedly: the null check makes a second call a no-op, and clearing the field
     * lets startTrainingTimer create a new Timer.
     */
    public void stopTrainingTimer() {
        if (mTrainingTimer != null) {
            mTrainingTimer.cancel();
            mTrainingTimer = null;
        }
    }


}
