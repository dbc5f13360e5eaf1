/*
 * Exercises the message queue client against the services' backend. call turns the client's
 * callback API into a blocking call: whichever of onResponse or onError fires fills an
 * AtomicReference, and ServicesTestSupport.await waits until it is set. Each test sets up the Cmq
 * singleton with a token, talks to the backend, and releases the singleton at the end so the next
 * test can set it up again.
 */
package parts.services;

import android.app.Application;

import com.cydetec.sdk.cmq.Cmq;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResult;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message queue: a signed-in user's message sent to a topic gets the topic's next id, and the
 * topic's list then holds it; a request without a valid token is refused as not signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class CmqTest {

    /**
     * Returns either the typed response or the CmqException, so a failed type check can print
     * whichever arrived.
     */
    private static <T> Object call(java.util.function.Consumer<CallBackListener<T>> request) {
        // An AtomicReference is used because the callback may run on a different thread from the
        // waiting test.
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new CallBackListener<T>() {
            @Override
            public void onResponse(T t) {
                result.set(t);
            }

            @Override
            public void onError(CmqException e) {
                result.set(e);
            }
        });
        ServicesTestSupport.await("cmq answer", () -> result.get() != null);
        return result.get();
    }

    private static void init(String token) {
        Application app = RuntimeEnvironment.getApplication();
        // The first argument, "1001", matches the from_ucid that the listed message is later
        // expected to carry. The token comes from the caller.
        Cmq.getInstance().init(app, new CmqParam("1001", true, 3, token, "zhidao", "key", "test-ua", "device-1"));
    }

    @Test
    public void aSentMessageIsListedUnderItsTopic() {
        Backend backend = ServicesTestSupport.backend();
        // Logs user 1001 in at the backend, so the client gets a token the backend accepts.
        init(backend.auth().login(backend.store().byId("users", 1001)));

        Object sent = call(l -> Cmq.getInstance().sendCmqMsg(new CmqMsgBean(200, 7L, -1, "hello", "{}"), l));
        assertTrue(String.valueOf(sent), sent instanceof CmqMsgSendResponse);
        CmqMsgSendResponse response = (CmqMsgSendResponse) sent;
        assertEquals(0, response.errno);
        long msgId = response.data.msg_id;

        // The cast through Object lets the listener fit listCmqMsgs' parameter type; call returns
        // whatever arrives either way.
        Object listed = call(l -> Cmq.getInstance().listCmqMsgs(200, -1, 20, (CallBackListener<CmqMsgListResponse>) (Object) l));
        CmqMsgListResult result = ((CmqMsgListResponse) listed).data;
        // The newest message is taken to be the last in the list. Topic 200 is used only by this
        // test.
        CmqMsgBean last = result.msg_list.get(result.msg_list.size() - 1);
        assertEquals(msgId, last.msg_id);
        assertEquals("hello", last.msg_payload);
        assertEquals("1001", last.from_ucid);
        Cmq.getInstance().release();
    }

    @Test
    public void aMessageWithoutAValidTokenIsRefused() {
        ServicesTestSupport.backend();
        init("no-such-token");
        Object sent = call(l -> Cmq.getInstance().sendCmqMsg(new CmqMsgBean(201, 8L, -1, "hi", "{}"), l));
        // The refusal arrives as a response with a non-zero errno, not through onError, which is
        // why the result is cast to CmqMsgSendResponse.
        assertEquals(41201, ((CmqMsgSendResponse) sent).errno);
        Cmq.getInstance().release();
    }

    @Test
    public void everyLoginListenerHearsThatTheLoginIsInvalid() {
        ServicesTestSupport.backend();
        init("no-such-token");
        java.util.concurrent.atomic.AtomicInteger told = new java.util.concurrent.atomic.AtomicInteger();
        var channel = Cmq.getInstance().getLongConnChannel();
        // Each of the two listeners clears the whole list when it is called. The test still needs
        // both to be told, so the channel must reach every listener registered when the notice
        // came.
        for (int i = 0; i < 2; i++) {
            // each one, once told, lets go of the listeners, as a sign-out does
            channel.addLoginSignatureListener(info -> {
                told.incrementAndGet();
                channel.clearLoginSigntureListener();
            });
        }
        // Its answer is not checked; the send only provokes the invalid-login notice.
        call(l -> Cmq.getInstance().sendCmqMsg(new CmqMsgBean(202, 9L, -1, "hi", "{}"), l));
        ServicesTestSupport.await("both listeners told", () -> told.get() == 2);
        Cmq.getInstance().release();
    }
}
