/*
 * A helper with one call; the client and the listener both come from the caller.
 */
package share;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Asks the location client for the city once: sets the address option, registers the listener and
 * starts the client (the listener stops it after the first fix).
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    public static void requestLocation(LocationClient client, BDAbstractLocationListener listener) {
        // A null client does nothing, and the listener is not registered.
        if (client == null) {
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // A scan span of 0 asks for a single fix instead of periodic updates.
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
    }
}
