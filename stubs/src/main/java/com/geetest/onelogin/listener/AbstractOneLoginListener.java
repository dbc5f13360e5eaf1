// Stand-in for the Geetest OneLogin SDK's listener (see OneLoginHelper): the app overrides the
// events it needs; onResult carries the SDK's answer.
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject result);

    public void actionAfterStartActivityCalled() {
    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAuthActivityViewInit(TextView titleText, TextView sloganText, TextView numberText, TextView switchText,
                                       TextView logBtnText, TextView clauseText, CheckBox checkBox,
                                       RelativeLayout authContentLayout, RelativeLayout authNavigationLayout,
                                       RelativeLayout logoLayout, RelativeLayout numberLayout, LinearLayout sloganLayout,
                                       RelativeLayout clauseLayout, RelativeLayout switchLayout,
                                       ImageView logoImageView, ImageView navigationImageView, LoadingImageView loadingImageView,
                                       GTGifView gifView, GTContainerWithLifecycle containerView, GTVideoView videoView,
                                       ImageView bgImageView, FrameLayout headerLayout) {
    }

    public void onAuthDialogCreate(Dialog dialog) {
    }

    public void onAuthDialogDisagreeClick(Dialog dialog) {
    }

    public void onBackButtonClick() {
    }

    public void onLoginButtonClick() {
    }

    public void onPrivacyClick(String name, String url) {
    }

    public void onRequestTokenSecurityPhone(String securityPhone) {
    }

    public void onSwitchButtonClick() {
    }
}
