/*
 * Checks the network receiver the training pages register and the session clock. The receiver is
 * registered through NetworkReceiverHelper for CONNECTIVITY_ACTION. Each test broadcast is sent
 * after the shadow ConnectivityManager's active network has been changed, and the listener records
 * "available/type". The clock test observes TimerViewModel's elapsedText forever and polls with
 * waitFor, idling the main looper as it goes.
 */
package parts.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.calnelio.training.TimerViewModel;
import com.ke.training.utils.NetworkReceiverHelper;
import network.NetworkChangeReceiver;

/**
 * The training pages' network warning (a receiver registered while the page shows, telling the page when the
 * connection is lost or comes back) and the session clock.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingNetworkAndTimerTest {

    @Test
    public void thePageHearsWhenTheConnectionIsLostAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> heard = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        // Each call is recorded as "available/type", so the list shows both the order and the
        // values passed.
        receiver.setListener((available, type) -> heard.add(available + "/" + type));
        NetworkReceiverHelper helper = NetworkReceiverHelper.getInstance(app);
        helper.register(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(helper.isRegistered(receiver));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(app);
        // A second broadcast with the same state adds nothing, which is why three broadcasts leave
        // two entries.
        broadcast(app);   // the same state is told once
        // With no active network at all, the listener is told the connection is unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(app);
        assertEquals(List.of("true/2", "false/0"), heard);

        // After unregistering, a change of state broadcast later must add nothing, and the list
        // stays at 2.
        helper.unregister(receiver);
        assertFalse(helper.isRegistered(receiver));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(app);
        assertEquals(2, heard.size());
    }

    @Test
    public void theClockCountsSecondsAndStartsAgainAfterAStop() throws Exception {
        TimerViewModel timer = new TimerViewModel(RuntimeEnvironment.getApplication());
        List<String> shown = new ArrayList<>();
        // observeForever needs no lifecycle owner, and it records every value set, the first one
        // included.
        timer.elapsedText.observeForever(shown::add);
        timer.startTimer();
        waitFor(shown, 2);
        // The first two values are the first two seconds, checked by position.
        assertEquals(List.of("00:00", "00:01"), shown.subList(0, 2));
        timer.stopTimer();
        shown.clear();
        // After a stop, the clock starts again from "00:00" rather than carrying on from the old
        // count.
        timer.startTimer();
        waitFor(shown, 1);
        assertEquals("00:00", shown.get(0));
        timer.stopTimer();
    }

    /**
     * Idling the main looper after sending makes the receiver run before the caller checks the
     * list.
     */
    private static void broadcast(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 50 ms for up to 5 s, idling the main looper each time. On timeout it returns
     * quietly, and the assertion that follows reports the shortfall.
     */
    private static void waitFor(List<String> shown, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
