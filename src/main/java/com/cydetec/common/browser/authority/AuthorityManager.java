/*
 * Decides whether a token may call a named function, checking the local cache first and the server
 * on a miss. checkAuthority queries AuthorityDb on the caller's thread. A cached, unexpired list
 * is split and searched, an expired one is deleted and reported through onExpire, and a missing
 * one triggers a signed server request whose list answers the check and is then cached. Inserts
 * and deletes are posted to one background HandlerThread, so writes run one at a time in posting
 * order. Each insert may also prune rows past their deletable time, at most once every three
 * hours.
 */
package com.cydetec.common.browser.authority;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.common.browser.CommonWebViewSdk;
import com.cydetec.common.browser.model.FuncListResult;
import com.cydetec.common.browser.model.TokenInfoBean;
import com.cydetec.common.browser.service.AuthorityApi;
import com.cydetec.common.browser.service.AuthorityCallbackAdapter;
import com.cydetec.common.browser.service.AuthorityServiceGenerator;
import com.cydetec.common.browser.util.ToolsUtils;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.io.PreferencesUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 权限管理类
 * <p>
 * 权限列表以逗号分隔的字符串按 token 存储在本地数据库中
 */
public class AuthorityManager {

    private static final String TAG = "AuthorityManager";
    public static final String SHARED_PREFERENCES_NAME = "common_web_authority";

    /**
     * This is 10,800,000 ms, the minimum gap between two pruning runs.
     */
    private static final Long TOKENS_DELETE_INTERVAL = 3 * 60 * 60 * 1000L;       // 3h
    private Context mContext = ContextHolder.appContext();
    private static final String HANDLER_THREAD_NAME = "authority_storage_queue";
    /**
     * The thread is started in the constructor before the handler is built, because getLooper only
     * yields a looper for a started thread.
     */
    private final HandlerThread mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
    private final Handler mHandler;

    private static final class InstanceHolder {
        private static final AuthorityManager sAuthorityManager = new AuthorityManager();
    }

    public static AuthorityManager getInstance() {
        return AuthorityManager.InstanceHolder.sAuthorityManager;
    }


    private AuthorityManager() {
        mHandlerThread.start();
        mHandler = new TokensHandler(mHandlerThread.getLooper());
    }

    public void checkAuthority(String token, String funcName, AuthorityCallBack callBack) {
        getFuncListFromDb(token, funcName, callBack);
    }

    public void deleteByDeletableTime() {
        // The last run time comes from the preference that AuthorityDb.deleteByDeletableTime
        // writes. Its default of 0 means the first call always prunes. For example, with a last
        // run at T, a call at T + 2h is skipped, while a call at T + 3h + 1ms posts the message.
        long currentTime = System.currentTimeMillis();
        long lastDeletedTime = PreferencesUtil.getLong(mContext,
                "tokensDeletedTime", 0L, SHARED_PREFERENCES_NAME);
        if (currentTime - lastDeletedTime > TOKENS_DELETE_INTERVAL) {
            Message message = mHandler.obtainMessage(TokensHandler.MSG_DELETE_BY_DELETABLE_TIME,
                    currentTime + "");
            message.sendToTarget();
        }
    }

    public void deleteByToken(String token) {
        Message message = mHandler.obtainMessage(TokensHandler.MSG_DELETE_BY_TOKEN,
                token);
        message.sendToTarget();
    }

