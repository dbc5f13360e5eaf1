package com.ke.live.controller;

public class LiveCoreParams {

    public Object roomId;  // TYPE?
    public Object appScene;  // TYPE?
    public Object userRole;  // TYPE?
    public Object autoInitWriteBoard;  // TYPE?
    public Object userId;  // TYPE?
    public Object startLocalAudioWithoutAudioPermission;  // TYPE?
    public Object filterMessageExcludeMe;  // TYPE?
    public Object isReceiveSelfMsg;  // TYPE?
    public Object enableAudio;  // TYPE?
    public Object enableVideo;  // TYPE?
    public Object enableVodPlayer;  // TYPE?
    public Object forceCloseMediaStreamUp;  // TYPE?
    public Object enableHardware;  // TYPE?
    public Object deviceType;  // TYPE?
    public Object enableV2LivePlayer;  // TYPE?
    public Object nickName;  // TYPE?
    public Object avatar;  // TYPE?
}
