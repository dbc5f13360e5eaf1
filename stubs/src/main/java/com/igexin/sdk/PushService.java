// Stand-in for the Getui push SDK's service (com.igexin.sdk.PushService): the SDK's connection to
// its server runs here; there is none, so the service does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
