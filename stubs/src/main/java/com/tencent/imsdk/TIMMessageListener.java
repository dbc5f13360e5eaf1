/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the message is consumed and later listeners are skipped. */
    boolean onNewMessages(List<TIMMessage> messages);
}
