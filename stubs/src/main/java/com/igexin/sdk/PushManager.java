// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push server here. It delivers
// what a test hands it (a client id, a message) to the app's registered GTIntentService, as the SDK
// does with what its server sends.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Only sets the started flag; the SDK starts the given push service.
 */
public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private Class<? extends GTIntentService> mIntentServiceClass;
    private boolean mStarted;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        mStarted = true;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        mIntentServiceClass = intentServiceClass;
    }

    public void stopService(Context context) {
        mStarted = false;
    }

    /** Delivers a client id, as the SDK does once its server registered the device. */
    public void deliverClientId(Context context, String clientId) {
        GTIntentService service = newIntentService();
        if (service != null) {
            service.onReceiveClientId(context, clientId);
        }
    }

    /** Delivers a pass-through message with this payload, as the SDK does when its server sends one. */
    public void deliverMessage(Context context, byte[] payload) {
        GTIntentService service = newIntentService();
        if (service != null) {
            service.onReceiveMessageData(context, new GTTransmitMessage(payload));
        }
    }

    private GTIntentService newIntentService() {
        if (!mStarted || mIntentServiceClass == null) {
            return null;
        }
        try {
            // A new instance per delivery, called directly with no Service lifecycle; the SDK
            // starts its service through Android.
            return mIntentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
