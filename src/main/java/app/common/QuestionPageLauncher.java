/*
 * Opens a help or feedback web page chosen by a type string, but first sends users who must log in
 * to the login screen. openPage builds the URL from the configured base address, a path for each
 * type and the user's binding state. It then starts WebViewActivity with that URL and a visible
 * title bar. One lazily created shared instance serves all callers.
 */
package app.common;

import android.content.Context;
import android.content.Intent;

import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.webview.WebViewActivity;

import app.account.AccountManager;
import app.net.ApiConfig;
import app.share.LoginManager;

public class QuestionPageLauncher {
    private static volatile QuestionPageLauncher instance;
    public static String TYPE_FEEDBACK = "feedback";// 参数: isBinding 1为绑定  2为未绑定
    public static String TYPE_EXAM = "exma";// 参数: isBinding 1为绑定  2为未绑定
    public static String TYPE_LOGIN = "login";
    public static String TYPE_BIND = "bind";// 参数: isBinding 1为绑定  2为未绑定
    public static String TYPE_ORDER = "order";// 参数: isBinding 1为绑定  2为未绑定
    public static String TYPE_VIDEO = "video";// 参数: isBinding 1为绑定  2为未绑定

    private QuestionPageLauncher() {
    }

    /**
     * Double-checked locking on the volatile field creates the single instance at most once, even
     * when the first calls arrive at the same time.
     */
    public static QuestionPageLauncher getInstance() {
        if (instance == null) {
            synchronized (QuestionPageLauncher.class) {
                if (instance == null) {
                    instance = new QuestionPageLauncher();
                }
            }
        }
        return instance;
    }

    public void openPage(Context context, String type) {
        // The login type skips this gate, so its page can be shown before signing in.
        if (LoginManager.getInstance().needLogin() && !type.equals(TYPE_LOGIN)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        String openUrl = "";
        String params = "";
        // The login type never reads account data here, which matters because no user may be
        // logged in yet; its URL carries a fixed isBinding=2 instead.
        if (!type.equals(TYPE_LOGIN)) {
            params = "isBinding=" + (AccountManager.getInstance().getLoginInfo().getUser().isLjBinding() ? "1" : "2");
        }
        String baseUrl = ApiConfig.getInstance().getZUrl();
        if (type.equals(TYPE_EXAM)) {
            openUrl = baseUrl + "/wechat/question/4?hasButton=1&" + params;
        } else if (type.equals(TYPE_LOGIN)) {
            openUrl = baseUrl + "/wechat/question/5?isBinding=2";
        } else if (type.equals(TYPE_BIND)) {
            openUrl = baseUrl + "/wechat/question/1?hasButton=1&" + params;
        } else if (type.equals(TYPE_ORDER)) {
            openUrl = baseUrl + "/wechat/question/3?hasButton=1&" + params;
        } else if (type.equals(TYPE_VIDEO)) {
            openUrl = baseUrl + "/wechat/question/2?hasButton=1&" + params;
        } else if (type.equals(TYPE_FEEDBACK)) {
            openUrl = baseUrl + "/wechat/feedback?" + params;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("title_bar_visible", true);
        context.startActivity(intent);
    }
}
