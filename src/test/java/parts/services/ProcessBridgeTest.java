/*
 * Two tests check that calls made through HostDataProvider and HostActionProvider reach the main
 * process and are answered there. Both create MainProcessService with Robolectric and register its
 * binder with the shadow application, so binding to that component returns the service. Each test
 * waits until the provider reports it is connected before checking anything. The first test signs
 * a backend user in and compares the token, static data and headers the provider returns. The
 * second registers a HostEventAction on HostProviderProxy that records each call, then checks the
 * recorded order and the returned value.
 */
package parts.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.data.process.model.ProcessDigBean;
import com.ke.data.process.provider.host.HostActionProvider;
import com.ke.data.process.provider.host.HostDataProvider;
import com.ke.data.process.proxy.HostProviderProxy;
import com.ke.data.process.source.host.impl.HostEventAction;
import com.prirevio.process.service.MainProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.AccountManager;
import stubs.backend.Backend;

/**
 * Process bridge: a user's login starts the app's host side (the training module's init), and what a sub process
 * (the approve room's) asks the main process for through its link to MainProcessService is answered from the
 * app's state: the login's access token, the static data and the request headers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessBridgeTest {

    @Test
    public void theSubProcessReadsTheAppsState() {
        Backend backend = ServicesTestSupport.backend();
        // The login JSON carries two tokens. Later assertions expect the access token to equal the
        // issued session token, not the token from the login call.
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        String session = backend.auth().issue("session", user);
        tokenInfo.addProperty("sessionToken", session);
        login.add("tokenInfo", tokenInfo);
        // The JSON is mapped onto LoginInfo through Gson, so the keys "user" and "tokenInfo" must
        // match that class's fields.
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));

        // The main process's service, as binding reaches it.
        Application app = RuntimeEnvironment.getApplication();
        MainProcessService service = Robolectric.buildService(MainProcessService.class).create().get();
        // Robolectric does not bind services on its own. This registration must happen before the
        // first provider request, or binding finds no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessService.class),
                service.onBind(new Intent(app, MainProcessService.class)));

        HostDataProvider main = HostDataProvider.Companion.getInstance();
        main.getAccessToken();   // the first request opens the link
        System.gc();   // the link is told of its connection after a collection too
        // The test polls until isConnected is true. Reading the token before that could give an
        // answer that did not come from the main process.
        ServicesTestSupport.await("the link to the main process", main::isConnected);
        assertEquals(session, main.getAccessToken());
        // Static data comes back as a JSON string, so it is parsed before its fields are compared.
        JsonObject staticData = JsonParser.parseString(main.getStaticDataInfo()).getAsJsonObject();
        assertEquals(session, staticData.get("accessToken").getAsString());
        assertEquals(DeviceUtil.getDeviceID(app), staticData.get("deviceId").getAsString());
        JsonObject header = JsonParser.parseString(main.getNetHeader()).getAsJsonObject();
        assertEquals(DeviceUtil.getDeviceID(app), header.get("deviceId").getAsString());
        // Only checks that a user agent is present, not what it contains.
        assertFalse(header.get("userAgent").getAsString().isEmpty());
    }

    @Test
    public void theSubProcessAsksTheMainProcessToCountAndToAct() {
        ServicesTestSupport.backend();
        List<String> done = new ArrayList<>();
        // This is the main-process handler. Each callback appends to done, so the assertion at the
        // end sees both calls in the order they arrived.
        HostProviderProxy.Companion.getInstance().registerEventActionProvider(new HostEventAction() {
            @Override
            public void doSendDigAction(ProcessDigBean digBean) {
                done.add("dig " + digBean.eventId);
            }

            @Override
            public String doCustomAction(int cmd, String param) {
                done.add("custom " + cmd + " " + param);
                // This return value must travel back across the link, where doCustomAction(7,
                // "share") is expected to yield "done".
                return "done";
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        MainProcessService service = Robolectric.buildService(MainProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessService.class),
                service.onBind(new Intent(app, MainProcessService.class)));
        HostDataProvider main = HostDataProvider.Companion.getInstance();
        // Waiting for the connection comes before sending actions, so they are not issued before
        // the link exists.
        ServicesTestSupport.await("the link to the main process", main::isConnected);

        // The first constructor argument becomes eventId and is recorded as "dig 12345".
        HostActionProvider.Companion.getInstance().doSendDigAction(new ProcessDigBean("12345", "click", null));
        assertEquals("done", HostActionProvider.Companion.getInstance().doCustomAction(7, "share"));
        assertEquals(Arrays.asList("dig 12345", "custom 7 share"), done);
    }
}
