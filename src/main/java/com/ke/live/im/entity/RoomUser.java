/*
 * Holds one room member: id, profile fields, extra info string, label, online status, permission
 * and last heartbeat time. Only userId is set by the constructor; the other public fields stay at
 * null or zero until they are assigned directly. The getters return the fields unchanged, and
 * toString lists all eight fields for logging.
 */
package com.ke.live.im.entity;

public class RoomUser {

    public String userId;
    public String nickname;
    public String avatar;
    public String extInfo;
    public int label;
    /**
     * Because only 0 means online, the default value of a newly built instance also reads as
     * online.
     */
    public int onlineStatus;//用户在线状态   0 在线 非0 非在线
    public int userPermission;
    public long lastHeartBeatTime;

    /**
     * Builds a member with only its id set; the other fields keep their defaults until assigned.
     */
    public RoomUser(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public int getLabel() {
        return label;
    }

    public long getLastHeartBeatTime() {
        return lastHeartBeatTime;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserPermission() {
        return userPermission;
    }


    @Override
    public String toString() {
        return "RoomUser{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", label=" + label +
                ", onlineStatus=" + onlineStatus +
                ", userPermission=" + userPermission +
                ", lastHeartBeatTime=" + lastHeartBeatTime +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }

}
