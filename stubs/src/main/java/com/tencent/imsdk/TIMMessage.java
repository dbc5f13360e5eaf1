/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;
    String groupId;
    long seq;
    long timestamp;
    private TIMMessagePriority priority = TIMMessagePriority.Normal;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    /** 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public String getSender() {
        return sender;
    }

    /** True when the signed-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public long timestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public TIMConversation getConversation() {
        return groupId == null ? null : new TIMConversation(TIMConversationType.Group, groupId);
    }

    public void setPriority(TIMMessagePriority priority) {
        this.priority = priority;
    }

    public TIMMessagePriority getPriority() {
        return priority;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }
}
