/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupMemberSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Group calls of the signed-in user against the in-process groups (ImCloud). Every answer comes on
 * the main thread; 6014 when nobody is signed in, 10010 for an unknown group.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }
    }

    private static String user() {
        return TIMManager.getInstance().getLoginUser();
    }

    private static void answer(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        ImCloud.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    private static <T> void answer(final TIMValueCallBack<T> cb, final int code, final String desc, final T value) {
        if (cb == null) {
            return;
        }
        ImCloud.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    /**
     * The reason is ignored and the user joins at once, whatever the group type; the IM SDK sends
     * a request that the group's join option may hold for approval.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if (user() == null) {
            answer(cb, 6014, "not logged in");
        } else if (!ImCloud.join(groupId, user())) {
            answer(cb, 10010, "group not found");
        } else {
            answer(cb, 0, null);
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if (user() == null) {
            answer(cb, 6014, "not logged in");
        } else if (!ImCloud.quit(groupId, user())) {
            answer(cb, 10007, "not a group member");
        } else {
            answer(cb, 0, null);
        }
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        if (user() == null) {
            answer(cb, 6014, "not logged in", null);
            return;
        }
        String id = param.groupId != null ? param.groupId : "@TGS#" + Long.toHexString(System.nanoTime());
        if (ImCloud.hasGroup(id)) {
            answer(cb, 10021, "group id in use", null);
            return;
        }
        ImCloud.createGroup(id, param.type, user());
        ImCloud.group(id).name = param.name;
        answer(cb, 0, null, id);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        ImCloud.Group group = ImCloud.group(groupId);
        if (group == null) {
            answer(cb, 10010, "group not found");
        } else if (user() == null || !user().equals(group.owner)) {
            answer(cb, 10004, "only the owner may delete the group");
        } else {
            ImCloud.deleteGroup(groupId);
            answer(cb, 0, null);
        }
    }

    public void modifyGroupOwner(String groupId, String identifier, TIMCallBack cb) {
        ImCloud.Group group = ImCloud.group(groupId);
        if (group == null) {
            answer(cb, 10010, "group not found");
        } else if (user() == null || !user().equals(group.owner) || !group.members.contains(identifier)) {
            answer(cb, 10004, "not permitted");
        } else {
            group.owner = identifier;
            answer(cb, 0, null);
        }
    }

    /**
     * Renames with no check on who asks or whether anyone is signed in; the IM SDK refuses users
     * without the right to change the group.
     */
    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        ImCloud.Group group = ImCloud.group(param.groupId);
        if (group == null) {
            answer(cb, 10010, "group not found");
            return;
        }
        if (param.groupName != null) {
            group.name = param.groupName;
        }
        answer(cb, 0, null);
    }

    /**
     * The parameter here carries no settings, so nothing changes; the reply only says whether the
     * identifier is a member.
     */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        answer(cb, ImCloud.members(param.groupId).contains(param.identifier) ? 0 : 10007, "not a group member");
    }

    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String member : param.members) {
            TIMGroupMemberResult r = new TIMGroupMemberResult();
            r.user = member;
            r.result = ImCloud.quit(param.groupId, member) ? 1 : 0;
            results.add(r);
        }
        answer(cb, 0, null, results);
    }

    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        if (!ImCloud.hasGroup(groupId)) {
            answer(cb, 10010, "group not found", null);
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String member : users) {
            TIMGroupMemberResult r = new TIMGroupMemberResult();
            r.user = member;
            r.result = ImCloud.join(groupId, member) ? 1 : 0;
            results.add(r);
        }
        answer(cb, 0, null, results);
    }

    /**
     * With nobody signed in the list is empty and the call succeeds, where the IM SDK answers
     * 6014.
     */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (Map.Entry<String, ImCloud.Group> e : ImCloud.groups().entrySet()) {
            if (e.getValue().members.contains(user())) {
                TIMGroupBaseInfo info = new TIMGroupBaseInfo();
                info.groupId = e.getKey();
                info.groupName = e.getValue().name;
                info.groupType = e.getValue().type;
                list.add(info);
            }
        }
        answer(cb, 0, null, list);
    }

    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        ImCloud.Group group = ImCloud.group(groupId);
        if (group == null) {
            return null;
        }
        TIMGroupDetailInfo info = new TIMGroupDetailInfo();
        info.groupId = group.id;
        info.groupName = group.name;
        info.groupType = group.type;
        info.groupOwner = group.owner;
        info.memberNum = group.members.size();
        return info;
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        for (String id : groupIds) {
            TIMGroupDetailInfoResult r = new TIMGroupDetailInfoResult();
            r.info = queryGroupInfo(id);
            r.resultCode = r.info == null ? 10010 : 0;
            list.add(r);
        }
        answer(cb, 0, null, list);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        if (!ImCloud.hasGroup(groupId)) {
            answer(cb, 10010, "group not found", null);
            return;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (String member : ImCloud.members(groupId)) {
            list.add(new TIMGroupMemberInfo(member));
        }
        answer(cb, 0, null, list);
    }

    public void getGroupMembersInfo(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        List<String> members = ImCloud.members(groupId);
        for (String u : users) {
            if (members.contains(u)) {
                list.add(new TIMGroupMemberInfo(u));
            }
        }
        answer(cb, 0, null, list);
    }

    /**
     * flags, custom and nextSeq are ignored and every match comes in one page; with no admin role
     * here, any filter other than All or Owner gives every member except the owner.
     */
    public void getGroupMembersByFilter(String groupId, long flags, TIMGroupMemberRoleFilter filter, List<String> custom,
                                        long nextSeq, TIMValueCallBack<TIMGroupMemberSucc> cb) {
        TIMGroupMemberSucc succ = new TIMGroupMemberSucc();
        succ.memberInfoList = new ArrayList<>();
        ImCloud.Group group = ImCloud.group(groupId);
        if (group == null) {
            answer(cb, 10010, "group not found", null);
            return;
        }
        for (String member : group.members) {
            boolean owner = member.equals(group.owner);
            if (filter == TIMGroupMemberRoleFilter.All || (filter == TIMGroupMemberRoleFilter.Owner) == owner) {
                succ.memberInfoList.add(new TIMGroupMemberInfo(member));
            }
        }
        answer(cb, 0, null, succ);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        ImCloud.Group group = ImCloud.group(groupId);
        if (group == null || !group.members.contains(user())) {
            answer(cb, 10007, "not a group member", null);
            return;
        }
        TIMGroupSelfInfo info = new TIMGroupSelfInfo();
        info.user = user();
        // Only 400 (owner) or 200 (ordinary member); the IM SDK's admin role, 300, never appears.
        info.role = user().equals(group.owner) ? 400 : 200;
        answer(cb, 0, null, info);
    }

    /** There are no join requests to approve in this stand-in: the list is empty. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        answer(cb, 0, null, new TIMGroupPendencyListGetSucc());
    }

    public void reportGroupPendency(long timestamp, TIMCallBack cb) {
        answer(cb, 0, null);
    }
}
