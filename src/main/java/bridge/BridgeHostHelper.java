/*
 * Bridge host singleton that supplies data to a cross-process bridge and reacts to its events.
 * initBridge hands three anonymous objects to the bridge initializer. The data source builds
 * device info, header JSON and the session token from AppGlobals' context and AccountManager's
 * login. The event action keeps the default behaviour. The notifier turns custom keys into
 * EventBus events.
 */
package bridge;

import android.text.TextUtils;
import android.util.Log;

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
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.share.AppInfoUtil;

public class BridgeHostHelper {

    private BridgeHostHelper(){

    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created lazily
     * and only once without explicit locking.
     */
    private static class InstanceHolder {
        private static final BridgeHostHelper instance = new BridgeHostHelper();
    }

    public static BridgeHostHelper getInstance() {
        return InstanceHolder.instance;
    }

    private HostDataSource dataSource = new HostDataSource() {

        @Override
        public boolean isDebugEnvironment() {
            return super.isDebugEnvironment();
        }

        @Override
        public String getUserAgent() {
            // Returns a fixed user agent string, not the one AppInfoUtil builds for the header
            // info below.
            return "/Alliance/2.65.4";
        }

        @Override
        public String getNetHeaderInfo() {
            // Serialized with Gson into a header JSON string. The channel and source are fixed
            // values, and the rest is read from the device and the application context.
            ApproveHouseNetHeaderInfo headerInfo = new ApproveHouseNetHeaderInfo();
            headerInfo.setUserAgent(AppInfoUtil.getUserAgent(AppGlobals.getContext()));
            headerInfo.setUuid(DeviceUtil.getUUID(AppGlobals.getContext()));
            headerInfo.setDeviceId(DeviceUtil.getDeviceID(AppGlobals.getContext()));
            headerInfo.setClientChannel("zdapp");
            headerInfo.setBcsource("zdapp");
            return GsonUtil.toJson(headerInfo);
        }


        @Override
        public String getStaticData() {
            WebViewActivity.StaticDataBean deviceInfo = new WebViewActivity.StaticDataBean();
            deviceInfo.deviceId = DeviceUtil.getDeviceID(AppGlobals.getContext());
            deviceInfo.appVersion = AppUtil.getVersionName(AppGlobals.getContext());
            deviceInfo.sysModel = SysUtil.getModel();
            deviceInfo.sysVersion = SysUtil.getSysVersion(AppGlobals.getContext());
            // The network is reported as "WIFI" when Wi-Fi is connected and as an empty string
            // otherwise, including mobile data.
            deviceInfo.network = NetworkUtil.isWifiConnected(AppGlobals.getContext()) ? "WIFI" : "";
            // Needs a login whose token info is present. A null anywhere along this chain throws.
            deviceInfo.accessToken = AccountManager.getInstance2().getLoginInfo().getTokenInfo().getSessionToken();
            return GsonUtil.toJson(deviceInfo);
        }

        @Override
        public String getCustomData(int customKey, String s) {
            return super.getCustomData(customKey, s);
        }

        @Override
        public String getAccessToken() {
            String token = AccountManager.getInstance2().getLoginInfo().getTokenInfo().getSessionToken();
            // The token is logged only as "empty" or masked, never in clear.
            Log.d("ProviderHelper","token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
            return token;
        }
    };
    private HostEventAction eventAction = new HostEventAction(){

        @Override
        public void doLoginAction() {
            super.doLoginAction();
        }

        @Override
        public String doCustomAction(int customKey, String params) {
            return super.doCustomAction(customKey, params);
        }

        @Override
        public void doShareAction() {
            super.doShareAction();
        }

        @Override
        public void doSendDigAction(ProcessDigBean digBean) {
            super.doSendDigAction(digBean);
        }

    };
    private HostEventNotify eventNotify = new HostEventNotify()
    {

        @Override
        public void onCustomNotify(int customKey, String params) {
            // Custom keys map to events posted on the default EventBus: 1000 posts a delegate
            // event, 1001 a training-end event, 1002 a tab event parsed from params, and 1003 an
            // interrupt event. Any other key is ignored.
            if (customKey == 1000){
                EventBus.getDefault().post(new ApproveDelegateEvent());
            }
            else if (customKey == 1001){
                EventBus.getDefault().post(new ApproveTrainEndEvent());
            }
            else if (customKey == 1002){
                // An empty or null payload for a tab change posts nothing.
                if (TextUtils.isEmpty(params)){
                    return;
                }
                try {
                    ApproveTabEvent tabEvent = GsonUtil.getGson().fromJson(params, ApproveTabEvent.class);
                    EventBus.getDefault().post(tabEvent);
                } catch (Exception e){
                    // a malformed tab payload is ignored
                }
            }
            else if (customKey == 1003){
                EventBus.getDefault().post(new ApproveInterruptEvent());
            }
        }
    };

    public void initBridge(){
        // Until this runs, the bridge has none of the three host objects to call.
        BridgeProcessInitializer.Companion.getInstance().initHostProcess(dataSource, eventAction, eventNotify);
    }
}
