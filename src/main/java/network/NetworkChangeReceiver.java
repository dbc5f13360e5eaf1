/*
 * Adapts the receiver's observer call to a listener interface of the pages' own.
 */
package network;

import com.ke.training.network.broadcast.NetworkReceiver;

/**
 * The training pages' name for the training network receiver (com.ke.training.network.broadcast.NetworkReceiver):
 * a page listens through NetworkChangeListener.onNetworkChanged, which the receiver's observer call reaches.
 */
public class NetworkChangeReceiver extends NetworkReceiver {

    public interface NetworkChangeListener extends NetStateChangeObserver {
        void onNetworkChanged(boolean isNetworkAvailable, int networkType);

        @Override
        default void getConnectStatus(boolean isConnected, int type) {
            onNetworkChanged(isConnected, type);
        }
    }

    public void setListener(NetworkChangeListener listener) {
        // The listener is stored as the receiver's observer.
        setNetStateChangeObserver(listener);
    }
}
