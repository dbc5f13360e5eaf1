/*
 * Starts and stops a remote video source shown inside ApproveInnerTrainingActivity. startIxmeRix
 * first registers a data callback on the shared IxmeRixInitializer, which supplies the user agent,
 * request headers and static data from the activity's host data provider, and then initializes it.
 * It then builds an IxmeRixControl that draws into the activity's live container and starts it
 * online, using parameters read from the activity's TimerViewModel. Local tab changes reported by
 * the control become ApproveTabEvent JSON sent to the host with notify code 1002. The activity
 * field is shared by every callback and is cleared in release().
 */
package app.ixmerix;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProviders;

import app.calnelio.training.TimerViewModel;

import com.ke.data.process.provider.host.HostDataProvider;
import com.ke.live.basemodule.init.IIxmeRixDataCallback;
import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basic.utils.UIUtils;
import com.ke.live.controller.LiveController;
import com.ke.live.ixmerix.IxmeRixControl;
import com.ke.live.ixmerix.listener.IIxmeRixContainer;
import com.ke.live.ixmerix.listener.impl.IxmeRixStateListener;
import com.ke.training.event.ApproveTabEvent;
import com.ke.training.intellect.model.ApproveHouseNetHeaderInfo;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.cydetec.zhidao.common.util.GsonUtil;

import java.util.HashMap;

/**
 * approve版
 * 功能：加载远程视频源
 */
public class IxmeRixManager2 {

    //视频源
    private IxmeRixControl ixmeRixControl = null;
    //当前页面的activity
    private ApproveInnerTrainingActivity activity;

