/*
 * Centered consent dialog for voice registration: a text with a tappable protocol link, an agree
 * toggle, and cancel and OK buttons that report to a ProtocolListener. The caller chains
 * setProtocolUrl and setListener. The listener should be set before the config is requested,
 * because getConfig hands the reference it holds at that moment to VoiceRegisterStyle, which
 * routes the back key to onCancel.
 */
package app.training.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.training.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.webview.WebViewPDFActivity;

import app.dialog.SizedDialogFragment;

public class VoiceRegisterDialog extends SizedDialogFragment implements View.OnClickListener {

    private ProtocolListener listener = null;
    private ImageView agreeCheckBox;
    /**
     * Screen width minus the list padding on both sides, since the shift by one doubles it: 1080
     * px with 32 px padding gives 1016 px. It is computed once, when the class loads.
     */
    private static final int contentWidth = ScreenUtil2.getScreenWidth() - (ScreenUtil2.getResources2().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding) << 1);

    static {
        // computed height is not used
        Math.floor(contentWidth * ScreenUtil2.dp2px(200.0F) * 1.0F / ScreenUtil2.dp2px(334.0F));
    }

    private String protocolUrl;

    @Override
    protected SizedDialogConfig getConfig() {
        return new VoiceRegisterStyle(listener);
    }

    public VoiceRegisterDialog setProtocolUrl(String url) {
        protocolUrl = url;
        return this;
    }

    public VoiceRegisterDialog setListener(ProtocolListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void bindView(View view) {
        TextView mContentView = findViewById(R.id.dialog_privacy_protocol_content);

        mContentView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView mContentClick = findViewById(R.id.dialog_privacy_protocol_content_click);
        // The protocol name is formatted into the full sentence and then found again by indexOf,
        // so the span covers exactly that name; the formatted text must contain the name, or the
        // start index is -1.
        final String protocolName = getString(R.string.training_voice_register_protocol_text);
        final String content = getString(R.string.training_voice_register_protocol, protocolName);
        SpannableString spannableString = new SpannableString(content);
        int indexUrlStart = content.indexOf(protocolName);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewPDFActivity.class);
                // Opens the PDF viewer with whatever URL was set; without setProtocolUrl the extra
                // is null.
                intent.putExtra("openUrl", protocolUrl);
                String title = getString(R.string.training_voice_register_protocol_text);
                intent.putExtra("WEB_TITLE", title);
                startActivity(intent);
            }
        }, indexUrlStart, indexUrlStart + protocolName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mContentClick.setText(spannableString);
        mContentClick.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight removes the tap flash on the link.
        mContentClick.setHighlightColor(Color.TRANSPARENT);

        // The text view variable is reused for the cancel control.
        mContentView = findViewById(R.id.dialog_privacy_protocol_cancel);
        mContentView.setOnClickListener(this);
        Button mOkButton = findViewById(R.id.dialog_privacy_protocol_ok);
        mOkButton.setOnClickListener(this);

        agreeCheckBox = findViewById(R.id.dialog_checkbox_agree_voice_print);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image view acts as a checkbox: its selected state is the agreement flag that
                // the OK button reads.
                agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_voice_register;
    }

    @Override
    public void onClick(View view) {
        // Cancel reports onCancel; OK reports onAgreed or onNotAgreed depending on the toggle, and
        // dismissal is left to the listener. Both paths need a listener to be set.
        if (view.getId() == R.id.dialog_privacy_protocol_cancel) {
            listener.onCancel();
        } else {
            if (view.getId() == R.id.dialog_privacy_protocol_ok) {
                if (agreeCheckBox.isSelected()) {
                    listener.onAgreed();
                } else {
                    listener.onNotAgreed();
                }
            }
        }
    }

    public interface ProtocolListener {
        void onCancel();

        void onAgreed();

        void onNotAgreed();
    }

    /**
     * Fixed presentation: centered, not closed by an outside touch or the back key, 85% of screen
     * width by 38% of height (a 1080 by 2340 px screen gives 918 by 889), with a 0.7 dim.
     */
    private final static class VoiceRegisterStyle extends SizedDialogConfig {
        private ProtocolListener listener = null;

        public VoiceRegisterStyle(ProtocolListener listener) {
            this.listener = listener;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return false;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isBackCancelable() {
            return false;
        }

        @Override
        protected void onBackPressed() {
            // The back press becomes onCancel, since the dialog itself does not close on back.
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        protected int getHeight() {
            return (int) (ScreenUtil2.getScreenHeight() * 0.38f);
        }

        @Override
        protected int getWidth() {
            return (int) (ScreenUtil2.getScreenWidth() * 0.85f);
        }

        @Override
        protected float getDimAmount() {
            return 0.7F;
        }
    }
}
