/*
 * Configures and starts the house component on top of a live room for an
 * ApproveInnerTrainingActivity. initIxmeRixSdk first installs a data callback on
 * IxmeRixInitializer.inst() that pulls static data, request headers and the user agent from the
 * activity's HostDataProvider whenever asked. It then initializes the SDK, builds an
 * IxmeRixControl drawn into the activity's container, and starts it with one combined parameter
 * object filled from the activity-scoped ApproveInnerViewModel. The inner state listener turns
 * local tab changes into ApproveTabEvent JSON and sends it to the host under notify code 1002.
 * destroy stops and releases the control and drops the activity reference.
 */
package com.ke.training.intellect;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProviders;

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
import com.ke.training.intellect.viewmodel.ApproveInnerViewModel;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.HashMap;

public class ApproveHouseController {
    private IxmeRixControl ixmeRixControl = null;
    /**
     * Set in the constructor and cleared by destroy. The data callback, the container callback and
     * the state listener all read this field at the moment they run.
     */
    private ApproveInnerTrainingActivity mActivity;

    private String cydetecUserId = "YOUR_USER_ID";
    private String cydetecToken = "YOUR_ACCESS_TOKEN";

    public ApproveHouseController(ApproveInnerTrainingActivity activity) {
        mActivity = activity;
    }

