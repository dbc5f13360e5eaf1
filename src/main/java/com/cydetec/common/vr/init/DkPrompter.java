/*
 * Runs a one-minute alert for a pending viewing message. Turning it on starts a countdown,
 * subscribes to IM notices through the router, registers a broadcast receiver, starts looping
 * vibration and sound, and opens a full-screen prompt activity; turning it off undoes each step
 * and asks that activity to finish. setPrompting is the single switch, and it returns early when
 * the state is unchanged, so each register is matched by one unregister. The alert ends on a
 * same-conversation notice with action 2, the force-finish broadcast, or the countdown finishing
 * while the prompt screen is not showing. setPromptData must run before turning on, because
 * showMsgScreen and the notice callback read mPromptData.
 */
package com.cydetec.common.vr.init;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.activity.MsgScreenPromptActivity;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;
import com.cydetec.common.vr.bean.VRNoticeBean;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.BroadCastUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.vr.util.MainRouterUtil;
import com.cydetec.common.vr.util.SoundManager;
import com.cydetec.router2.IRouterCallback;

/**
 * 待看消息提醒
 */
public class DkPrompter {

    /**
     * Alert length of 60000 ms, and also the value that mCountDownNum is reset to when the alert
     * stops.
     */
    private final long mMillisInFuture = 60 * 1000;
    /**
     * Remaining milliseconds, updated on each timer tick and passed to the prompt screen. A screen
     * opened 20 s into the alert receives about 40000.
     */
    private long mCountDownNum = mMillisInFuture;
    private static final String FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS = "flag_activity_exclude_from_recents";

    private CountDownTimer mCountDownTimer;
    private boolean isPrompting;

    private PromptData mPromptData;
    private SecondHandHouseCardBean mSecondHandHouseCardBean;

    /**
     * A single receiver instance is registered on each on-transition and unregistered on each
     * off-transition.
     */
    private FinishReceiver mReceiver = new FinishReceiver();

    /**
     * Action that FinishReceiver answers by turning the alert off.
     */
    public static final String RECEIVE_FORCE_FINISH_ACTION = "receiver_dk_prompter_force_finish_action";

    DkPrompter() {

    }

    /**
     * 监听消息通知，当前会话的提醒被关闭时随之取消提示
     */
    private void registerNoticeListener() {
        // The router delivers each notice as a JSON string. An unparsable notice or one for
        // another conversation is ignored; action 2 ends the alert.
        MainRouterUtil.callWithCallBack(MainRouterUtil.IM.URL_NOTICE_REGIST, new IRouterCallback() {
            @Override
            public void callback(String result) {
                VrLog.d("%s notice callback", "dk_prompt");
                VRNoticeBean bean = JsonTools.fromJson(result, VRNoticeBean.class);
                if (null == bean) {
                    return;
                }

                if (bean.conv_id != mPromptData.getConvId()) {//另外聊天会话的通知
                    return;
                }

                if (bean.action == 2) {
                    setPrompting(false);
                }
            }
        });
    }

    /**
     * Tells the IM module through the router whether the VR screen prompt is active, under the
     * bundle key "data".
     */
    private void setVrScreenPrompt(boolean isStart) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", isStart);

