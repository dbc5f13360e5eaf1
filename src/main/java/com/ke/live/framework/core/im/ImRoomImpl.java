/*
 * Singleton that passes group operations straight to the IM SDK group manager returned by
 * getIMGroupManager() from AbstractImRoom. Every method forwards its arguments and callback
 * unchanged and adds no logic of its own. Results arrive through the callbacks, except
 * queryGroupInfo, which returns its value directly. IMManager uses it to join a group after login
 * and to quit a group. destroyInstance drops the current instance, so the next getInstance call
 * builds a new one.
 */
package com.ke.live.framework.core.im;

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

public class ImRoomImpl extends AbstractImRoom{
    /**
     * Set by getInstance and cleared by destroyInstance.
     */
    private static ImRoomImpl instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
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
     * The null check happens outside the lock, and then destroy runs before the reference is
     * cleared.
     */
    public static void destroyInstance() {
        if (instance != null) {
            synchronized (ImRoomImpl.class) {
                instance.destroy();
                instance = null;
            }
        }
    }

    /**
     * IMManager calls this after a successful login, passing an empty reason.
     */
    @Override
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        getIMGroupManager().applyJoinGroup(groupId, reason, callback);
    }

    @Override
    public void createGroup(TIMGroupManager.CreateGroupParam param, TIMValueCallBack<String> callback) {
        getIMGroupManager().createGroup(param, callback);
    }

    @Override
    public void deleteGroup(String groupId, TIMCallBack callback) {
        getIMGroupManager().deleteGroup(groupId, callback);
    }

    @Override
    public void deleteGroupMember(TIMGroupManager.DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        getIMGroupManager().deleteGroupMember(param, callback);
    }

    @Override
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        getIMGroupManager().getGroupInfo(groupIds, callback);
    }

    @Override
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        getIMGroupManager().getGroupList(callback);
    }

    @Override
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        getIMGroupManager().getGroupMembers(groupId, callback);
    }

    /**
     * flags, filter, custom and nextSeq go to the SDK unchanged, and the page result comes back
     * through the callback.
     */
    @Override
    public void getGroupMembersByFilter(String groupId, long flags, TIMGroupMemberRoleFilter filter, List<String> custom, long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> callback) {
        getIMGroupManager().getGroupMembersByFilter(groupId, flags, filter, custom, nextSeq, callback);
    }

    @Override
    public void getGroupMembersInfo(String groupId, List<String> identifiers, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        getIMGroupManager().getGroupMembersInfo(groupId, identifiers, callback);
    }

    @Override
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        getIMGroupManager().getGroupPendencyList(param, callback);
    }

    @Override
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callback) {
        getIMGroupManager().getSelfInfo(groupId, callback);
    }

    @Override
    public void inviteGroupMember(String groupId, List<String> memberList,final TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        getIMGroupManager().inviteGroupMember(groupId, memberList, callback);
    }

    @Override
    public void modifyGroupInfo(TIMGroupManager.ModifyGroupInfoParam param, TIMCallBack callback) {
        getIMGroupManager().modifyGroupInfo(param, callback);
    }

    @Override
    public void modifyGroupOwner(String groupId, String identifier, TIMCallBack callback) {
        getIMGroupManager().modifyGroupOwner(groupId, identifier, callback);
    }

    @Override
    public void modifyMemberInfo(TIMGroupManager.ModifyMemberInfoParam param, TIMCallBack callback) {
        getIMGroupManager().modifyMemberInfo(param, callback);
    }

    /**
     * The only method here that returns a value directly instead of through a callback.
     */
    @Override
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        return getIMGroupManager().queryGroupInfo(groupId);
    }

    /**
     * IMManager.quitGroup calls this and sends the result to the group's quit listener.
     */
    @Override
    public void quitGroup(final String groupId, TIMCallBack callback) {
        getIMGroupManager().quitGroup(groupId, callback);
    }

    /**
     * Passes the timestamp to the SDK group manager without changing it.
     */
    @Override
    public void reportGroupPendency(long timestamp, TIMCallBack callback) {
        getIMGroupManager().reportGroupPendency(timestamp, callback);
    }

    /**
     * Empty, so destroyInstance only clears the stored reference.
     */
    private void destroy() {
    }
}
