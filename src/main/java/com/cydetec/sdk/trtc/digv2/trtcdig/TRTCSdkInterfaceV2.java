package com.cydetec.sdk.trtc.digv2.trtcdig;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.trtc.digv2.BaseDigSdkInterfaceV2;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Callback mirror of the TRTC listener for event reporting, plus the entry points that start
 * reporting for a room.
 */
public interface TRTCSdkInterfaceV2 extends BaseDigSdkInterfaceV2 {

    /**
     * onEnterRoom(long result)
     * 在onEnterRoom回调中
     * result > 0 时为进房耗时（ms），result < 0 时为进房错误码。
     *
     * @param result 进房结果
     */
    void onEnterRoom(long result);

    /**
     * onError(int errCode, String errMsg, Bundle extraInfo)
     * 错误响应
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    /**
     * onWarning(int warningCode, String warningMsg, Bundle extraInfo)
     * 警告
     */
    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    /**
     * onExitRoom(int reason)
     * 离开房间事件通知
     * 该回调用于告知当前用户离开房间的事件。
     * 造成离开的原因可能有很多，主要包括
     * 1）主动调用 exitRoom 接口离开房间。
     * 2）被服务器踢出当前房间。
     * 3）当前房间整个被解散。
     *
     * @param reason 离开房间原因，0：主动调用 exitRoom 退房；1：被服务器踢出当前房间；2：当前房间整个被解散。
     */
    void onExitRoom(int reason);

    /**
     * onSwitchRole(int errCode, String errMsg);
     * 角色切换回调
     */
    void onSwitchRole(int errCode, String errMsg);

    /**
     * onConnectOtherRoom(String userId, int errCode, String errMsg);
     * 请求跨房连麦回调
     */
    void onConnectOtherRoom(String userId, int errCode, String errMsg);

    /**
     * onDisConnectOtherRoom(int errCode, String errMsg);
     * 结束跨房连麦回调
     */
    void onDisConnectOtherRoom(int errCode, String errMsg);

    /**
     * onRemoteUserEnterRoom(String userId);
     * 远端用户进房回调
     * 该回调用于通知主播，有新的用户进入了房间。
     *
     * @param userId 远端用户 ID。
     */
    void onRemoteUserEnterRoom(String userId);

    /**
     * onRemoteUserLeaveRoom(String userId, int reason);
     * 远端用户离开事件通知
     * 该回调用于通知主播，有用户离开了房间。
     *
     * @param userId 远端用户 ID。
     * @param reason 离开原因，0为用户超时退出，1为用户主动退出。
     */
    void onRemoteUserLeaveRoom(String userId, int reason);

    /**
     * onUserVideoAvailable(String userId, boolean available);
     * 远端用户是否存在可播放的主路画面（一般用于摄像头）
     * 该回调中可以知道是哪些用户开启和关闭了摄像头。
     *
     * @param userId    远端用户 ID。
     * @param available 画面是否开启。
     */
    void onUserVideoAvailable(String userId, boolean available);

    /**
     * onUserSubStreamAvailable(String userId, boolean available);
     * 远端用户是否存在可播放的辅路画面（一般用于屏幕分享）
     *
     * @param userId    远端用户 ID。
     * @param available 画面是否开启。
     */
    void onUserSubStreamAvailable(String userId, boolean available);

    /**
     * onUserAudioAvailable(String userId, boolean available);
     * 远端用户是否存在可播放的音频数据
     *
     * @param userId    远端用户 ID。
     * @param available 声音是否开启。
     */
    void onUserAudioAvailable(String userId, boolean available);

    /**
     * onFirstVideoFrame(String userId, int streamType, int width, int height);
     * 收到第一帧视频回调
     *
     * @param userId     用户标识 Id。
     * @param streamType 视频流类型，TRTCVideoStreamTypeBig：主路画面；TRTCVideoStreamTypeSub：辅路画面。
     * @param width      画面宽度。
     * @param height     画面高度。
     */
    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    /**
     * onFirstAudioFrame(String userId)
     * 收到第一帧音频回调
     *
     * @param userId 音频发送方userId
     */
    void onFirstAudioFrame(String userId);

    /**
     * onSendFirstLocalVideoFrame(int streamType)
     * 首帧视频发送成功回调
     *
     * @param streamType 视频流类型，TRTCVideoStreamTypeBig：主路画面；TRTCVideoStreamTypeSub：辅路画面。
     */
    void onSendFirstLocalVideoFrame(int streamType);

    /**
     * onSendFirstLocalAudioFrame();
     * 首帧音频发送成功回调
     */
    void onSendFirstLocalAudioFrame();

    /**
     * onNetworkQuality(TRTCQuality localQuality, ArrayList<TRTCQuality> remoteQuality)
     * 网络连接状态质量返回
     *
     * @param localQuality  上行网络质量。
     * @param remoteQuality 下行网络质量。
     */
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    /**
     * onStatistics(TRTCStatistics statistics);
     * 网络状态通知
     *
     * @param statistics 统计数据，包括本地及远程的上下行网络和音视频等信息。
     */
    void onStatistics(TRTCStatistics statistics);

    /**
     * onConnectionLost();
     * SDK 与服务器的连接断开
     */
    void onConnectionLost();

    /**
     * onTryToReconnect();
     * SDK 尝试重新连接到服务器
     */
    void onTryToReconnect();

    /**
     * onConnectionRecovery();
     * SDK 与服务器的连接恢复
     */
    void onConnectionRecovery();

    /**
     * 本地采集的声音的线路转换回调（比如耳机拔出，扬声器则自动转换成外放）
     * onAudioRouteChanged(int newRoute, int oldRoute);
     *
     * @param newRoute 当前的线路
     * @param oldRoute 旧的线路
     */
    void onAudioRouteChanged(int newRoute, int oldRoute);

    /**
     * onCameraDidReady();
     * 摄像头准备就绪
     */
    void onCameraDidReady();

    /**
     * onMicDidReady()
     * MIC 准备就绪
     */
    void onMicDidReady();

    /**
     * onUserVoiceVolume(ArrayList<TRTCVolumeInfo> userVolumes, int totalVolume);
     * 麦克风音量大小回调
     *
     * @param userVolumes 各用户的音量大小，取值范围0 - 100。
     * @param totalVolume 总的音量大小, 取值范围0 - 100。
     */
    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    /**
     * onScreenCaptureStarted();
     * 屏幕分享开启的回调
     */
    void onScreenCaptureStarted();

    /**
     * onScreenCapturePaused();
     * 屏幕分享暂停时的回调
     */
    void onScreenCapturePaused();

    /**
     * onScreenCaptureResumed();
     * 屏幕分享恢复时的回调
     */
    void onScreenCaptureResumed();

    /**
     * onScreenCaptureStopped();
     * 屏幕分享停止事件回调
     */
    void onScreenCaptureStopped();

    /**
     * 开启音量回调埋点
     *
     * @param timing 音量回调间隔(ms)，小于100时按100处理。
     */
    void enableAudioVolumeEvaluation(int timing);

    /**
     * 进房，使用当前埋点间隔并开启音量回调
     */
    void enterRoom(Context context, String appId, TRTCCloudDef.TRTCParams sdkParams, String userSign, boolean isTPush);

    /**
     * 进房
     * @param context
     * @param appId
     * @param sdkParams
     * @param userSign
     * @param isTPush
     * @param interval 埋点上报间隔(ms)
     * @param enableVolume true : 开启  false ：关闭
     */
    void enterRoom(Context context, String appId, TRTCCloudDef.TRTCParams sdkParams, String userSign, boolean isTPush, int interval, boolean enableVolume);
}
