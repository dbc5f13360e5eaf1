/*
 * Every room call goes to the LjIMLiveManager singleton, so this class holds no state of its own.
 * Errors return by adapting RtcErrorCallback.onError into the manager's callback with a method
 * reference. Chat actions all build their arguments through chatBundle, and the two card commands
 * share sendHouseCard. The unread-count calls are empty, and vrBusinessTypeChange only writes the
 * static IMHelper.mVrBusinessType.
 */
package com.cydetec.common.vr.dependency.impl;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.cydetec.common.vr.init.IMHelper;
import com.cydetec.common.vr.rtc.LjIMLiveManager;
import com.cydetec.common.vr.util.MainRouterUtil;
import com.cydetec.common.vr.webview.RtcCallback;
import com.cydetec.common.vr.webview.RtcErrorCallback;
import com.cydetec.common.vr.webview.UnReadCountCallback;
import com.cydetec.common.vr.webview.VrRtcDependency;
import com.cydetec.router2.Router;

import java.util.List;

/**
 * The VR pages' voice room through the viewer's room manager (LjIMLiveManager, with the TRTC manager that
 * InitSdk registers): the room is entered with the page's identifier and room, and the page's business data
 * goes with it to the room's statistics. Conversations and house cards open the IM chat page by its route.
 */
public class DefaultVrRtcDependencyImpl implements VrRtcDependency {
    /**
     * Passed as the library name on both create and join, so every room opens with the same
     * library.
     */
    private static final String AV_LIB_TRTC = "tencent_trtc";
    /**
     * Business id sent with every room that is created or joined.
     */
    private static final int BUSINESS_ID_VR = 1;

    @Override
    public void createRtcRoom(Integer isNew, String identifier, Integer roomId, String bizData, RtcErrorCallback callback) {
        // callback::onError is evaluated here, so a null callback throws NullPointerException
        // before the manager is called.
        LjIMLiveManager.getInstance().createRoomWithIdentifier(AV_LIB_TRTC, identifier, roomId, BUSINESS_ID_VR, bizData, callback::onError);
    }

    @Override
    public void joinRtcRoom(Integer isNew, String identifier, Integer roomId, String bizData, RtcErrorCallback callback) {
        LjIMLiveManager.getInstance().joinRoomWithIdentifier(AV_LIB_TRTC, identifier, roomId, BUSINESS_ID_VR, bizData, callback::onError);
    }

    @Override
    public void quitRoom(RtcErrorCallback callback) {
        LjIMLiveManager.getInstance().quitRoom(callback::onError);
    }

    @Override
    public void getMicState(RtcErrorCallback callback) {
        LjIMLiveManager.getInstance().getMicState(callback::onError);
    }

    @Override
    public void enableMic(boolean enable, RtcErrorCallback callback) {
        LjIMLiveManager.getInstance().enableMic(enable, callback::onError);
    }

    @Override
    public void setGlobalCallback(Context context, RtcErrorCallback callback) {
        LjIMLiveManager.getInstance().setGlobalCallback(callback::onError);
    }

    @Override
    public void setUserVoiceVolume(Context context, int volume, RtcCallback callback) {
        // callback::onBack adapts RtcCallback the same way, and the volume is passed on unchanged.
        LjIMLiveManager.getInstance().setUserVoiceVolumeCallback(volume, callback::onBack);
    }

    @Override
    public String rtcMakeErrorMsg(int errno) {
        return LjIMLiveManager.getInstance().makeErrorMsg(errno);
    }

    @Override
    public void rtcOnPause() {
        LjIMLiveManager.getInstance().onPause();
    }

    @Override
    public void rtcOnResume() {
        LjIMLiveManager.getInstance().onResume();
    }

    @Override
    public void rtcOnDestory() {
        LjIMLiveManager.getInstance().onDestory();
    }

    @Override
    public void vrBusinessTypeChange(int businessType) {
        // Only stores the type in the static field; nothing is notified of the change.
        IMHelper.mVrBusinessType = businessType;
    }

    @Override
    public void requestLogin(Context context, String loginUrl, int requestCode) {
        Router.create(loginUrl).requestCode(requestCode).navigate(context);
    }

    @Override
    public void enterConversation(Context context, String ucid, String source) {
        // userName is null here, so the chat page gets only the user id and the source.
        MainRouterUtil.start(context, MainRouterUtil.IM.URL_CHAT_DETAIL_ACTIVITY, chatBundle(ucid, null, source));
    }

    @Override
    public void sendVRCommonHouseCardCommand(Context context, String house, String ucid, String userName, String source, boolean silent) {
        // Both card commands send the card the same way; only the interface method differs.
        sendHouseCard(context, house, ucid, userName, source, silent);
    }

    @Override
    public void sendVRIxmeRixCardCommand(Context context, String house, String ucid, String userName, String source, boolean silent) {
        sendHouseCard(context, house, ucid, userName, source, silent);
    }

    /** The app keeps no IM conversations of its own: no unread counts are reported. */
    @Override
    public void loadConversationUnreadCount(ArrayMap<String, UnReadCountCallback> callbacks) {
    }

    /**
     * Registration is accepted but nothing is stored, so these callbacks never fire.
     */
    @Override
    public void registerConversationUnreadCountCallBack(ArrayMap<String, UnReadCountCallback> callbacks) {
    }

    @Override
    public void unRegisterConversationUnreadCountCallBack(List<String> ucids) {
    }

    /** The house card goes to the user's chat as the message to send, confirmed on the chat page unless silent. */
    private static void sendHouseCard(Context context, String house, String ucid, String userName, String source, boolean silent) {
        Bundle args = chatBundle(ucid, userName, source);
        // The house text goes in unchanged as the message body; for example, silent=false stores
        // true under EXTRA_IS_NEED_CONFIRM.
        args.putString(IMHelper.EXTRA_MSG_BODY, house);
        args.putBoolean(IMHelper.EXTRA_IS_NEED_CONFIRM, !silent);
        MainRouterUtil.start(context, MainRouterUtil.IM.URL_CHAT_DETAIL_ACTIVITY, args);
    }

    /**
     * A null value is still put under its key, so a missing userName leaves the key in the Bundle
     * with null.
     */
    private static Bundle chatBundle(String ucid, String userName, String source) {
        Bundle args = new Bundle();
        args.putString(IMHelper.EXTRA_USER_ID, ucid);
        args.putString(IMHelper.EXTRA_USER_NAME, userName);
        args.putString(IMHelper.EXTRA_SRC, source);
        return args;
    }
}
