/*
 * Provides the chat input bar, which switches between a discussion mode and a question mode that
 * is marked only by the text prefix "#提问#" in the edit box. Taps on the send, reward, image-pick
 * and input views go to a ChatInputListener, while the mode buttons add or strip the prefix. A
 * question may be sent once per 30 seconds of server time. sendMessage stores the send time in a
 * static field shared by every instance, and a delayed runnable clicks the discussion button when
 * the window ends, so the mode reverts by itself. The pending runnable is removed on detach.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import app.share.TimeUtils2;

import com.cydetec.common.ui.utils.ToastUtil;

import app.widget.QuestionPrefixWatcher;

public class ChatInputView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    public interface ChatInputListener {
        void onLiveRewardClick();
        void onImagePick();
        void onSend(String text, boolean isQuestion);
        void onInputFocus(int delay);
    }

    private LinearLayout modeLayout;
    private EditText inputEdit;
    private TextView sendText;
    private TextView rewardText;
    private TextView imagePickView;
    private ImageView questionImage;
    private ImageView discussionImage;
    /**
     * Static, so the cooldown spans every ChatInputView in the process and outlives any single
     * view; init reads it to restore the mode after recreation.
     */
    private static long lastQuestionTime;

    /**
     * Clicking the discussion button routes through onClick to showDiscussionMode, which swaps the
     * icons and removes the prefix from whatever is typed.
     */
    private Runnable cooldownRunnable = new Runnable() {
        @Override
        public void run() {
            //冷却结束后切回讨论模式
            discussionImage.performClick();
        }
    };

    private ChatInputListener listener;

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.merge_chat_input_view, this);
        setBackgroundResource(R.drawable.bg_chat_input);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        modeLayout = findViewById(R.id.chat_change_lin);

        sendText = findViewById(R.id.text_send);
        sendText.setOnClickListener(this);
        inputEdit = findViewById(R.id.edit_chat_input);
        questionImage = findViewById(R.id.image_question);
        discussionImage = findViewById(R.id.image_discussion);
        rewardText = findViewById(R.id.text_livereward);
        imagePickView = findViewById(R.id.image_pick);
        //初始化先判断一下是否在冷却，要重置mode
        if(isInCooldown()) {
            discussionImage.performClick();
            // Fires once the rest of the window has elapsed, for example after 18 s when a
            // question was sent 12 s ago.
            postDelayed(cooldownRunnable, getRemainingCooldown());
        }
        //默认发送功能禁掉
        sendText.setEnabled(false);
        // Sending starts disabled, and nothing else in this class enables it; sendText is handed
        // to QuestionPrefixWatcher below.
        rewardText.setOnClickListener(this);
        imagePickView.setOnClickListener(this);

        questionImage.setOnClickListener(this);
        discussionImage.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        inputEdit.setOnFocusChangeListener(this);

        inputEdit.addTextChangedListener(new QuestionPrefixWatcher(sendText, this));
    }

    /**
     * The prefix is four characters long, which is why the removal paths delete or skip exactly
     * four characters.
     */
    private boolean isQuestion(String edit){
        if(edit.startsWith("#提问#")){
            return true;
        }
        return false;
    }

    /**
     * Milliseconds left in the 30 s window, negative once it has passed. A question sent at server
     * time T and a call at T + 12400 gives 30000 − 12400 = 17600, shown as 17 seconds because the
     * division truncates.
     */
    private long getRemainingCooldown() {
        return 1000 * 30 - (TimeUtils2.getServerTimeMillis(null) - lastQuestionTime);
    }

    public static boolean isInCooldown(){
        return TimeUtils2.getServerTimeMillis(null) - lastQuestionTime < 1000 * 30;
    }

    public void showDiscussionMode(){
        discussionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_distalk_blue));
        questionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_question_white));
        Editable editable = inputEdit.getText();

        if(isQuestion(editable.toString())){
            editable.delete(0, 4);
        }
    }

    /**
     * During cooldown the icons and text stay unchanged, and only a toast with the remaining whole
     * seconds appears.
     */
    public void showQuestionMode(){
        if(!isInCooldown()) {
            discussionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_distalk_white));
            questionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_question_blue));
            Editable editable = inputEdit.getText();
            if (!isQuestion(editable.toString())) {
                editable.insert(0, "#提问#");
            }
        }else{
            long leftSeconds = getRemainingCooldown() / 1000;
            ToastUtil.showToast(leftSeconds + "秒后可以再次提问");
        }
    }

    /**
     * Changes only the icons and leaves the text and its prefix alone, unlike the two show
     * methods.
     */
    public void updateModeIcons(boolean isQuestion) {
        if (isQuestion) {
            discussionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_distalk_white));
            questionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_question_blue));
        } else {
            discussionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_distalk_blue));
            questionImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_question_white));
        }
    }

    public View getQuestionImageView(){
        return questionImage;
    }

    /**
     * Reward mode hides the mode switch and send button and shows the reward button. The
     * non-reward branch also hides the image picker, while the reward branch leaves the picker's
     * visibility as it was.
     */
    public void setRewardMode(boolean isReward){
        if(isReward){
            modeLayout.setVisibility(GONE);
            rewardText.setVisibility(VISIBLE);
            sendText.setVisibility(GONE);
        }else{
            modeLayout.setVisibility(VISIBLE);
            rewardText.setVisibility(GONE);
            imagePickView.setVisibility(GONE);
            sendText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_pick: {
                if (listener != null) {
                    listener.onImagePick();
                }
                break;
            }
            case R.id.text_livereward: {
                if (listener != null) {
                    listener.onLiveRewardClick();
                }
                break;
            }
            case R.id.text_send: {
                if(sendText.isEnabled()) {
                    sendMessage();
                }
                break;
            }
            // A tap on an already focused box brings no focus change, so the click path reports it
            // as well, with a delay of 120 instead of the 200 used on focus gain.
            case R.id.edit_chat_input: {
                if (listener != null) {
                    listener.onInputFocus(120);
                }
                break;
            }
            case R.id.image_discussion:{
                showDiscussionMode();
                break;
            }
            case R.id.image_question:{
                showQuestionMode();
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the revert runnable from firing on a detached view; the static send time remains,
        // so a new instance works out the remaining wait again in init.
        removeCallbacks(cooldownRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && listener != null) {
            listener.onInputFocus(200);
        }
    }

    private void sendMessage() {
        // With no listener or with empty text nothing happens and the typed text stays in the box;
        // the same holds when a question is refused during cooldown.
        if (listener == null) {
            return;
        }

        String text = inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        boolean question = isQuestion(text);
        if(question){
            if(isInCooldown()){
                long leftSeconds = getRemainingCooldown() / 1000;
                ToastUtil.showToast(leftSeconds + "秒后可以再次提问");
                return;
            }else{
                // The time is recorded and the runnable rescheduled together, so the revert covers
                // a fresh full 30 s; the old runnable is removed so two reverts are never queued.
                lastQuestionTime = TimeUtils2.getServerTimeMillis(null);
                //移除之前可能有的runnable
                removeCallbacks(cooldownRunnable);
                postDelayed(cooldownRunnable, 1000 * 30);
                // This strips the prefix from the edit box, but text is a copy taken earlier and
                // still needs its own substring below: "#提问# 为什么" becomes " 为什么", then "为什么" after
                // trim.
                discussionImage.performClick();
                //去掉"#提问#"前缀
                text = text.substring(4);
            }
        }
        listener.onSend(text.trim(), question);

        inputEdit.setText("");

        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void setClickListener(ChatInputListener listener) {
        this.listener = listener;
    }

    public void setImgPickVisible(boolean show) {
        if (imagePickView != null) {
            imagePickView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
