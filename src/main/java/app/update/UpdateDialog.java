/*
 * Offers an app update described by a VersionInfo and, when accepted, downloads and installs the
 * APK. The dialog cannot be cancelled and swallows the first back press, and the force flag hides
 * the close button. Confirm builds the APK path and starts a background download that feeds a
 * DownloadProgressDialog, then installs. Close either marks this version as ignored in preferences
 * or, for a forced update, ends the app. closeListener is told on close and when the download
 * fails.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.VersionInfo;

import app.base2.ActivityStack;
import app.dialog3.SafeDialog;
import app.downloader.FileDownloader;
import app.share.AppInfoUtil;
import app.share.ClickUtil;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;

public class UpdateDialog extends SafeDialog implements View.OnClickListener {
    private VersionInfo versionInfo;
    private TextView messageView;
    private TextView confirmButton;
    private ImageView closeButton;
    private boolean forceUpdate;
    private CloseListener closeListener;
    private String apkPath;


    public UpdateDialog(Context context, VersionInfo versionInfo) {
        super(context, R.style.CommonDialogTheme);
        this.versionInfo = versionInfo;
        setContentView(R.layout.dialog_update);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // A fresh back press is consumed; held-key repeats return false, and
                // setCancelable(false) then keeps the default handling from closing the dialog.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 点击“返回键”
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        setCancelable(false);
        initViews();
    }

    private void readForceFlag() {
        // Only the value 1 forces the update; 0 or any other value leaves the close button
        // visible.
        forceUpdate = versionInfo.getForceUpdate() == 1;
    }

    private void startDownload() {
        final DownloadProgressDialog progressDialog = new DownloadProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 点击“返回键”
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        progressDialog.show();

        new Thread() {
            public void run() {
                // The thread gets its own Looper before the download, so Handler-based code run on
                // it can work; Looper.loop then keeps the thread serving its queue until that
                // looper quits.
                Looper.prepare();
                try {
                    FileDownloader.download(versionInfo.getUrl(), apkPath, progressDialog);
                    // Both outcomes dismiss the progress dialog through the main thread; on
                    // success a 500 ms pause comes before the installer is launched with apkPath.
                    dismissProgress(progressDialog);
                    Thread.sleep(500);
                    ClickUtil.installApk(getContext(), apkPath);
                } catch (Exception e) {
                    LogUtil.w("tag", e.getMessage());
                    dismissProgress(progressDialog);
                    // The UI work after a failure, the listener call and the toast, is posted to
                    // the main thread, since this code runs on the download thread.
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            if (closeListener != null) {
                                closeListener.close();
                            }
                            ToastUtil.showResToast(R.string.update_no_net_error);
                        }
                    });
                }
                Looper.loop();
            }
        }.start();

    }

    private void initViews() {
        TextView versionCodeTitle = findViewById(R.id.tv_version_title);
        messageView = findViewById(R.id.tv_version_message);
        confirmButton = findViewById(R.id.tv_update_confirm);
        closeButton = findViewById(R.id.img_close);

        readForceFlag();

        messageView.setText(versionInfo.getContent());
        if (forceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void dismissProgress(final DownloadProgressDialog progressDialog) {
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                // Dismissal is skipped when isHostGone reports true, and any exception from
                // dismiss is discarded.
                if (progressDialog != null && !progressDialog.isHostGone()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void startUpdate() {
        // E.g. version code 42 gives the app's external Downloads files folder plus the app prefix
        // and "42.apk".
        apkPath = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/"
                + AppInfoUtil.getAppPrefix(getContext()) + versionInfo.getVersionCode() + ".apk";
        startDownload();
    }

    public UpdateDialog setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_confirm) {
            // The dialog is dismissed before the download starts, and the progress dialog opened
            // by startDownload takes its place.
            dismiss();
            startUpdate();
        } else if (v.getId() == R.id.img_close) {
            dismiss();
            if (closeListener != null) {
                closeListener.close();
            }
            // A forced update cannot be skipped: closing finishes every activity and exits the
            // process. Otherwise the version code is saved as ignored, along with the
            // version_ignore flag.
            if (forceUpdate) {
                ActivityStack.finishAll();
                System.exit(0);
            } else {
                PreferenceHelper.getInstance().putBoolean(
                        "version_ignore", true);
                PreferenceHelper.getInstance().putValue(
                        "ignored_version",
                        versionInfo.getVersionCode());
            }
        }
    }

    public interface CloseListener {
        public void close();
    }
}
