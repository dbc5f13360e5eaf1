/*
 * Routes a WebView page's file-upload requests to the camera, the photo album or video capture,
 * and returns the chosen file to the page; it also asks the user about geolocation access and
 * updates the host's title bar as pages load. Each chooser entry point stores the WebView's
 * callback in uploadMessage or uploadMessageAboveL and picks a capture path from the accepted type
 * and capture flag. Once permissions are granted, that path starts an activity under request code
 * 1, 2 or 120. The host must pass those results into onActivityResult, which answers and clears
 * the stored callback; on denial or dialog cancel, clearOpenFile answers with null instead.
 */
package com.renrevio.walletsdk.web;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.info.BKJFWalletAppInfo;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFBridgeWebView;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFWalletJSBridgeChromeClient;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCommonDialogBuilder;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * webChrome 的client
 */
public class BKJFWalletWebChromeClient extends BKJFWalletJSBridgeChromeClient {
    /**
     * 日志
     */
    private String TAG = BKJFWalletWebChromeClient.class.getSimpleName();
    /**
     * context弱引用
     */
    private BKWalletWeakReferenceContext mReferenceContext;
    /**
     * web视图
     */
    private IBKWalletWebView mView;
    /**
     * 上传文件
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * 上传图片 5.0以上
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * 是否第一次加载成功
     */
    private boolean mIsFirstLoading;
    /**
     * 图片路径
     */
    private String mCurrentPhotoPath;
    /**
     * 权限
     */
    private String[] permissionCamera = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 钱包目录
     */
    private static final String WALLET_PATH = "/bkjfwallet";
    /**
     * intent filter
     */
    private static final String INTENT_FILTER_IMAGE = "image/*";
    /**
     * 名称后缀
     */
    private static final String NAME_SUFFIX = "_upload.png";
    /**
     * 图片选择框标题
     */
    private static final String IMAGECHOOSER_TITLE = "Image Chooser";

    /**
     * The callback fields start empty; isFirstLoading seeds the flag that onProgressChanged sets
     * to true on the first full load, and photoPath seeds the camera file path that
     * onActivityResult reads for request code 2.
     */
    public BKJFWalletWebChromeClient(BKWalletWeakReferenceContext referenceContext, BKJFBridgeWebView webView, boolean isFirstLoading, String photoPath, IBKWalletWebView view) {
        super(webView);
        mReferenceContext = referenceContext;
        mView = view;
        mIsFirstLoading = isFirstLoading;
        mCurrentPhotoPath = photoPath;
    }

