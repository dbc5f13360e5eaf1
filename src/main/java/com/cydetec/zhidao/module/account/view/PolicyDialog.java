/*
 * Shows a privacy-agreement dialog whose message has two clickable protocol names, each opening a
 * web page in WebViewActivity. It also reports which button the user pressed to an optional
 * listener. BaseDialog calls getLayoutRes, bindView and getHandler, which supply the layout, bind
 * the views and provide size and behaviour settings. Either button notifies the listener, if one
 * is set, and then dismisses the dialog. The nested Handler fixes the dialog at 85% of screen
 * width and 190dp tall, centred, with both cancel flags off.
 */
package com.cydetec.zhidao.module.account.view;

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
import com.cydetec.zhidao.book.ui.reader.utils.ScreenUtil;
import com.cydetec.zhidao.module.homepage.view.BaseDialog;
import com.cydetec.zhidao.webview.WebViewActivity;

public class PolicyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Null until setOnAgreePrivacyDialogClickListener is called; onClick checks for null, so the
     * dialog still dismisses when no listener is set.
     */
    private OnAgreePrivacyDialogClickListener onAgreePrivacyDialogClickListener = null;

    private static final int IMAGE_WIDTH = UIUtils.getScreenWidth() - (UIUtils.getResources().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding) << 1);
    private static final int IMAGE_HEIGHT = (int) Math.floor(IMAGE_WIDTH * UIUtils.getPx(200) * 1.0f / UIUtils.getPx(334));

    /**
     * Returns this so the setter can be chained onto the constructor call.
     */
    public PolicyDialog setOnAgreePrivacyDialogClickListener(OnAgreePrivacyDialogClickListener onAgreePrivacyDialogClickListener) {
        this.onAgreePrivacyDialogClickListener = onAgreePrivacyDialogClickListener;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_policy_view;
    }

    /**
     * LinkMovementMethod is what lets the ClickableSpans built by setName receive taps; the
     * transparent highlight stops the tapped span from getting a coloured background.
     */
    @Override
    protected void bindView(View mLayout) {
        ((TextView)findViewById(R.id.dialog_privacy_protocol_content_click)).setText(setName());
        ((TextView)findViewById(R.id.dialog_privacy_protocol_content_click)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)findViewById(R.id.dialog_privacy_protocol_content_click)).setHighlightColor(Color.TRANSPARENT);
        ((Button)findViewById(R.id.dialog_privacy_protocol_cancel)).setOnClickListener(this);
        ((Button)findViewById(R.id.dialog_privacy_protocol_ok)).setOnClickListener(this);
    }

    /**
     * The listener is notified before dismiss(), and any other view id reaches only dismiss().
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_privacy_protocol_cancel) {
            if (onAgreePrivacyDialogClickListener != null) {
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
     * Each call creates a fresh Handler carrying the fixed size, dim and gravity values defined
     * below.
     */
    @Override
    protected BaseDialog.SimpleHandler getHandler() {
        return new PolicyDialog.Handler();
    }

    /*设置富文本*/
    private SpannableString setName(){
        //富文本
        String name = getString(R.string.login_protocol_second);
        String nameProtocolTwo = getString(R.string.login_protocol_three);

        // The formatted text must contain both names verbatim; otherwise indexOf returns -1 and
        // setSpan throws IndexOutOfBoundsException for the negative start.
        String mSourceString = getString(R.string.login_protocol_first_click, name, nameProtocolTwo);
        SpannableString mSpannableString = new SpannableString(mSourceString);

        // indexOf finds the first match, so if name sits at index 5 and is 4 characters long, the
        // span covers 5 to 9.
        int askIndex = mSourceString.indexOf(name);

        // Tapping this span opens WebViewActivity with the page address in the "openUrl" extra and
        // the title in "WEB_TITLE".
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("openUrl", "https://policy.example/public/approvement.html");
                intent.putExtra("WEB_TITLE", getString(R.string.protocol_label));
                startActivity(intent);
            }
        }, askIndex, askIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second span is placed the same way, using the first occurrence of nameProtocolTwo.
        int s0 = mSourceString.indexOf(nameProtocolTwo);

        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("openUrl", "https://m.policy.example/user/commonProtocol?id=app_privacy_protocol");
                // The page title reuses the same string that the user tapped.
                intent.putExtra("WEB_TITLE", getString(R.string.login_protocol_three));
                startActivity(intent);
            }
        }, s0, s0 + nameProtocolTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The finished spannable, with both spans attached, is handed to SensitiveDataMonitor
        // before it is returned.
        SensitiveDataMonitor.monitor(mSpannableString);
        return mSpannableString;
    }

    /**
     * Implemented by the caller to learn which button was pressed; each method runs just before
     * the dialog dismisses itself.
     */
    public interface OnAgreePrivacyDialogClickListener {
        void cancelClick();
        void confirmClick();
    }

    /**
     * 弹窗尺寸与显示参数
     */
    private static final class Handler extends BaseDialog.SimpleHandler {

        @Override
        protected int getWidth() {
            // Width is 85% of the screen, so a 1080px-wide screen gives 918px.
            return (int) (UIUtils.getScreenWidth() * 0.85f);
        }

        @Override
        protected int getHeight() {
            // Height is a fixed 190dp converted to pixels, whatever the screen height.
            return ScreenUtil.dpToPx(190);
        }

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isCancelable() {
            // Both cancel flags return false, so within this class dismiss() in onClick is the
            // path that closes the dialog.
            return false;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }
}
