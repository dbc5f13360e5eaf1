/*
 * Receives a notification-click intent and finishes at once without showing any UI. It reads up to
 * two parcelable push beans and a channel string from the extras, then posts a
 * NotificationClickedEvent on the default EventBus for each bean present. Senders must store the
 * beans under the EXTRA_ keys declared here.
 */
package com.cydetec.sdk.push.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.event.NotificationClickedEvent;
import com.cydetec.sdk.push.log.LogImpl;

import org.greenrobot.eventbus.EventBus;

public class CydetecPushClickActivity extends FragmentActivity {

    private static final String TAG = "CydetecPushClickActivity";

    /**
     * Sender and receiver must use these exact strings, because an unmatched key reads back as
     * null.
     */
    public static final String EXTRA_NEW_PUSH_DATA = "extra_new_push_data";
    public static final String EXTRA_PUSH_DATA = "extra_push_data";
    public static final String EXTRA_PUSH_CHANNEL = "extra_push_channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.d(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        NewPushBean newPushBean = intent.getParcelableExtra(EXTRA_NEW_PUSH_DATA);
        PushBean pushBean = intent.getParcelableExtra(EXTRA_PUSH_DATA);
        String pushChannel = intent.getStringExtra(EXTRA_PUSH_CHANNEL);
        // With neither bean there is nothing to report, so it closes without posting.
        if (newPushBean == null && pushBean == null) {
            finish();
            return;
        }
        // When both beans are present, two separate events are posted, and both carry the same
        // channel.
        if (newPushBean != null) {
            EventBus.getDefault().post(new NotificationClickedEvent(newPushBean, pushChannel));
        }
        if (pushBean != null) {
            EventBus.getDefault().post(new NotificationClickedEvent(pushBean, pushChannel));
        }
        LogImpl.d(TAG, "notification onClicked");
        // Every path through onCreate ends in finish, so the activity does not stay on screen.
        finish();
    }

}
