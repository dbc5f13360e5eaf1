/*
 * Singleton that sends an asynchronous permission request and passes the answer on. On success the
 * data is kept in userPermission and sent to the room's registered listener and to the per-call
 * callback; on failure both get the error code. The listener map is guarded by the instance lock,
 * which the response handler also takes, while the last permission sits in a volatile field that
 * is read without locking.
 */
package com.ke.live.controller.permission;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.api.LiveApi;
import com.ke.live.controller.network.LiveCallbackAdapter;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.ke.live.controller.network.LiveServiceGeneratorManager;
import com.ke.live.controller.network.Result;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Loads the current user's permission in a room from the live service and keeps the last one; the
 * result goes to the listener registered for the room (and to the one passed in).
 */
public class UserPermissionManager {
    private static final UserPermissionManager INSTANCE = new UserPermissionManager();

    public volatile UserPermission userPermission;
    /**
     * One listener per room id: registering again for a room replaces the earlier listener.
     */
    private final Map<String, OnLoadUserPermissionResult> mResults = new HashMap<>();

    public static UserPermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerLoadPermissionResult(String roomId, OnLoadUserPermissionResult result) {
        mResults.put(roomId, result);
    }

    public synchronized void unregisterLoadPermissionResult(String roomId) {
        mResults.remove(roomId);
    }

    public void loadUserPermission(String roomId, String userId) {
        loadUserPermission(roomId, userId, null);
    }

    public void loadUserPermission(final String roomId, String userId, final OnLoadUserPermissionResult callback) {
        // The service is set up by the manager's first use.
        LiveServiceGeneratorManager.getInstance();
        LiveApi api = LiveServiceGenerator.createService(LiveApi.class);
        HttpCall<Result<UserPermission>> call = api.getUserPermission(userId, roomId);
        call.enqueue(new LiveCallbackAdapter<Result<UserPermission>>() {
            @Override
            public void onResponse(Result<UserPermission> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                OnLoadUserPermissionResult registered;
                // The listener is looked up when the response arrives, not when the request is
                // sent, so a listener registered or removed in between is honoured.
                synchronized (UserPermissionManager.this) {
                    registered = mResults.get(roomId);
                }
                // userPermission is overwritten only on success; a failed load leaves the previous
                // value in place.
                if (dataCorrect && result.data != null) {
                    userPermission = result.data;
                    if (registered != null) {
                        registered.onSuccess(userPermission);
                    }
                    // The identity check keeps a callback that is also the room's registered
                    // listener from being told twice.
                    if (callback != null && callback != registered) {
                        callback.onSuccess(userPermission);
                    }
                } else {
                    // With no result object the reported code is -1; otherwise it is the server's
                    // errno.
                    int code = result != null ? result.errno : -1;
                    if (registered != null) {
                        registered.onError(code);
                    }
                    if (callback != null && callback != registered) {
                        callback.onError(code);
                    }
                }
            }
        });
    }

    /**
     * Clears the kept permission and drops every room's listener.
     */
    public void release() {
        userPermission = null;
        synchronized (this) {
            mResults.clear();
        }
    }
}
