/*
 * Shows a fixed-size dialog that cannot be closed by back presses or outside taps. Its text links
 * to the service agreement and the privacy policy, and each link opens WebViewActivity with a page
 * address and title. The two link phrases come from string resources and are placed into a
 * formatted sentence, and their positions are then found by searching that sentence. OK and cancel
 * each notify the ClickListener and dismiss, and nothing is stored.
 */
package app.dialog;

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

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.webview.WebViewActivity;

public class PrivacyProtocolDialog extends SizedDialogFragment implements View.OnClickListener {

    private static final int dialogWidth = (ScreenUtil2.getScreenWidth()
            - 2 * ScreenUtil2.getResources2().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding));

    static {
        Math.floor(dialogWidth * ScreenUtil2.dp2px(200.0f) * 1.0f / ScreenUtil2.dp2px(334.0f));
    }

    private ClickListener listener = null;

    @Override
    protected SizedDialogConfig getConfig() {
        return new WindowStyle();
    }

    public PrivacyProtocolDialog setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void bindView(View rootView) {

        // 服务协议、隐私权政策跳转
        TextView tvPrivacy = findViewById(R.id.dialog_privacy_protocol_content);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // 用户协议、隐私政策链接
        TextView mClickPrivacy = findViewById(R.id.dialog_privacy_protocol_content_click);
        // 添加点击的样式、事件
        String serviceText = getString(R.string.login_protocol_second);
        String privacyText = getString(R.string.login_protocol_three);
        // The formatted sentence contains both phrases, and indexOf below returns the first
        // occurrence of each, so a phrase that appears twice is linked only at its first copy.
        String contentText = getString(R.string.splash_protocol_first_click, serviceText, privacyText);
        SpannableString contentSpanner = new SpannableString(contentText);
        int serviceStart = contentText.indexOf(serviceText);
        // Exclusive-exclusive spans cover exactly the phrase and do not grow when text is inserted
        // at their edges.
        contentSpanner.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 进入网页
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The page address and the title travel as the "openUrl" and "WEB_TITLE" extras.
                intent.putExtra("openUrl", "https://portal.example/public/approvement.html");
                intent.putExtra("WEB_TITLE", getString(R.string.protocol_label));
                startActivity(intent);
            }
        }, serviceStart, serviceStart + serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStart = contentText.indexOf(privacyText);
        contentSpanner.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 进入网页
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("openUrl", "https://portal.example/public/secret.html");
                // The privacy page's title reuses the link phrase itself, while the agreement page
                // uses a separate label resource.
                intent.putExtra("WEB_TITLE", getString(R.string.login_protocol_three));
                startActivity(intent);
            }
        }, privacyStart, privacyStart + privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mClickPrivacy.setText(contentSpanner);
        // The movement method lets the ClickableSpans receive taps, and the transparent highlight
        // stops a tapped phrase from flashing a background color.
        mClickPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        mClickPrivacy.setHighlightColor(Color.TRANSPARENT);

        ((Button) findViewById(R.id.dialog_privacy_protocol_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialog_privacy_protocol_ok)).setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy_protocol;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_privacy_protocol_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.dialog_privacy_protocol_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // Both buttons dismiss, and WindowStyle disables back presses and outside taps, so a
        // button press is the only exit.
        dismiss();
    }

    public interface ClickListener {
        void onCancel();

        void onConfirm();
    }

    private static final class WindowStyle extends SizedDialogConfig {

        @Override
        protected int getHeight() {
            // Half the screen height and 85% of its width, e.g. a 1920 by 1080 px screen gives 960
            // by 918 px.
            return (int) (ScreenUtil2.getScreenHeight() * 0.5f);
        }

        @Override
        protected int getWidth() {
            return (int) (ScreenUtil2.getScreenWidth() * 0.85f);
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
        protected boolean isBackCancelable() {
            return false;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return false;
        }

    }

}
