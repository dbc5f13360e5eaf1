/*
 * Turns phone call state changes into IPhoneStateListener callbacks. On an outgoing-call broadcast
 * it only reads the dialed number. Any other broadcast registers the inner PhoneStateListener with
 * TelephonyManager, and from then on that listener maps idle, ringing and off-hook states to
 * onIdel, onRinging and onOffHook. The target is held weakly and checked for null before each
 * call.
 */
package com.ke.live.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class PhoneReceiver extends BroadcastReceiver {

    public interface IPhoneStateListener {
        void onRinging(String phone);
        void onOffHook();
        void onIdel();
    }

    /**
     * The weak reference lets the target be collected while registration with TelephonyManager
     * persists; after that, call state changes are dropped silently.
     */
    private WeakReference<IPhoneStateListener> mPhoneStateListener;

    public PhoneReceiver(IPhoneStateListener mPhoneStateListener) {
        this.mPhoneStateListener = new WeakReference<>(mPhoneStateListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //如果是拨打电话
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Every non-outgoing broadcast repeats this registration with the same listener
            // instance.
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private final PhoneStateListener listener = new PhoneStateListener() {

        /**
         * state: 状态<br>
         *     CALL_STATE_IDEL 0 空闲状态<br>
         *     CALL_STATE_RINGING 1 响铃<br>
         *     CALL_STATE_OFFHOOK 2 通话状态<br>
         * phoneNumber: 来电号码<br>
         */
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // get() returns null once the target has been collected, which is why each case below
            // checks for null before calling.
            IPhoneStateListener listener = mPhoneStateListener.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if(listener != null) {
                        listener.onIdel();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if(listener != null) {
                        // Only the ringing state passes the incoming number on to the target.
                        listener.onRinging(phoneNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if(listener != null) {
                        listener.onOffHook();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
