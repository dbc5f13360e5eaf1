package com.ke.live.framework.core.video.player

import android.view.Surface
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon

/**
 * Common player contract that lets callers switch between the V1 and V2 engines. Each
 * implementation decides which members really act; some members are no-ops in one engine or the
 * other, and the V2 engine emits V1-style listener events.
 */
interface TXBaseLivePlayer {
    /**
     * 设置播放引擎回调
     * @param observer 回调
     */
    fun setObserver(observer: V2TXLivePlayerObserver?);

    /**
     * 设置播放回调
     *
     * @param listener 回调
     */
    fun setPlayListener(listener: ITXLivePlayListener?);

    /**
     * 启动播放
     *
     * @param url 直播流地址
     * @param type 视频类型
     */
    fun startLivePlay(url: String?, type: Int): Int;


    /**
     * 关闭播放
     *
     * @param isNeedClearLastImg 是否需要清除最后一帧画面。<br></br>
     * true = 关闭播放器后，清除最后一帧画面。<br></br>
     * false = 关闭播放器后，最后一帧画面仍然保持。
     */
    fun stopPlay(isNeedClearLastImg: Boolean): Int

    /**
     * 设置是否开启硬件解码
     * @param enable 是否开启
     */
    fun enableHardwareDecode(enable: Boolean): Boolean;

    /**
     * 开启音量评估
     *
     * @param interval 音量回调间隔
     */
    fun enableAudioVolumeEvaluation(interval: Int);

    /**
     * 设置音量评估回调
     *
     * @param listener 回调
     */
    fun setAudioVolumeEvaluationListener(listener: TXLivePlayer.ITXAudioVolumeEvaluationListener?)

    /**
     * 暂停播放音视频流
     */
    fun pause();

    /**
     * 继续播放音视频流
     */
    fun resume();

    /**
     * 切换播放流
     *
     * @param url 新的流地址
     * @return 调用结果
     */
    fun switchStream(url: String?): Int;


    /**
     * 设置静音
     *
     * @param isMute [Boolean]
     */
    fun setMute(isMute: Boolean);

    /**
     * 设置声音播放路由（听筒或扬声器）
     *
     * @param route 路由类型
     */
    fun setAudioRoute(route: Int);

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    fun setVolume(volume: Int);

    /**
     * 设置渲染View
     *
     * @param videoView 播放View
     */
    fun setPlayerView(videoView: TXCloudVideoView?);

    /**
     * 设置Surface渲染对象
     * @param surface 渲染用的 Surface
     */
    fun setSurface(surface: Surface?)

    /**
     * 设置画面渲染的像素宽度和像素高度
     *
     * @param width:  View 的像素宽度
     * @param height: View 的像素高度
     */
    fun setSurfaceSize(width: Int, height: Int)

    /**
     * 设置画面裁剪模式
     *
     * @param renderMode 画面裁剪模式
     */
    fun setRenderMode(renderMode: Int)

    /**
     * 设置画面顺时针旋转角度
     *
     * @param rotation 旋转角度：0、90、180、270
     */
    fun setRenderRotation(rotation: Int)

    /**
     * 设置播放配置
     *
     * @param config 播放配置
     */
    fun setConfig(config: TXLivePlayConfig?);

    /**
     * 截图
     * @param listener 播放截图回调
     */
    fun snapshot(listener: TXLivePlayer.ITXSnapshotListener?)

    /**
     * 设置音频原始数据回调
     */
    fun setAudioRawDataListener(listener: TXLivePlayer.ITXAudioRawDataListener?)

    /**
     * 设置视频原始数据回调
     */
    fun setVideoRawDataListener(listener: TXLivePlayer.ITXVideoRawDataListener?)

    /**
     * 【录制】设置音视频录制回调
     *
     * @param listener 录制回调
     */
    fun setVideoRecordListener(listener: TXRecordCommon.ITXVideoRecordListener?);

    /**
     * 【录制】开始录制
     *
     * @param recordType 录制类型
     * @return 录制结果
     */
    fun startRecord(recordType: Int): Int

    /**
     * 【录制】停止录制
     *
     * @return 调用结果
     */
    fun stopRecord(): Int

    /**
     * 调用实验性接口
     *
     * @param api 接口参数
     */
    fun callExperimentalAPI(api: String?);

    /**
     * 播放器是否正在播放中
     */
    fun isPlaying():Boolean;
}
