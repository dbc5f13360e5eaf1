/*
 * Base for IM room implementations over the SDK's TIMGroupManager. getIMGroupManager hands out the
 * manager, queryGroupInfo is the one abstract method, and every other group operation has an empty
 * default body. A subclass that does not override an operation does nothing for it and never
 * invokes the callback passed in. Callers that wait on such a callback therefore get neither
 * success nor error.
 */
package com.ke.live.im.core;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupMemberSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.List;

/**
 * The group operations of an IM room; implementations forward them to the SDK's group manager.
 */
public abstract class AbstractImRoom {

    /**
     * A subclass may override this to supply another manager; by default it returns the SDK's
     * process-wide instance.
     */
    protected TIMGroupManager getIMGroupManager() {
        return TIMGroupManager.getInstance();
    }


    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {}
    public void getGroupInfo(List<String> list, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {}
    /**
     * Unlike the other operations, this answers synchronously and returns the detail directly, and
     * every subclass must implement it.
     */
    public abstract TIMGroupDetailInfo queryGroupInfo(String groupId);
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {}
    /**
     * Pages through members: number bounds the page, nextSeq continues from a previous page, and
     * the role and identifier filters narrow the result.
     */
    public void getGroupMembersByFilter(String groupId, long number, TIMGroupMemberRoleFilter roleFilter, List<String> identifierFilter, long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> callBack) {}
    public void getGroupMembersInfo(String groupId, List<String> list, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {}
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> callBack) {}
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callBack) {}
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {}
    public void inviteGroupMember(String groupId, List<String> list, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {}
    public void quitGroup(String identifier, TIMCallBack callBack) {}
    public void createGroup(TIMGroupManager.CreateGroupParam param, TIMValueCallBack<String> callback) {}
    public void modifyMemberInfo(TIMGroupManager.ModifyMemberInfoParam param, TIMCallBack callBack) {}
    public void deleteGroup(String identifier, TIMCallBack callBack) {}
    public void deleteGroupMember(TIMGroupManager.DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {}
    public void modifyGroupInfo(TIMGroupManager.ModifyGroupInfoParam param, TIMCallBack callBack) {}
    public void modifyGroupOwner(String identifier, String newOwnerIdentifier, TIMCallBack callBack) {}
    public void reportGroupPendency(long seq, TIMCallBack callBack) {}
}
