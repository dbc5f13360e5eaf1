/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    String user;
    long joinTime;

    public TIMGroupMemberInfo() {
    }

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
