package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Hooks for the one-click login flow. Every method is an empty default, so subclasses override
 * only the events they need. LoginManager calls onLoginStart before onAuthActivityCreate,
 * onResult, onLoginClosed and onLoginFailed, so it can run several times in one flow.
 */
public abstract class LoginCallback {

    /**
     * 在授权页创建、结果返回及登录结束的回调之前先调用
     */
    public void onLoginStart() {
    }

    /**
     * 授权页面被拉起
     */
    public void onAuthActivityCreate(Activity activity) {
    }

    /**
     * 授权Activity的 onActivityResult 回调
     *
     * @param code             activity 请求码
     * @param resultCode       activity 结果码
     * @param data             activity intent
     */
    public void onAuthActivityResult(int code, int resultCode, Intent data) {
    }

    /**
     * 授权弹窗被创建
     */
    public void onAuthDialogCreate(Dialog dialog) {
    }

    /**
     * 授权按钮点击事件回调
     */
    public void onLoginButtonClick() {
    }

    /**
     * 一键登录失败
     */
    public void onLoginFailed() {
    }

    /**
     * 切换按钮（其他方式登录）点击回调
     */
    public void onSwitchButtonClick() {
    }

    /**
     * 登录结束，授权页被关闭
     */
    public void onLoginClosed() {
    }


    /**
     * 用户点击隐私协议条款
     */
    public void onPrivacyClick(String clickUrl, String originUrl) {
    }

    /**
     * 登录结果回调
     *
     * @param resultJson      一键登录结果的 JSON
     */
    public void onResult(JSONObject resultJson) {
    }

    /**
     * 请求 token 或登录接口前的回调
     */
    public void onAuthStart() {
    }
}
