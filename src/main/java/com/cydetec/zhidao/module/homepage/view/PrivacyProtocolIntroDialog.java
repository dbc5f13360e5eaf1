/*
 * Shows a centered dialog, not closable by Back or outside taps, with caller-supplied text from
 * setParams in which the two fixed labels are bolded. On confirm, it checks whether this exact
 * text was confirmed before by looking up its hash in a comma-separated preference string. If so,
 * it opens LjPermissionUtil's settings page. It then notifies the listener and records the hash.
 * Cancel only notifies the listener, and both buttons dismiss the dialog.
 */
package com.cydetec.zhidao.module.homepage.view;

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

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.common.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyProtocolIntroDialog extends BaseWrapDialog implements View.OnClickListener {

    private static final int IMAGE_WIDTH = UIUtils.getScreenWidth() - (UIUtils.getResources().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding) << 1);
    /**
     * Computed once at class load, as the width scaled by getPx(200f) / getPx(334f).
     */
    private static final int IMAGE_HEIGHT = (int) Math.floor((IMAGE_WIDTH * UIUtils.getPx(200f) * 1f / UIUtils.getPx(334f)));

    /**
     * Preference key for the string of hashes of every confirmed text, each hash followed by a
     * comma.
     */
    private static String SP_HAS_PRIVACY = "SP_HAS_PRIVACY";

    private OnAgreePrivacyDialogClickListener onAgreePrivacyDialogClickListener = null;
    private String content;

    public PrivacyProtocolIntroDialog setOnAgreePrivacyDialogClickListener(OnAgreePrivacyDialogClickListener onAgreePrivacyDialogClickListener) {
        this.onAgreePrivacyDialogClickListener = onAgreePrivacyDialogClickListener;
        return this;
    }

    /**
     * Must be called before the view is bound. With null or empty content the dialog shows empty
     * text.
     */
    public PrivacyProtocolIntroDialog setParams(String content) {
        this.content = content;
        return this;
    }


    public PrivacyProtocolIntroDialog() {
        super();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_privacy_protocol_intro;
    }

    @Override
    protected void bindView(View inflater) {
        TextView textView = findViewById(R.id.dialog_privacy_protocol_content);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spSt = findSpecWordAndBold(content);
        SensitiveDataMonitor.monitor(spSt);
        textView.setText(spSt);
        ((Button) findViewById(R.id.dialog_privacy_protocol_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialog_privacy_protocol_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_privacy_protocol_ok) {
            // Text that was confirmed before sends the user to the settings page. Null or empty
            // content also counts as "not first", so it opens the page too.
            if(! isFirstRequestPrivacy(content)){
                LjPermissionUtil.openSettingPage(getActivity());
            }
            if (onAgreePrivacyDialogClickListener != null) {
                onAgreePrivacyDialogClickListener.confirmClick();
            }
            // Recorded only after the listener runs, so the check above sees the state from before
            // this click.
            setRequestPrivacy(content);

        } else if (v.getId() == R.id.dialog_privacy_protocol_cancel) {
            if(onAgreePrivacyDialogClickListener != null){
                onAgreePrivacyDialogClickListener.cancelClick();
            }
        }
        dismiss();
    }

    /**
     * 85% of screen width, centered, dimmed to 0.7, and closable neither by Back nor by an outside
     * tap.
     */
    private static final class Handler extends BaseWrapDialog.SimpleHandler {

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
        // A fresh Handler on every call. The values are constant, so each call yields the same
        // settings.
        return new Handler();
    }

    public interface OnAgreePrivacyDialogClickListener {

        void confirmClick();

        void cancelClick();
    }


    /**
     * Bolds the two fixed labels, each matched together with its trailing colon exactly as
     * written.
     */
    public static SpannableStringBuilder findSpecWordAndBold(String targetString) {

        List<String> wordsToBold = new ArrayList<>();
        wordsToBold.add("权限名称:");
        wordsToBold.add("功能描述:");

        return findSpecWordAndBold(targetString, wordsToBold);
    }

    public static SpannableStringBuilder findSpecWordAndBold(String originStr,
                                                       List<String> wordsToBold) {
        // Null or empty input returns an empty builder, so bindView always has text to set.
        if (TextUtils.isEmpty(originStr)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originStr);

        try {
            if (wordsToBold != null) {
                if (!wordsToBold.isEmpty()) {
                    for (String wordToBold : wordsToBold) {
                        // Quoting makes the label match literally, so no character in it is read
                        // as regex syntax.
                        String wordsPattern = Pattern.quote(wordToBold);
                        Pattern pattern = Pattern.compile(wordsPattern);
                        Matcher matcher = pattern.matcher(originStr);

                        // Every occurrence is bolded. The end offset is start plus label length,
                        // so a five-character label found at index 10 covers 10 to 15.
                        while (matcher.find()) {
                            int startPosition = matcher.start();
                            if (startPosition >= 0) {
                                int endPosition = startPosition + wordToBold.length();
                                spannableStringBuilder.setSpan(
                                        new StyleSpan(Typeface.BOLD),
                                        startPosition,
                                        endPosition,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }

        // Any exception is swallowed, and the text is returned with whatever spans were set before
        // it.
        return spannableStringBuilder;
    }

    private void setRequestPrivacy(String content) {
        if (!TextUtils.isEmpty(content)) {
            // An entry is the hash code plus a comma: text hashing to 123 appends "123,". A string
            // that already contains the entry is left unchanged.
            String privacyHashStr = content.hashCode()+",";
            String hasRequestPrivacy = PreferencesUtil.getInstance().getPrefString(SP_HAS_PRIVACY, "");
            if (! hasRequestPrivacy.contains(privacyHashStr)) {
                String v = hasRequestPrivacy + privacyHashStr;
                PreferencesUtil.getInstance().setPrefString(SP_HAS_PRIVACY, v);
            }
        }
    }


    /**
     * True only when the content is non-empty and its hash entry is not yet in the stored string.
     */
    private boolean isFirstRequestPrivacy(String content) {
        if (!TextUtils.isEmpty(content)) {
            String privacyHashStr = content.hashCode()+",";
            String hasRequestPrivacy = PreferencesUtil.getInstance().getPrefString(SP_HAS_PRIVACY, "");
            return ! hasRequestPrivacy.contains(privacyHashStr);
        }
        return false;
    }
}
