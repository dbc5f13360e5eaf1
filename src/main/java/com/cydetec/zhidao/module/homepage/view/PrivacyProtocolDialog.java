/*
 * Shows a centered dialog that Back and outside taps cannot close. Its text holds two protocol
 * titles as clickable links, each opening PolicyWebActivity with a page address and a title, and
 * it has cancel and confirm buttons. The layout and bindings come through the BaseDialog hooks
 * getLayoutRes and bindView, and the window settings from the private Handler that getHandler
 * returns. Either button reports to the optional listener and then dismisses the dialog.
 */
package com.cydetec.zhidao.module.homepage.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.module.policy.activity.PolicyWebActivity;

public class PrivacyProtocolDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Screen width minus the list padding on both sides (<< 1 doubles the padding). It is computed
     * once, when the class loads.
     */
    private static final int IMAGE_WIDTH = UIUtils.getScreenWidth() - (UIUtils.getResources().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding) << 1);
    /**
     * Scales the width by getPx(200f) / getPx(334f). If those return 200 and 334, a 1002 px width
     * gives 600, with the result floored.
     */
    private static final int IMAGE_HEIGHT = (int) Math.floor((IMAGE_WIDTH * UIUtils.getPx(200f) * 1f / UIUtils.getPx(334f)));

    private OnAgreePrivacyDialogClickListener onAgreePrivacyDialogClickListener = null;

    public PrivacyProtocolDialog setOnAgreePrivacyDialogClickListener(OnAgreePrivacyDialogClickListener onAgreePrivacyDialogClickListener) {
        this.onAgreePrivacyDialogClickListener = onAgreePrivacyDialogClickListener;
        return this;
    }


    public PrivacyProtocolDialog() {
        super();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy_protocol;
    }

    @Override
    protected void bindView(View inflater) {
        ((TextView) findViewById(R.id.dialog_privacy_protocol_content)).setMovementMethod(LinkMovementMethod.getInstance());
        TextView protocolTv = findViewById(R.id.dialog_privacy_protocol_content_click);
        String firstContent = getString(R.string.login_protocol_second);
        String secondContent = getString(R.string.login_protocol_three);
        // Both titles are substituted into the format string, and their link ranges are then found
        // by searching the result.
        String showFirstAndSecondContent = getString(R.string.splash_protocol_first_click, firstContent, secondContent);
        SpannableString spString = new SpannableString(showFirstAndSecondContent);
        // indexOf takes the first occurrence. Each title must appear in the formatted text,
        // because an index of -1 would make setSpan reject the range.
        int indexFirstTag = showFirstAndSecondContent.indexOf(firstContent);
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), PolicyWebActivity.class);
                intent.putExtra("openUrl", "https://portal.example/public/approvement.html");
                intent.putExtra("WEB_TITLE", getString(R.string.protocol_label));
                startActivity(intent);
            }
        }, indexFirstTag, indexFirstTag + firstContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexSecondTag = showFirstAndSecondContent.indexOf(secondContent);
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), PolicyWebActivity.class);
                intent.putExtra("openUrl", "https://m.portal.example/user/commonProtocol?id=app_privacy_protocol");
                intent.putExtra("WEB_TITLE", getString(R.string.login_protocol_three));
                startActivity(intent);
            }
        }, indexSecondTag, indexSecondTag + secondContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SensitiveDataMonitor.monitor(spString);
        protocolTv.setText(spString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the colored background shown on press.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setHighlightColor(Color.TRANSPARENT);

        ((Button) findViewById(R.id.dialog_privacy_protocol_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialog_privacy_protocol_ok)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. Whichever button is tapped, the dialog is dismissed
        // afterwards, even with no listener set.
        if (v.getId() == R.id.dialog_privacy_protocol_cancel) {
            if(onAgreePrivacyDialogClickListener != null){
                onAgreePrivacyDialogClickListener.cancelClick();
            }
        } else if (v.getId() == R.id.dialog_privacy_protocol_ok) {
            if (onAgreePrivacyDialogClickListener != null) {
                onAgreePrivacyDialogClickListener.confirmClick();
            }
        }
        dismiss();
    }

    /**
     * 85% of screen width and half its height (e.g. 918 by 960 px on a 1080 by 1920 screen),
     * centered, dimmed to 0.7, and not closable by Back or by an outside tap.
     */
    private static final class Handler extends BaseDialog.SimpleHandler {

        protected int getWidth() {
            return (int) (UIUtils.getScreenWidth() * 0.85F);
        }

        protected int getHeight() {
            return (int) (UIUtils.getScreenHeight() * 0.5F);
        }

        protected float getDimAmount() {
            return 0.7f;
        }

        protected int getGravity() {
            return Gravity.CENTER;
        }

        protected boolean isCancelable() {
            return false;
        }

        protected boolean isOutCancelable() {
            return false;
        }
    }

    @Override
    protected SimpleHandler getHandler() {
        // Returns a new Handler on every call instead of using the cached base field. Its values
        // are constant, so every lifecycle step sees the same settings.
        return new Handler();
    }

    public interface OnAgreePrivacyDialogClickListener {

        void confirmClick();

        void cancelClick();
    }
}
