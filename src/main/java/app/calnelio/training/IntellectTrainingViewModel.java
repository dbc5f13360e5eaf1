/*
 * Drives an intelligent training room through a chain of ordered server calls over
 * IntellectTrainingService and exposes the results through LiveData. fetchLiveToken stores the
 * token and, on success, calls createRoom, which publishes roomId and the audio URL and text.
 * initRoom needs that roomId, sets roomReady, and can call startRoom 1500 ms later. startRoom,
 * stopRoom, recommendHouse and loadTrainingPerformance refuse with a toast until roomReady is true
 * and roomId is non-empty. stopRoom can chain into loadTrainingPerformance for exams, while a
 * separate Timer publishes elapsed time text each second until stopTimer or onCleared.
 */
package app.calnelio.training;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;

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
import com.ke.training.utils.TimeFormatter;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.util.GsonUtil;
import com.cydetec.zhidao.base.util.network.NetworkCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IntellectTrainingViewModel extends AndroidViewModel {

    /**
     * Starts empty rather than null, so type.equals in stopRoom works before setType is called;
     * createRoom sends it.
     */
    private String type = "";

    /**
     * Set by createRoom. Its value is the room key that every later request sends, and an empty or
     * null value blocks those requests.
     */
    public MutableLiveData<String> roomId = new MutableLiveData<>();
    private String exerciseId = "";
    /**
     * Set true only by an initRoom response with a zero code and data. An initRoom network error
     * clears it, and a non-zero code leaves it unchanged.
     */
    private boolean roomReady = false;

    public MutableLiveData<Integer> stage = new MutableLiveData<>();
    public MutableLiveData<String> audioUrl = new MutableLiveData<>();
    public MutableLiveData<String> audioText = new MutableLiveData<>();

    /**
     * Stays null until createRoom succeeds. It is kept as a plain field, so no observer is told
     * when it changes.
     */
    private String cityShortName = null;

    public MutableLiveData<Boolean> roomStarted = new MutableLiveData<>();

    /**
     * Blocks a second startRoom while a start request is in flight. It is set only after the
     * guards pass and is cleared in both callbacks.
     */
    private boolean enteringRoom = false;

    /**
     * Filled by fetchLiveToken before it calls createRoom.
     */
    public IntellectTrainingLiveToken liveToken;

    /**
     * Replaced by a new list each time a house is added, never changed in place.
     */
    public MutableLiveData<ArrayList<RecommendHouseData>> recommendHouses = new MutableLiveData<>();

    private IntellectTrainingService trainingService;

    /**
     * Set from the performance result's isPass value; it stays unset when the load fails.
     */
    public MutableLiveData<Integer> passStatus = new MutableLiveData<>();

    private Timer timer;

    public MutableLiveData<String> timeText = new MutableLiveData<>();

    /**
     * stopTimer never resets this, so a restarted timer continues the count.
     */
    private int elapsedSeconds = 0;

    public IntellectTrainingViewModel(Application application) {
        super(application);
        // One service instance is created here and shared by every request.
        trainingService = TrainingServiceGenerator.createService(IntellectTrainingService.class);
    }

    /**
     * Reached only from stopRoom, after a successful stop with checkPerformance true and type
     * exam. A non-zero code or an error leaves passStatus unchanged without a toast.
     */
    private void loadTrainingPerformance(){
        if(!roomReady){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId.getValue())){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        TrainingRoomInfo roomInfo = new TrainingRoomInfo();
        roomInfo.setRoomId(roomId.getValue());
        // The body holds only the room id, the same shape that initRoom, startRoom and stopRoom
        // send.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),GsonUtil.toJson(roomInfo));

        HttpCall<TrainingPerformanceResult> call = trainingService.loadTrainingResult(body);
        call.enqueue(new NetworkCallback<TrainingPerformanceResult,Object>(null){
            @Override
            public void onSuccess(TrainingPerformanceResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                if(bizResult.code == 0 && bizResult.getData() != null){
                    passStatus.setValue(bizResult.getData().getIsPass());
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
            }
        });
    }

    /**
     * Has no guard of its own; fetchLiveToken calls it once a token is held. It sends whatever
     * exercise id and type the setters last stored, or empty strings if none were set.
     */
    public void createRoom(){
        CreateRoomParam param = new CreateRoomParam();
        param.setExerciseId(exerciseId);
        param.setType(type);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(param));

        HttpCall<CreateIntellectTrainingResult> call = trainingService.createIntellectTrainingRoom(body);
        call.enqueue(new NetworkCallback<CreateIntellectTrainingResult, Object>(null) {
            @Override
            public void onSuccess(CreateIntellectTrainingResult data, Object raw, HttpCall<?> call) {
                super.onSuccess(data, raw, call);
                // Success needs non-null data and a zero code. Then roomId and the audio URL and
                // text are published, and the city short name is kept.
                if(data.getData() != null && data.code == 0){
                    roomId.setValue(data.getData().getRoomId());
                    cityShortName = data.getData().getCityShortName();
                    audioUrl.setValue(data.getData().getAudioUrl());
                    audioText.setValue(data.getData().getAudioText());
                }else {
                    ToastUtil.showToast("房间创建失败");
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                ToastUtil.showToast("房间创建失败");
            }
        });
    }

    public String getCityShortName2() {
        return cityShortName;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getType() {
        return type;
    }

    /**
     * Needs roomId from createRoom. startAfterInit is final so that the delayed Runnable can read
     * it.
     */
    public void initRoom(final boolean startAfterInit){
        if(TextUtils.isEmpty(roomId.getValue())){
            ToastUtil.showToast("初始化房间失败, 非法房间号");
            return;
        }
        TrainingRoomInfo roomInfo = new TrainingRoomInfo();
        roomInfo.setRoomId(roomId.getValue());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),GsonUtil.toJson(roomInfo));

        HttpCall<InitRoomResult> call = trainingService.initIntellectTrainingRoom(body);
        call.enqueue(new NetworkCallback<InitRoomResult,Object>(null){
            @Override
            public void onSuccess(InitRoomResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                if(bizResult.code == 0 && bizResult.getData() != null){
                    roomReady = true;
                    // The 1500 ms delay goes through MainThreadTasks, and startRoom re-checks
                    // roomReady, roomId and enteringRoom when it runs.
                    if(startAfterInit){
                        MainThreadTasks.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startRoom();
                            }
                        },1500);
                    }
                }else {
                    ToastUtil.showToast("小贝初始化失败");
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                roomReady = false;
                ToastUtil.showToast("小贝初始化失败");
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling the timer ends its thread, so no tick posts text after the ViewModel is
        // cleared.
        stopTimer();
    }

    /**
     * Adds a house to recommendHouses by project name. The guards run in the order name,
     * roomReady, roomId, and each has its own toast.
     */
    public void recommendHouse(String houseName){
        if(TextUtils.isEmpty(houseName)){
            ToastUtil.showToast("房源新获取失败");
            return;
        }
        if(!roomReady){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId.getValue())){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        // A house that is already in the list is not requested again
        if(null != recommendHouses.getValue() && recommendHouses.getValue().size() > 0){
            boolean houseExist = false;
            // Null entries are skipped, and the loop runs to the end even after a match is found.
            for(int i=0; i<recommendHouses.getValue().size(); i++){
                RecommendHouseData houseData = recommendHouses.getValue().get(i);
                if(null != houseData){
                    if(houseName.equals(houseData.getProjectName())){
                        houseExist = true;
                    }
                }
            }
            if(houseExist){
                return;
            }
        }
        RecommendHouseParam param = new RecommendHouseParam();
        param.setProjectName(houseName);
        param.setRoomId(roomId.getValue());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(param));

        HttpCall<RecommendHouseResult> call = trainingService.getHouseInfo(body);
        call.enqueue(new NetworkCallback<RecommendHouseResult,Object>(null){
            @Override
            public void onSuccess(RecommendHouseResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                if(bizResult.code == 0 && bizResult.getData() != null){
                    // The current list is copied and the new house is appended, so a null value
                    // starts a one-item list. For example, two successful names give a two-item
                    // list in the order the responses arrived.
                    ArrayList<RecommendHouseData> houses = new ArrayList<>();
                    if(null != recommendHouses.getValue()){
                        houses.addAll(recommendHouses.getValue());
                    }
                    houses.add(bizResult.getData());
                    recommendHouses.setValue(houses);
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
            }
        });
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts the initialized room. Each of the three guards returns early with a toast and leaves
     * enteringRoom unchanged.
     */
    public void startRoom(){
        if(!roomReady){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId.getValue())){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        if(enteringRoom){
            ToastUtil.showToast("正在进入房间，请稍等~");
            return;
        }
        TrainingRoomInfo roomInfo = new TrainingRoomInfo();
        roomInfo.setRoomId(roomId.getValue());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),GsonUtil.toJson(roomInfo));
        HttpCall<BaseResult> call = trainingService.startIntellectTrainingRoom(body);
        enteringRoom = true;
        call.enqueue(new NetworkCallback<BaseResult,Object>(null){
            @Override
            public void onSuccess(BaseResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                // A response of any code clears enteringRoom so the user can try again; a non-zero
                // code also shows a failure toast.
                roomStarted.setValue(true);
                enteringRoom = false;
                if(bizResult.code != 0){
                    ToastUtil.showToast("小贝开始失败");
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                // A network error clears enteringRoom and publishes false.
                enteringRoom = false;
                roomStarted.setValue(false);
                ToastUtil.showToast("小贝开始失败");
            }
        });
    }

    /**
     * checkPerformance is final so that the callback can read it. Errors and non-zero codes end
     * silently.
     */
    public void stopRoom(final boolean checkPerformance) {
        if(!roomReady){
            ToastUtil.showToast("房间初始化失败，请退出重试");
            return;
        }
        if(TextUtils.isEmpty(roomId.getValue())){
            ToastUtil.showToast("房间ID无效，请退出重试");
            return;
        }
        TrainingRoomInfo roomInfo = new TrainingRoomInfo();
        roomInfo.setRoomId(roomId.getValue());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),GsonUtil.toJson(roomInfo));
        HttpCall<BaseResult> call = trainingService.stopTrainingRoom(body);
        call.enqueue(new NetworkCallback<BaseResult,Object>(null){
            @Override
            public void onSuccess(BaseResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                if(bizResult.code == 0){
                    if(!checkPerformance){
                        return;
                    }
                    // Only exams have a result to load
                    if(type.equals("exam")){
                        loadTrainingPerformance();
                    }
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
            }
        });
    }

    /**
     * First step of the chain. The token request has no guard and no body, and only a zero code
     * with non-null data stores the token and moves on to createRoom.
     */
    public void fetchLiveToken(){
        HttpCall<TrainingLiveTokenResult> call = trainingService.getLiveToken();
        call.enqueue(new NetworkCallback<TrainingLiveTokenResult,Object>(null){
            @Override
            public void onSuccess(TrainingLiveTokenResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                if(bizResult.code == 0 && bizResult.data != null){
                    liveToken = bizResult.data;
                    createRoom();
                }else {
                    ToastUtil.showToast("LiveToken获取失败");
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                ToastUtil.showToast("LiveToken获取失败");
            }
        });
    }

    /**
     * The first tick runs 1000 ms after the call and then every 1000 ms on the Timer's own thread,
     * so the text is sent with postValue.
     */
    public void startTimer(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The count is raised before formatting, so the first tick shows
                // formatDuration(1). If the timer was stopped at 42, a restart shows 43 first.
                elapsedSeconds++;
                String elapsedString = TimeFormatter.getInstance().formatDuration(elapsedSeconds);
                timeText.postValue(elapsedString);
            }
        },1000,1000);
    }

    /**
     * Does nothing when no timer is running. The field is nulled so that the next startTimer
     * builds a fresh Timer.
     */
    public void stopTimer(){
        if(null!=timer){
            timer.cancel();
            timer = null;
        }
    }

}
