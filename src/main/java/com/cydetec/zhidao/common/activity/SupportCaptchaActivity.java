/*
 * Keeps the key and code of the last captcha typed. needCaptcha hands the error code and a
 * callback to showIfCaptchaError of CaptchaDialogActivity and returns its answer. The callback
 * stores takeKey's value and the input, calls takeInput, then calls the listener.
 */
package com.cydetec.zhidao.common.activity;

import android.text.TextUtils;
import android.view.View;

import captcha.CaptchaDialogActivity;

/**
 * A screen whose requests may be refused until a picture captcha is passed (login, SMS codes).
 * needCaptcha shows the captcha for a captcha error code; once it is typed, the captcha's key and
 * code are kept for the next requests and the listener retries.
 */
public abstract class SupportCaptchaActivity extends CaptchaDialogActivity {

    public interface AcceptListener {
        void onAccept(String key);
    }

    /**
     * Both start empty; captchaCode never holds null, because a null or empty input is stored as
     * an empty string.
     */
    private String captchaKey = "";
    private String captchaCode = "";

    /**
     * Shows the captcha when the code asks for one and returns true; else false and nothing
     * happens.
     */
    public boolean needCaptcha(int errCode, final AcceptListener listener) {
        return showIfCaptchaError(errCode, new CaptchaCallback() {
            @Override
            public void onCaptchaInput(String input) {
                // The key is read before takeInput is called, and both fields are set before the
                // listener runs, so onAccept can already read getCaptchaCode.
                captchaKey = takeKey();
                captchaCode = TextUtils.isEmpty(input) ? "" : input;
                takeInput();
                if (listener != null) {
                    listener.onAccept(captchaKey);
                }
            }
        });
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    /** As the framework's, for Kotlin screens a view that is in the layout (not a nullable one). */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return isNeedTitleBar();
    }
}
