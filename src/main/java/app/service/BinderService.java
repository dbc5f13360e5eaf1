/*
 * Bound service that hands each binding client a new, empty LocalBinder, which adds no methods of
 * its own.
 */
package app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BinderService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    class LocalBinder extends Binder {
    }
}
