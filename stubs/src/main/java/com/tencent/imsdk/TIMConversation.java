/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends to the group's other signed-in members; fails when not signed in (6014), when the
     * group does not exist (10010) or when the sender is not a member (10007).
     */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
        final String user = TIMManager.getInstance().getLoginUser();
        final int code;
        final String desc;
        if (user == null) {
            code = 6014;
            desc = "not logged in";
        } else if (type != TIMConversationType.Group || ImCloud.group(peer) == null) {
            code = 10010;
            desc = "group not found";
        } else if (!ImCloud.members(peer).contains(user)) {
            code = 10007;
            desc = "not a group member";
        } else {
            ImCloud.send(peer, user, message);
            code = 0;
            desc = null;
        }
        if (callback == null) {
            return;
        }
        ImCloud.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }
}
