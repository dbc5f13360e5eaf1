package parts.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.param.PushParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: once subscribed, the device's Getui client id is registered with the push server; a push
 * that arrives shows a notification, and clicking it hands the push to the app, once, however often
 * the channel delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Records what the push SDK hands to the app (the app's own dependency is PushHandler). */
    private static final class Received implements IPushSdkDependency {
        final List<NewPushBean> clicked = new ArrayList<>();

        @Override
        public void onPushNotificationClicked(PushBean pushBean) {
        }

        @Override
        public void onPushNotificationClicked(NewPushBean pushBean) {
            clicked.add(pushBean);
        }

        @Override
        public void onReceivePassThroughPush(NewPushBean pushBean) {
        }

        @Override
        public void onRequirePermissions(Context context, String[] permissions) {
        }

        @Override
        public String getNotificationTag(PushBean pushBean) {
            return null;
        }

        @Override
        public String getNotificationTag(NewPushBean pushBean) {
            return pushBean.title;
        }

        @Override
        public boolean onInterceptNotification(PushBean pushBean) {
            return false;
        }

        @Override
        public boolean onInterceptNotification(NewPushBean pushBean) {
            return false;
        }

        @Override
        public boolean getSoundSwitch(NewPushBean pushBean) {
            return false;
        }

        @Override
        public boolean getVibrationSwitch(NewPushBean pushBean) {
            return false;
        }
    }

    @Test
    public void aSubscribedDeviceIsRegisteredAndAClickedPushReachesTheApp() {
        ServicesTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Received received = new Received();
        PushManager.getInstance().init(app, received);
        PushManager.getInstance().subscribePush(new PushParam("1001", 3, "token-1", "app_buztrain",
                "app-key", "test-ua", "device-1"));

        // the Getui service gives the device its client id
        com.igexin.sdk.PushManager.getInstance().deliverClientId(app, "cid-1");
        JsonObject device = ServicesTestSupport.awaitRecord("pushDevices", d -> "device-1".equals(Json.str(d, "deviceId")));
        assertEquals("getui", Json.str(device, "pushMethod"));
        assertEquals("{\"cookie\":\"cid-1\"}", Json.str(device, "registerParam"));
        assertEquals("1001", Json.str(device, "ucid"));

        // a push arrives twice (the channel repeats it): one notification
        String payload = "{\"rpcid\":\"r-1\",\"title\":\"新课上线\",\"content\":\"快来学习\","
                + "\"pushInfo\":\"{\\\"title\\\":\\\"新课上线\\\",\\\"content\\\":\\\"快来学习\\\","
                + "\\\"actionUrl\\\":\\\"zdapp://zhidao/push/list\\\",\\\"openType\\\":\\\"alert\\\"}\"}";
        com.igexin.sdk.PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        com.igexin.sdk.PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        ServicesTestSupport.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("新课上线", shadowOf(notification).getContentTitle().toString());

        // the user clicks it
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CydetecPushClickActivity.class.getName(), click.getComponent().getClassName());
        CydetecPushClickActivity activity = Robolectric.buildActivity(CydetecPushClickActivity.class, click).setup().get();
        ServicesTestSupport.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(1, received.clicked.size());
        assertEquals("zdapp://zhidao/push/list", received.clicked.get(0).actionUrl);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
