/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMSNSChangeInfo;

import java.util.List;

public interface TIMFriendshipListener {
    void onAddFriends(List<String> users);

    void onDelFriends(List<String> users);

    void onFriendProfileUpdate(List<TIMSNSChangeInfo> changes);

    void onAddFriendReqs(List<TIMFriendPendencyInfo> requests);
}
