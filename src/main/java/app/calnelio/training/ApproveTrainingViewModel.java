/*
 * Holds the parameters of an approve training session and sends them to the server as JSON bodies
 * over ApproveTrainingService. Callers fill the fields through the setters and then call
 * initApproveRoom. On a zero code with data, initApproveRoom publishes the result in initData and
 * sets initialized. sendTabMessage, endApproveTraining and requestUserDelegate each refuse with a
 * toast until initialized is true, and they take the room id from initData. Results come back as
 * toasts, except for the end request, which posts an ApproveTrainEndResultEvent on the default
 * EventBus.
 */
package app.calnelio.training;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.account.AccountManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;

import com.ke.training.event.ApproveTabEvent;
import com.ke.training.event.ApproveTrainEndResultEvent;
import com.ke.training.intellect.model.ApproveFrameInfo;
import com.ke.training.intellect.model.ApproveInitParams;
import com.ke.training.intellect.model.ApproveTabParams;
import com.ke.training.intellect.model.CalneLioInitData;
import com.ke.training.intellect.model.CalneLioInitResult;
import com.ke.training.intellect.model.UserDelegateResult;
import com.ke.training.intellect.service.ApproveTrainingService;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.BaseResult;
import com.cydetec.zhidao.base.util.GsonUtil;
import com.cydetec.zhidao.base.util.network.NetworkCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApproveTrainingViewModel extends AndroidViewModel {

    /**
     * Request values written by the setters. Each request reads them when it is built, so they
     * must be set before the matching call, and a later setter change only affects later requests.
     */
    private String cityId;
    private String taskId;
    private String business;
    private String level;
    private String appSource;
    private String bizSource;
    private String extraParam;

    public String getAppSource() {
        return appSource;
    }

    public String getBizSource() {
        return bizSource;
    }

    public String getBusiness() {
        return business;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setBizSource(String bizSource) {
        this.bizSource = bizSource;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setHouseDelIds(String[] houseDelIds) {
        this.houseDelIds = houseDelIds;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Sent only by initApproveRoom, and only when non-empty.
     */
    private String exerciseId;

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Passed unchanged as the house id array to the init, end and delegate requests.
     */
    private String[] houseDelIds;

    /**
     * Becomes true only after initApproveRoom gets a zero code with data. A network error clears
     * it, but a non-zero code leaves it as it was.
     */
    public boolean initialized = false;

    /**
     * Holds the init result, whose room id is the key that later requests send; observers are
     * notified when init succeeds.
     */
    public MutableLiveData<CalneLioInitData> initData = new MutableLiveData<>();

    /**
     * Created when the ViewModel is built and shared by all four requests.
     */
    ApproveTrainingService approveService = TrainingServiceGenerator.createService(ApproveTrainingService.class);

    public ApproveTrainingViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void initApproveRoom(){
        ApproveInitParams initParams = new ApproveInitParams();
        // The agent id is the logged-in user's id turned into a string; the end and delegate
        // requests repeat the same lookup.
        initParams.setAgentId(String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        initParams.setCityId(cityId);
        initParams.setHousedelId(houseDelIds);
        // The task id is left out of the params when it is null or empty.
        if(!TextUtils.isEmpty(taskId)){
            initParams.setTaskId(taskId);
        }
        initParams.setNeedToken(true);
        initParams.setBusiness(business);
        initParams.setLevel(level);
        if(!TextUtils.isEmpty(exerciseId)){
            initParams.setExerciseId(exerciseId);
        }
        // GsonUtil serializes the params into a UTF-8 JSON body, and the second argument of the
        // service call is the current time in milliseconds as a string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(initParams));
        HttpCall<CalneLioInitResult> call = approveService.initApproveTrainingRoom(body,String.valueOf(System.currentTimeMillis()));

        call.enqueue(new NetworkCallback<CalneLioInitResult,Object>(null){
            @Override
            public void onSuccess(CalneLioInitResult data, Object raw, HttpCall<?> call) {
                super.onSuccess(data, raw, call);
                // Success needs both a zero code and non-null data. setValue is used directly, and
                // LiveData only allows that on the main thread.
                if(data.code == 0 && data.getData() != null){
                    initialized = true;
                    initData.setValue(data.getData());
                }else {
                    ToastUtil.showToast("训练场初始化失败, 请退出重试");
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                // A failed call clears the flag, so the guarded requests are refused afterwards.
                initialized = false;
                ToastUtil.showToast("训练场初始化失败, 请退出重试");
            }
        });
    }

    /**
     * Reports a tab switch for the current room. Unlike the other guarded calls, it also refuses
     * when initData holds no value.
     */
    public void sendTabMessage(ApproveTabEvent event){
        if(!initialized || initData.getValue() == null){
            ToastUtil.showToast("初始化失败，请退出重试");
            return;
        }
        ApproveTabParams tabParams = new ApproveTabParams();
        tabParams.setRoomId(initData.getValue().getRoomId());
        // The message type is fixed, and the event's mTabMessage becomes the type field.
        tabParams.setMessageType("sop_switch");
        tabParams.setBusiness(business);
        tabParams.setLevel(level);
        tabParams.setType(event.mTabMessage);
        // Frame info is attached only when the event carries a non-empty frameId; otherwise
        // typeInfo stays unset.
        if(!TextUtils.isEmpty(event.frameId)){
            ApproveFrameInfo info = new ApproveFrameInfo();
            info.setFrameId(event.frameId);
            tabParams.setTypeInfo(info);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(tabParams));
        HttpCall<BaseResult> call = approveService.receiveTabMessage(body,String.valueOf(System.currentTimeMillis()));

        call.enqueue(new NetworkCallback<BaseResult,Object>(null){
            @Override
            public void onSuccess(BaseResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                // A non-zero code or a network error only shows a toast; nothing is retried and no
                // state changes.
                if(bizResult.code != 0){
                    ToastUtil.showToast("Tab信息上传失败");
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                ToastUtil.showToast("Tab信息上传失败");
            }
        });
    }

    /**
     * Ends the session and reports the outcome through EventBus rather than through LiveData.
     */
    public void endApproveTraining() {
        if(!initialized){
            ToastUtil.showToast("初始化失败，请退出重试");
            return;
        }
        ApproveInitParams endParams = new ApproveInitParams();
        // The room id is copied only when initData has a non-empty one; otherwise the request is
        // sent without it.
        if(null != initData.getValue() && !TextUtils.isEmpty(initData.getValue().getRoomId())){
            endParams.setRoomId(initData.getValue().getRoomId());
        }
        endParams.setAgentId(String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        endParams.setCityId(cityId);
        endParams.setBusiness(business);
        endParams.setLevel(level);
        endParams.setHousedelId(houseDelIds);
        // App source and biz source are sent only by this request, and only when they are
        // non-empty.
        if(!TextUtils.isEmpty(appSource)){
            endParams.setAppSource(appSource);
        }
        if(!TextUtils.isEmpty(bizSource)){
            endParams.setBizSource(bizSource);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(endParams));
        HttpCall<BaseResult> call = approveService.approveTrainingEnd(body,String.valueOf(System.currentTimeMillis()));
        call.enqueue(new NetworkCallback<BaseResult,Object>(null){
            @Override
            public void onSuccess(BaseResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                // isEndSuccess is true only for a zero code. The error callback posts the same
                // event with false, so a subscriber hears back from either path.
                ApproveTrainEndResultEvent event = new ApproveTrainEndResultEvent();
                if(bizResult.code != 0){
                    event.isEndSuccess = false;
                }else {
                    event.isEndSuccess = true;
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                ApproveTrainEndResultEvent event = new ApproveTrainEndResultEvent();
                event.isEndSuccess = false;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Asks for the customer delegation answer in the current room, using the same params as the
     * end request minus the two source fields.
     */
    public void requestUserDelegate() {
        if(!initialized){
            ToastUtil.showToast("初始化失败，请退出重试");
            return;
        }
        ApproveInitParams approveInitParams = new ApproveInitParams();
        if(null != initData.getValue() && !TextUtils.isEmpty(initData.getValue().getRoomId())){
            approveInitParams.setRoomId(initData.getValue().getRoomId());
        }
        approveInitParams.setAgentId(String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        approveInitParams.setCityId(cityId);
        approveInitParams.setHousedelId(houseDelIds);
        approveInitParams.setBusiness(business);
        approveInitParams.setLevel(level);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(approveInitParams));
        HttpCall<UserDelegateResult> call = approveService.userDelegate(body,String.valueOf(System.currentTimeMillis()));

        call.enqueue(new NetworkCallback<UserDelegateResult,Object>(null){
            // bizResult is declared final so that the delayed Runnable can read it.
            @Override
            public void onSuccess(final UserDelegateResult bizResult, Object raw, HttpCall<?> call) {
                super.onSuccess(bizResult, raw, call);
                if(bizResult.code == 0 && bizResult.getData() != null){
                    // Each outcome toast appears 2000 ms after the response, through
                    // MainThreadTasks. isInvite_cust true gives the accepted message and false
                    // gives the refused one.
                    MainThreadTasks.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(bizResult.getData().isInvite_cust()){
                                ToastUtil.showToast("客户已接受");
                            }else {
                                ToastUtil.showToast("客户已拒绝");
                            }
                        }
                    },2000);
                }else {
                    // A non-zero code or missing data shows the same failure toast, with the same
                    // delay, as a network error.
                    MainThreadTasks.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("委托接口失败！");
                        }
                    },2000);
                }
            }

            @Override
            public void onError(Object raw, Throwable e, HttpCall<?> call) {
                super.onError(raw, e, call);
                MainThreadTasks.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("委托接口失败！");
                    }
                },2000);
            }
        });
    }
}
