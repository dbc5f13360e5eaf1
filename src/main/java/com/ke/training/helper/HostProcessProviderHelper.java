/*
 * Wires the host process into a bridge process. initCommonProcess hands the initializer three
 * callbacks: a data source that reports the login token, user agent, device data and header data
 * as strings or JSON; an action handler that defers to its base class; and a notifier that turns
 * numeric custom notifications into EventBus events. The single instance is created lazily through
 * a holder class. Its three callback fields are set by field initializers before getInstance
 * returns, so initCommonProcess can pass them straight through.
 */
package com.ke.training.helper;

import android.text.TextUtils;

import com.ke.data.process.BridgeProcessInitializer;
import com.ke.data.process.model.ProcessDigBean;
import com.ke.data.process.source.host.impl.HostDataSource;
import com.ke.data.process.source.host.impl.HostEventAction;
import com.ke.data.process.source.host.impl.HostEventNotify;
import com.ke.training.event.ApproveDelegateEvent;
import com.ke.training.event.ApproveInterruptEvent;
import com.ke.training.event.ApproveTabEvent;
import com.ke.training.event.ApproveTrainEndEvent;
import com.ke.training.intellect.model.ApproveHouseNetHeaderInfo;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class HostProcessProviderHelper {

    /**
     * The JVM initializes this holder only on the first getInstance call, and class initialization
     * is thread-safe, so exactly one instance is created without explicit locking.
     */
    private static class HostProcessProviderHolder {
        private static final HostProcessProviderHelper sInstance = new HostProcessProviderHelper();
    }

    private HostProcessProviderHelper() {

    }

    public static HostProcessProviderHelper getInstance() {
        return HostProcessProviderHelper.HostProcessProviderHolder.sInstance;
    }

    /**
     * 初始化 host process
     */
    public void initCommonProcess() {
        // Passes the callbacks by reference; the data source reads login and device state each
        // time the bridge calls it, not at this point.
        BridgeProcessInitializer.Companion.getInstance().initHostProcess(dataSource, eventAction, eventNotify);
    }


    /**
     * 数据提供者 DataSource，系统提供公参给 bridge 进程使用时，可以数据的提供者
     */
    private HostDataSource dataSource = new HostDataSource() {

        @Override
        public String getAccessToken() {
            //获取当前用户的 access token
            return LoginManager.getInstance().getLoginInfo().getTokenInfo().getSessionToken();
        }

        @Override
        public String getUserAgent() {
            //获取当前应用当前的  userAgent
            return "/Alliance/2.65.4";
        }


        // Fills the static-data bean field by field from the application context and the login
        // state, then serializes it to JSON.
        @Override
        public String getStaticData() {
            //fangjianghu 重写bridge 获取staticData
            WebViewActivity.StaticDataBean staticDataBean = new WebViewActivity.StaticDataBean();
            staticDataBean.deviceId = com.cydetec.common.utils.device.DeviceUtil.getDeviceID(BaseApplicationLike.getApplicationContext());
            staticDataBean.appVersion = AppUtil.getVersionName(BaseApplicationLike.getApplicationContext());
            staticDataBean.sysModel = SysUtil.getModel();
            staticDataBean.sysVersion = SysUtil.getSysVersion(BaseApplicationLike.getApplicationContext());
            // Reports "WIFI" only when Wi-Fi is connected; every other network state, including
            // mobile data, gives an empty string.
            staticDataBean.network = NetworkUtil.isWifiConnected(BaseApplicationLike.getApplicationContext()) ? "WIFI" : "";
            staticDataBean.scheme = "lianjiaatom";
            staticDataBean.accessToken = LoginManager.getInstance().getLoginInfo().getTokenInfo().getSessionToken();
            staticDataBean.userInfo.userId = String.valueOf(LoginManager.getInstance().getUserId());
            return GsonFactoryUtil.objectToJsonStr(staticDataBean);
        }

        // Combines device identity with fixed channel and source values and serializes the result
        // to JSON.
        @Override
        public String getNetHeaderInfo() {
            ApproveHouseNetHeaderInfo headerInfo = new ApproveHouseNetHeaderInfo();
            headerInfo.setUserAgent(DeviceUtil.getAgentInfo(BaseApplicationLike.getApplicationContext()));
            headerInfo.setUuid(com.cydetec.common.utils.device.DeviceUtil.getUUID(BaseApplicationLike.getApplicationContext()));
            headerInfo.setDeviceId(com.cydetec.common.utils.device.DeviceUtil.getDeviceID(BaseApplicationLike.getApplicationContext()));
            headerInfo.setClientChannel("fangjianghu");
            headerInfo.setBcsource("fangjianghu-app");
            return GsonFactoryUtil.objectToJsonStr(headerInfo);
        }

        // isDebugEnvironment and getCustomData keep the base class behaviour unchanged.
        @Override
        public boolean isDebugEnvironment() {
            return super.isDebugEnvironment();
        }

        @Override
        public String getCustomData(int type, String data) {
            return super.getCustomData(type, data);
        }
    };


    /**
     * 事件监听处理 EventAction，host 进程提供事件交由 host 进程实现的接口
     */
    private HostEventAction eventAction = new HostEventAction() {

        // Every action here delegates to the base HostEventAction, so this host adds no behaviour
        // of its own.
        @Override
        public void doLoginAction() {
            super.doLoginAction();
        }

        @Override
        public void doShareAction() {
            super.doShareAction();
        }

        @Override
        public void doSendDigAction(ProcessDigBean digBean) {
            super.doSendDigAction(digBean);
        }

        @Override
        public String doCustomAction(int type, String content) {
            return super.doCustomAction(type, content);
        }
    };

    /**
     *  提供事件通知 EventNotify
     */
    private HostEventNotify eventNotify = new HostEventNotify() {
        @Override
        public void onCustomNotify(int type, String content) {
            // Types 1000, 1001 and 1003 each post a new ApproveDelegateEvent, ApproveTrainEndEvent
            // or ApproveInterruptEvent respectively. Any other type is ignored, and content is
            // read only for type 1002.
            if (type == 1000)
            {
                EventBus.getDefault().post(new ApproveDelegateEvent());
            }else if (type == 1001)
            {
                EventBus.getDefault().post(new ApproveTrainEndEvent());
            }
            else if (type == 1002) {
                // Type 1002 parses content as an ApproveTabEvent and posts it. Empty or null
                // content, or JSON that fails to parse, posts nothing.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        ApproveTabEvent event = GsonFactoryUtil.getInstance().fromJson(content, ApproveTabEvent.class);
                        EventBus.getDefault().post(event);
                    } catch (Exception e) {
                    }
                }
            }
            else if (type == 1003)
            {
                EventBus.getDefault().post(new ApproveInterruptEvent());
            }
        }
    };

}
