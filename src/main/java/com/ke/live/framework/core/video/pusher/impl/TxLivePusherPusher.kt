/*
 * Wraps a single streaming pusher from the live SDK, created in RTMP mode, behind the project's
 * TxBaseLivePusher interface. Every override forwards its arguments unchanged to that one instance
 * and hands back whatever the SDK returns, mostly integer result codes, so the caller handles
 * errors. The class holds no state besides the pusher, so any rules on call order, such as not
 * using the object after release, depend on the SDK and on callers.
 */
package com.ke.live.framework.core.video.pusher.impl

import android.graphics.Bitmap
import android.view.SurfaceView
import android.view.TextureView
import com.ke.live.basic.LiveInitializer
import com.ke.live.framework.core.video.pusher.TxBaseLivePusher
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 腾讯推流实现类
 */
class TxLivePusherPusher : TxBaseLivePusher {

    /**
     * The pusher is built eagerly at construction with the global context from LiveInitializer, so
     * that initializer must be set up before this class is instantiated. The mode is fixed to RTMP
     * for the object's lifetime.
     */
    private val mLivePusher: V2TXLivePusher = V2TXLivePusherImpl(LiveInitializer.getInstance().getGlobalContext(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)

    /**
     * Nothing is stored here; the observer goes straight to the SDK pusher.
     */
    override fun setObserver(observer: V2TXLivePusherObserver) {
        mLivePusher.setObserver(observer)
    }

    /**
     * There are three overloads, taking the SDK view, a TextureView or a SurfaceView. Only the SDK
     * view variant is nullable in these signatures.
     */
    override fun setRenderView(view: TXCloudVideoView?): Int {
        return mLivePusher.setRenderView(view)
    }

    override fun setRenderView(view: TextureView): Int {
        return mLivePusher.setRenderView(view)
    }

    override fun setRenderView(view: SurfaceView): Int {
        return mLivePusher.setRenderView(view)
    }

    /**
     * The URL is passed on as is; its format is not checked here.
     */
    override fun startPush(url: String): Int {
        return mLivePusher.startPush(url)
    }

    override fun stopPush(): Int {
        return mLivePusher.stopPush()
    }

    /**
     * The pushing state comes back as the SDK's Int value rather than as a Boolean.
     */
    override fun isPushing(): Int {
        return mLivePusher.isPushing()
    }

    override fun setVideoQuality(param: V2TXLiveDef.V2TXLiveVideoEncoderParam): Int {
        return mLivePusher.setVideoQuality(param)
    }

    override fun setRenderRotation(rotation: V2TXLiveDef.V2TXLiveRotation): Int {
        return mLivePusher.setRenderRotation(rotation)
    }

    override fun setRenderMirror(mirrorType: V2TXLiveDef.V2TXLiveMirrorType): Int {
        return mLivePusher.setRenderMirror(mirrorType)
    }

    override fun startCamera(frontCamera: Boolean): Int {
        return mLivePusher.startCamera(frontCamera)
    }

    override fun pauseAudio(): Int {
        return mLivePusher.pauseAudio()
    }

    override fun resumeAudio(): Int {
        return mLivePusher.resumeAudio()
    }

    override fun pauseVideo(): Int {
        return mLivePusher.pauseVideo()
    }

    override fun resumeVideo(): Int {
        return mLivePusher.resumeVideo()
    }

    override fun stopCamera(): Int {
        return mLivePusher.stopCamera()
    }

    /**
     * This pairs with stopVirtualCamera below, and the bitmap is handed to the SDK untouched.
     */
    override fun startVirtualCamera(image: Bitmap): Int {
        return mLivePusher.startVirtualCamera(image)
    }

    override fun stopVirtualCamera(): Int {
        return mLivePusher.stopVirtualCamera()
    }

    override fun startScreenCapture(): Int {
        return mLivePusher.startScreenCapture()
    }

    override fun stopScreenCapture(): Int {
        return mLivePusher.stopScreenCapture()
    }

    override fun snapshot(): Int {
        return mLivePusher.snapshot()
    }

    /**
     * The position and scale values are forwarded without any range checks.
     */
    override fun setWatermark(image: Bitmap, x: Float, y: Float, scale: Float): Int {
        return mLivePusher.setWatermark(image, x, y, scale)
    }

    override fun setEncoderMirror(mirror: Boolean): Int {
        return mLivePusher.setEncoderMirror(mirror)
    }

    override fun enableCustomVideoCapture(enable: Boolean): Int {
        return mLivePusher.enableCustomVideoCapture(enable)
    }

    /**
     * This pairs with enableCustomVideoCapture above. The class keeps no flag of its own, so it
     * does not check that custom capture was enabled before a frame is sent.
     */
    override fun sendCustomVideoFrame(videoFrame: V2TXLiveDef.V2TXLiveVideoFrame): Int {
        return mLivePusher.sendCustomVideoFrame(videoFrame)
    }

    override fun enableCustomVideoProcess(enable: Boolean, pixelFormat: V2TXLiveDef.V2TXLivePixelFormat, bufferType: V2TXLiveDef.V2TXLiveBufferType): Int {
        return mLivePusher.enableCustomVideoProcess(enable, pixelFormat, bufferType)
    }

    /**
     * The payload type and the bytes reach the SDK without any checks here.
     */
    override fun sendSeiMessage(payloadType: Int, data: ByteArray): Int {
        return mLivePusher.sendSeiMessage(payloadType, data)
    }

    /**
     * The manager getters return nullable types, so callers must handle a null manager.
     */
    override fun getBeautyManager(): TXBeautyManager? {
        return mLivePusher.getBeautyManager()
    }

    override fun startMicrophone(): Int {
        return mLivePusher.startMicrophone()
    }

    override fun stopMicrophone(): Int {
        return mLivePusher.stopMicrophone()
    }

    override fun setAudioQuality(quality: V2TXLiveDef.V2TXLiveAudioQuality): Int {
        return mLivePusher.setAudioQuality(quality)
    }

    override fun enableVolumeEvaluation(intervalMs: Int): Int {
        return mLivePusher.enableVolumeEvaluation(intervalMs)
    }

    override fun getAudioEffectManager(): TXAudioEffectManager? {
        return mLivePusher.getAudioEffectManager()
    }

    override fun getDeviceManager(): TXDeviceManager? {
        return mLivePusher.getDeviceManager()
    }

    /**
     * The key and the untyped value are not checked here; the SDK's return code is the only result
     * the caller gets.
     */
    override fun setProperty(key: String, value: Any): Int {
        return mLivePusher.setProperty(key, value)
    }

    override fun setMixTranscodingConfig(config: V2TXLiveDef.V2TXLiveTranscodingConfig): Int {
        return mLivePusher.setMixTranscodingConfig(config)
    }

    override fun showDebugView(isShow: Boolean) {
        mLivePusher.showDebugView(isShow)
    }

    /**
     * mLivePusher is a val and is never recreated, so a released object cannot start a new pusher;
     * create a new TxLivePusherPusher instead.
     */
    override fun release() {
        mLivePusher.release()
    }
}
