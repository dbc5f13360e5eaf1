/*
 * Shows the voiceprint registration agreement dialog. It has a sentence whose protocol title is a
 * link opening a PDF web view, an image that acts as an agreement checkbox, and cancel and confirm
 * buttons. Button taps go to OnVoiceRegisterDialogClickListener: cancel calls cancelClick, and
 * confirm calls confirmClick or agreeProtocol depending on whether the checkbox is selected.
 * getHandler passes the current listener into a static Handler, which centers the window at a
 * fraction of the screen, dims behind it, turns off automatic cancelling and routes the back key
 * to cancelClick. The listener should therefore be set before getHandler runs.
 */
package com.ke.training.intellect.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.module.homepage.view.BaseDialog;
import com.cydetec.zhidao.webview.WebViewPDFActivity;

/**
 * 声纹注册协议弹框
 */
public class VoiceRegisterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Static, so it is computed once when the class loads: screen width minus the course-list
     * padding on both sides.
     */
    private static final int IMAGE_WIDTH = UIUtils.getScreenWidth() - 2 * UIUtils.getResources().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding);//图片的宽度
    /**
     * Scales IMAGE_WIDTH by getPx(200f)/getPx(334f) and floors the result; for example, if those
     * return 400 and 668 and the width is 600, the height is floor(600*400/668) = 359.
     */
    private static final int IMAGE_HEIGHT = (int) Math.floor(IMAGE_WIDTH * UIUtils.getPx(200f) * 1.0f / UIUtils.getPx(334f));//图片的高度

    /**
     * Read only when the protocol link is tapped, so setFileUrl can be called any time before
     * that; it stays null if never set.
     */
    private String fileURl;

    /**
     * 声纹授权勾选框
     */
    private ImageView imageViewRegister;
    private OnVoiceRegisterDialogClickListener onVoiceRegisterDialogClickListener = null;

    /**
     * Returns this so the setters can be chained; getHandler hands the listener held at its call
     * time to the window Handler.
     */
    public VoiceRegisterDialog setOnAgreePrivacyDialogClickListener(final OnVoiceRegisterDialogClickListener onAgreePrivacyDialogClickListener) {
        this.onVoiceRegisterDialogClickListener = onAgreePrivacyDialogClickListener;
        return this;
    }

    public VoiceRegisterDialog setFileUrl(String fileUrl) {
        this.fileURl = fileUrl;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_voice_register;
    }

    @Override
    protected void bindView(View view) {
        TextView mDialogPrivacyProtocolContent = findViewById(R.id.dialog_privacy_protocol_content);
        // LinkMovementMethod lets any clickable spans in this view's text respond to taps.
        mDialogPrivacyProtocolContent.setMovementMethod(LinkMovementMethod.getInstance());

        // 简化后的协议
        final TextView mDialogPrivacyProtocolContentClick = findViewById(R.id.dialog_privacy_protocol_content_click);
        String simpleProtocol = getString(R.string.training_voice_register_protocol_text);
        // The protocol title is formatted into the full sentence and then found with indexOf, so
        // only that substring becomes clickable; if the title starts at index 6 and is 8
        // characters long, the span covers [6, 14).
        String text = getString(R.string.training_voice_register_protocol, simpleProtocol);
        SpannableString spannableString = new SpannableString(text);
        final int index = text.indexOf(simpleProtocol);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the PDF viewer with the stored URL and the protocol title as extras.
                Intent intent = new Intent(getContext(), WebViewPDFActivity.class);
                intent.putExtra("openUrl", fileURl);
                intent.putExtra("WEB_TITLE", getString(R.string.training_voice_register_protocol_text));
                startActivity(intent);
            }
        }, index, index + simpleProtocol.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        SensitiveDataMonitor.monitor(spannableString);
        mDialogPrivacyProtocolContentClick.setText(spannableString);
        // The ClickableSpan only receives taps with a movement method set, and the transparent
        // highlight hides the pressed background on the link.
        mDialogPrivacyProtocolContentClick.setMovementMethod(LinkMovementMethod.getInstance());
        mDialogPrivacyProtocolContentClick.setHighlightColor(Color.TRANSPARENT);

        findViewById(R.id.dialog_privacy_protocol_cancel).setOnClickListener(this);

        findViewById(R.id.dialog_privacy_protocol_ok).setOnClickListener(this);

        // 切换声纹授权勾选状态
        imageViewRegister = (ImageView) findViewById(R.id.dialog_checkbox_agree_voice_print);
        imageViewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected flag doubles as the agreement state that onClick reads when confirm
                // is tapped.
                imageViewRegister.setSelected(!imageViewRegister.isSelected());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; both buttons share this dialog as their listener.
        if (v.getId() == R.id.dialog_privacy_protocol_cancel) {
            onVoiceRegisterDialogClickListener.cancelClick();

        } else if (v.getId() == R.id.dialog_privacy_protocol_ok) {
            // Selected means the user agreed: confirm calls confirmClick; unselected calls
            // agreeProtocol instead.
            if (imageViewRegister.isSelected()) {
                onVoiceRegisterDialogClickListener.confirmClick();
            } else {
                onVoiceRegisterDialogClickListener.agreeProtocol();
            }
        }
    }

    @Override
    protected BaseDialog.SimpleHandler getHandler() {
        // A new Handler is built each call, capturing the listener reference held at that moment.
        return new Handler(onVoiceRegisterDialogClickListener);
    }

    /**
     * Being static, the handler keeps no reference to the dialog; it holds only the listener it
     * was built with.
     */
    private static final class Handler extends BaseDialog.SimpleHandler {

        private OnVoiceRegisterDialogClickListener onVoiceRegisterDialogClickListener;

        public Handler(OnVoiceRegisterDialogClickListener onVoiceRegisterDialogClickListener) {
            this.onVoiceRegisterDialogClickListener = onVoiceRegisterDialogClickListener;
        }

        @Override
        protected int getWidth() {
            // 85% of screen width; a 1080 px wide screen gives (int) 918.0 = 918.
            return (int) (UIUtils.getScreenWidth() * 0.85f);
        }

        @Override
        protected int getHeight() {
            // 38% of screen height; a 2000 px tall screen gives 760.
            return (int) (UIUtils.getScreenHeight() * 0.38f);
        }

        @Override
        protected void onKeyback() {
            // The back key is routed to the same callback as the cancel button, provided a
            // listener was captured.
            if (null != onVoiceRegisterDialogClickListener) {
                onVoiceRegisterDialogClickListener.cancelClick();
            }
        }

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected boolean isCancelable() {
            // Both cancel flags are false, so leaving the dialog goes through the listener
            // callbacks rather than automatic dismissal.
            return false;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }

    /**
     * Exactly one of these callbacks is invoked per button tap, chosen by the button id and the
     * checkbox state.
     */
    public interface OnVoiceRegisterDialogClickListener {

        /**
         * 点击取消
         */
        void cancelClick();

        /**
         * 已勾选授权时点击确定
         */
        void confirmClick();

        /**
         * 未勾选授权时点击确定
         */
        void agreeProtocol();
    }
}
