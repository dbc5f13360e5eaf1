/*
 * Abstract callback whose hooks all default to doing nothing, so a caller overrides only the login
 * events it needs; OneKeyLoginHelper forwards SDK events, loading show and dismiss, and fallback
 * notices through it.
 */
package com.cydetec.zhidao.common.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;

public abstract class OnLoginCallBack {

    public void onResult(JSONObject jSONObject) {

    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLoginButtonClick() {

    }

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }

    public void onPrivacyClick(String originUrlTitle, String url) {
    }

    public void onAuthDialogCreate(Dialog dialog) {
    }

    public void onPageFinish() {
    }

    public void showLoading() {
    }

    public void dismissLoading() {
    }

    public void onOtherLoginCLick() {

    }

    /**
     * OneKeyLoginHelper calls this when falling back to traditional login; onOtherLoginCLick
     * instead reports a tap on the SDK's switch button.
     */
    public void onOtherClick() {
    }

    public void onPreGetTokenResult(boolean isSuccess) {

    }
}
