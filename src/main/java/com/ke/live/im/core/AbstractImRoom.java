package com.ke.live.im.core;

/**
 * The group operations of an IM room; implementations forward them to the SDK's group manager.
 */
public abstract class AbstractImRoom {

    protected com.tencent.imsdk.TIMGroupManager getIMGroupManager() {
        return com.tencent.imsdk.TIMGroupManager.getInstance();
    }


    public void getGroupList(com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.ext.group.TIMGroupBaseInfo>> callBack) {}
    public void getGroupInfo(java.util.List<String> list, com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult>> callBack) {}
    public abstract com.tencent.imsdk.ext.group.TIMGroupDetailInfo queryGroupInfo(String groupId);
    public void getGroupMembers(String groupId, com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.TIMGroupMemberInfo>> callBack) {}
    public void getGroupMembersByFilter(String groupId, long number, com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter roleFilter, java.util.List<String> identifierFilter, long nextSeq, com.tencent.imsdk.TIMValueCallBack<com.tencent.imsdk.ext.group.TIMGroupMemberSucc> callBack) {}
    public void getGroupMembersInfo(String groupId, java.util.List<String> list, com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.TIMGroupMemberInfo>> callBack) {}
    public void getGroupPendencyList(com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam param, com.tencent.imsdk.TIMValueCallBack<com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc> callBack) {}
    public void getSelfInfo(String groupId, com.tencent.imsdk.TIMValueCallBack<com.tencent.imsdk.ext.group.TIMGroupSelfInfo> callBack) {}
    public void applyJoinGroup(String groupId, String reason, com.tencent.imsdk.TIMCallBack callBack) {}
    public void inviteGroupMember(String groupId, java.util.List<String> list, com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.ext.group.TIMGroupMemberResult>> callBack) {}
    public void quitGroup(String identifier, com.tencent.imsdk.TIMCallBack callBack) {}
    public void createGroup(com.tencent.imsdk.TIMGroupManager.CreateGroupParam param, com.tencent.imsdk.TIMValueCallBack<String> callback) {}
    public void modifyMemberInfo(com.tencent.imsdk.TIMGroupManager.ModifyMemberInfoParam param, com.tencent.imsdk.TIMCallBack callBack) {}
    public void deleteGroup(String identifier, com.tencent.imsdk.TIMCallBack callBack) {}
    public void deleteGroupMember(com.tencent.imsdk.TIMGroupManager.DeleteMemberParam param, com.tencent.imsdk.TIMValueCallBack<java.util.List<com.tencent.imsdk.ext.group.TIMGroupMemberResult>> callBack) {}
    public void modifyGroupInfo(com.tencent.imsdk.TIMGroupManager.ModifyGroupInfoParam param, com.tencent.imsdk.TIMCallBack callBack) {}
    public void modifyGroupOwner(String identifier, String newOwnerIdentifier, com.tencent.imsdk.TIMCallBack callBack) {}
    public void reportGroupPendency(long seq, com.tencent.imsdk.TIMCallBack callBack) {}
}
