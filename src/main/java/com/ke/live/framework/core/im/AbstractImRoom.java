/*
 * Defines the group chat operations of Tencent IM behind an abstract type: listing, creating,
 * joining, quitting and deleting groups, managing members, roles and pending requests, and reading
 * group details. getInstance and destroyInstance delegate to ImRoomImpl, so callers get the
 * concrete room through this type. Most operations report back asynchronously through TIMCallBack
 * or TIMValueCallBack. queryGroupInfo instead returns its result directly. getIMGroupManager
 * bypasses the abstraction and hands out the SDK's TIMGroupManager singleton.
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

public abstract class AbstractImRoom {

    /**
     * Results arrive in cb rather than as a return value, so callers must act on the list inside
     * the callback.
     */
    public abstract void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb);

    public abstract void applyJoinGroup(String groupId, String reason, TIMCallBack callBack);

    public abstract void quitGroup(String id, TIMCallBack callback);

    public abstract void deleteGroup(String id, TIMCallBack callback);

    public abstract void modifyGroupOwner(String id, String owner, TIMCallBack callback);

    /**
     * The final modifier on an abstract method's parameter binds no implementation; overriding
     * methods may drop it.
     */
    public abstract void getSelfInfo(final String id, TIMValueCallBack<TIMGroupSelfInfo> cb);

    /**
     * Deletion reports per-member results as a list, so one call can partly succeed.
     */
    public abstract void deleteGroupMember(TIMGroupManager.DeleteMemberParam deleteMemberParam, TIMValueCallBack<List<TIMGroupMemberResult>> timValueCallBack);

    public abstract void modifyMemberInfo(TIMGroupManager.ModifyMemberInfoParam modifyMemberInfoParam, TIMCallBack callBack);

    public abstract void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback);

    public abstract void reportGroupPendency(long reportedSeq, TIMCallBack callback);

    public abstract void createGroup(TIMGroupManager.CreateGroupParam param, final TIMValueCallBack<String> callback);

    public abstract void modifyGroupInfo(TIMGroupManager.ModifyGroupInfoParam param, TIMCallBack timCallBack);

    /**
     * Invitations return a result per user, so callers should inspect each TIMGroupMemberResult
     * rather than assume all users were added.
     */
    public abstract void inviteGroupMember(String identify, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> callback);

    public abstract void getGroupMembers(String id, TIMValueCallBack<List<TIMGroupMemberInfo>> callback);

    /**
     * Takes two sequence values plus a role filter and tag list; callers pass them through exactly
     * as TIMGroupManager expects.
     */
    public abstract void getGroupMembersByFilter(String identifier, long seq, TIMGroupMemberRoleFilter filter, List<String> customTagList,
                                                 long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> callback);

    /**
     * The only synchronous query here: it returns group details directly instead of through a
     * callback.
     */
    public abstract TIMGroupDetailInfo queryGroupInfo(String id);

    public abstract void getGroupInfo(List<String> groupList, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback);


    public abstract void getGroupMembersInfo(String group, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> callback);

    /**
     * Delegates to ImRoomImpl, so whatever instance getInstance hands out next depends on that
     * class.
     */
    public static void destroyInstance() {
        ImRoomImpl.destroyInstance();
    }

    /**
     * 获取腾讯IM 群聊相关实现接口实例
     */
    public static TIMGroupManager getIMGroupManager() {
        return TIMGroupManager.getInstance();
    }

    /**
     * Callers hold the abstract type, while the object comes from ImRoomImpl.getInstance.
     */
    public static AbstractImRoom getInstance(){
      return ImRoomImpl.getInstance();
    }
}
