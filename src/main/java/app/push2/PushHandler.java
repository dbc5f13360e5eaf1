/*
 * Handles callbacks from the push SDK: it decides how notifications are tagged, reports delivery
 * and click statistics, and routes a clicked notification or a pass-through message to a screen. A
 * single lazily created instance is what PushRegistrar.initPush hands to the SDK. Clicks go
 * through onPushNotificationClicked(NewPushBean) to routePushAction, which posts exam-result
 * events, reports a click statistic and picks a route from the action URL and the login state.
 * Handlers for the PushBean type do nothing, return false or return the title.
 */
package app.push2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ke.crashly.salvage.SalvageHelper;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.vr.util.MainRouterUtil;
import com.cydetec.router2.Router;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.event.HomeEvent;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.event.AnswerEvent;
import app.event.EventBusKt;

public class PushHandler implements IPushSdkDependency {

    /**
     * Volatile so the double-checked locking in getInstance hands out a fully constructed object.
     */
    public volatile static PushHandler instance;

    private PushHandler() {
    }

    public static PushHandler getInstance() {
        if (instance == null) {
            synchronized (PushHandler.class) {
                if (instance == null) {
                    instance = new PushHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The unread-message event is always posted first. A fightId that is null or not a number
     * makes parseInt throw; the exception is logged and only the answer event is skipped.
     */
    private void notifyExamResult(String fightId) {
        ///成绩相关消息：红点提示+通知成绩更新
        EventBusKt.postEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
        try {
            EventBusKt.postEvent(new AnswerEvent(4, Integer.parseInt(fightId)));
        } catch (Exception ex) {
            LogUtil.w(PushHandler.class.getSimpleName(), ex.getMessage(), ex);
        }
    }

    /**
     * The bean must not be null; onPushNotificationClicked checks this before calling.
     */
    public void routePushAction(NewPushBean pushBean) {
        // Uses contains rather than equals, so the exam-result route still matches when it carries
        // query parameters such as fightId.
        if (!TextUtils.isEmpty(pushBean.actionUrl) && pushBean.actionUrl.contains("zdapp://zhidao/exam/result")) {
            String fightID = Uri.parse(pushBean.actionUrl).getQueryParameter("fightId");
            notifyExamResult(fightID);
        }
        String statisKey = pushBean.statisKey;
        String actionUrl = pushBean.actionUrl;
        // The login state is read once here and decides which branch runs below.
        boolean hasLogin = (AccountManager.getInstance2().getLoginInfo() != null);

        // An empty or null action URL falls back to the home route.
        actionUrl = TextUtils.isEmpty(actionUrl) ? "zdapp://zhidao/home/index" : actionUrl;

        if (!TextUtils.isEmpty(statisKey)) {
            // A click reports action 2, and onInterceptNotification reports action 1.
            PushRegistrar.reportPushStatistics(statisKey, 2);
        }

        if (hasLogin) {
            // startsWith("http") also matches https, and such URLs open in the in-app web route as
            // openUrl. Prefixes are tested in order, so a route whose scheme is zdapp starts with
            // neither and goes to the last branch.
            if (actionUrl.startsWith("http")) {
                Router.create("zdapp://zhidao/web/index")
                        .with("openUrl", actionUrl)
                        .navigate(AppGlobals.getContext());
            } else if (actionUrl.startsWith("zhidao")) {
                Router
                        .create(Uri.parse(actionUrl))
                        .with("REFER_NAME", "push")
                        .navigate(AppGlobals.getContext());
            } else {
                // The new-task and clear-task flags restart navigation on the home screen, which
                // receives the original URL as scheme_url.
                Router.create("zdapp://zhidao/home/index")
                        .with("scheme_url", actionUrl)
                        .with("REFER_NAME", "push")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigate(AppGlobals.getContext());

            }
        } else {
            // A logged-out user always lands on the home screen with the URL passed on, whatever
            // its form.
            Router.create("zdapp://zhidao/home/index")
                    .with("scheme_url", actionUrl)
                    .with("REFER_NAME", "push")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigate(AppGlobals.getContext());
        }
    }

    @Override
    public void onPushNotificationClicked(PushBean pushBean) {

    }

    @Override
    public void onRequirePermissions(Context context, java.lang.String[] permissions) {

    }

    @Override
    public String getNotificationTag(PushBean pushBean) {
        return pushBean.title;
    }

    @Override
    public String getNotificationTag(NewPushBean pushBean) {
        // A null or empty title falls back to the app name, so the tag is never empty.
        if (android.text.TextUtils.isEmpty(pushBean.title)) {
            return AppGlobals.getContext().getString(R.string.app_name);
        }
        return pushBean.title;
    }

    @Override
    public boolean onInterceptNotification(PushBean pushBean) {
        return false;
    }

    @Override
    public boolean onInterceptNotification(NewPushBean pushBean) {
        // Reports action 1 for beans that carry a statisKey, and returns false in every case.
        if (!android.text.TextUtils.isEmpty(pushBean.statisKey)) {
            PushRegistrar.reportPushStatistics(pushBean.statisKey, 1);
        }
        return false;
    }

    @Override
    public boolean getSoundSwitch(NewPushBean pushBean) {
        return true;
    }

    @Override
    public boolean getVibrationSwitch(NewPushBean pushBean) {
        return true;
    }

    @Override
    public void onPushNotificationClicked(NewPushBean pushBean) {
        if (pushBean == null) {
            return;
        }
        // The whole bean is logged as JSON before it is routed.
        LogUtil.d(PushHandler.class.getSimpleName(), "Push Receive message NewPushBean :" + GsonUtil.toJson(pushBean));
        routePushAction(pushBean);
    }

    @Override
    public void onReceivePassThroughPush(NewPushBean pushBean) {
        // Pass-through messages without an action URL are dropped.
        if (!TextUtils.isEmpty(pushBean.actionUrl)) {
            // Salvage links pull the log salvage tasks. A VR tour invitation (the VR viewer's route
            // "vr/daikan_push_arrived", the invitation in its "data") goes to the VR viewer with the
            // sender's avatar and name (the push's icon and title); the VR viewer's route table holds
            // that route once the viewer is set up. Other pass-through messages are ignored.
            if (pushBean.actionUrl.startsWith("haishen://salvage")) {
                SalvageHelper.pullSalvage();
            } else if (pushBean.actionUrl.contains("://vr/" + MainRouterUtil.VR.DAIKAN_PUSH_ARRIVED)) {
                // The same URL is used as the route, and getQueryParameter supplies the decoded
                // data value, or null when it is absent.
                Router.create(pushBean.actionUrl)
                        .with("data", Uri.parse(pushBean.actionUrl).getQueryParameter("data"))
                        .with("avatar", pushBean.icon)
                        .with("displayName", pushBean.title)
                        .call();
            }
        }
    }
}
