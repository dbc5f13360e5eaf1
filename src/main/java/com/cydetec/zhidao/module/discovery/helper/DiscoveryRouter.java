/*
 * Opens a link string from the discovery page. Strings starting with "zhidao" or "lianjialink" are
 * parsed as a URI and handed to the app's Router. Strings starting with "http" open
 * WebViewActivity with the string in the "openUrl" extra. Empty, null or any other strings are
 * ignored.
 */
package com.cydetec.zhidao.module.discovery.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.webview.WebViewActivity;

public class DiscoveryRouter {

    private static DiscoveryRouter mInstance;

    /**
     * Lazily created shared instance behind a double-checked lock.
     */
    public static DiscoveryRouter getInstance() {
        if (mInstance == null) {
            synchronized (DiscoveryV2Cache.class) {
                if (mInstance == null) {
                    mInstance = new DiscoveryRouter();
                }
            }
        }
        return mInstance;
    }

    public void route(Context mContext, int portalType, String url){
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("zhidao") || url.startsWith("lianjialink")) {
                Router.create(Uri.parse(url)).navigate(mContext);
            } else if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("openUrl", url);
                mContext.startActivity(intent);
            }
        }
    }

    public void route(Context mContext, String url){
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("zhidao") || url.startsWith("lianjialink")) {
                Router.create(Uri.parse(url)).navigate(mContext);
            } else if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("openUrl", url);
                mContext.startActivity(intent);
            }
        }
    }
}