    /**
     * Only stores the activity; nothing is set up until startIxmeRix is called.
     */
    public IxmeRixManager2(ApproveInnerTrainingActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts only when a control exists: the source is stopped before it is released, then both the
     * control and the activity are dropped. If startIxmeRix never ran, the activity reference is
     * kept, and a second call does nothing.
     */
    public void release() {
        if (ixmeRixControl != null) {
            ixmeRixControl.stopIxmeRix();
            ixmeRixControl.release();
            ixmeRixControl = null;
            activity = null;
        }
    }


    //开始远程视频源
    public void startIxmeRix(LiveController liveController) {
        //视频源初始化，set一些值（和后台需要的数据）
        IxmeRixInitializer.inst().setDataCallback(new IIxmeRixDataCallback() {
            // Each callback reads the activity field when it is invoked, not when it is
            // registered, so it relies on release() not having cleared it yet.
            @Override
            public String getClientUA(WebSettings webSettings) {
                HostDataProvider hostDataProvider = activity.getHostDataProvider();
                // The host info is appended straight onto the WebView's own user agent with no
                // separator, so "A" plus "B" gives "AB".
                String clientUA = webSettings.getUserAgentString() + hostDataProvider.getUserAgentInfo();
                Log.i("hw", "useragent--->" + clientUA);
                return clientUA;
            }

            @Override
            public HashMap<String, String> getNetHeader() {
                // A new map is built on every call, so the values reflect the host provider and
                // view model at that moment.
                HashMap<String, String> maps = new HashMap<>();

                HostDataProvider hostDataProvider = activity.getHostDataProvider();
                String netHeader = hostDataProvider.getNetHeader();
                // With an empty host net header, only "Cydetec-Ucid" is sent. Any JSON that is
                // present must parse into ApproveHouseNetHeaderInfo.
                if (!TextUtils.isEmpty(netHeader)) {
                    // The User-Agent header comes from this JSON, not from getClientUA. Both
                    // client-channel and bcsource carry the same client channel value, and the
                    // access token is read from the provider rather than from the JSON.
                    ApproveHouseNetHeaderInfo headerInfo = GsonUtil.getGson().fromJson(netHeader, ApproveHouseNetHeaderInfo.class);
                    maps.put("User-Agent", headerInfo.getUserAgent());
                    maps.put("uuid", headerInfo.getUuid());
                    maps.put("deviceId", headerInfo.getDeviceId());
                    maps.put("client-channel", headerInfo.getClientChannel());
                    maps.put("bcsource", headerInfo.getClientChannel());
                    maps.put("Cydetec-Access-Token", hostDataProvider.getAccessToken());
                }
                // "Cydetec-Ucid" is filled from the business type, the same value that is used as
                // the user id below.
                maps.put("Cydetec-Ucid", ViewModelProviders.of(activity).get(TimerViewModel.class).getBusinessType());
                // The logged size is 7 when a host header is present, because all seven keys
                // differ, and 1 otherwise.
                Log.i("hw", "header.size--->" + maps.size());
                return maps;
            }

            @Override
            public String getStaticData() {
                HostDataProvider hostDataProvider = activity.getHostDataProvider();
                // The static data string is passed through unchanged and only logged on the way.
                String staticDataInfo = hostDataProvider.getStaticDataInfo();
                Log.i("hw", "staticDataInfo--->" + staticDataInfo);
                return staticDataInfo;
            }
        });

        IxmeRixInitializer.inst().init(activity, "", false);

        //远程视频源初始化
        ixmeRixControl = new IxmeRixControl(activity, new IIxmeRixContainer() {
            @Override
            public FrameLayout getIxmeRixContainer() {
                return activity.getLiveContainer();
            }
        });
        // The notifier is an inner class, so its handlers reach the host through this manager's
        // activity field.
        ixmeRixControl.setStateListener(new IxmeRixStateNotifier());

        //部分远程视频源参数初始化
        IxmeRixControl.LiveUserInfoParam liveUserInfoParam = new IxmeRixControl.LiveUserInfoParam();

        // ViewModelProviders.of(activity).get returns the activity-scoped TimerViewModel, the same
        // instance the header callback reads, so the ids here and the Cydetec-Ucid header come
        // from one source.
        TimerViewModel timerViewModel = ViewModelProviders.of(activity).get(TimerViewModel.class);
        // Field names do not match their sources: the user token takes the house id, the app key
        // takes the task id and PId takes the level.
        liveUserInfoParam.setUserToken(timerViewModel.getHouseId());//houseId
        liveUserInfoParam.setUserId(timerViewModel.getBusinessType());
        liveUserInfoParam.setUserPermission(1);
        IxmeRixControl.IxmeRixBizParam ixmeRixBizParam = new IxmeRixControl.IxmeRixBizParam();
        ixmeRixBizParam.setHouseBizType(5);
        ixmeRixBizParam.setAppKey(timerViewModel.getTaskId());//taskid
        ixmeRixBizParam.setRoomId(timerViewModel.getRoomId());
        ixmeRixBizParam.setPId(timerViewModel.getLevel());

        // This client may operate the view but neither sends nor receives sync state.
        IxmeRixControl.LivePermissionState permissionState = new IxmeRixControl.LivePermissionState();
        permissionState.setHasOperateView(true);
        permissionState.setHasRecvSyncState(false);
        permissionState.setHasSendSyncState(false);

        // Every margin goes through UIUtils.getPixel: the three tab tops get 12, 58 and 100, and
        // the brush paint bottom gets 110. The brush is shown, while tipsParam below turns the
        // paint tip off.
        IxmeRixControl.LiveUIState uiState = new IxmeRixControl.LiveUIState();
        uiState.setFirstTabTopMargin(UIUtils.getPixel(12.0F));
        uiState.setSecondTabTopMargin(UIUtils.getPixel(58.0F));
        uiState.setHouseTabTopMargin(UIUtils.getPixel(100.0F));
        uiState.setShowBrushPaint(true);
        uiState.setPaintBottomMargin(UIUtils.getPixel(110.0F));

        IxmeRixControl.LiveTipsParam tipsParam = new IxmeRixControl.LiveTipsParam();
        tipsParam.setTipPaintState(false);

        // The five parameter groups are bundled into one core param, and the caller's
        // LiveController is passed through as is.
        IxmeRixControl.IxmeRixCoreParam ixmeRixCoreParam = new IxmeRixControl.IxmeRixCoreParam();
        ixmeRixCoreParam.setUserInfoParam(liveUserInfoParam);
        ixmeRixCoreParam.setBizParam(ixmeRixBizParam);
        ixmeRixCoreParam.setPermissionState(permissionState);
        ixmeRixCoreParam.setUiState(uiState);
        ixmeRixCoreParam.setTipsParam(tipsParam);
        ixmeRixControl.startIxmeRixByOnline(liveController, ixmeRixCoreParam);
    }

    //里头有个tab切换的监听
    class IxmeRixStateNotifier extends IxmeRixStateListener {
        @Override
        public void onRemoteNavTabChange(String navId, String navUrl) {
        }

        /**
         * Empty or null messages are dropped, and appId is not used. A non-empty message becomes
         * the event's tab message, is serialized with Gson and is sent to the host with code 1002.
         */
        @Override
        public void onLocalNavTabChange(String message, String appId) {
            if (!TextUtils.isEmpty(message)) {
                ApproveTabEvent approveTabEvent = new ApproveTabEvent();
                approveTabEvent.mTabMessage = message;
                activity.getHostNotifyProvider().onCustomNotify(1002, GsonUtil.getGson().toJson(approveTabEvent));
            }
        }

        @Override
        public void onHouseTypeStateChange(boolean open) {
        }

        @Override
        public void onPaintStateChange(boolean open) {
        }

        @Override
        public void onPaintStateChange(boolean open, String tipCode) {
        }

        @Override
        public void onStateError(int i, String s) {
        }

        @Override
        public void onIxmeRixInfo(IxmeRixControl.IxmeRixInfo ixmeRixInfo) {
        }

        @Override
        public void onUserCountsChange(int i) {
        }

        @Override
        public void onMapPrompterStateChange(boolean b) {
        }

        @Override
        public void onMainControlChange(boolean b, String s) {
        }

        /**
         * Calls the base handler first. Type 1 maps to a "frame" event and type 2 to a "vr" event,
         * both sent on code 1002 with frameType as a decimal string; any other type sends nothing.
         * Example: type 2 with frameType 7 sends mTabMessage "vr" and frameId "7".
         */
        @Override
        public void onLocalHouseTypeTabChange(int type, long frameType) {
            super.onLocalHouseTypeTabChange(type, frameType);
            if (type == 1) {
                ApproveTabEvent approveTabEvent = new ApproveTabEvent();
                approveTabEvent.mTabMessage = "frame";
                approveTabEvent.frameId = String.valueOf(frameType);
                activity.getHostNotifyProvider().onCustomNotify(1002, GsonUtil.getGson().toJson(approveTabEvent));

            } else if (type == 2) {
                //发给外面
                ApproveTabEvent approveTabEvent = new ApproveTabEvent();
                approveTabEvent.mTabMessage = "vr";
                approveTabEvent.frameId = String.valueOf(frameType);
                activity.getHostNotifyProvider().onCustomNotify(1002, GsonUtil.getGson().toJson(approveTabEvent));
            }
        }
    }
}
