/*
 * Lazily created singleton that fetches home pop-up dialog data through ApiRepository and shows a
 * HomePopDialog on success. The caller's context is held weakly and checked again when the
 * response arrives; failures are only logged.
 */
package app.homepop;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.dialog.HomePopDialog;
import app.repository.ApiRepository;

public class HomePopManager {
    private String tag = "HomePopManager";
    private static HomePopManager instance;

    /**
     * Double-checked locking creates the instance once on first call.
     */
    public static HomePopManager getInstance() {
        if (instance == null) {
            synchronized (HomePopManager.class) {
                if (instance == null) {
                    instance = new HomePopManager();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog is shown with the given context when the response arrives, unless that context
     * is gone or is an activity that is finishing or destroyed.
     */
    public void requestHomePop(final Context context) {
        // The weak reference lets the context be collected while the request is pending instead of
        // the callback keeping it alive.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        ApiRepository.getInstance().getHomePopDialog(new HttpCallback2<BaseInfoResult<HomePopDialogInfo>>() {
            @Override
            public void onSuccess(BaseInfoResult<HomePopDialogInfo> result) {
                Context ctx = contextRef.get();
                if (ctx == null || (ctx instanceof Activity
                        && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed()))) {
                    return;
                }
                // A dialog appears only when the result is non-null, its code is 0 and it carries
                // data; otherwise nothing is shown.
                if (result != null && result.code == 0 && result.getData() != null) {
                    new HomePopDialog(ctx, result.getData()).show();
                }
            }

            @Override
            public void onError(HttpCode error) {
                // No dialog and no retry on error.
                LogUtil.d(tag, error.getMessage());
            }
        });
    }
}
