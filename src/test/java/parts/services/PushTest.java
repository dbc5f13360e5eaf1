/*
 * Follows push as the app sets it up. It signs user 1001 in, starts and subscribes the push SDK,
 * and gives it a client id; the backend must then hold a pushDevices record for this device and
 * user. The same payload is delivered twice and must produce exactly one notification. Its content
 * intent is launched as the click activity, which must finish, start PushListActivity and clear
 * the notification. The outer test saves and restores the backend URL property around the run.
 */
package parts.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.module.message.activity.PushListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.account.AccountManager;
import app.push2.PushRegistrar;
import stubs.backend.Backend;
import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push, as the app starts it: InitUtil's PushRegistrar.initPush (the SDK with the app's PushHandler), and
 * PushRegistrar.subscribePush2 once the user is signed in: the device's Getui client id is registered with the
 * push server for that user; a push that arrives shows one notification, however often the channel delivers
 * it; clicking it hands it to PushHandler, which opens the push's target (here the push list).
 */
@RunWith(RobolectricTestRunner.class)
// a process of its own: the push SDK and the registrar's "subscribed" flag are process singletons
@Config(instrumentedPackages = "app.push2.PushRegistrar")
public class PushTest {

    @Test
    public void aSubscribedDeviceIsRegisteredAndAClickedPushOpensItsTarget() {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            receivesAndOpens();
        } finally {
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    private void receivesAndOpens() {
        Backend backend = ServicesTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));

        // initPush comes before subscribePush2, the order the app uses: subscribing needs the SDK
        // and the signed-in user.
        PushRegistrar.initPush();
        PushRegistrar.subscribePush2();

        // the Getui service gives the device its client id
        com.igexin.sdk.PushManager.getInstance().deliverClientId(app, "cid-1");
        // Read after the client id is given, since the awaited record must carry this device id.
        String deviceId = PushRegistrar.getDeviceId();
        JsonObject device = ServicesTestSupport.awaitRecord("pushDevices",
                d -> deviceId.equals(Json.str(d, "deviceId")) && "{\"cookie\":\"cid-1\"}".equals(Json.str(d, "registerParam")));
        assertEquals("getui", Json.str(device, "pushMethod"));
        // ucid is compared as the string "1001", the signed-in user's id.
        assertEquals("1001", Json.str(device, "ucid"));

        // a push arrives twice (the channel repeats it): one notification
        String payload = "{\"rpcid\":\"r-1\",\"title\":\"新课上线\",\"content\":\"快来学习\","
                + "\"pushInfo\":\"{\\\"title\\\":\\\"新课上线\\\",\\\"content\\\":\\\"快来学习\\\","
                + "\\\"actionUrl\\\":\\\"zhidao://zhidaovip.com/push/list\\\",\\\"openType\\\":\\\"alert\\\"}\"}";
        com.igexin.sdk.PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        // The same rpcid again: the count below requires the repeat to add no second notification.
        com.igexin.sdk.PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        // Lets whatever the deliveries posted to the main looper run before the notifications are
        // counted.
        ServicesTestSupport.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("新课上线", shadowOf(notification).getContentTitle().toString());

        // the user clicks it
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CydetecPushClickActivity.class.getName(), click.getComponent().getClassName());
        // Building the activity with the click intent stands for the user tapping the
        // notification.
        CydetecPushClickActivity activity = Robolectric.buildActivity(CydetecPushClickActivity.class, click).setup().get();
        ServicesTestSupport.idleMainLooper();

        // The click activity finishes itself once it has handed the push on.
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the push opened its target", opened);
        assertEquals(PushListActivity.class.getName(), opened.getComponent().getClassName());
        // After the click no notification remains.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
