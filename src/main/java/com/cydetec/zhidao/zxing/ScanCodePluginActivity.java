/*
 * Hosts a camera scanner screen that decodes codes either from the live camera or from one photo
 * picked from the gallery, then routes the decoded text. Scanning starts only after the camera
 * permission is granted; the scan view's callback shows the text, routes it and closes the screen.
 * The gallery button opens a picker whose shared settings are applied in onCreate, and the chosen
 * file path is handed back to the scan view. In plugin mode the lifecycle events are pushed by
 * hand at start, resume and pause.
 */
package com.cydetec.zhidao.zxing;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.permission.interfaces.IPermissionGrant;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.imagepicker.ImagePicker;
import com.cydetec.zhidao.common.image.PickerImageLoader;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.common.imagepicker.view.CropImageView;
import com.cydetec.zhidao.router.PluginUtils;
import com.cydetec.zhidao.zxing.view.ScanCodeView;

import java.io.File;
import java.util.ArrayList;

public class ScanCodePluginActivity extends ProjectActivity {
    private final String TAG = "ScanCodePluginActivity";

    private ScanCodeView mScanCodeView;
    private final int OPEN_PHOTO_REQUEST_CODE = 3;

    /**
     * Runs for every decoded result, empty ones included: the raw text is shown, handleResult
     * routes it, and the activity then always finishes.
     */
    ScanCodeView.ResultCallback callback = s -> {
        ToastUtils.toast(s);
        handleResult(s);
        finish();
    };
    ArrayList<ImageItem> images = null;

    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle style) {
        super.initDefaultTitleBar(style);
        style.setTitleTextView("扫一扫");
        style.setRightTextView("相册");
    }

    /**
     * The picker is started with OPEN_PHOTO_REQUEST_CODE so that onActivityResult can tell its
     * reply apart from others.
     */
    @Override
    public void onRightClick(View v) {
        startActivityForResult(new Intent(this, ImageGridActivity.class), OPEN_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mScanCodeView = findViewById(R.id.zxingview);
        // Permission is requested before the picker is configured, but scanning itself waits for
        // the grant callback, not for onCreate to return.
        getCameraPermissionAndStart();
        initImagePicker();
    }

    private void getCameraPermissionAndStart() {
        String[] perms = new String[]{
                Manifest.permission.CAMERA,
        };
        requestPermission(perms, new IPermissionGrant() {
            @Override
            public void onGrantedSuccess() {
                // When running as a plugin with a LifecycleRegistry, ON_START is dispatched
                // manually before the scan view is bound to this activity's lifecycle.
                if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
                    ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
                mScanCodeView.setCallback(callback);
                mScanCodeView.synchLifeStart(ScanCodePluginActivity.this);
            }

            @Override
            public void onGrantedFailed() {
                // Without camera access the screen has nothing to do, so it closes.
                ToastUtils.toast("未开启相机权限，请重试");
                finish();
            }
        });

    }

    /**
     * 初始化相册加载器。
     */
    private void initImagePicker() {
        // The picker is a shared instance, so these settings also hold for any later picker use
        // elsewhere until changed.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);                      //关闭多选模式
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // Single selection with a limit of one is what lets onActivityResult read only the first
        // item.
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(300);                          //保存文件的宽度。单位像素
        imagePicker.setOutPutY(300);                          //保存文件的高度。单位像素
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same plugin-mode forwarding as in the grant callback, here for ON_RESUME; onPause
        // forwards ON_PAUSE.
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    private void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.toast("识别失败");
            return;
        }
        if (result.startsWith("http")) {
            routeToPath("lianjiaatom://zhidao/web/index").with("openUrl", result).navigate(this);
        } else if (result.startsWith("zhidao")) {
            routeToPath(result).navigate(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with result code 1004 and our request code is handled; anything else, such
        // as a cancel, is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == OPEN_PHOTO_REQUEST_CODE) {
                ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                images = list;
                if (images != null) {
                    String path = images.get(0).path;
                    // The path must be non-empty and point to an existing file before it is passed
                    // to the scan view for decoding.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        if (mScanCodeView != null) {
                            mScanCodeView.toParse(path);
                        }
                    }
                }
            }
        }
    }
}
