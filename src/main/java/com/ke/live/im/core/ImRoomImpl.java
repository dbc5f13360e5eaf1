/*
 * Provides one shared room object whose group operations pass their arguments unchanged to the
 * group manager returned by getIMGroupManager, which is inherited from AbstractImRoom. Results
 * arrive through the supplied callback, except for queryGroupInfo, which returns its value
 * directly. The instance is created lazily and can be dropped with destroyInstance, so the next
 * getInstance builds a fresh one.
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
 * @desc: base room管理类
 */
public class ImRoomImpl extends AbstractImRoom {

    private static ImRoomImpl instance;

    /**
     * Double-checked creation: the inner null check under the class lock keeps two racing callers
     * from building separate instances.
     */
    public static ImRoomImpl getInstance() {
        if (instance == null) {
            synchronized (ImRoomImpl.class) {
                if (instance == null) {
                    instance = new ImRoomImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Runs destroy and then clears the shared field. Because destroy does nothing, callers still
     * holding the old reference can keep using it.
     */
    public static void destroyInstance() {
        if (null != instance) {
            synchronized (ImRoomImpl.class) {
                instance.destroy();
                instance = null;
            }
        }
    }

    /**
     * Empty, so destroying the instance releases no state held here.
     */
    private void destroy() {
    }

    @Override
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        // Every override calls getIMGroupManager again instead of caching its result, so each call
        // uses whatever that method returns at that moment.
        getIMGroupManager().getGroupList(callBack);

    }

    @Override
    public void getGroupInfo(List<String> list, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        getIMGroupManager().getGroupInfo(list, callBack);
    }

    @Override
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        // Unlike the callback methods, this returns at once with whatever the group manager gives
        // for the id.
        return getIMGroupManager().queryGroupInfo(groupId);
    }

    @Override
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        getIMGroupManager().getGroupMembers(groupId, callBack);
    }

    @Override
    public void getGroupMembersByFilter(String groupId, long number, TIMGroupMemberRoleFilter roleFilter, List<String> identifierFilter, long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> callBack) {
        // Passes all filters and the nextSeq cursor on untouched. No paging state is kept here, so
        // the caller must keep track of nextSeq between calls.
        getIMGroupManager().getGroupMembersByFilter(groupId, number, roleFilter, identifierFilter, nextSeq, callBack);
    }

    @Override
    public void getGroupMembersInfo(String groupId, List<String> list, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        getIMGroupManager().getGroupMembersInfo(groupId, list, callBack);
    }

    @Override
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> callBack) {
        getIMGroupManager().getGroupPendencyList(param, callBack);
    }

    @Override
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callBack) {
        getIMGroupManager().getSelfInfo(groupId, callBack);

    }

    @Override
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        getIMGroupManager().applyJoinGroup(groupId, reason, callBack);

    }

    @Override
    public void inviteGroupMember(String groupId, List<String> list, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        getIMGroupManager().inviteGroupMember(groupId, list, callBack);
    }

    @Override
    public void quitGroup(String identifier, TIMCallBack callBack) {
        getIMGroupManager().quitGroup(identifier, callBack);
    }

    @Override
    public void createGroup(TIMGroupManager.CreateGroupParam param, TIMValueCallBack<String> callback) {
        getIMGroupManager().createGroup(param, callback);
    }

    @Override
    public void modifyMemberInfo(TIMGroupManager.ModifyMemberInfoParam param, TIMCallBack callBack) {
        getIMGroupManager().modifyMemberInfo(param, callBack);
    }

    @Override
    public void deleteGroup(String identifier, TIMCallBack callBack) {
        getIMGroupManager().deleteGroup(identifier, callBack);
    }

    @Override
    public void deleteGroupMember(TIMGroupManager.DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        getIMGroupManager().deleteGroupMember(param, callBack);

    }

    @Override
    public void modifyGroupInfo(TIMGroupManager.ModifyGroupInfoParam param, TIMCallBack callBack) {
        getIMGroupManager().modifyGroupInfo(param, callBack);
    }

    @Override
    public void modifyGroupOwner(String identifier, String newOwnerIdentifier, TIMCallBack callBack) {
        getIMGroupManager().modifyGroupOwner(identifier, newOwnerIdentifier, callBack);
    }

    @Override
    public void reportGroupPendency(long seq, TIMCallBack callBack) {
        // Passes the seq on as given, with no check or conversion here.
        getIMGroupManager().reportGroupPendency(seq, callBack);
    }
}
