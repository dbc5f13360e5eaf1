/*
 * Checks LJIPManager's public-IP lookup against the test backend, which answers 127.0.0.1.
 * connect() makes Robolectric's ConnectivityManager report a connected network of the given type,
 * then sends the connectivity broadcast. getUpdateTime shows whether a new lookup happened. The
 * sequence runs: a lookup at start, a first wifi broadcast that is only recorded, a second one
 * that looks the address up, a third that does not, and a switch to mobile that does.
 */
package parts.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetec.common.utils.ip.LJIPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public-IP lookup: LJIPManager looks the address up on start, and LJIPBroadcastReceiver hands
 * each change of the network type on to a new lookup (the lookups go to the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class IpLookupTest {

    private static void connect(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // Set before the broadcast, so that the receiver sees the new type when it reads the
        // active network.
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aChangeOfNetworkTypeLooksTheAddressUpAgain() throws Exception {
        BaseTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();

        LJIPManager manager = LJIPManager.getInstance(app);
        BaseTestSupport.waitUntil("the first lookup", () -> manager.getPublicIP() != null);
        assertEquals("127.0.0.1", manager.getPublicIP());

        // The first connectivity broadcast after registering is only taken in.
        connect(app, ConnectivityManager.TYPE_WIFI);
        // Still the time of the lookup made at start, since the first broadcast looked nothing up.
        long first = manager.getUpdateTime();
        // A 5 ms pause makes a new lookup's time strictly later than the one before, even with a
        // clock that moves in millisecond steps.
        Thread.sleep(5);
        connect(app, ConnectivityManager.TYPE_WIFI);
        BaseTestSupport.waitUntil("a lookup for wifi", () -> manager.getUpdateTime() > first);

        long wifi = manager.getUpdateTime();
        Thread.sleep(5);
        connect(app, ConnectivityManager.TYPE_WIFI);
        // No change is expected here, so there is nothing to wait on. A fixed 300 ms gives any
        // lookup time to happen, and the always-true wait then idles the main looper once.
        Thread.sleep(300);
        BaseTestSupport.waitUntil("the broadcast", () -> true);
        assertEquals("the same network type again looks nothing up", wifi, manager.getUpdateTime());

        connect(app, ConnectivityManager.TYPE_MOBILE);
        // Mobile differs from the last type, wifi, so a new lookup must follow.
        BaseTestSupport.waitUntil("a lookup for mobile", () -> manager.getUpdateTime() > wifi);
        assertTrue(manager.getUpdateTime() > wifi);
        assertEquals("127.0.0.1", manager.getPublicIP());
    }
}