    /**
     * 选相册
     */
    private void chooseAlbumPic() {
        //检查并申请手机的读写权限
        BKJFWalletPermissionUtils.getInstance().checkPermissions((Activity) mReferenceContext.getReference(), permissionCamera, new BKJFWalletPermissionUtils.IPermissionsResult() {
            // Runs once all three permissions in permissionCamera are granted; request code 1 is
            // the one onActivityResult treats as an album pick, taking the picked Uri from the
            // result Intent.
            @Override
            public void grantPermissons() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(INTENT_FILTER_IMAGE);
                ((Activity) mReferenceContext.getReference()).startActivityForResult(Intent.createChooser(intent, IMAGECHOOSER_TITLE),
                        1);
            }

            @Override
            public void forbitPermissons() {
                // On denial the stored WebView callback is answered with null through
                // clearOpenFile, so the page's file input is released instead of left pending.
                BKJFWalletToast.showToast(mReferenceContext.getReference().getString(R.string.bkjf_wallet_common_permission_hint));
                clearOpenFile();
            }
        });


    }

    /**
     * 录像
     */
    private void recordVideo() {
        //检查并申请手机的读写权限
        BKJFWalletPermissionUtils.getInstance().checkPermissions((Activity) mReferenceContext.getReference(), permissionCamera, new BKJFWalletPermissionUtils.IPermissionsResult() {
            @Override
            public void grantPermissons() {
                // EXTRA_VIDEO_QUALITY 1 asks the camera app for high quality; request code 120
                // routes the result to the video branch of onActivityResult, which takes the Uri
                // from the returned Intent because no output file is supplied here.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                ((Activity) mReferenceContext.getReference()).startActivityForResult(intent, 120);
            }

            @Override
            public void forbitPermissons() {
                BKJFWalletToast.showToast(mReferenceContext.getReference().getString(R.string.bkjf_wallet_common_permission_hint));
                clearOpenFile();
            }
        });

    }

    /**
     * 选相机
     */
    private void takePhoto() {
        //检查并申请手机的读写权限
        BKJFWalletPermissionUtils.getInstance().checkPermissions((Activity) mReferenceContext.getReference(), permissionCamera, new BKJFWalletPermissionUtils.IPermissionsResult() {
            @Override
            public void grantPermissons() {
                // A random UUID plus NAME_SUFFIX gives a name of the form uuid_upload.png, so each
                // capture targets a new file.
                StringBuilder filePath = new StringBuilder();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                filePath.append(UUID.randomUUID()).append(NAME_SUFFIX);
                File storageDir;
                // Below Android Q the file goes in a wallet folder under shared external storage;
                // from Q on, the app-specific external files directory is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    storageDir = new File(Environment.getExternalStorageDirectory() + WALLET_PATH);
                } else {
                    storageDir = BKJFWalletAppInfo.getContext().getExternalFilesDir("");
                }
                // mkdirs also creates any missing parent folders of the chosen directory.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                File image = new File(storageDir.getAbsolutePath(), filePath.toString());
                // An IOException here is only printed, so the camera is still launched with the
                // target Uri.
                try {
                    if (!image.exists()) {
                        image.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // From Android N a file Uri cannot be handed to another app, so the file is
                // wrapped in a content Uri from the FileProvider whose authority is the package
                // name plus ".fileProvider"; that authority must match the provider declared for
                // the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uriForFile = FileProvider.getUriForFile(mReferenceContext.getReference(), BKJFWalletAppInfo.getInstance().packageNames + ".fileProvider", image);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                } else {
                    Uri uriForFile = Uri.fromFile(image);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                }
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The path is stored before launching because, for request code 2, the result
                // Intent is not read; onActivityResult rebuilds the Uri from this field.
                mCurrentPhotoPath = image.getAbsolutePath();
                ((Activity) mReferenceContext.getReference()).startActivityForResult(cameraIntent, 2);
            }

            @Override
            public void forbitPermissons() {
                BKJFWalletToast.showToast(mReferenceContext.getReference().getString(R.string.bkjf_wallet_common_permission_hint));
                clearOpenFile();
            }
        });
    }

    /**
     * 上传图片选择框
     */
    private void uploadPicture() {
        // The left button leads to takePhoto and the right one to chooseAlbumPic; every way of
        // backing out of the dialog clears the pending callback.
        BKJFWalletCommonDialogBuilder dialog = BKJFWalletCommonDialogBuilder.getInstance((Activity) mReferenceContext.getReference())
                .isCancelable(true)
                .withTitleText("提示")
                .withContentText(mReferenceContext.getReference().getString(R.string.bk_wallet_upload_pic))
                .withLeftCompileBtnText("相机").withRightCompileBtnText("相册")
                .setRightCompileBtnTextColor(R.color.wallet_color_222222)
                .setLeftCompileBtnTextColor(R.color.wallet_color_222222);

        // The permission check starts before dismiss, and the stored callback stays pending until
        // the activity result or the denial path answers it.
        dialog.setLeftCompileBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        dialog.setRightCompileBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAlbumPic();
                dialog.dismiss();
            }
        });
        // The cancel listener and CancelClick both clear the callback, covering both ways the
        // builder reports a cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BKJFWalletLog.e(">>>>>>>>>>>> 取消dialog");
                clearOpenFile();
            }
        });
        dialog.setCancelClick(new BKJFWalletCommonDialogBuilder.CancelClick() {
            @Override
            public void cancelDialog() {
                BKJFWalletLog.e(">>>>>>>>>>>> 取消dialog");
                clearOpenFile();
            }
        });
        dialog.show();
    }

    /**
     * 清除文件路径
     */
    public void clearOpenFile() {
        // Each non-null callback is answered with null, which tells the WebView that no file was
        // chosen, and is then dropped so it cannot be answered twice.
        if (uploadMessage != null) {
            BKJFWalletLog.e(">>>>>>>>>>>>>> clearOpenFile uploadMessage");
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            BKJFWalletLog.e(">>>>>>>>>>>>>> clearOpenFile uploadMessageAboveL");
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * The host must call this with the results of the requests started here. Request code 2 falls
     * through into the code 1 block, where an inner switch tells the camera from the album. A
     * result that arrives with no pending callback is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BKJFWalletLog.e("BKWalletWeb onActivityResult");
        switch (requestCode) {
            // 拍照
            case 2:
            // 相册
            case 1:
                if (uploadMessage == null && uploadMessageAboveL == null)
                    return;
                // A non-OK result answers the callback with null; the OK branch below is then
                // skipped, since the two checks exclude each other.
                if (resultCode != Activity.RESULT_OK) {
                    clearOpenFile();
                }
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = null;
                    switch (requestCode) {
                        case 2:
                            // For a camera shot the Uri comes from mCurrentPhotoPath set in
                            // takePhoto, and a media-scanner broadcast makes the new file visible
                            // to gallery apps; an empty path leaves result null.
                            if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                                File file = new File(mCurrentPhotoPath);
                                Uri photoUri = Uri.fromFile(file);
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                                mReferenceContext.getReference().sendBroadcast(scanIntent);
                                result = Uri.fromFile(file);
                            }
                            break;
                        case 1:
                            // An album pick carries the chosen content Uri as the result Intent's
                            // data.
                            if (data != null)
                                result = data.getData();
                            break;
                    }

                    // An OK result with no Uri, for example an album activity that returns no
                    // data, is handled the same way as a cancel.
                    if (result == null) {
                        clearOpenFile();
                        break;
                    }

                    // Both callback kinds are served if set: the older one gets the single Uri and
                    // the newer one a one-element array holding the same Uri.
                    if (uploadMessage != null) {
                        BKJFWalletLog.e("上传图片 uploadMessage", "" + result.getPath());
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }

                    if (uploadMessageAboveL != null) {
                        BKJFWalletLog.e("上传图片 uploadMessage", "" + result.getPath());
                        uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                        uploadMessageAboveL = null;
                    }
                }
                break;
            // 录像
            case 120:
                // Video follows its own rules: a cancelled or failed capture answers with an empty
                // array or Uri.EMPTY rather than null, and only one callback is served, with
                // uploadMessageAboveL taking precedence.
                if (uploadMessage == null && uploadMessageAboveL == null)
                    return;
                // Any exception while answering falls back to clearOpenFile, so the page still
                // gets a reply.
                try {
                    Uri uri = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        uri = data.getData();
                    }

                    if (uploadMessageAboveL != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                            uploadMessageAboveL = null;
                        } else {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{});
                            uploadMessageAboveL = null;
                        }
                    } else if (uploadMessage != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            uploadMessage.onReceiveValue(uri);
                            uploadMessage = null;
                        } else {
                            uploadMessage.onReceiveValue(Uri.EMPTY);
                            uploadMessage = null;
                        }
                    }
                } catch (Exception e) {
                    BKJFWalletLog.e("REQUEST_CODE_VIDEO=======" + e.toString());
                    clearOpenFile();
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        // Shows a consent dialog naming the requesting origin. Allow grants access, while Deny,
        // cancel and CancelClick refuse it; each passes retain false, so the choice is not kept
        // past this request.
        final BKJFWalletCommonDialogBuilder dialog = BKJFWalletCommonDialogBuilder.getInstance((Activity) mReferenceContext.getReference())
                .isCancelable(true)
                .withTitleText("提示")
                .withContentText(origin + " 请求获取您的位置信息")
                .withLeftCompileBtnText("拒绝").withRightCompileBtnText("允许")
                .setRightCompileBtnTextColor(R.color.wallet_color_222222)
                .setLeftCompileBtnTextColor(R.color.wallet_color_222222);

        dialog.setLeftCompileBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.invoke(origin, false, false);
                dialog.dismiss();
            }
        });
        dialog.setRightCompileBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.invoke(origin, true, false);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.invoke(origin, false, false);
            }
        });
        dialog.setCancelClick(new BKJFWalletCommonDialogBuilder.CancelClick() {
            @Override
            public void cancelDialog() {
                callback.invoke(origin, false, false);
            }
        });
        dialog.show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Runs only for http or https pages and only until the first load reaches 100. Both
        // branches hide the title progress bar, and reaching 100 sets mIsFirstLoading so later
        // loads skip this block.
        if (!TextUtils.isEmpty(view.getUrl()) && !mIsFirstLoading && (view.getUrl().startsWith("http") || view.getUrl().startsWith("https"))) {
            if (newProgress == 100) {
                if (mView != null)
                    mView.showTitleProgressBar(false, 100);
                mIsFirstLoading = true;
            } else {
                if (mView != null)
                    mView.showTitleProgressBar(false, 100);
            }
        }
        //判断当前的样式是否是为NORMAL
        String navType = (String) BKJFWalletSPUtils.get("wallet_config_sp", mReferenceContext.getReference(), "wallet_nav_type", "");
        // navType is read from shared preferences on every progress update; in NORMAL style, a
        // finished load shows the close button only when the WebView has history to go back to.
        if ("NORMAL".equals(navType) && newProgress == 100) {
            if (mView != null)
                mView.showTitleClose(view.canGoBack());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The INIT_LOADING and WALLET styles keep their own titles, so page titles are ignored for
        // them.
        String navType = (String) BKJFWalletSPUtils.get("wallet_config_sp", mReferenceContext.getReference(), "wallet_nav_type", "");
        if ("INIT_LOADING".equals(navType) || "WALLET".equals(navType))
            return;
        // A null title, or one containing "com", is shown as empty: "example.com" gives "", while
        // "Pay" is shown as is.
        if (mView != null)
            mView.setTitleText(title == null || title.contains("com") ? "" : title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before any capture path starts, so that onActivityResult and
        // clearOpenFile can answer it.
        uploadMessageAboveL = filePathCallback;
        BKJFWalletLog.e(TAG, "onShowFileChooser:" + filePathCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            BKJFWalletLog.e(TAG, "cap:" + fileChooserParams.isCaptureEnabled());
            BKJFWalletLog.e(TAG, "acceptTypes:" + Arrays.toString(acceptTypes));
            if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0].contains("video")) {
                recordVideo();
            } else {
                if (fileChooserParams.isCaptureEnabled()) {
                    takePhoto();
                } else {
                    uploadPicture();
                }
            }
        } else {
            uploadPicture();
        }
        // Returning true tells the WebView that this client will answer filePathCallback itself,
        // so one of the stored-callback paths has to answer it.
        return true;
    }

    /**
     * This single-argument entry point stores the single-Uri callback and always offers the
     * camera-or-album dialog.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadMessage = valueCallback;
        BKJFWalletLog.e(TAG, "openFileChooser:" + this.uploadMessage);
        uploadPicture();
    }

    /**
     * Works like the three-argument form without the capture hint: a video accept type records
     * video, and anything else gets the dialog.
     */
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        BKJFWalletLog.e(TAG, "openFileChooser:" + uploadMessage);
        BKJFWalletLog.e(TAG, "acceptType:" + acceptType);
        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
            recordVideo();
        } else
            uploadPicture();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadMessage = valueCallback;
        BKJFWalletLog.e(TAG, "openFileChooser:" + uploadMessage);
        BKJFWalletLog.e(TAG, "acceptType:" + acceptType);
        BKJFWalletLog.e(TAG, "capture:" + capture);

        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
            recordVideo();
        } else if (!TextUtils.isEmpty(capture) && capture.equals("camera")) {
            takePhoto();
        } else
            uploadPicture();
    }
}
