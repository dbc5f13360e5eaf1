/*
 * Checks the request and reply path of VRProcessManager inside one Robolectric process. The
 * service's binder is registered by hand, a provider for message id 7 is set on the server side,
 * then the client binds and sends. A reply comes only for an id with a provider and only while the
 * client is bound; after the client is released, sends return null.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ke.live.presenter.process.VRProcessManager;
import com.ke.live.presenter.process.server.ServerProcessService;
import com.ke.live.presenter.process.utils.ProcessMsgUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live process services: the client binds the server process's service (VRProcessManager,
 * ServerProcessHelper, ServiceConnectionProxy), a message goes over the service's binder to the data
 * provider registered for its id, and the answer comes back; once released, nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveProcessServiceTest {

    @Test
    public void clientAsksTheServerProcessThroughItsService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServerProcessService.class);
        // The host's part: the bound service's binder (Robolectric does not create bound services).
        IBinder binder = Robolectric.buildService(ServerProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ServerProcessService.class), binder);

        // The provider for id 7 reads the int in the message and answers with a string; 7101 gives
        // "room 7101".
        VRProcessManager.INSTANCE.serverRegisterDataProvider(7, (msg, context) ->
                ProcessMsgUtils.INSTANCE.generateBasicProcessMsg(7, "room " + ProcessMsgUtils.INSTANCE.parseIntMessage(msg)));
        VRProcessManager.INSTANCE.clientInit(app, null);
        // Runs the main looper so the connection callback arrives before the first send; without
        // it the client has no binder yet.
        shadowOf(Looper.getMainLooper()).idle();

        Message reply = VRProcessManager.INSTANCE.clientSendMsgWithReturn(
                ProcessMsgUtils.INSTANCE.generateBasicProcessMsg(7, 7101));
        // The reply's string must be exactly the provider's output for 7101.
        assertEquals("room 7101", ProcessMsgUtils.INSTANCE.parseStringMessage(reply));
        // An id with no provider has no answer.
        assertNull(VRProcessManager.INSTANCE.clientSendMsgWithReturn(ProcessMsgUtils.INSTANCE.generateEmptyProcessMsg(8)));

        VRProcessManager.INSTANCE.releaseClientProcess();
        // The same message that was answered before now gives null, so the release really unbinds
        // the client.
        assertNull(VRProcessManager.INSTANCE.clientSendMsgWithReturn(
                ProcessMsgUtils.INSTANCE.generateBasicProcessMsg(7, 7101)));
    }
}
