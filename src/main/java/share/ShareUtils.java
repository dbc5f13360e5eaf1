/*
 * Static helpers that hand text to other apps, either through the clipboard or as a file sent
 * through a chooser. shareText checks the storage write permission and opens the app's settings
 * page when it is missing. Otherwise saveAndShare writes the text to a file under the public
 * Downloads folder, and shareFile builds an ACTION_SEND intent, grants read access to the apps
 * that can receive it and starts the chooser. Failures are caught and printed or shown as toasts
 * rather than thrown.
 */
package share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.permission.PermissionHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShareUtils {

    public static void copyToClipboard(Context context, String shareUrl) {
        // Null or empty text is ignored silently; the toast appears only after a clipboard service
        // was found and the clip was set.
        if (!TextUtils.isEmpty(shareUrl)) {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", shareUrl);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private static String getMediaMimeType(String filePath) {
        String mimeType = "*/*";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (filePath != null) {
                mmr.setDataSource(filePath);
                mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }
        } catch (RuntimeException ex) {
            //非多媒体文件
        }
        return mimeType;
    }

    public static String getShareDir() {
        // Creates Downloads/shareLogs when it is absent and returns the path whether or not mkdirs
        // succeeded.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "shareLogs";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    public static void shareText(Context activity, String text) {
        if (!PermissionHelper.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastUtil.showToast("请先开启写入权限");
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package name comes from ScreenUtil2's context, not from the context passed in.
            intent.setData(Uri.fromParts("package", ScreenUtil2.getContext().getPackageName(), null));
            // A context that is no Activity starts the settings page in a task of its own.
            if (!(activity instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        } else {
            saveAndShare(activity, text);
        }
    }

    private static void saveAndShare(Context activity, String text) {
        // The file name starts with the current epoch milliseconds; the text is written with the
        // platform default charset, and any I/O failure is only printed, so no chooser opens.
        String path = getShareDir() + "/" + System.currentTimeMillis() + "_NetShare.txt";
        File file = new File(path);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(text.getBytes());
            outputStream.close();

            shareFile(activity, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareFile(Context ctx, File file) {
        try {
            if (file != null && file.exists()) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(ctx, ScreenUtil2.getContext().getPackageName(), file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.setType(ShareUtils.getMediaMimeType(file.getAbsolutePath()));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //make sure app can grant read permission
                List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Each app that resolves the send intent is granted read access to the URI
                // explicitly, in addition to the flag on the intent.
                for (ResolveInfo resolveInfo : resInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    ctx.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                ctx.startActivity(Intent.createChooser(shareIntent, ""));
            } else {
                // A null or missing file only shows a toast.
                Toast.makeText(ctx, "分享文件不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as FileProvider rejecting a file outside its configured roots,
            // is shown to the user as its text.
            Toast.makeText(ctx, e.toString() + "", Toast.LENGTH_SHORT).show();
        }
    }

}
