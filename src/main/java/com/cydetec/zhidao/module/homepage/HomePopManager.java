/*
 * Asks LJApi for home pop-up info and, on success, shows a HomePopDialog with the caller's
 * context; failures are only logged. Callers share the instance from getInstance.
 */
package com.cydetec.zhidao.module.homepage;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import app.dialog.HomePopDialog;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

public class HomePopManager {

    private static HomePopManager instance;

    private String TAG = "HomePopManager";

    public static HomePopManager getInstance() {
        if (instance == null) {
            synchronized (HomePopManager.class) {
                instance = new HomePopManager();
            }
        }
        return instance;
    }

    /**
     * The dialog is shown with the given context when the response arrives, unless that context
     * is gone or is an activity that is finishing or destroyed.
     */
    public void checkHomePopInfo(final Context context) {
        // The pending request holds only a weak reference, so it does not keep an activity or
        // other context reachable while the call is in flight.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        LJApi.getInstance().getHomePopInfo(new HttpResponse<HomePopDialogInfo>() {
            @Override
            public void onSuccess(HomePopDialogInfo response) {
                Context ctx = contextRef.get();
                // A context that has been collected, or an activity that is finishing or
                // destroyed, ends the callback silently.
                if (ctx == null || (ctx instanceof Activity
                        && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed()))) {
                    return;
                }
                // A null response shows no dialog.
                if (response != null) {
                    new HomePopDialog(ctx, response).show();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // The failure's error message is logged under TAG, with no retry.
                LogUtil.log.e(TAG,code.getErrMessage());
            }
        });
    }
}
