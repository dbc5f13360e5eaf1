/*
 * Receives push messages and notification clicks from EventBus on the main thread. Arrived
 * messages are dropped as repeats by rpcid; the rest become a system notification or go to the
 * host app's IPushSdkDependency. A legacy PushBean always becomes a notification, while a
 * NewPushBean does so only for openType "alert" or "default". Every notification is posted under
 * ID 1, told apart only by an optional tag from the dependency, and its tap intent targets
 * CydetecPushClickActivity with the bean and channel. Click events report statistics, pass the
 * bean to the dependency and cancel by the same tag and ID, and clear() resets both notifications
 * and repeat records.
 */
package com.cydetec.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.event.NotificationArrivedEvent;
import com.cydetec.sdk.push.event.NotificationClickedEvent;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushEventListener {
    private static final String TAG = PushEventListener.class.getSimpleName();
    public static final String NOTIFICATION_CHANNEL_ID = "Push";
    private static final String NOTIFICATION_CHANNEL_NAME = "PushService";
    private static final String NOTIFICATION_CHANNEL_DESC = "PushService";
    /**
     * Shared by every notification, so two untagged notifications, or two with the same tag,
     * replace each other; only different tags let them coexist.
     */
    public static final int NOTIFICATION_ID = 1;

    private final Context mContext;
    private final IPushSdkDependency mPushSdkDependency;
    private final NotificationManager mNotificationManager;
    /**
     * Holds every rpcid seen since construction or the last clear() and is never trimmed; legacy
     * and new beans share it, so an rpcid seen in either form blocks the other.
     */
    private final List<String> mPushRecords;//用于去重的推送记录

    public PushEventListener(Context context, IPushSdkDependency pushSdkDependency) {
        mContext = context;
        mPushSdkDependency = pushSdkDependency;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mPushRecords = new ArrayList<>();
        // Registration routes NotificationArrivedEvent and NotificationClickedEvent to this
        // instance; the class never unregisters itself.
        EventBus.getDefault().register(this);
    }

    /**
     * 收到推送消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationArrived(NotificationArrivedEvent event) {
        StatisticsImpl.onPushArrived(TAG, "onNotificationArrived", JsonTools.toJson(event));
        PushBean pushBean = event.pushBean;
        NewPushBean newPushBean = event.newPushBean;
        // If an event carries both beans only the legacy one is handled; with neither, only the
        // arrival statistic is recorded.
        if (pushBean != null) {
            onPushBeanArrived(pushBean, event.channel);
        } else if (newPushBean != null) {
            onNewPushBeanArrived(newPushBean, event.channel);
        }
    }

    /**
     * 收到新结构的推送消息
     * 根据openType转为系统消息栏通知或透传给调用方
     *
     * @param newPushBean 来自于云端推送的数据
     * @param channel     指明从哪里收到的消息
     */
    private void onNewPushBeanArrived(NewPushBean newPushBean, String channel) {
        StatisticsImpl.onPushArrived(TAG, "onNewPushBeanArrived", JsonTools.toJson(newPushBean));
        LogImpl.i(TAG, "onNewPushBeanArrived,newPushBean=\n" + JsonTools.toPrettyJsonString(newPushBean));
        //判断是否重复
        if (mPushRecords.contains(newPushBean.rpcid)) {
            LogImpl.i(TAG, "onNewPushBeanArrived repeat and abandon!");
            StatisticsImpl.onPushRepeatFilter(TAG, "onNewPushBeanArrived", JsonTools.toJson(newPushBean));
            return;
        }
        // Recorded before dispatch, so a message that is intercepted or fails to display still
        // counts as seen.
        mPushRecords.add(newPushBean.rpcid);

        // A String switch throws NullPointerException on a null openType, and by then the rpcid is
        // already recorded.
        switch (newPushBean.openType) {
            case "alert":
            case "default":
                handleNotificationPush(newPushBean, channel);
                break;
            case "passthrough":
            // Any unrecognised openType takes the pass-through path, the same as "passthrough".
            default:
                mPushSdkDependency.onReceivePassThroughPush(newPushBean);
                break;
        }
        StatisticsImpl.onPushDispatch(TAG, "onNewPushBeanArrived", JsonTools.toJson(newPushBean));
    }

    /**
     * 旧结构的推送消息直接转为系统消息栏通知
     *
     * @param pushBean 来自于云端推送的数据
     * @param channel  指明从哪里收到的消息
     */
    private void onPushBeanArrived(PushBean pushBean, String channel) {
        StatisticsImpl.onPushArrived(TAG, "onPushBeanArrived", JsonTools.toJson(pushBean));
        LogImpl.i(TAG, "onPushBeanArrived,pushBean=\n" + JsonTools.toPrettyJsonString(pushBean));
        //判断是否重复
        if (mPushRecords.contains(pushBean.rpcid)) {
            LogImpl.i(TAG, "onPushBeanArrived repeat and abandon!");
            StatisticsImpl.onPushRepeatFilter(TAG, "onPushBeanArrived", JsonTools.toJson(pushBean));
            return;
        }
        mPushRecords.add(pushBean.rpcid);

        handleNotificationPush(pushBean, channel);
        StatisticsImpl.onPushDispatch(TAG, "onPushBeanArrived", JsonTools.toJson(pushBean));
    }

    /**
     * 处理旧结构的推送消息为系统消息栏通知
     */
    private void handleNotificationPush(PushBean pushBean, String channel) {
        //判断是否拦截通知
        if (mPushSdkDependency.onInterceptNotification(pushBean)) {
            // Returning true from onInterceptNotification suppresses the notification, but the
            // caller still records the dispatch statistic.
            return;
        }
        //构造通知栏Intent
        Intent clickIntent = new Intent(mContext, CydetecPushClickActivity.class);
        clickIntent.putExtra("extra_push_data", pushBean);
        clickIntent.putExtra("extra_push_channel", channel);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A random request code keeps PendingIntents apart, because matching ignores extras and
        // FLAG_UPDATE_CURRENT would otherwise overwrite an earlier notification's bean with this
        // one.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //是否开启声音和振动
        boolean soundSwitch = mPushSdkDependency.getSoundSwitch(null);
        boolean vibrationSwitch = mPushSdkDependency.getVibrationSwitch(null);
        showNotification(mContext, pushBean.title, pushBean.desc,
                pushBean.soundName, clickPendingIntent,
                mPushSdkDependency.getNotificationTag(pushBean), soundSwitch, vibrationSwitch);
    }

    /**
     * 处理新结构的推送消息为系统消息栏通知
     */
    private void handleNotificationPush(NewPushBean newPushBean, String channel) {
        //判断是否拦截通知
        if (mPushSdkDependency.onInterceptNotification(newPushBean)) {
            return;
        }
        //构造通知栏Intent
        Intent clickIntent = new Intent(mContext, CydetecPushClickActivity.class);
        clickIntent.putExtra("extra_new_push_data", newPushBean);
        clickIntent.putExtra("extra_push_channel", channel);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //是否开启声音和振动
        boolean soundSwitch = mPushSdkDependency.getSoundSwitch(newPushBean);
        boolean vibrationSwitch = mPushSdkDependency.getVibrationSwitch(newPushBean);
        showNotification(mContext, newPushBean.title, newPushBean.desc,
                newPushBean.soundName, clickPendingIntent,
                mPushSdkDependency.getNotificationTag(newPushBean), soundSwitch, vibrationSwitch);
    }

    /**
     * 显示系统消息栏通知
     *
     * @param title           消息标题
     * @param content         消息内容
     * @param soundName       声音raw文件
     * @param pendingIntent   点击事件
     * @param notificationTag 消息tag，可用于取消通知
     * @param soundSwitch     是否打开声音
     * @param vibrationSwitch 是否打开振动
     */
    private void showNotification(Context context, String title, String content,
                                  String soundName, PendingIntent pendingIntent,
                                  String notificationTag, boolean soundSwitch, boolean vibrationSwitch) {
        // The app's own icon serves as both the small and the large icon.
        int smallIcon = context.getApplicationInfo().icon;
        Uri soundUri = null;
        if (!TextUtils.isEmpty(soundName)) {
            // soundName is looked up as a res/raw name in the app package; getIdentifier returns 0
            // when nothing matches, leaving soundUri null so the default sound applies when sound
            // is on.
            int soundId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            if (soundId > 0) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId);
            }
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ sound and vibration live on the channel. Once the "Push" channel exists,
            // Android ignores later sound and vibration values passed to
            // createNotificationChannel, so the first notification's switches stick.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(vibrationSwitch);
            notificationChannel.enableLights(true);
            // With sound on but no resolved raw file, the channel keeps its default sound.
            if (soundSwitch && soundUri != null) {
                notificationChannel.setSound(soundUri, null);
            } else if (!soundSwitch) {
                notificationChannel.setSound(null, null);
            }
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
            // Lights are always on; for example, sound on with no custom file and vibration on
            // give DEFAULT_LIGHTS | DEFAULT_SOUND | DEFAULT_VIBRATE.
            int defaultMode = NotificationCompat.DEFAULT_LIGHTS;
            if (soundSwitch) {
                if (soundUri != null) {
                    builder.setSound(soundUri);
                } else {
                    defaultMode |= NotificationCompat.DEFAULT_SOUND;
                }
            }
            if (vibrationSwitch) {
                defaultMode |= NotificationCompat.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaultMode);
        }
        // The ticker joins title and content with a full-width colon; new StringBuilder(title)
        // throws on a null title, while a null content is appended as "null".
        builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                .setTicker(new StringBuilder(title).append("：").append(content).toString())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // getNotificationTag must return the same tag at click time, or onNotificationClicked
        // cancels a different notification.
        if (TextUtils.isEmpty(notificationTag)) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            mNotificationManager.notify(notificationTag, NOTIFICATION_ID, notification);
        }
    }

    /**
     * cancelAll removes every notification this app posted, and emptying the records lets
     * previously seen rpcids display again.
     */
    public void clear() {
        mNotificationManager.cancelAll();
        mPushRecords.clear();
    }

    /**
     * 用户点击了通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationClicked(NotificationClickedEvent event) {
        StatisticsImpl.onPushClicked(TAG, "onNotificationClicked", JsonTools.toJson(event));
        // When both beans are present, both reach the dependency, but the NewPushBean's tag wins
        // because it is assigned second.
        String notificationTag = null;
        PushBean pushBean = event.pushBean;
        if (pushBean != null) {
            StatisticsImpl.onPushClicked(pushBean.rpcid, event.channel);
            notificationTag = mPushSdkDependency.getNotificationTag(pushBean);
            //由用户自行处理点击事件
            mPushSdkDependency.onPushNotificationClicked(pushBean);
        }
        NewPushBean newPushBean = event.newPushBean;
        if (newPushBean != null) {
            StatisticsImpl.onPushClicked(newPushBean.rpcid, event.channel);
            notificationTag = mPushSdkDependency.getNotificationTag(newPushBean);
            //由用户自行处理点击事件
            mPushSdkDependency.onPushNotificationClicked(newPushBean);
        }
        // Cancels with the same tag and ID pair used in showNotification; with no tag this is the
        // untagged ID 1.
        if (TextUtils.isEmpty(notificationTag)) {
            mNotificationManager.cancel(NOTIFICATION_ID);//取消通知
        } else {
            mNotificationManager.cancel(notificationTag, NOTIFICATION_ID);//取消通知
        }
    }

}
