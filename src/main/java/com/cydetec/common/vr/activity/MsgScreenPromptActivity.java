/*
 * Shows a translucent prompt for an incoming request carrying a second-hand house card, with a
 * countdown after which it closes itself. The launcher packs the data with buildExtras; onCreate
 * validates it in checkExtraExist, binds the views, starts the timer and registers a receiver so
 * other code can close the screen with RECEIVE_FORCE_FINISH_ACTION. Tapping the response button
 * either grabs the order through IMHelper and opens VR, or opens the chat detail. The static
 * fields sIsShowing, sCountDownNum and sMillisInFuture expose the prompt's state to other classes
 * and are reset in onDestroy.
 */
package com.cydetec.common.vr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;
import com.cydetec.common.vr.bean.SecondHandHouseMsgHelper;
import com.cydetec.common.vr.init.IMHelper;
import com.cydetec.common.vr.init.InitSdk;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.ConvUiHelper;
import com.cydetec.common.utils.json.JsonTools;

public class MsgScreenPromptActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_DISPLAYNAME = "displayName";
    private static final String EXTRA_HOUSEINFO = "houseInfo";
    private static final String EXTRA_CONVID = "convId";
    private static final String EXTRA_MSGID = "msgId";
    private static final String EXTRA_FROMUCID = "fromUcid";
    private static final String EXTRA_AGENTUCID = "agentUcid";
    private static final String EXTRA_MILLIS_IN_FUTURE = "millisInFuture";
    /**
     * Closing through this broadcast leaves the prompter's prompting flag unchanged (see finish).
     */
    public static final String RECEIVE_FORCE_FINISH_ACTION = "receiver_MsgScreenPromptActivity_force_finish_action";


    private ImageView mAvatarIv;
    private TextView mUserNameTv;
    private TextView mTitleTv;
    private TextView mCountdownTv;
    private LinearLayout mResponseImmediatelyBtn;

    private CountDownTimer mCountDownTimer;

    /**
     * Whole seconds left, updated on each tick and sent with the 26060 upload when the button is
     * tapped.
     */
    public static long sCountDownNum;

    private long mMsgId;
    private String mDisplayName;
    private String mHouseInfo;
    private String mAvatar;
    private long mConvId;
    private String mFromUcid;
    private String mAgentUcid;

    private String mInvitationId = "";
    /**
     * Read from the card in initView; when true the invitation id goes into the 26059 upload.
     */
    private boolean mIsGrabOrder;

    /**
     * Stops a second tap from starting another grab-order call while one is pending.
     */
    private boolean mIsInBusy = false;
    /**
     * Set only by FinishReceiver, so finish knows not to touch the prompter's flag.
     */
    private boolean mFinishFromBroadcast;

    private FinishReceiver mReceiver;

    public static boolean sIsShowing;

    /**
     * Countdown length in milliseconds, 60000 by default; overwritten from the intent in
     * checkExtraExist and restored in onDestroy.
     */
    public static long sMillisInFuture = 1 * 60 * 1000;

    public static Bundle buildExtras(String mAvatar, String mDisplayName, long mConvId, long mMsgId,
                                     String mHouseInfo, String mFromUcid, String mAgentUcid, long millisInFuture) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AVATAR, mAvatar);
        bundle.putString(EXTRA_DISPLAYNAME, mDisplayName);
        bundle.putLong(EXTRA_CONVID, mConvId);
        bundle.putLong(EXTRA_MSGID, mMsgId);
        bundle.putString(EXTRA_HOUSEINFO, mHouseInfo);
        bundle.putString(EXTRA_FROMUCID, mFromUcid);
        bundle.putString(EXTRA_AGENTUCID, mAgentUcid);
        bundle.putLong(EXTRA_MILLIS_IN_FUTURE, millisInFuture);
        return bundle;
    }

    private boolean checkExtraExist(Bundle extras) {
        if (extras == null) {
            return false;
        }
        mAvatar = extras.getString(EXTRA_AVATAR);
        mDisplayName = extras.getString(EXTRA_DISPLAYNAME);
        mHouseInfo = extras.getString(EXTRA_HOUSEINFO);
        mConvId = extras.getLong(EXTRA_CONVID, -1);
        mMsgId = extras.getLong(EXTRA_MSGID, -1);
        mFromUcid = extras.getString(EXTRA_FROMUCID);
        mAgentUcid = extras.getString(EXTRA_AGENTUCID);
        // getLong returns 0 when the key is absent, so a missing duration gives a timer that
        // finishes right away.
        sMillisInFuture = extras.getLong(EXTRA_MILLIS_IN_FUTURE);
        // Avatar, name and ucids may be missing; the conversation id, message id and house JSON
        // are required, with -1 marking an absent id.
        return mConvId != -1 && mMsgId != -1 && mHouseInfo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置透明背景，去掉标题栏
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // Window and theme changes come before super.onCreate so the prompt opens transparent and
        // without an animation.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_activity_msg_screen_prompt);
        if (!checkExtraExist(getIntent().getExtras())) {
            VrLog.d("%s checkExtraFailed", "dk_prompt");
            // This goes through the finish override, which can clear the prompter's prompting flag
            // even though nothing was shown.
            finish();
            return;
        }
        initView();

        sIsShowing = true;
        //关掉开始计时的定时器
        IMHelper.dkPrompter().stopCountdown();
        mReceiver = new FinishReceiver();
        registerFinishReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        sIsShowing = false;
        sCountDownNum = 0;
        // Restores the default so the static value does not carry one launch's duration into code
        // that reads it later.
        sMillisInFuture = 1 * 60 * 1000;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mReceiver != null) {
            // mReceiver is set only after the extras check passes, so a screen closed early never
            // unregisters a receiver it did not register.
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int initThemeResId() {
        // The base class applies this same theme a second time before super.onCreate.
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    private void initView() {
        mAvatarIv = findView(R.id.iv_avatar);
        mUserNameTv = findView(R.id.tv_user_name);
        mTitleTv = findView(R.id.tv_title);
        mCountdownTv = findView(R.id.tv_countdown);
        mResponseImmediatelyBtn = findView(R.id.ll_response_immediately);
        if (!TextUtils.isEmpty(mAvatar)) {
            ConvUiHelper.loadAvatar(this, mAvatar, mAvatarIv, R.dimen.cl_chatui_dimen_50dp, R.dimen.cl_chatui_dimen_50dp, false);
        }
        if (!TextUtils.isEmpty(mDisplayName)) {
            mUserNameTv.setText(mDisplayName);
        }
        initMsgCardView();
        mResponseImmediatelyBtn.setOnClickListener(this);
        VrLog.d("%s screen 开始计时 %s", "dk_prompt", sMillisInFuture);
        // Ticks once a second and shows whole seconds after a fixed "00:": 45300 ms left shows
        // 00:45, 5000 ms shows 00:5 since seconds are not padded, and 90000 ms shows 00:90.
        mCountDownTimer = new CountDownTimer(sMillisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdownTv.setText("00" + ":" + (millisUntilFinished / 1000));
                sCountDownNum = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                VrLog.d("%s screen 计时结束", "dk_prompt");
                finish();
            }
        }.start();
        // The house JSON is parsed again here; if it fails the prompt stays up but no 26059 upload
        // is sent.
        SecondHandHouseCardBean cardBean = JsonTools.fromJson(mHouseInfo, SecondHandHouseCardBean.class);
        if (cardBean == null) {
            return;
        }
        mIsGrabOrder = cardBean.isGrabOrder();
        if (mIsGrabOrder) {
            mInvitationId = cardBean.invitation.id;
        }
        // Reports the prompt as shown, with event 26059 and -1 where the tap later passes the
        // seconds left.
        IMHelper.uploadMessage("26059", mFromUcid, mAgentUcid, cardBean.houseCode, 0, -1, mInvitationId,cardBean.port);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_response_immediately) {
            immediately();
        }

    }

    private void immediately() {
        // While a grab-order call is pending, further taps only show a wait toast.
        if (mIsInBusy) {
            Toast.makeText(InitSdk.mApplicationContext, getString(R.string.cl_graborder_wait_please), Toast.LENGTH_SHORT).show();
            return;
        }
        final SecondHandHouseCardBean cardBean = JsonTools.fromJson(mHouseInfo, SecondHandHouseCardBean.class);
        if (cardBean == null) {
            return;
        }
        String invitationId = null;
        if (cardBean.isGrabOrder()) {
            invitationId = cardBean.invitation.id;
        }
        // Reports the tap as event 26060 with the seconds from the last tick; non-grab cards send
        // a null invitation id here, unlike the empty string used in initView.
        IMHelper.uploadMessage("26060", mFromUcid, mAgentUcid, cardBean.houseCode, 0, (int) sCountDownNum, invitationId,cardBean.port);
        if (cardBean.isGrabOrder()) {
            mIsInBusy = true;
            // Both outcomes close the prompt; only a successful grab opens VR for the card, and
            // the flag is cleared after finish.
            IMHelper.grabOrder(cardBean, new IMHelper.Callback() {
                @Override
                public void onResult(boolean success, int errorCode) {
                    if (!success) {
                        Toast.makeText(InitSdk.mApplicationContext, getString(R.string.cl_graborder_too_late), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        IMHelper.goToVr(cardBean);
                        VrLog.d("%s screen 点击进入 vr", "dk_prompt");
                        finish();
                    }
                    mIsInBusy = false;
                }
            });
        }else {
            mIsInBusy = true;
            enterChatDetail(cardBean);
        }
    }

    private void enterChatDetail(SecondHandHouseCardBean cardBean) {
        // Uses the conversation id from the intent; the prompt closes right after the chat is
        // opened.
        IMHelper.goToChatDetail(this, mConvId, cardBean);
        VrLog.d("%s screen 进入 chat", "dk_prompt");
        finish();
        mIsInBusy = false;
    }

    /**
     * Back is swallowed, leaving the tap, the timer or the broadcast to close the screen.
     */
    @Override
    public void onBackPressed() {
        //不用响应back按键
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_FORCE_FINISH_ACTION);
        // Registered in onCreate and unregistered in onDestroy, so it lives only as long as a
        // validated prompt.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Every close path comes through here: timer, tap, grab result, broadcast and the failed
     * extras check.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //销毁任务栈：finishAndRemoveTask
            finishAndRemoveTask();
        } else {
            //销毁当前Activity: finish
            super.finish();
        }
        //提示弹窗消失，修改标记
        if (IMHelper.dkPrompter().isPrompting() && !mFinishFromBroadcast) {
            // Skipped for broadcast closes, so the prompter's flag is cleared only when the prompt
            // ends by itself or by the user.
            IMHelper.dkPrompter().setPrompting(false);
        }
    }

    private int getHouseDefaultImageLong() {
        //二手房
        return R.drawable.cl_chatui_card_default_image_long;
    }

    /**
     * 初始化卡片视图
     */
    private void initMsgCardView() {
        // The title is fixed; only the card below it depends on the intent data.
        mTitleTv.setText(R.string.cl_chatui_request_online_daikan);
        initSecondHandCardView();
    }

    /**
     * 初始化二手房卡片视图
     */
    private void initSecondHandCardView() {
        // A third parse of the same JSON; a null model leaves the card views as laid out.
        SecondHandHouseCardBean model = JsonTools.fromJson(mHouseInfo, SecondHandHouseCardBean.class);
        if (model == null) {
            return;
        }
        SecondHandHouseMsgHelper.ViewHolder pViewHolder = new SecondHandHouseMsgHelper.ViewHolder(this);
        SecondHandHouseMsgHelper.setupHouseCardView(this, pViewHolder, model, null, null, getHouseDefaultImageLong());
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VrLog.d("%s screen 收到关闭广播", "dk_prompt");
            // The action is checked again even though the filter admits only this one action.
            if (RECEIVE_FORCE_FINISH_ACTION.equals(intent.getAction())) {
                mFinishFromBroadcast = true;
                finish();
            }
        }
    }
}
