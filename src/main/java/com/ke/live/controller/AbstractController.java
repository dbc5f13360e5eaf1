/*
 * Base for controllers that share a room's parameters and config and keep track of their HTTP
 * calls. Subclasses register each call with addCall and pass answers through handleRespose;
 * onRelease cancels whatever is still tracked. roomConfig stays null until
 * onFetchRoomConfigSuccess stores it. updateLiveCoreParams replaces the parameter object as a
 * whole, and the getters read whichever object is current.
 */
package com.ke.live.controller;

import android.content.Context;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.network.Result;
import com.ke.live.controller.video.entity.RoomConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the room's controllers (video, board, push): the room and user they serve, the room
 * config once fetched, and the requests in flight, cancelled on release.
 */
public abstract class AbstractController {

    /** The media type of the JSON bodies the controllers post. */
    protected static final okhttp3.MediaType CONTENT_TYPE = okhttp3.MediaType.parse("application/json; charset=utf-8");

    protected final Context mContext;
    protected LiveCoreParams mCoreParams;
    protected RoomConfig roomConfig;
    private final List<HttpCall<?>> mCalls = new ArrayList<>();

    public AbstractController(Context context, LiveCoreParams coreParams) {
        mContext = context;
        // A null argument is replaced by an empty object, so the getters return defaults such as 0
        // or null instead of failing.
        mCoreParams = coreParams != null ? coreParams : new LiveCoreParams();
    }

    public Context getContext() {
        return mContext;
    }

    public int getRoomId() {
        return mCoreParams.roomId;
    }

    public String getCurrentUserId() {
        return mCoreParams.userId;
    }

    public int getUserRole() {
        return mCoreParams.userRole;
    }

    public String getNickName() {
        return mCoreParams.nickName;
    }

    public String getAvatar() {
        return mCoreParams.avatar;
    }

    public String getExtInfo() {
        return mCoreParams.extInfo;
    }

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public void updateLiveCoreParams(LiveCoreParams coreParams) {
        // A null update is ignored and the old parameters stay.
        if (coreParams != null) {
            mCoreParams = coreParams;
        }
    }

    /**
     * This method shares a lock with onRelease, so a call added from another thread lands either
     * before or after the copy in onRelease, never during it.
     */
    protected synchronized void addCall(HttpCall<?> call) {
        if (call != null) {
            mCalls.add(call);
        }
    }

    /**
     * Hands a request's outcome to the callback: the data when the answer is correct (errno 0),
     * else the server's errno and text, or -1 when no answer came.
     */
    protected <T> void handleRespose(boolean dataCorrect, Result<T> result, OnCommonCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (dataCorrect && result != null) {
            // dataCorrect decides success. A null result still goes to the -1 error, even when
            // dataCorrect is true.
            callback.onSuccess(result.data);
        } else if (result != null) {
            callback.onError(result.errno, result.error);
        } else {
            callback.onError(-1, "request failed");
        }
    }

    public void onInit() {
    }

    public void onFetchRoomConfigSuccess(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    /** Cancels the requests still in flight. */
    public void onRelease() {
        List<HttpCall<?>> calls;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the cancels run outside it. A
            // call added meanwhile is kept for the next release and does not disturb the loop.
            calls = new ArrayList<>(mCalls);
            mCalls.clear();
        }
        for (HttpCall<?> call : calls) {
            call.cancel();
        }
    }
}
