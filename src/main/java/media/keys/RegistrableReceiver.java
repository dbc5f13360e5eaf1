/*
 * Receiver that tracks its own registration so unregister only calls the Context after register
 * has run.
 */
package media.keys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class RegistrableReceiver extends BroadcastReceiver {
    private boolean registered = false;

    private void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }


    public void register(Context context, IntentFilter filter) {
        context.registerReceiver(this, filter);
        setRegistered(true);
    }

    /**
     * Without a prior register this is a no-op, avoiding the IllegalArgumentException
     * Context.unregisterReceiver throws for an unknown receiver.
     */
    public void unregister(Context context) {
        if (isRegistered()) {
            context.unregisterReceiver(this);
            setRegistered(false);
        }
    }

}
