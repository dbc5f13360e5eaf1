/*
 * Turns phone call state into three callbacks for an owner that implements IPhoneStateListener.
 * When a broadcast arrives that is not an outgoing call, onReceive registers the shared
 * PhoneStateListener with TelephonyManager. From then on, ringing, off-hook and idle changes are
 * forwarded to the owner through a weak reference. onDestroy unregisters that same listener
 * instance, so it has to be called when the owner goes away, or call-state events keep arriving.
 */
package com.ke.live.framework.core.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Held weakly so the receiver does not keep its owner alive; get() can return null once the
     * owner has been collected.
     */
    private WeakReference<IPhoneStateListener> mPhoneStateListener;

    public PhoneReceiver(IPhoneStateListener phoneStateListener) {
        mPhoneStateListener = new WeakReference<>(phoneStateListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果是拨打电话
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_NEW_OUTGOING_CALL)) {
            // The outgoing number is read into a local only; this branch registers nothing and
            // sends no callback.
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            //如果是来电
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any broadcast that is not an outgoing call, incoming-call broadcasts included,
            // starts call-state listening with the shared listener.
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /** Stops listening to the call state (the owner is going away). */
    public void onDestroy(Context context) {
        // With a null context there is no TelephonyManager to reach, so the method returns and
        // leaves the listener registered.
        if (context == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // LISTEN_NONE with the same listener instance that was registered in onReceive is what
            // stops the callbacks; a different instance would not unregister it.
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * A single final instance is used by both onReceive and onDestroy, so the unregister call
     * always names the object that was registered.
     */
    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // The owner is looked up once per event; if it has been collected, each branch below
            // skips its callback and the event is dropped.
            IPhoneStateListener mStateListener = mPhoneStateListener.get();
            // Only the three states below are handled; any other value falls through with no
            // callback.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if(null != mStateListener)
                        mStateListener.onRinging(phoneNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if(null != mStateListener)
                        mStateListener.onOffHook();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if(null != mStateListener)
                        mStateListener.onIdle();
                    break;
            }
        }
    };

    /**
     * Implemented by the owner; the receiver calls exactly one of these methods per handled
     * call-state change.
     */
    public interface IPhoneStateListener{
        /**
         * 响铃
         * @param phoneNumber 来电号码
         */
        void onRinging(String phoneNumber);

        /**
         * 通话
         */
        void onOffHook();

        /**
         * 闲置
         */
        void onIdle();
    }
}
