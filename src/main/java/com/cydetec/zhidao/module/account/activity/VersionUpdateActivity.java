/*
 * Asks the server, once each time the page opens, for a version newer than the installed one, and
 * makes the page and a stored flag follow the answer. Success and failure both end in
 * setNewVersion, so the flag, the home unread event and the visible text are always updated the
 * same way. A null version means none was found. The update button acts only on the version kept
 * from the last answer.
 */
package com.cydetec.zhidao.module.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.common.VersionInfo;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.update.UpdateDialog;

/**
 * The app's version: the one installed, and a newer one if the server has it, which the update
 * dialog then downloads. The "new version" dot of the user center follows the answer.
 */
@Route(value = {"zdapp://zhidao/version/update", "zhidao://zhidaovip.com/version/update"}, desc = "版本更新")
public class VersionUpdateActivity extends BaseActivity {

    private TextView stateText;
    private TextView contentText;
    private TextView updateButton;
    private VersionInfo newVersion;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.version_update_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);
        TextView currentText = findView(R.id.version_current);
        currentText.setText(getString(R.string.version_current, DeviceUtil.getVersion(this)));
        stateText = findView(R.id.version_state);
        contentText = findView(R.id.version_content);
        updateButton = findView(R.id.version_update);
        updateButton.setOnClickListener(v -> {
            // newVersion guards the tap as well as the button's visibility, so no dialog opens
            // without a version.
            if (newVersion != null) {
                new UpdateDialog(this, newVersion).show();
            }
        });
        checkVersion();
    }

    private void checkVersion() {
        stateText.setText(R.string.version_checking);
        HttpRequestHelper.enqueue("VersionUpdate:check",
                RetrofitUtil.createService(ConfigApiService.class).getVersionInfo(DeviceUtil.getVersionCode(this), 0),
                new HttpCallback2<VersionInfo>() {
                    @Override
                    public void onSuccess(VersionInfo result) {
                        // A successful reply with no version body counts as no new version.
                        setNewVersion(result);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // A failed check counts as no new version, so an old dot is cleared even
                        // without an answer; only connection errors are shown.
                        setNewVersion(null);
                        if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            ToastUtil.showToast(code.getMessage());
                        }
                    }
                });
    }

    private void setNewVersion(VersionInfo version) {
        newVersion = version;
        boolean found = version != null;
        // The flag is stored before the home event is posted, so any handler that reads it sees
        // the new value.
        PreferencesUtil.getInstance().setPrefBoolean("find_new_version", found);
        EventManager.getInstance().poseEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
        // found guards every use of version, so a null never reaches getVersionName or getContent.
        stateText.setText(found ? getString(R.string.version_new, version.getVersionName()) : getString(R.string.update_no_new_version));
        contentText.setText(found ? version.getContent() : "");
        contentText.setVisibility(found ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(found ? View.VISIBLE : View.GONE);
    }
}
