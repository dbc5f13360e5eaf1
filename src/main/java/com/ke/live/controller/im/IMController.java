/*
 * Ties the room's chat to the room lifecycle. When the room config arrives, it starts the IM
 * manager with the config's IM credentials and uses the room id as the group. MessageManager keeps
 * the listeners under the room id as a string. Outgoing messages and forbidden-state lookups go
 * through one lazily made LiveApi service, and each call is handed to addCall after it is
 * enqueued.
 */
package com.ke.live.controller.im;

import android.content.Context;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.AbstractController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.controller.OnCommonCallback;
import com.ke.live.controller.api.LiveApi;
import com.ke.live.controller.network.LiveCallbackAdapter;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.ke.live.controller.network.Result;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.im.IMManager;
import com.ke.live.im.entity.ForbiddenState;
import com.ke.live.im.entity.SendMessage;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The room's chat: signs in to the IM service and joins the room's group once the room config
 * comes, hands the room's messages to the listeners, and sends messages through the live service
 * (which checks them and passes them on to the group).
 */
public class IMController extends AbstractController {
    /**
     * The media type of the raw bodies that sendMessage builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Created on first use by api() and then reused for every call this controller makes.
     */
    private LiveApi mApi;

    public IMController(Context context, LiveCoreParams coreParams) {
        super(context, coreParams);
    }

    private LiveApi api() {
        if (mApi == null) {
            mApi = LiveServiceGenerator.createService(LiveApi.class);
        }
        return mApi;
    }


    /**
     * Signs in with the room's IM data; the group to join is the room id, under which the room's
     * group config is registered.
     */
    @Override
    public void onFetchRoomConfigSuccess(RoomConfig roomConfig) {
        super.onFetchRoomConfigSuccess(roomConfig);
        // Without a config or its IM data there are no credentials, so the IM manager is not
        // started.
        if (roomConfig == null || roomConfig.imInfo == null) {
            return;
        }
        // Prefers the user id from the config and falls back to the controller's current user.
        String userId = roomConfig.userId != null ? roomConfig.userId : getCurrentUserId();
        IMManager.getInstance().init(getContext(), roomConfig.imInfo.sdkAppId, userId,
                roomConfig.imInfo.userSig, String.valueOf(getRoomId()));
    }

    /**
     * Listeners are keyed by the room id at call time, so removeMessageListener must run while the
     * room id is unchanged, or the listener stays registered under the old key.
     */
    public void addMessageListener(OnMessageListener listener) {
        MessageManager.getInstance().registerMessageListener(String.valueOf(getRoomId()), listener);
    }

    public void removeMessageListener(OnMessageListener listener) {
        MessageManager.getInstance().unRegisterMessageListener(String.valueOf(getRoomId()), listener);
    }

    /**
     * Queries the roomId and userId passed in, which need not be the controller's own room.
     */
    public void getForbiddenState(int roomId, String userId, final OnCommonCallback<ForbiddenState> callback) {
        HttpCall<Result<ForbiddenState>> call = api().getForbiddenState(roomId, userId);
        call.enqueue(new LiveCallbackAdapter<Result<ForbiddenState>>() {
            @Override
            public void onResponse(Result<ForbiddenState> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                // The outcome flag dataCorrect, the result and the callback all go to
                // handleRespose, which delivers them.
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * The callback gets the message as the service stored it, or the service's error code (a
     * refused text: 80001).
     */
    public void sendMessage(final SendMessage message, final OnMessageCallBack callback) {
        // The message is serialized with toJson and sent as a raw body of the JSON media type.
        HttpCall<Result<SendMessage>> call = api().sendMessage(RequestBody.create(JSON, message.toJson()));
        call.enqueue(new LiveCallbackAdapter<Result<SendMessage>>() {
            @Override
            public void onResponse(Result<SendMessage> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                // With no callback the result is dropped, but the call still runs and is still
                // handed to addCall.
                if (callback == null) {
                    return;
                }
                if (dataCorrect) {
                    // If the service returns no data, the message as sent is handed back instead.
                    callback.onSuccess(result.data != null ? result.data : message);
                } else if (result != null) {
                    // The service's own errno and error text are passed through unchanged.
                    callback.onError(result.errno, result.error);
                } else {
                    // No Result at all is reported as code -1 with a fixed text.
                    callback.onError(-1, "send failed");
                }
            }
        });
        addCall(call);
    }
}
