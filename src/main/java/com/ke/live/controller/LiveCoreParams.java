/*
 * Plain public fields that the host fills before entering a room. AbstractController reads roomId,
 * userId, userRole, nickName, avatar and extInfo from it. Only autoInitWriteBoard, enableAudio,
 * enableVideo and enableHardware default to true; all other fields start at 0, false or null.
 */
package com.ke.live.controller;

/**
 * What a host tells the live module about the room it enters and how: the room, the user (userRole
 * 1 anchor, 2 audience) and which media and players to use.
 */
public class LiveCoreParams {
    public int roomId;
    public int appScene;
    public int userRole;
    public String userId;
    public String nickName;
    public String avatar;
    public String extInfo;
    public int deviceType;
    public boolean autoInitWriteBoard = true;
    public boolean startLocalAudioWithoutAudioPermission;
    public boolean filterMessageExcludeMe;
    public boolean isReceiveSelfMsg;
    public boolean enableAudio = true;
    public boolean enableVideo = true;
    public boolean enableVodPlayer;
    public boolean forceCloseMediaStreamUp;
    public boolean enableHardware = true;
    public boolean enableV2LivePlayer;
}
