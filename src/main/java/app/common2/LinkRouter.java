/*
 * Opens a link string on one shared instance. Links that start with either of the two app schemes
 * go to Router, and links that start with "http" open in WebViewActivity. Empty links and any
 * other strings are ignored.
 */
package app.common2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.webview.WebViewActivity;

public class LinkRouter {
    private volatile static LinkRouter instance;

    public static LinkRouter getInstance() {
        if (instance == null) {
            // This locks on DiscoveryCache's class object, so it shares a lock with that
            // singleton's creation.
            synchronized (DiscoveryCache.class) {
                if (instance == null) {
                    instance = new LinkRouter();
                }
            }
        }
        return instance;
    }

    public void openLinkWithType(Context context, int linkType, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The scheme prefixes are checked before "http", and a link that matches neither branch
        // opens nothing.
        if (link.startsWith("zhidao") ||
                link.startsWith("lianjialink")) {
            Router.create(Uri.parse(link)).navigate(context);
        } else if (link.startsWith("http") || link.startsWith("https")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // The activity receives the target url in the "openUrl" extra.
            intent.putExtra("openUrl", link);
            context.startActivity(intent);
        }
    }

    public void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("zhidao") ||
                link.startsWith("lianjialink")) {
            Router.create(Uri.parse(link)).navigate(context);
        } else if (link.startsWith("http") || link.startsWith("https")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("openUrl", link);
            context.startActivity(intent);
        }
    }
}