    public void getFuncListFromDb(String token, String funName, AuthorityCallBack callBack) {
        // getAuthListByToken calls this listener synchronously, so these callbacks fire on the
        // thread that called checkAuthority.
        AuthorityDb.AuthDbSearchListener listener = new AuthorityDb.AuthDbSearchListener() {
            @Override
            public void onFailed(String token) {
                if (CommonWebViewSdk.getDependency().isDebug()) {
                    Toast.makeText(mContext, "本地无该 token 记录，开始从服务端获取", Toast.LENGTH_SHORT).show();
                }
                // A cache miss falls through to the server request, which later answers the same
                // callBack.
                getFuncListFromServer(token, funName, callBack);
            }

            @Override
            public void onInvalid(String token) {
                if (CommonWebViewSdk.getDependency().isDebug()) {
                    Toast.makeText(mContext, "token 已过期", Toast.LENGTH_SHORT).show();
                }
                // The expired row is deleted on the background thread; onExpire is reported
                // without waiting for that delete.
                AuthorityManager.getInstance().deleteByToken(token);
                if (callBack != null) {
                    callBack.onExpire();
                }
            }

            @Override
            public void onSuccess(String methodList) {
                if (CommonWebViewSdk.getDependency().isDebug()) {
                    Toast.makeText(mContext, "获取 权限列表 成功", Toast.LENGTH_SHORT).show();
                }
                // 本地有记录，从本地获取权限列表，判断该命令是否存在权限
                String[] methods = methodList.split(",");
                for (String method : methods) {
                    if (TextUtils.equals(method, funName)) {
                        if (callBack != null) {
                            callBack.onAccept();
                        }
                        return;
                    }
                }
                if (callBack != null) {
                    callBack.onDeny();
                }
            }
        };
        AuthorityDb.getInstance().getAuthListByToken(token, listener);
    }

    public void getFuncListFromServer(String token, String funName, AuthorityCallBack callBack) {
        AuthorityApi authorityApi = AuthorityServiceGenerator.createService(AuthorityApi.class);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("authority_code", token);
        // The token is sent both as the request argument and, as authority_code, in the parameter
        // map used to build the Authorization string for this GET request.
        authorityApi.getFuncList(token,
                ToolsUtils.createAuthorizationStr("GET", "platform/authority/webview/list",
                        AuthorityServiceGenerator.getHost(), params))
                .enqueue(new AuthorityCallbackAdapter<FuncListResult>(mContext) {
            @Override
            public void onResponse(FuncListResult funcListResult, Response<?> response, Throwable t) {
                super.onResponse(funcListResult, response, t);
                // dataCorrect comes from AuthorityCallbackAdapter and is read after its onResponse
                // has run. A failed or incomplete response denies the call and caches nothing.
                if (dataCorrect && funcListResult.data != null
                        && funcListResult.data.list != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> funcList = funcListResult.data.list;
                    for (String func : funcList) {
                        LogUtil.d(TAG, "func: " + func);
                        stringBuilder.append(func).append(",");
                    }
                    // The decision uses the server list directly, before the cache write is
                    // posted, so the caller does not wait on the database.
                    if (funcList.contains(funName)) {
                        if (callBack != null) {
                            callBack.onAccept();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onDeny();
                        }
                    }

                    TokenInfoBean tokenInfoBean = new TokenInfoBean(token, stringBuilder.toString(),
                            funcListResult.data.expires_in);
                    AuthorityManager.getInstance().insert(tokenInfoBean);
                } else {
                    if (callBack != null) {
                        callBack.onDeny();
                    }
                }
            }
        });
    }

    public void insert(TokenInfoBean tokenInfoBean) {
        Message message = mHandler.obtainMessage(TokensHandler.MSG_INSERT_TOKEN, tokenInfoBean);
        message.sendToTarget();
    }

    /**
     * Runs on mHandlerThread's looper, so every database write made through this class happens
     * there, one message at a time.
     */
    private static class TokensHandler extends Handler {

        private static final int MSG_INSERT_TOKEN = 1;
        private static final int MSG_DELETE_BY_TOKEN = 2;
        private static final int MSG_DELETE_BY_DELETABLE_TIME = 3;

        TokensHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INSERT_TOKEN:
                    AuthorityDb.getInstance().insert((TokenInfoBean) msg.obj);
                    // 每次插入 token 后检查是否要删除可删除的 token，
                    // 距上次删除超过 TOKENS_DELETE_INTERVAL 才会真正执行删除
                    AuthorityManager.getInstance().deleteByDeletableTime();
                    break;
                case MSG_DELETE_BY_TOKEN:
                    AuthorityDb.getInstance().deleteByToken((String) msg.obj);
                    break;
                case MSG_DELETE_BY_DELETABLE_TIME:
                    AuthorityDb.getInstance().deleteByDeletableTime((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Each check ends in at most one of these methods; if the database cannot be opened, none is
     * called.
     */
    public interface AuthorityCallBack {
        /**
         * 允许调用
         */
        void onAccept();

        /**
         * 拒绝调用
         */
        void onDeny();

        /**
         * token 过期
         */
        void onExpire();
    }
}
