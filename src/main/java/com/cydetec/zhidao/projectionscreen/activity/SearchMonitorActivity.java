/*
 * Lets the user find cast devices and connect to one. SearchDevicePresenter runs the search, and
 * each upDeviceData result is merged into devices, skipping names already present. Message 0 to
 * uiHandler then pushes the whole list to DeviceAdapter. Tapping an item asks the presenter to
 * connect; onConnect then opens RemoteControlActivity and closes this screen.
 */
package com.cydetec.zhidao.projectionscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtils2;
import com.cydetec.zhidao.base.util.StatusBarUtil;

import app.share.PreferenceHelper;
import app.base2.BaseActivity;
import app.dialog3.NewCommonDialog;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.cydetec.zhidao.projectionscreen.adapter.DeviceAdapter;
import com.cydetec.zhidao.projectionscreen.listener.SearchDeviceView;
import com.cydetec.zhidao.projectionscreen.presenter.SearchDevicePresenter;

public class SearchMonitorActivity
        extends BaseActivity
        implements SearchDeviceView, View.OnClickListener {
    private SearchDevicePresenter presenter;
    private DeviceAdapter adapter;
    private RecyclerView listView;
    private NewCommonDialog dialog;
    /**
     * Grows only: upDeviceData adds entries, none are removed, and containsDevice keys them by
     * name.
     */
    private List<LelinkServiceInfo> devices = new ArrayList<>();
    /**
     * The handler is bound to the thread that builds the activity, so adapter updates run there
     * and not in the presenter's callback.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                adapter.setDatas(devices, true);
            }
        }
    };

    private void bindButtons() {
        findViewById(R.id.img_refresh).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
    }

    /**
     * The dialog is shown while the preference is true, which is its default. Confirming stores
     * false, so the dialog stops appearing once it has been acknowledged; touching outside it does
     * not cancel it.
     */
    private void showIntroDialog(boolean needAlert) {
        if (!needAlert) {
            return;
        }
        dialog = new NewCommonDialog.Builder(this)
                .setTitle3("投屏一起学")
                .setContent("投屏一起学功能支持将APP内的课程内容投屏到电视或其它可投屏设备上进行播放，门店伙伴可以一起学习观看")
                .setCanceledOnTouchOutside(false)
                .setDismissOnClick(false)
                .setConfirmButton("我知道了", new NewCommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        PreferenceHelper.getInstance().putBoolean("dialog_info_search_monitor", false);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Devices count as the same when their names are equal, so one reported again is not added
     * twice. A null target is never contained, and null entries are skipped.
     */
    private boolean containsDevice(LelinkServiceInfo targetDevice) {
        if (targetDevice == null) return false;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i) == null) continue;
            if (targetDevice.getName().equals(devices.get(i).getName())) return true;
        }
        return false;
    }

    private void initView() {
        listView = findViewById(R.id.list);
        adapter = new DeviceAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.setmOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onitemClickListener(int index) {
                // The index is checked against the adapter's current list, so a tap on a stale
                // position does nothing.
                if (index >= adapter.getDatas().size()) {
                    return;
                }
                presenter.connectDevice(adapter.getDatas().get(index));
            }
        });
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    public void onConnect() {
        // RemoteControlActivity is started without key_is_showing, so it begins playing the
        // current item; this screen then closes.
        startActivity(new Intent(this, RemoteControlActivity.class));
        finish();
    }

    @Override
    public void toast(String msg) {
        // Empty or null messages are not shown.
        if (TextUtils.isEmpty(msg)) return;
        ToastUtil.showToast(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_refresh) {
            presenter.refresh(v);
        } else if (v.getId() == R.id.img_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this);
        setContentView(R.layout.activity_search_monitor);
        presenter = new SearchDevicePresenter(this);
        initView();
        bindButtons();
        showIntroDialog(PreferenceHelper.getInstance().getBoolean("dialog_info_search_monitor", true));
        // The SDK is initialised before any refresh. The search starts by itself only on Wi-Fi; on
        // other networks the refresh button has to be pressed.
        presenter.initSdk(getApplication());
        if (NetworkUtils2.isWifi()) {
            presenter.refresh(findViewById(R.id.img_refresh));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search is stopped and the presenter released before its reference is dropped, and
        // pending adapter messages are removed.
        presenter.stopSearch();
        presenter.onDestory();
        presenter = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void upDeviceData(List<LelinkServiceInfo> result) {
        // Results that arrive before initView has created the adapter, and empty results, are
        // dropped.
        if (adapter == null) return;
        if (CollectionUtil.isEmpty(result)) return;
        for (int i = 0; i < result.size(); i++) {
            if (containsDevice(result.get(i))) continue;
            devices.add(result.get(i));
        }
        // One message refreshes the adapter with the whole merged list, not just the new entries.
        uiHandler.sendEmptyMessage(0);
    }
}
