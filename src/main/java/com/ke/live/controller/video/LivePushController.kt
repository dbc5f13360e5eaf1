/*
 * Exposes push controls by forwarding each call to one pusher object that is created together with
 * the controller. The constructor arguments go only to AbstractController and no method here reads
 * them. Every method hands its arguments straight to the pusher and returns its result unchanged,
 * so the meaning of each Int? result and any rules on call order come from the pusher rather than
 * from this class. Views, camera, screen capture, microphone, encoder settings, SEI messages and
 * the beauty, audio-effect and device managers all go through the same instance, so they act on
 * one push session.
 */
package com.ke.live.controller.video

import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceView
import android.view.TextureView
import com.ke.live.controller.AbstractController
import com.ke.live.controller.LiveCoreParams
import com.ke.live.framework.core.video.pusher.TxBaseLivePusher
import com.ke.live.framework.core.video.pusher.impl.TxLivePusherPusher
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePushController(context: Context?, coreParams: LiveCoreParams) : AbstractController(context, coreParams) {


    /**
     * Created once at construction and never reassigned, so all methods act on this same pusher
     * instance.
     */
    private var pusher: TxBaseLivePusher = TxLivePusherPusher()

    /**
     * Calls the same pusher.startPush as startPush but drops the returned code, so callers that
     * need the result should use startPush.
     */
    fun startPusher(url: String) {
        pusher.startPush(url);
    }

    /**
     * Three overloads let the preview go to a TXCloudVideoView, TextureView or SurfaceView; each
     * passes the view to the matching pusher overload, and only the TXCloudVideoView form accepts
     * null.
     */
    fun setRenderView(view: TXCloudVideoView?): Int? {
        return pusher.setRenderView(view)
    }

    fun setRenderView(view: TextureView): Int? {
        return pusher.setRenderView(view)
    }

    fun setRenderView(view: SurfaceView): Int? {
        return pusher.setRenderView(view)
    }

    fun startPush(url: String): Int? {
        return pusher.startPush(url)
    }

    fun stopPush(): Int? {
        return pusher.stopPush()
    }

    /**
     * Returns the pusher's Int? status as it is rather than a Boolean, so callers must interpret
     * the value themselves.
     */
    fun isPushing(): Int? {
        return pusher.isPushing()
    }

    fun setVideoQuality(param: V2TXLiveDef.V2TXLiveVideoEncoderParam): Int? {
        return pusher.setVideoQuality(param)
    }

    fun setRenderRotation(rotation: V2TXLiveDef.V2TXLiveRotation): Int? {
        return pusher.setRenderRotation(rotation)
    }

    fun setRenderMirror(mirrorType: V2TXLiveDef.V2TXLiveMirrorType): Int? {
        return pusher.setRenderMirror(mirrorType)
    }

    fun startCamera(frontCamera: Boolean): Int? {
        return pusher.startCamera(frontCamera)
    }

    fun stopCamera(): Int? {
        return pusher.stopCamera()
    }

    /**
     * Pushes the given still image in place of camera frames until stopVirtualCamera is called.
     */
    fun startVirtualCamera(image: Bitmap): Int? {
        return pusher.startVirtualCamera(image)
    }

    fun stopVirtualCamera(): Int? {
        return pusher.stopVirtualCamera()
    }

    fun startScreenCapture(): Int? {
        return pusher.startScreenCapture()
    }

    fun stopScreenCapture(): Int? {
        return pusher.stopScreenCapture()
    }

    fun snapshot(): Int? {
        return pusher.snapshot()
    }

    fun setWatermark(image: Bitmap, x: Float, y: Float, scale: Float): Int? {
        return pusher.setWatermark(image, x, y, scale)
    }

    fun setEncoderMirror(mirror: Boolean): Int? {
        return pusher.setEncoderMirror(mirror)
    }

    /**
     * Switching custom capture on means frames reach the pusher through sendCustomVideoFrame.
     */
    fun enableCustomVideoCapture(enable: Boolean): Int? {
        return pusher.enableCustomVideoCapture(enable)
    }

    fun sendCustomVideoFrame(videoFrame: V2TXLiveDef.V2TXLiveVideoFrame): Int? {
        return pusher.sendCustomVideoFrame(videoFrame)
    }

    fun enableCustomVideoProcess(enable: Boolean, pixelFormat: V2TXLiveDef.V2TXLivePixelFormat, bufferType: V2TXLiveDef.V2TXLiveBufferType): Int? {
        return pusher.enableCustomVideoProcess(enable, pixelFormat, bufferType)
    }

    /**
     * Forwards the raw payload type and bytes; building and serialising the message is up to the
     * caller.
     */
    fun sendSeiMessage(payloadType: Int, data: ByteArray): Int? {
        return pusher.sendSeiMessage(payloadType, data)
    }

    fun getBeautyManager(): TXBeautyManager? {
        return pusher.getBeautyManager()
    }

    fun startMicrophone(): Int? {
        return pusher.startMicrophone()
    }

    fun stopMicrophone(): Int? {
        return pusher.stopMicrophone()
    }

    fun setAudioQuality(quality: V2TXLiveDef.V2TXLiveAudioQuality): Int? {
        return pusher.setAudioQuality(quality)
    }

    fun enableVolumeEvaluation(intervalMs: Int): Int? {
        return pusher.enableVolumeEvaluation(intervalMs)
    }

    fun getAudioEffectManager(): TXAudioEffectManager? {
        return pusher.getAudioEffectManager()
    }

    fun getDeviceManager(): TXDeviceManager? {
        return pusher.getDeviceManager()
    }

    /**
     * Key and value go to the pusher untyped, so they are not checked here.
     */
    fun setProperty(key: String, value: Any): Int? {
        return pusher.setProperty(key, value)
    }

    fun setMixTranscodingConfig(config: V2TXLiveDef.V2TXLiveTranscodingConfig): Int? {
        return pusher.setMixTranscodingConfig(config)
    }

    /**
     * Unlike most methods here, this returns nothing, so no result from the pusher reaches the
     * caller.
     */
    fun showDebugView(isShow: Boolean) {
        pusher.showDebugView(isShow)
    }
}
