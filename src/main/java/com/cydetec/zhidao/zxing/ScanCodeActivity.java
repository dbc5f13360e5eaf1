/*
 * Scans QR codes from the camera or from a gallery image and routes the result. ScanCodeView
 * reports each decoded string through callback, which toasts it, routes it and closes the screen.
 * The title bar's right button opens ImageGridActivity to pick a single picture, and its path is
 * handed back to the scan view for parsing. Camera scanning starts at once if the permission is
 * held, and otherwise only after the user confirms an intro dialog. The view follows the
 * activity's pause, resume and destroy.
 */
package com.cydetec.zhidao.zxing;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.base2.BaseActivity;
import app.dialog.PrivacyIntroDialog;
import app.permission.PermissionHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.image.PickerImageLoader;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.common.imagepicker.view.CropImageView;
import com.cydetec.zhidao.zxing.view.ScanCodeView;

import java.io.File;
import java.util.ArrayList;

import com.cydetec.zhidao.common.imagepicker.ImagePicker;

public class ScanCodeActivity extends BaseActivity {

    private ScanCodeView scanCodeView;

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    ScanCodeView.ScanCallback callback = dataString -> {
        handleScanResult(dataString);
    };

    /**
     * The activity closes after every result, even an empty one that routeScanResult rejects.
     */
    private void handleScanResult(String dataString) {
        ToastUtil.showToast(dataString);
        routeScanResult(dataString);
        finish();
    }

    private void routeScanResult(String val) {
        // Empty results only show a toast. Values that start with "http", which includes any https
        // address, go to a route with the text as the "openUrl" extra, and the other branch routes
        // to the value itself.
        if (TextUtils.isEmpty(val)) {
            ToastUtil.showToast("");
            return;
        }

        if (val.startsWith("http")) {
            routeToPath("").with("openUrl", val).navigate(this);
        } else if (val.startsWith("")) {
            routeToPath(val).navigate(this);
        }
    }


    /**
     * Filled from the picker result. Only its first item is read, which matches the select limit
     * of one.
     */
    ArrayList<ImageItem> selectedImages = null;

    /**
     * Sets up the shared ImagePicker singleton to pick a single image without cropping.
     */
    private void configImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);

        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(300);
        imagePicker.setOutPutY(300);
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("");
        titleBarStyle.setRightTextView("");
    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 3 is checked again in onActivityResult to recognise this pick.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is parsed only when the result code is 1004, the request code is 3, the
        // list is present and its first path names an existing file. Any other result is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == 3) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectedImages != null) {
                    String path = selectedImages.get(0).path;
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        if (scanCodeView != null) {
                            scanCodeView.toParse(getApplicationContext(), path);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        scanCodeView = findViewById(R.id.zxingview);
        scanCodeView.setCallback(callback);
        configImagePicker();

        // Without camera permission, the dialog explains the use first. Only its confirm button
        // starts scanning; cancelling starts nothing.
        if (!PermissionHelper.checkPermission(this, Manifest.permission.CAMERA)) {
            new PrivacyIntroDialog()
                    .setProtocolText(getString(R.string.permission_use_scan_qrcode))
                    .setListener(new PrivacyIntroDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            scanCodeView.synchLifeStart(ScanCodeActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            scanCodeView.synchLifeStart(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanCodeView != null) {
            scanCodeView.onDestroy();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (scanCodeView != null) {
            scanCodeView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No null check is needed here, because onCreate, which sets scanCodeView, always runs
        // before onResume.
        scanCodeView.onResume();
    }
}
