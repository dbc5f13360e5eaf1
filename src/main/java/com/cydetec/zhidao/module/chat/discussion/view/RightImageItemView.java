/*
 * Renders the user's own image message and adds the same send-status indicator used for outgoing
 * text on top of ChatImageItemView. bind hands the message to the parent, then updateSendStatus
 * shows a spinner, a failure icon or neither. Taps go to the parent's handler first; a tap on the
 * failure icon is then forwarded with the bound message to the ResendListener set by the owner.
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

public class RightImageItemView extends ChatImageItemView {
    private ProgressBar progressBar;
    private View sendFailedView;

    public RightImageItemView(Context context) {
        super(context);
    }

    public RightImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the text bubble, the spinner here appears at once in state 1. On a first send,
     * another check is also scheduled 1000 ms later. That check repeats while the state stays 1
     * and isFirstSend holds, and it switches the views once the state becomes 3 or anything else.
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
                }
                progressBar.setVisibility(View.VISIBLE);
                break;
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
        // Passing this as the listener compiles only because ChatImageItemView already handles
        // clicks; the onClick override below extends that handler.
        sendFailedView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.merge_right_chat_image_item;
    }

    @Override
    public void onClick(View view) {
        // The parent handles clicks on its own views first; the failure icon check runs
        // afterwards.
        super.onClick(view);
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