    /**
     * Call this at most once per controller. Each call builds a new IxmeRixControl and replaces
     * the global data callback on IxmeRixInitializer.
     */
    public void initIxmeRixSdk(LiveController liveController) {
        // Each method of this callback reads mActivity when the SDK asks for data, not when the
        // callback is installed.
        IxmeRixInitializer.inst().setDataCallback(new IIxmeRixDataCallback() {
            @Override
            public String getStaticData() {
                HostDataProvider dataProvider = mActivity.getHostDataProvider();
                return dataProvider.getStaticDataInfo();
            }

            @Override
            public HashMap<String, String> getNetHeader() {
                HashMap<String, String> netHeader = new HashMap<>();
                HostDataProvider dataProvider = mActivity.getHostDataProvider();
                String jsonData = dataProvider.getNetHeader();

                // With no header JSON, only Cydetec-Ucid is sent. The device and channel headers
                // and the access token are all left out.
                if (!TextUtils.isEmpty(jsonData)) {
                    // Both client-channel and bcsource take the parsed client channel value. The
                    // access token comes from the provider itself, not from the JSON.
                    ApproveHouseNetHeaderInfo netHeaderBean = GsonFactoryUtil.getInstance().fromJson(jsonData, ApproveHouseNetHeaderInfo.class);
                    netHeader.put("User-Agent", netHeaderBean.getUserAgent());
                    netHeader.put("uuid", netHeaderBean.getUuid());
                    netHeader.put("deviceId", netHeaderBean.getDeviceId());
                    netHeader.put("client-channel", netHeaderBean.getClientChannel());
                    netHeader.put("bcsource", netHeaderBean.getClientChannel());
                    netHeader.put("Cydetec-Access-Token", dataProvider.getAccessToken());
                }

                // This is the same activity-scoped ViewModel that initIxmeRixSdk reads, so both
                // see the same user id.
                ApproveInnerViewModel approveInnerViewModel = ViewModelProviders.of(mActivity).get(ApproveInnerViewModel.class);
                netHeader.put("Cydetec-Ucid", approveInnerViewModel.getmKeUserId());
                return netHeader;
            }

            @Override
            public String getClientUA(WebSettings webSettings) {
                // The WebSettings argument is not consulted; the user agent always comes from the
                // host provider.
                HostDataProvider dataProvider = mActivity.getHostDataProvider();
                return dataProvider.getUserAgentInfo();
            }
        });

        //Approve模式下的initIxmeRixSdk
        String cookiePre = "";
        // setDataCallback runs before init, so the callback is already in place from the first
        // moment the SDK could ask for data.
        IxmeRixInitializer.inst().init((BaseApplicationLike.getApplication()), cookiePre, false);

        //Approve模式下的startIxmeRixByOnline
        ixmeRixControl = new IxmeRixControl(mActivity, new IIxmeRixContainer() {
            @Override
            public FrameLayout getIxmeRixContainer() {
                // The container is fetched from the activity each time the SDK asks; it is not
                // stored in this controller.
                return mActivity.getIxmeRixContainer();
            }
        });
        // The listener is attached before startIxmeRixByOnline, so tab events sent during
        // startup are not missed.
        ixmeRixControl.setStateListener(new ApproveHouseStateListener());

        // 1.用户信息参数
        IxmeRixControl.LiveUserInfoParam userInfoParam = new IxmeRixControl.LiveUserInfoParam();
        // The token, user id, app key, room id and pid below all come from this one ViewModel
        // instance.
        ApproveInnerViewModel approveInnerViewModel = ViewModelProviders.of(mActivity).get(ApproveInnerViewModel.class);
        userInfoParam.setUserToken(approveInnerViewModel.getmLiveToken());
        userInfoParam.setUserId(approveInnerViewModel.getmKeUserId());
        userInfoParam.setUserPermission(1);

        // 2.业务信息参数
        IxmeRixControl.IxmeRixBizParam bizParam = new IxmeRixControl.IxmeRixBizParam();
        // 设置直播来源
        bizParam.setHouseBizType(5);
        // When running as a plugin, the VR Lottie animation is turned off; otherwise the SDK
        // default is kept.
        if (PluginUtils.isPlugin()) {
            bizParam.setCloseVrLottieAnim(true);
        }
        bizParam.setAppKey(approveInnerViewModel.getmAppKey());
        bizParam.setRoomId(approveInnerViewModel.getmRoomId());
        bizParam.setPId(approveInnerViewModel.getmPid());

        // 3.权限参数
        IxmeRixControl.LivePermissionState permissionState = new IxmeRixControl.LivePermissionState();
        permissionState.setHasOperateView(true); //设置房屋操作权限
        permissionState.setHasRecvSyncState(false); // 接收同步状态
        permissionState.setHasSendSyncState(false); // 发送同步状态

        // 4.UI参数：Training界面模块UI设置-房屋模块在控制层布局的位置
        IxmeRixControl.LiveUIState uiState = new IxmeRixControl.LiveUIState();
        // The three top margins step down the screen, 12, 58 and 100 before pixel conversion, so
        // the first-level tab, second-level tab and house-type tab stack in that order.
        uiState.setFirstTabTopMargin(UIUtils.getPixel(12f)); // 一级tab的顶部margin
        uiState.setSecondTabTopMargin(UIUtils.getPixel(58f)); // 二级tab的顶部margin
        uiState.setHouseTabTopMargin(UIUtils.getPixel(100f)); // 房屋类型tab的顶部margin
        uiState.setShowBrushPaint(true); //设置画笔状态
        // This margin is measured from the bottom, so it is independent of the three top margins
        // above.
        uiState.setPaintBottomMargin(UIUtils.getPixel(110f)); // 设置画笔按钮底部的margin

        // 5.模块功能参数
        // 关闭画笔提示
        IxmeRixControl.LiveTipsParam liveTipsParam = new IxmeRixControl.LiveTipsParam();
        liveTipsParam.setTipPaintState(false);

        // 6.整合
        IxmeRixControl.IxmeRixCoreParam coreParam = new IxmeRixControl.IxmeRixCoreParam();
        // All five parameter groups go into one core object, which startIxmeRixByOnline takes
        // together with the caller's LiveController.
        coreParam.setUserInfoParam(userInfoParam);
        coreParam.setBizParam(bizParam);
        coreParam.setPermissionState(permissionState);
        coreParam.setUiState(uiState);
        coreParam.setTipsParam(liveTipsParam);

        // Starts the component against the room held by liveController, with the settings gathered
        // in coreParam.
        ixmeRixControl.startIxmeRixByOnline(liveController, coreParam);
    }