        MainRouterUtil.call(MainRouterUtil.IM.URL_SET_VR_SCREEN_PROMPT, bundle);
    }

    /**
     * 以新任务方式打开activity
     */
    private void startActivity(Context context, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent();
        // getBoolean gives false when the key is absent, so the recents flag is added only when
        // the extras set it to true.
        boolean remove = extras.getBoolean(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (remove) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        // Start failures are printed and ignored, so the rest of setPrompting still runs.
        try {
            intent.setComponent(new ComponentName(context.getPackageName(), clazz.getName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unregisterNoticeListener() {
        MainRouterUtil.call(MainRouterUtil.IM.URL_NOTICE_UN_REGIST);
    }

    /**
     * Closes only the prompt screen by broadcast; isPrompting and the timer, sound and vibration
     * are left as they are.
     */
    public void dismissMsgScreen() {
        VrLog.d("%s dismiss msg screen", "dk_prompt");
        BroadCastUtil.sendFinishActivityBroadcast(InitSdk.mApplicationContext
                , "receiver_MsgScreenPromptActivity_force_finish_action"
                , "");
    }

    public PromptData getPromptData() {
        return mPromptData;
    }

    public SecondHandHouseCardBean getSecondHandHouseCardBean() {
        return mSecondHandHouseCardBean;
    }

    public boolean isPrompting() {
        return isPrompting;
    }

    /**
     * Reads the activity's static showing flag, which the countdown's onFinish checks.
     */
    public boolean isShowMsgScreen() {
        return MsgScreenPromptActivity.sIsShowing;
    }

    public void playVrDaiKanSound() {
        // The true argument loops the sound until stopVrDaiKanSound is called.
        SoundManager.getInstance().startSoundMusic(InitSdk.getApplicationContext(), R.raw.dk_sound, true);
    }

    void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVE_FORCE_FINISH_ACTION);
        InitSdk.getApplicationContext().registerReceiver(mReceiver, filter);
    }

    public void setPromptData(PromptData promptData) {
        mPromptData = promptData;
        // The house info JSON is parsed once here, and the card getter returns that parsed result.
        mSecondHandHouseCardBean = JsonTools.fromJson(promptData.getHouseInfo(), SecondHandHouseCardBean.class);


    }

    /**
     * 设置开启还是关闭
     */
    public void setPrompting(boolean isPrompting) {
        // Repeated calls with the same value do nothing, which stops double registration or
        // unregistration of the receiver and listener.
        if (isPrompting == this.isPrompting) {
            return;
        }
        VrLog.d("%s 开启提醒 %s", "dk_prompt", isPrompting);
        try {
            // The flag is set before any side effect. If a later step throws, the catch only logs,
            // the remaining steps are skipped, and the flag keeps its new value.
            this.isPrompting = isPrompting;
            if (isPrompting) {
                startCountdown(mMillisInFuture);
                registerNoticeListener();
                registerReceiver();

                vibrate();
                playVrDaiKanSound();

                showMsgScreen();
            } else {
                stopCountdown();
                unregisterNoticeListener();
                InitSdk.getApplicationContext().unregisterReceiver(mReceiver);

                stopVibrate();
                stopVrDaiKanSound();

                dismissMsgScreen();
            }

            // Reached only when no earlier step threw.
            setVrScreenPrompt(isPrompting);
        } catch (Exception e) {
            e.printStackTrace();
            VrLog.d(e, "%s 带看提醒 error", "dk_prompt");
        }
    }

    public void showMsgScreen() {
        VrLog.d("%s show msg screen", "dk_prompt");
        String myUcid = InitSdk.getMyInfo().getUserId();

        // mCountDownNum is still the full 60000 on the first call, because startCountdown has just
        // begun and no tick has landed yet.
        Bundle extras = MsgScreenPromptActivity.buildExtras(
                mPromptData.getAvatar()
                , mPromptData.getDisplayName()
                , mPromptData.getConvId()
                , mPromptData.getMsgId()
                , mPromptData.getHouseInfo()
                , mPromptData.getFromUcid()
                , myUcid
                , mCountDownNum
        );
        startActivity(
                InitSdk.getApplicationContext()
                , MsgScreenPromptActivity.class
                , extras
        );
    }

    /**
     * Cancels any earlier timer so only one runs, then ticks every 1000 ms for the given length.
     */
    public void startCountdown(long millisInFuture) {
        VrLog.d("%s start countdown %s", "dk_prompt", millisInFuture);
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onFinish() {
                VrLog.d("%s prompter 计时结束 screen show %s", "dk_prompt", isShowMsgScreen());
                // If the prompt screen is still showing when time runs out, the alert stays on and
                // is ended later by the broadcast or a notice.
                if (!isShowMsgScreen()) {
                    setPrompting(false);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownNum = millisUntilFinished;
            }
        };
        mCountDownTimer.start();
    }

    public void stopCountdown() {
        VrLog.d("%s prompter 停止计时", "dk_prompt");
        // Reset so that the next alert's screen starts from the full minute.
        mCountDownNum = mMillisInFuture;
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    public void stopVibrate() {
        Vibrator vibrator = (Vibrator) InitSdk.mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops the looping pattern started in vibrate.
        vibrator.cancel();
    }

    public void stopVrDaiKanSound() {
        SoundManager.getInstance().stopSoundMusic();
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) InitSdk.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on in 1000 ms steps, starting with a 1000 ms delay.
        // Repeat index 0 loops the pattern from its start until cancel is called.
        vibrator.vibrate(new long[]{1000, 1000, 1000, 1000}, 0);
    }


    /**
     * Holds the message and house fields shown on the prompt screen. Its setters return this so
     * calls can be chained.
     */
    public static class PromptData {
        private String avatar;
        private String displayName;
        private long convId;
        private long msgId;
        private String houseInfo;
        private String fromUcid;
        // 该房源的房源code
        private String houseCode;

        public PromptData() {
        }

        public String getAvatar() {
            return avatar;
        }

        public long getConvId() {
            return convId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getFromUcid() {
            return fromUcid;
        }

        public String getHouseCode() {
            return houseCode;
        }

        public String getHouseInfo() {
            return houseInfo;
        }

        public long getMsgId() {
            return msgId;
        }

        public PromptData setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public PromptData setConvId(long convId) {
            this.convId = convId;
            return this;
        }

        public PromptData setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public PromptData setFromUcid(String fromUcid) {
            this.fromUcid = fromUcid;
            return this;
        }

        public PromptData setHouseCode(String houseCode) {
            this.houseCode = houseCode;
            return this;
        }

        public PromptData setHouseInfo(String houseInfo) {
            this.houseInfo = houseInfo;
            return this;
        }

        public PromptData setMsgId(long msgId) {
            this.msgId = msgId;
            return this;
        }

        @Override
        public String toString() {
            return "PromptData{" +
                    "avatar='" + avatar + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", convId=" + convId +
                    ", msgId=" + msgId +
                    ", houseInfo='" + houseInfo + '\'' +
                    ", fromUcid='" + fromUcid + '\'' +
                    ", houseCode='" + houseCode + '\'' +
                    '}';
        }
    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VrLog.d("%s prompter 收到结束广播", "dk_prompt");
            // Only the force-finish action turns the alert off; any other action is logged and
            // ignored.
            if (RECEIVE_FORCE_FINISH_ACTION.equals(intent.getAction())) {
                setPrompting(false);
            }
        }
    }

}
