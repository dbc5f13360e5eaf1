/*
 * Shows the app's version and five rows about the legal documents and personal data. onCreate
 * fills in the version and makes the activity the click listener of every row. onClick dispatches
 * on the view id: the two policy rows go through openPolicy to PolicyWebActivity, and the three
 * data rows open their own activities.
 */
package com.cydetec.zhidao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.module.policy.activity.PersonCollectInfoActivity;
import com.cydetec.zhidao.module.policy.activity.PersonInfoDownloadActivity;
import com.cydetec.zhidao.module.policy.activity.PersonShareSdkActivity;
import com.cydetec.zhidao.module.policy.activity.PolicyWebActivity;

import app.base2.BaseActivity;

/**
 * About the app: its version, the user agreement and the privacy policy, and the lists of the
 * personal information that it collects and shares, and their download.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private, so other classes of this package can open the same documents.
     */
    static final String USER_AGREEMENT_URL = "https://policy.example/public/approvement.html";
    static final String PRIVACY_POLICY_URL = "https://m.policy.example/user/commonProtocol?id=app_privacy_protocol";

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.about_us_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView versionText = findView(R.id.about_version);
        // The version is formatted into a string-resource template, so the surrounding wording
        // comes from resources.
        versionText.setText(getString(R.string.version_current, DeviceUtil.getVersion(this)));
        // Every id listed here needs a branch in onClick, or a tap on that row does nothing.
        int[] rows = {R.id.about_agreement, R.id.about_privacy, R.id.about_collect_info, R.id.about_share_sdk,
                R.id.about_download_info};
        for (int id : rows) {
            findView(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_agreement) {
            openPolicy(USER_AGREEMENT_URL, getString(R.string.protocol_label));
        } else if (id == R.id.about_privacy) {
            openPolicy(PRIVACY_POLICY_URL, getString(R.string.login_protocol_three));
        } else if (id == R.id.about_collect_info) {
            startActivity(new Intent(this, PersonCollectInfoActivity.class));
        } else if (id == R.id.about_share_sdk) {
            startActivity(new Intent(this, PersonShareSdkActivity.class));
        } else if (id == R.id.about_download_info) {
            startActivity(new Intent(this, PersonInfoDownloadActivity.class));
        }
    }

    /**
     * Sends the url and title as the extras openUrl and WEB_TITLE; these keys must match what
     * PolicyWebActivity reads.
     */
    private void openPolicy(String url, String title) {
        Intent intent = new Intent(this, PolicyWebActivity.class);
        intent.putExtra("openUrl", url);
        intent.putExtra("WEB_TITLE", title);
        startActivity(intent);
    }
}
