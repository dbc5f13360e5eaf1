/*
 * Drives one training-room session over ApproveTrainingService. The screen first fills the request
 * fields through the setters, then calls initApproveTrainingRoom. On a response with code 0 and
 * data, that call sets isInitSuccess and publishes the init data, whose room id later requests
 * reuse. notifyTabMessage, userDelegate and approveTrainingEnd each stop with a toast while
 * isInitSuccess is false. Otherwise they serialise an ApproveInitParams or ApproveTabParams to
 * JSON and enqueue a call. Outcomes show as toasts, except the end-of-training result, which goes
 * out as an ApproveTrainEndResultEvent on the default EventBus.
 */
package com.ke.training.intellect.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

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
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.base.util.network.BaseCallbackAdapter;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.account.LoginManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ApproveTrainingViewModel extends AndroidViewModel {
    /**
     * Built once in the constructor and shared by every request method.
     */
    ApproveTrainingService mApproveService;

    /**
     * 标识符：训练场是否初始化成功
     */
    public boolean isInitSuccess = false;
    /**
     * Holds the init response; notifyTabMessage, userDelegate and approveTrainingEnd take the room
     * id from its current value.
     */
    public MutableLiveData<CalneLioInitData> mInitLiveData = new MutableLiveData<>();

    private String mCityId;

    private String mTaskId;

    /**
     * Passed as-is as the housedel id in the init, delegate and end requests.
     */
    private String[] mHouseProxyIds;

    private String mBusiness;

    private String mLevel;
    //练习课程id
    private String mExerciseId;
    //app来源
    private String mAppSource;
    //业务来源
    private String mBizSource;

    private String mPid;

    public ApproveTrainingViewModel(@NonNull Application application) {
        super(application);
        // The service is created here, so every request method can use it without a null check.
        mApproveService = TrainingServiceGenerator.createService(ApproveTrainingService.class);
    }

    /**
     * 初始化通讯
     */
    public void initApproveTrainingRoom() {
        ApproveInitParams params = new ApproveInitParams();
        // The agent id is the logged-in user's numeric id, turned into a string.
        params.setAgentId(String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()));
        params.setCityId(mCityId);
        params.setHousedelId(mHouseProxyIds);
        // Task id and exercise id are optional; an empty value leaves that field unset on the
        // params.
        if (!TextUtils.isEmpty(mTaskId)) {
            params.setTaskId(mTaskId);
        }
        // needToken is always requested as true for the init call.
        params.setNeedToken(true);
        params.setBusiness(mBusiness);
        params.setLevel(mLevel);
        if (!TextUtils.isEmpty(mExerciseId)) {
            params.setExerciseId(mExerciseId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(params));
        // Each call passes the current time in milliseconds as a string, so the value differs
        // between calls.
        mApproveService.initApproveTrainingRoom(body, String.valueOf(System.currentTimeMillis())).enqueue(new BaseCallbackAdapter<CalneLioInitResult, Object>(null) {
            @Override
            public void onSuccess(CalneLioInitResult entity, Object rawResponse, HttpCall<?> httpCall) {
                super.onSuccess(entity, rawResponse, httpCall);
                // Both code 0 and non-null data are needed before the flag is set. Any other
                // response only shows a toast and leaves isInitSuccess as it was.
                if (entity.code == 0 && entity.getData() != null) {
                    isInitSuccess = true;
                    mInitLiveData.setValue(entity.getData());
                } else {
                    ToastUtils.toast("训练场初始化失败, 请退出重试");
                }
            }

            @Override
            public void onError(Object rawResponse, Throwable t, HttpCall<?> httpCall) {
                super.onError(rawResponse, t, httpCall);
                // A transport or parse error clears the flag, which blocks the three follow-up
                // calls.
                isInitSuccess = false;
                ToastUtils.toast("训练场初始化失败, 请退出重试");
            }
        });
    }


    /**
     * 发送tab信息
     *
     * @param tabEvent
     */
    public void notifyTabMessage(ApproveTabEvent tabEvent) {
        // Both checks are needed because the room id is read directly from the live value below.
        if (!isInitSuccess || mInitLiveData.getValue() == null) {
            ToastUtils.toast("初始化失败，请退出重试");
            return;
        }
        ApproveTabParams params = new ApproveTabParams();
        params.setRoomId(mInitLiveData.getValue().getRoomId());
        // The message type is fixed to "sop_switch"; the tab value comes from the event's
        // mTabMessage.
        params.setMessageType("sop_switch");
        params.setBusiness(mBusiness);
        params.setLevel(mLevel);
        params.setType(tabEvent.mTabMessage);
        // A frame id is attached only when the event carries a non-empty one; without it the
        // params carry only the tab type.
        if (!TextUtils.isEmpty(tabEvent.frameId)) {
            //有sop的跳转
            ApproveFrameInfo frameInfo = new ApproveFrameInfo();
            frameInfo.setFrameId(tabEvent.frameId);
            params.setTypeInfo(frameInfo);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(params));
        mApproveService.receiveTabMessage(body, String.valueOf(System.currentTimeMillis())).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult entity, Object rawResponse, HttpCall<?> httpCall) {
                super.onSuccess(entity, rawResponse, httpCall);
                // A code-0 result is silent; only failures reach the user.
                if (entity.code != 0) {
                    ToastUtils.toast("Tab信息上传失败");
                }
            }

            @Override
            public void onError(Object rawResponse, Throwable t, HttpCall<?> httpCall) {
                super.onError(rawResponse, t, httpCall);
                ToastUtils.toast("Tab信息上传失败");
            }
        });
    }

    /**
     * 发送托管消息
     */
    public void userDelegate() {
        // Only the flag is checked here; the room id is added only when the live data holds a
        // non-empty one.
        if (!isInitSuccess) {
            ToastUtils.toast("初始化失败，请退出重试");
            return;
        }
        ApproveInitParams params = new ApproveInitParams();
        if (mInitLiveData.getValue() != null && !TextUtils.isEmpty(mInitLiveData.getValue().getRoomId())) {
            params.setRoomId(mInitLiveData.getValue().getRoomId());
        }
        params.setAgentId(String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()));
        params.setCityId(mCityId);
        params.setHousedelId(mHouseProxyIds);
        params.setBusiness(mBusiness);
        params.setLevel(mLevel);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(params));
        mApproveService.userDelegate(body, String.valueOf(System.currentTimeMillis())).enqueue(new BaseCallbackAdapter<UserDelegateResult, Object>(null) {
            @Override
            public void onSuccess(UserDelegateResult entity, Object rawResponse, HttpCall<?> httpCall) {
                super.onSuccess(entity, rawResponse, httpCall);
                if (entity.code == 0 && entity.getData() != null) {
                    // The toast about the client's answer, and each failure toast, is shown on the
                    // main thread 2000 ms after the response.
                    MainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //客户是否接受
                            if (entity.getData().isInvite_cust()) {
                                ToastUtils.toast("客户已接受");
                            } else {
                                ToastUtils.toast("客户已拒绝");
                            }
                        }
                    }, 2000);
                } else {
                    MainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toast("委托接口失败！");
                        }
                    }, 2000);
                }
            }

            @Override
            public void onError(Object rawResponse, Throwable t, HttpCall<?> httpCall) {
                super.onError(rawResponse, t, httpCall);
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast("委托接口失败！");
                    }
                }, 2000);
            }
        });
    }

    /**
     * 发送训练结束消息
     */
    public void approveTrainingEnd() {
        // The same init guard as userDelegate. This request also adds optional app and business
        // source fields.
        if (!isInitSuccess) {
            ToastUtils.toast("初始化失败，请退出重试");
            return;
        }
        ApproveInitParams params = new ApproveInitParams();
        if (mInitLiveData.getValue() != null && !TextUtils.isEmpty(mInitLiveData.getValue().getRoomId())) {
            params.setRoomId(mInitLiveData.getValue().getRoomId());
        }
        params.setAgentId(String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()));
        params.setCityId(mCityId);
        params.setBusiness(mBusiness);
        params.setLevel(mLevel);
        params.setHousedelId(mHouseProxyIds);
        if (!TextUtils.isEmpty(mAppSource)) {
            params.setAppSource(mAppSource);
        }
        if (!TextUtils.isEmpty(mBizSource)) {
            params.setBizSource(mBizSource);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonFactoryUtil.objectToJsonStr(params));
        mApproveService.approveTrainingEnd(body, String.valueOf(System.currentTimeMillis())).enqueue(new BaseCallbackAdapter<BaseResult, Object>(null) {
            @Override
            public void onSuccess(BaseResult entity, Object rawResponse, HttpCall<?> httpCall) {
                super.onSuccess(entity, rawResponse, httpCall);
                // An event is posted on every path, with isEndSuccess true only for code 0; errors
                // post false, so subscribers always get one result.
                ApproveTrainEndResultEvent endResultEvent = new ApproveTrainEndResultEvent();
                if (entity.code == 0) {
                    endResultEvent.isEndSuccess = true;
                } else {
                    endResultEvent.isEndSuccess = false;
                }
                EventBus.getDefault().post(endResultEvent);
            }

            @Override
            public void onError(Object rawResponse, Throwable t, HttpCall<?> httpCall) {
                super.onError(rawResponse, t, httpCall);
                ApproveTrainEndResultEvent endResultEvent = new ApproveTrainEndResultEvent();
                endResultEvent.isEndSuccess = false;
                EventBus.getDefault().post(endResultEvent);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * The setters must be called before initApproveTrainingRoom and the later requests, since each
     * request reads these fields when it is built.
     */
    public void setmCityId(String mCityId) {
        this.mCityId = mCityId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public void setmHouseProxyIds(String[] mHouseProxyIds) {
        this.mHouseProxyIds = mHouseProxyIds;
    }

    public String getmBusiness() {
        return mBusiness;
    }

    public void setmBusiness(String mBusiness) {
        this.mBusiness = mBusiness;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getmExerciseId() {
        return mExerciseId;
    }

    public void setmExerciseId(String mExerciseId) {
        this.mExerciseId = mExerciseId;
    }

    public String getmAppSource() {
        return mAppSource;
    }

    public void setmAppSource(String mAppSource) {
        this.mAppSource = mAppSource;
    }

    public String getmBizSource() {
        return mBizSource;
    }

    public void setmBizSource(String mBizSource) {
        this.mBizSource = mBizSource;
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }
}
