/*
 * Static helpers for a web-view browser layer. They walk a throwable's cause chain for a message
 * and copy text to the clipboard with a toast. They build an HMAC-SHA256 authorization header from
 * the SDK's access key pair, and save an image from Base64 or a URL through ImageUtil, reporting
 * by toast, media-scan broadcast and an optional callback. They also parse a URL query into an
 * ordered map and tint drawables.
 */
package com.cydetec.common.browser.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.cydetec.common.browser.CommonWebViewSdk;
import com.cydetec.common.browser.HybridBridge;
import com.cydetec.common.utils.base.HashUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static methods, and its one field is the log tag.
 */
public class ToolsUtils {

    private static final String TAG = "ToolsUtils";

    /**
     * Checks this throwable's message and then recurses into getCause(), so a match anywhere down
     * the chain counts. A null link ends the search with false. For example, a wrapper with a null
     * message whose cause says "timeout" returns true for "timeout".
     */
    public static boolean checkThrowableContainsMessage(Throwable throwable, String message) {
        if (throwable == null) {
            return false;
        }

        if (throwable.getMessage() != null && throwable.getMessage().contains(message)) {
            return true;
        }

        return checkThrowableContainsMessage(throwable.getCause(), message);
    }

    /**
     * copy 字符串到剪贴板
     */
    public static void copyString(Context context, String content) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("text", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * The access key id and secret come from the SDK dependency on every call. The method builds
     * the string to sign and signs it with the secret.
     */
    public static String createAuthorizationStr(String method, String apiPath,
                                                String host, Map<String, String> params) {
        String accessKeyId = CommonWebViewSdk.getDependency().getAccessKeyId();
        String accessKeySecret = CommonWebViewSdk.getDependency().getAccessKeySecret();


        // The nonce is an MD5 of a fresh UUID, so two headers built from identical inputs still
        // differ.
        String nonce = HashUtil.md5(UUID.randomUUID().toString());
        String requestPath = "/" + apiPath;
        StringBuilder queryBuilder = new StringBuilder();
        // Pairs are appended in the map's iteration order, so that order becomes part of the
        // signed string. A single entry id=7 yields query=id=7.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            queryBuilder.append(entry.getKey() + "=" + entry.getValue());
        }
        String requestQueryString = queryBuilder.toString();
        // The timestamp is the current epoch time in milliseconds, as a decimal string.
        String timestamp = "" + System.currentTimeMillis();

        StringBuilder builder = new StringBuilder();
        // Fields are joined with & in this fixed order: accessKeyId, host, method, nonce, path,
        // query, timestamp.
        builder.append("accessKeyId=").append(accessKeyId).append("&").append("host=").append(host)
                .append("&").append("method=").append(method).append("&")
                .append("nonce=").append(nonce).append("&").append("path=").append(requestPath)
                .append("&").append("query=").append(requestQueryString).append("&")
                .append("timestamp=").append(timestamp);

        String stringToSign = builder.toString();
        StringBuilder authHeaderBuilder = new StringBuilder();
        // The result has the form "LJ-HMAC-SHA256 accessKeyId=…; nonce=…; timestamp=…;
        // signature=…; ", ending in "; ". Host, method, path and query are signed but not repeated
        // in the header.
        return authHeaderBuilder.append("LJ-HMAC-SHA256").append(" ").append("accessKeyId=")
                .append(accessKeyId).append("; ").append("nonce=").append(nonce).append("; ")
                .append("timestamp=").append(timestamp).append("; ").append("signature=")
                .append(sign(stringToSign, accessKeySecret)).append("; ").toString();
    }

    /**
     * On success the listener toasts the saved path, requests a media scan and calls the callback
     * if one is given. On failure it only toasts, and the callback is not called. It touches the
     * UI directly, without posting to the main thread.
     */
    public static void saveImageFromBase64(final Context context, String imageBase64,
                                           final HybridBridge.NativeResultCallBack nativeResultCallBack) {
        ImageUtil.SaveListener saveListener = new ImageUtil.SaveListener() {
            @Override
            public void onSuccess(File dirName) {
                Toast.makeText(context, "图片已保存到" + dirName.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the saved file.
                context.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dirName)));
                if (nativeResultCallBack != null) {
                    nativeResultCallBack.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        };
        // TextUtils.isEmpty is true for both null and "", and then only a toast is shown.
        if (!TextUtils.isEmpty(imageBase64)) {
            ImageUtil
                    .saveImageFromBase64(context, imageBase64, saveListener);
        } else {
            Toast.makeText(context, "ImageBase64 为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs an Activity because both listener branches post their UI work through runOnUiThread.
     * An empty or null URL gives a toast and no callback.
     */
    public static void savePictureFromUrl(final Activity activity, String imageUrl,
                                          final HybridBridge.NativeResultCallBack nativeResultCallBack) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtil.SaveListener saveListener = new ImageUtil.SaveListener() {

                @Override
                public void onSuccess(final File dirName) {
                    // runOnUiThread runs the block at once if the caller is already on the UI
                    // thread, and posts it otherwise.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "图片已保存到" + dirName.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                            activity.sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dirName)));
                            if (nativeResultCallBack != null) {
                                nativeResultCallBack.onSuccess();
                            }
                        }
                    });

                }

                @Override
                public void onFailed() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };

            ImageUtil.saveImageFromUrl(activity, imageUrl, saveListener);
        } else {
            Toast.makeText(activity, "imageUrl 为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * HMAC-SHA256 is keyed by the secret's bytes over the string's bytes. The 32-byte MAC encodes
     * to 44 Base64 characters.
     */
    private static String sign(String stringToSign, String accessKeySecret) {
        String signature = "";
        LogUtil.d(TAG, "stringToSign: " + stringToSign);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(), "HmacSHA256"));
            signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes()), Base64.DEFAULT);
            // Base64.DEFAULT ends its output with a newline, so every "\n" is removed before the
            // value goes into the header.
            signature = signature.replaceAll("\n", "");
        } catch (Exception e) {
            LogUtil.e(TAG, "HmacSHA256 signature error: " + e.getMessage());
        }
        return signature;
    }

    /**
     * Returns an empty map when the URL has no query. A LinkedHashMap keeps pairs in URL order.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // The split happens at the first '=', so "a=b=c" maps a to "b=c". A pair without
                // '=' is dropped.
                int idx = pair.indexOf("=");
                if (idx != -1 && idx <= pair.length() - 1) {
                    // Keys and values are decoded as UTF-8, so "x%20y" and "x+y" both become "x
                    // y". For a duplicate key the later value replaces the earlier one but keeps
                    // the first position, so "a=1&a=2" gives {a=2}.
                    queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
        }
        return queryPairs;
    }

    /**
     * 对 Drawable 进行着色（tint）处理
     *
     * @param drawable Drawable 资源
     * @param color    着色颜色
     * @return 着色后的 Drawable 对象
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // The tint goes on the wrapper returned by DrawableCompat.wrap, so callers must use the
        // return value.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * 对 Drawable 进行着色列表（tint list）处理
     *
     * @param drawable  Drawable 资源
     * @param colorList 着色列表
     * @return 着色后的 Drawable 对象
     */
    public static Drawable tintListDrawable(Drawable drawable, ColorStateList colorList) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        // With a ColorStateList the drawn color follows the drawable's current state, for example
        // pressed versus normal.
        DrawableCompat.setTintList(wrappedDrawable, colorList);
        return wrappedDrawable;
    }

}
