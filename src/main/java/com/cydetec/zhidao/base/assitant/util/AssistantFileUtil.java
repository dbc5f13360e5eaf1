/*
 * Static helpers that turn text into a shareable file, copy text to the clipboard and read a file
 * back as text. For sharing, shareContent checks write-storage permission and, when it is missing,
 * opens the app's settings page instead. Otherwise shareContentFile writes the text to a new .txt
 * file under the public Downloads/shareLogs folder, and shareFile offers that file through an
 * ACTION_SEND chooser. Failures are printed or shown as toasts rather than thrown.
 */
package com.cydetec.zhidao.base.assitant.util;

import android.Manifest;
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

import com.cydetec.zhidao.base.permission.PermissionUtil;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class AssistantFileUtil {
    public static void shareContent(Activity activity, String content) {
        // Without the permission no file is written and the share is not retried; the user has to
        // grant it and start the share again.
        boolean permissionOn = PermissionUtil.checkMixPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionOn) {
            ToastUtils.toast("请先开启写入权限");
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", UIUtils.getContext().getPackageName(), null));
            activity.startActivity(intent);
        } else {
            shareContentFile(activity, content);
        }
    }

    /**
     * Creates the folder and any missing parents on first use; the mkdirs result is not checked,
     * so a failed create only shows up as the later write exception.
     */
    public static String getShareFilePath() {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                File.separator + "shareLogs";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    private static void shareContentFile(Activity activity, String content) {

        // The name is the current time in milliseconds plus "_NetShare.txt", so shares made in
        // different milliseconds never overwrite one another.
        String filePath = getShareFilePath()
                + "/" + System.currentTimeMillis() + "_NetShare.txt";
        File f = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // getBytes uses the platform default charset; any exception here skips the share and
            // only prints a stack trace.
            fos.write(content.getBytes());
            fos.close();
            shareFile(activity, f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a toast instead of a chooser when the file is null or missing, and a toast with the
     * exception text when building or launching the intent fails.
     */
    public static void shareFile(Context context, File file) {
        try {
            if (file != null && file.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri fileUrl;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUrl = FileProvider.getUriForFile(context, UIUtils.getContext().getPackageName(), file);
                } else {
                    fileUrl = Uri.fromFile(file);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
                shareIntent.setType(getMimeType(file.getAbsolutePath()));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Besides the flag on the intent, read access to the URI is granted explicitly to
                // each app that resolves the send intent.
                List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, fileUrl, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
            } else {
                Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "分享失败：" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "*/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        return mime;
    }

    /**
     * Null or empty text does nothing; the copied clip has an empty label, and the success toast
     * appears only when the clipboard service is available.
     */
    public static void copyToClipBoard(Context mContext, String data) {
        if (!TextUtils.isEmpty(data)) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", data);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the file as UTF-8 line by line and appends "\n" after every line, the last included,
     * so a file "a\r\nb" comes back as "a\nb\n". An unopenable file yields "", and a read error
     * partway yields the text read so far.
     */
    public static String readFile2String(String fileName){
        String res="";
        try{
            FileInputStream fin = new FileInputStream(fileName);
            InputStreamReader reader = null;
            try {
               reader=new InputStreamReader(fin, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BufferedReader bufferedReader=new BufferedReader(reader);
            StringBuffer sb=new StringBuffer("");
            String line;
            try {
                while ((line=bufferedReader.readLine())!=null ){
                    sb.append(line);
                    sb.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            res=sb.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }
}
