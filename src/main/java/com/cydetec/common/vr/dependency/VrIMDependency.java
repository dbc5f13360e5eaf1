/*
 * Declares the host IM voice calls a VR page needs. Recording and playback report through the
 * callback types, and incoming voice messages are watched per conversation ucid until
 * unregistered.
 */
package com.cydetec.common.vr.dependency;

import android.content.Context;

import com.cydetec.common.vr.bean.VRIMMsg;
import com.cydetec.common.vr.itf.IMAudioMsgPlayCallback;
import com.cydetec.common.vr.itf.IMAudioMsgReceiveCallback;
import com.cydetec.common.vr.itf.IMAudioStateChangeCallback;

/**
 * The host's IM voice messages for the VR pages (record, send, receive, play), handed in by
 * VrBase.setVrImDependency.
 */
public interface VrIMDependency {
    void startAudioRecord(Context context, String ucid, String userName, String source, IMAudioStateChangeCallback callback);

    void stopAudioRecord(String ucid, IMAudioStateChangeCallback callback);

    void cancelAudioRecord();

    /**
     * Registration is keyed by ucid; unRegisterConversationAudioMsgCallBack takes only the ucid to
     * undo it.
     */
    void registerConversationAudioMsgCallBack(String ucid, IMAudioMsgReceiveCallback callback);

    void unRegisterConversationAudioMsgCallBack(String ucid);

    void startAudioPlay(Context context, VRIMMsg msg, IMAudioMsgPlayCallback callback);
}
