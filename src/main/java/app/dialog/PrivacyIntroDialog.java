/*
 * Shows a centered dialog with caller-supplied protocol text and bolds its permission-name and
 * function-description labels. OK notifies the ConfirmListener and records the exact text as
 * accepted, stored in preferences as its hash code. Cancel only notifies the listener, and both
 * buttons dismiss. Call setProtocolText before the view is bound, since bindView reads
 * protocolText. The acceptance check and the acceptance record share the SP_HAS_PRIVACY
 * preference, which holds a concatenation of hash-plus-comma tags.
 */
package app.dialog;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torneza.ljpermission.PermissionRequester;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.share.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyIntroDialog extends CenteredDialogFragment implements View.OnClickListener {

    private static final int dialogWidth = (ScreenUtil2.getScreenWidth()
            - 2 * ScreenUtil2.getResources2().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding));

    static {
        Math.floor(dialogWidth * ScreenUtil2.dp2px(200.0f) * 1.0f / ScreenUtil2.dp2px(334.0f));
    }

    /**
     * Preference key whose value gains one "hash," tag per accepted protocol text, e.g.
     * "12345,-678,".
     */
    private static String SP_HAS_PRIVACY = "SP_HAS_PRIVACY";
    private ConfirmListener listener = null;
    private String protocolText;


    @Override
    protected CenteredDialogConfig getConfig() {
        return new IntroWindowStyle();
    }

    public PrivacyIntroDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public PrivacyIntroDialog setProtocolText(String protocolText) {
        this.protocolText = protocolText;
        return this;
    }

    @Override
    protected void bindView(View rootView) {

        TextView tvContent = findViewById(R.id.dialog_privacy_protocol_content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(highlightLabels(protocolText));
        ((Button) findViewById(R.id.dialog_privacy_protocol_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialog_privacy_protocol_cancel)).setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy_protocol_intro;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_privacy_protocol_ok) {
            // This check runs before markProtocolAccepted below, so permissions are requested only
            // when this exact text was accepted on an earlier show or the text is empty; the first
            // acceptance of new text skips the request.
            if (!shouldShowProtocol(protocolText)) {
                PermissionRequester.request(getActivity());
            }

            if (listener != null) {
                listener.onConfirm();
            }

            // Recorded after the listener runs, so onConfirm still sees the stored state from
            // before this acceptance.
            markProtocolAccepted(protocolText);

        } else if (v.getId() == R.id.dialog_privacy_protocol_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Both buttons dismiss, and IntroWindowStyle blocks back presses and outside taps, so a
        // button press is the only way to close the dialog.
        dismiss();
    }

    public interface ConfirmListener {
        void onCancel();
        void onConfirm();
    }

    private static final class IntroWindowStyle extends CenteredDialogConfig {

        @Override
        protected int getWidth() {
            // 85% of the screen width, e.g. 1080 px gives 918 px.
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





    /**
     * Bolds the two fixed labels meaning "permission name:" and "function description:" wherever
     * they appear.
     */
    public static SpannableStringBuilder highlightLabels(String text) {
        ArrayList<String> keywords = new ArrayList<>();
        keywords.add("权限名称:");
        keywords.add("功能描述:");
        return highlightKeywords(text, keywords);
    }

    public static SpannableStringBuilder highlightKeywords(String text, List<String> keywords) {
        // Null or empty text yields an empty builder rather than null.
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        try {
            if (keywords == null || keywords.isEmpty()) {
                return spannableStringBuilder;
            }
            for (String keyword : keywords) {
                // 创建正则表达式模式
                Pattern pattern = Pattern.compile(Pattern.quote(keyword));
                Matcher matcher = pattern.matcher(text);

                // 对每个匹配的关键词应用样式
                while (matcher.find()) {
                    int start = matcher.start();
                    // The pattern is the quoted keyword, so the match length equals
                    // keyword.length(); e.g. a 5-character label found at 10 covers 10 to 15.
                    int end = start + keyword.length();

                    if (start >= 0) {
                        // 设置加粗样式
                        spannableStringBuilder.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                start,
                                end,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        );
                    }
                }
            }
        } catch (Exception e) {

        }

        return spannableStringBuilder;
    }


    private boolean shouldShowProtocol(String content) {
        if (!TextUtils.isEmpty(content)) {
            // The tag is the hash code plus a comma, e.g. text hashing to 12345 gives "12345,".
            String tag = content.hashCode() + ",";
            String hasOnceAgreedProtocol = PreferenceHelper.getInstance().getString(SP_HAS_PRIVACY, "");
            // Returns true only for non-empty text whose tag is not yet stored; empty text counts
            // as nothing to show.
            boolean alreadyShown = hasOnceAgreedProtocol.contains(tag);
            return !alreadyShown;
        }
        return false;
    }

    private void markProtocolAccepted(String content) {
        if (!TextUtils.isEmpty(content)) {
            String tag = content.hashCode() + ",";
            String hasOnceAgreedProtocol = PreferenceHelper.getInstance().getString(SP_HAS_PRIVACY, "");
            // The contains check keeps a tag from being appended twice, e.g. "" becomes "12345,"
            // and stays that way on a second accept.
            if (!hasOnceAgreedProtocol.contains(tag)) {
                String hasAccept = hasOnceAgreedProtocol + tag;
                PreferenceHelper.getInstance().putString(SP_HAS_PRIVACY, hasAccept);
            }
        }
    }

}
