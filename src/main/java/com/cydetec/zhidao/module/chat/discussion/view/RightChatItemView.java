/*
 * Renders the user's own text message bubble and adds a send-status indicator on top of the text
 * rendering inherited from ChatTextItemView. bind hands the message to the parent first, then
 * updateSendStatus reads its state to toggle a spinner and a failure icon. Tapping the failure
 * icon passes the currently bound message to the ResendListener supplied by the owner, so
 * resending only happens once setResendListener has been called.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.cydetec.zhidao.R;

import app.share.ProgressBarTinter;

import com.cydetec.zhidao.module.chat.discussion.Message;

import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;

public class RightChatItemView extends ChatTextItemView implements View.OnClickListener {
    public static final String TAG = "RightChatItemView";

    private ProgressBar progressBar;
    private View sendFailedView;

    public RightChatItemView(Context context) {
        super(context);
    }

    public RightChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps the message state onto the two indicator views: state 1 means sending and state 3 means
     * failed, and any other state hides both. In state 1 with isFirstSend still true, the spinner
     * is held back and the check reruns every 1000 ms until that flag clears or the state changes,
     * so a message delivered quickly never shows a spinner.
     */
    private void updateSendStatus() {
        if (item == null) {
            return;
        }
        // 1: sending, 3: send failed
        switch (item.getState()) {
            case 1:
                sendFailedView.setVisibility(View.GONE);
                if (item.isFirstSend()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateSendStatus();
                        }
                    }, 1000);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            // Placing default before case 3 changes nothing, because every branch ends in break.
            default:
                progressBar.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.GONE);
                break;
            case 3:
                progressBar.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void bind(Message item) {
        super.bind(item);
        updateSendStatus();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        progressBar = findViewById(R.id.progress_bar_sending);
        sendFailedView = findViewById(R.id.image_send_failed);
        ProgressBarTinter.setProgressTint(progressBar, R.color.black_999999);
        // The view itself is the click listener, so onClick below must tell the failure icon apart
        // by its id.
        sendFailedView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.merge_right_chat_item;
    }

    @Override
    public void onClick(View view) {
        // Resends whatever message is bound when the tap happens; if no listener has been set, the
        // tap does nothing.
        if (view.getId() == R.id.image_send_failed) {
            if (resendListener != null) {
                resendListener.resend(item);
            }
        }
    }

    private ResendListener resendListener;

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }
}