    /**
     * Does nothing if initIxmeRixSdk never ran. stopIxmeRix comes before release, and clearing the
     * field turns a second destroy into a no-op. mActivity is cleared only when a control existed.
     */
    public void destroy() {
        if (ixmeRixControl != null) {
            ixmeRixControl.stopIxmeRix();
            ixmeRixControl.release();
            ixmeRixControl = null;
            mActivity = null;
        }
    }

    /**
     * Only the two local tab callbacks act. Both send code 1002 with ApproveTabEvent JSON through
     * the activity's host notify provider; every other state change is received and ignored.
     */
    class ApproveHouseStateListener extends IxmeRixStateListener {

        @Override
        public void onIxmeRixInfo(IxmeRixControl.IxmeRixInfo ixmeRixInfo) {
        }

        @Override
        public void onPaintStateChange(boolean state, String str) {
        }

        @Override
        public void onPaintStateChange(boolean state) {

        }

        @Override
        public void onHouseTypeStateChange(boolean frame) {
        }

        @Override
        public void onLocalNavTabChange(String current, String old) {
            // A null or empty tab name sends nothing. Only mTabMessage is filled, so frameId keeps
            // whatever default ApproveTabEvent gives it.
            if (!TextUtils.isEmpty(current)) {
                ApproveTabEvent eventMessage = new ApproveTabEvent();
                eventMessage.mTabMessage = current;
                mActivity.getHostNotifyProvider().onCustomNotify(
                        1002,
                        GsonFactoryUtil.getInstance().toJson(eventMessage));
            }
        }

        @Override
        public void onLocalHouseTypeTabChange(int current, long taskId) {
            // The base listener's handling runs first, then the house type number is mapped: 1
            // sends "frame", 2 sends "vr", and any other value sends nothing. For example, current
            // 2 with taskId 42 sends mTabMessage "vr" and frameId "42".
            super.onLocalHouseTypeTabChange(current, taskId);
            if (current == 1) {
                ApproveTabEvent eventMessage = new ApproveTabEvent();
                eventMessage.mTabMessage = "frame";
                eventMessage.frameId = String.valueOf(taskId);
                mActivity.getHostNotifyProvider().onCustomNotify(
                        1002,
                        GsonFactoryUtil.getInstance().toJson(eventMessage));
            } else if (current == 2) {
                ApproveTabEvent eventMessage = new ApproveTabEvent();
                eventMessage.mTabMessage = "vr";
                eventMessage.frameId = String.valueOf(taskId);
                mActivity.getHostNotifyProvider().onCustomNotify(
                        1002,
                        GsonFactoryUtil.getInstance().toJson(eventMessage));
            }
        }

        @Override
        public void onMainControlChange(boolean foo, String bar) {
        }

        @Override
        public void onMapPrompterStateChange(boolean state) {
        }

        @Override
        public void onRemoteNavTabChange(String current, String old) {
        }

        @Override
        public void onUserCountsChange(int num) {
        }

        @Override
        public void onStateError(int code, String msg) {
        }
    }

    /**
     * Holds static data as nested extraData and userInfo objects. Both start non-null, so their
     * fields can be set without creating them first.
     */
    private static class StaticDataBean {
        public ExtraDataBean extraData = new ExtraDataBean();
        public UserInfoBean userInfo = new UserInfoBean();
        public String appVersion;
        public String network;
        public String sysModel;
        public String sysVersion;
        public String scheme;
        public String deviceId;
        public String accessToken;

        public static class ExtraDataBean {
            public String cityAbbr;
            public String cityId;
            public String cityName;
            public String packageChannel;
        }

        public static class UserInfoBean {
            public String userId;
            public String agentId;
            public String nickName;
            public String userName;
            public String phoneNumber;
        }
    }
}
