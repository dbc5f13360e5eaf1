/*
 * Sends SendMessage objects to one Tencent IM group through a lazily created process-wide
 * instance. setConversation must be called with the group id first; sendMessage then wraps the
 * message's JSON in a single text element, and realSend hands it to that conversation and relays
 * the SDK's result to the caller's TIMSendCallback.
 */
package com.ke.live.im.core;

import com.ke.live.im.entity.SendMessage;
import com.ke.live.basic.utils.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

public class TIMSend {

    private static final String TAG = "TIMSend";

    private static TIMSend sInstance;

    /**
     * Set only by setConversation; calling it again switches every later send to the new group.
     */
    private TIMConversation mTimConversation;
    public interface TIMSendCallback {
        void onError(int code, String msg);
        void onSuccess(TIMMessage msg);
    }

    private TIMSend() {

    }

    public static TIMSend getInstance() {
        if (sInstance == null) {
            synchronized (TIMSend.class) {
                if (sInstance == null) {
                    sInstance = new TIMSend();
                }
            }
        }
        return sInstance;
    }

    private void realSend(TIMMessage message, TIMSendCallback cb) {
        // Without a conversation the message is dropped and neither callback method is called.
        if (mTimConversation == null) {
            return;
        }
        mTimConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            //发送消息回调
            @Override
            public void onError(int code, String desc) {
                LogUtil.d(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                LogUtil.e(TAG, "SendMsg ok");
                cb.onSuccess(msg);
            }
        });
    }

    public void sendMessage(SendMessage sendMessage, TIMSendCallback cb) {
        //构造一条消息
        TIMMessage msg = new TIMMessage();
        //创建消息Elem添加消息内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(sendMessage.toJosn());

        // If the element cannot be added, the method returns without sending or invoking cb.
        if (msg.addElement(elem) != 0) {
            return;
        }

        realSend(msg, cb);
    }

    public void setConversation(String mGroupId) {
        this.mTimConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mGroupId);
    }
}
