/*
 * Helper activity whose window takes no touches. It turns its extras bundle into a client message
 * and runs it through ClientMessageProcessor with itself as host. It closes itself once its job is
 * done: when a launched activity returns a result (which it passes back to its own caller), when
 * the request carries forceClose, when a local ACTION_CLOSE broadcast arrives, or when it resumes
 * after a pause. Replies with code 200031 produced during processing are rebroadcast to
 * WebViewServer.ACTION with key 200034.
 */
package com.cydetec.common.vr.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.MessageUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 处理需要Activity结果的客户端消息，拿到结果后关闭自身
 */

public class VrActivityForResult extends Activity {
    /**
     * Local broadcast action; one broadcast closes every live instance that managed to register
     * its receiver.
     */
    public static final String ACTION_CLOSE = "ON_VR_ACTIVITY_FOR_RESULT_CLOSE";
    private BroadcastReceiver mReceiver;
    /**
     * Set in onPause and cleared in onCreate and onNewIntent; a resume that finds it set closes
     * the activity.
     */
    private boolean mPaused;
    private boolean mNewIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is built with it.
        setTheme(R.style.ActivityStyle);
        super.onCreate(savedInstanceState);
        VrLog.log("VrActivityForResult ~ onCreate");
        // With FLAG_NOT_TOUCHABLE the window receives no touch events, so touches pass to whatever
        // lies behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mPaused = false;
        registerCloseReceiver();
        getNewIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        VrLog.log("VrActivityForResult ~ onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        VrLog.log("VrActivityForResult ~ onResume");
        // Example: the processor launches another activity, which pauses this one; when the user
        // comes back, onResume sees mPaused set and closes, so this helper never stays on screen
        // by itself.
        if (mPaused) {
            trueClose();
        }
        mPaused = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        VrLog.log("VrActivityForResult ~ onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        VrLog.log("VrActivityForResult ~ onPause");
        mPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        VrLog.log("VrActivityForResult ~ onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VrLog.log("VrActivityForResult ~ onDestroy");
        // Uses the same guard as registration, so it unregisters only a receiver that was actually
        // registered.
        if (mReceiver != null && VrBase.getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(VrBase.getApplicationContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VrLog.log("VrActivityForResult ~ onNewIntent");
        // onNewIntent arrives while the activity is paused, before onResume; clearing the flag
        // here keeps the next resume from closing it before the new request is handled.
        mPaused = false;
        setIntent(intent);
        getNewIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the child's result code and data unchanged to whoever launched this activity,
        // then closes.
        setResult(resultCode, data);
        trueClose();
    }

    /**
     * Does nothing when there are no extras; a missing "what" reads as 0, and the whole bundle
     * becomes the message data, so the processor also sees "what" and "forceClose".
     */
    private void getNewIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int what = bundle.getInt("what");
            boolean forceClose = bundle.getBoolean("forceClose");
            Message msg = MessageUtils.fillMsg(what);
            msg.setData(bundle);
            ClientMessageProcessor.processMessageFromClient(msg, new HandlerBack(), this);
            VrLog.log("VrActivityForResult ~ processMessageFromClient with forceClose: " + forceClose);
            // For requests marked forceClose, the activity closes right after processing instead
            // of waiting for a result.
            if (forceClose) {
                trueClose();
            }
        }
    }

    private void registerCloseReceiver() {
        // Registers at most one receiver per instance; if the application context is null, none is
        // registered and ACTION_CLOSE cannot close this instance.
        if (mReceiver == null && VrBase.getApplicationContext() != null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    trueClose();
                }
            };
            LocalBroadcastManager.getInstance(VrBase.getApplicationContext()).registerReceiver(mReceiver, new IntentFilter(ACTION_CLOSE));
        }
    }

    private void trueClose() {
        // finishAndRemoveTask needs API 21 and also removes the task; on older versions the
        // activity only finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Static, so it holds no reference to the activity that created it.
     */
    private static class HandlerBack implements OnHandlerActionListener.CallBack {
        @Override
        public void back(Message msg) {
            // Only code 200031 is forwarded; the Message itself travels as a Parcelable extra, and
            // all other replies are dropped.
            if (msg != null && msg.what == 200031) {
                Intent intent = new Intent(WebViewServer.ACTION);
                intent.putExtra("key", 200034);
                intent.putExtra("value", msg);
                LocalBroadcastManager.getInstance(VrBase.getApplicationContext()).sendBroadcast(intent);
            }
        }
    }
}
