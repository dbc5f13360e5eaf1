/*
 * Singleton that binds to PlayService and forwards playback commands to it. init stores the
 * context and listener, then binds; the connection callback takes the service from the binder,
 * gives it the listener, and reports success through onInitialized. If no connection has arrived
 * after CONNECT_TIME_OUT, onInitialized(false) is posted on the main thread handler instead.
 * pause, seek and the two start methods check isServiceConnected before using playService, and
 * init must run before any other call because the context and listener are lateinit.
 */
package com.ke.live.framework.core.audio.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.ke.live.basic.utils.CollectionUtil
import com.ke.live.basic.utils.LogUtil
import com.cydetec.zhidao.base.handler.MainThreadHandler

object PlayerManager : IPlayerManager {

    const val TAG = "PlayManager"
    /**
     * Milliseconds, used as the postDelayed delay for the connection timeout check.
     */
    const val CONNECT_TIME_OUT = 1000L
    private lateinit var context: Context
    private lateinit var playService: PlayService
    internal lateinit var eventListener: PlayerEventListener
    /**
     * True from onServiceConnected until onServiceDisconnected; the timeout check and the guarded
     * commands read it.
     */
    internal var isServiceConnected = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
            LogUtil.d(TAG, "[jdx] serviceConnection,componentName:$componentName")
            // The cast expects the binder to be a PlayService.PlayServiceBinder and throws
            // ClassCastException otherwise.
            val binder = service as PlayService.PlayServiceBinder
            playService = binder.getPlayService()
            isServiceConnected = true
            // The listener is attached before onInitialized fires, so service events reach it from
            // the start.
            playService.setListener(eventListener)
            eventListener.onInitialized(isServiceConnected)
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            LogUtil.d(TAG, "[jdx] onServiceDisconnected ,componentName:$componentName")
            // playService keeps its last reference, but the guarded commands stop forwarding to
            // it.
            isServiceConnected = false
        }
    }

    private fun bindService() {
        val intent = Intent()
        intent.setClass(context, PlayService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously,
        // hence the delayed check below.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        // 超时仍未连接则通知初始化失败
        MainThreadHandler.postDelayed({
            // If the connection arrived first, nothing is posted, so only the failure case is
            // reported here.
            if (!isServiceConnected) {
                eventListener.onInitialized(isServiceConnected)
            }
        }, CONNECT_TIME_OUT)
    }

    override fun init(context: Context, eventListener: PlayerEventListener) {
        this.context = context
        this.eventListener = eventListener
        // Both fields must be set before binding because the connection callback and the timeout
        // read them.
        bindService()
    }

    override fun pause() {
        // pause and seek are ignored unless the service is connected and something is playing.
        if (!isServiceConnected || !playService.isPlaying()) return
        LogUtil.d(TAG, "[jdx] pause")
        playService.pause()
    }

    override fun release() {
        LogUtil.d(TAG, "[jdx] release()")
        context.unbindService(serviceConnection)
        playService.release()
    }

    override fun restart() {
        LogUtil.d(TAG, "[jdx] restart")
        playService.restart()
    }

    override fun seek(seekTo: Int) {
        if (!isServiceConnected || !playService.isPlaying()) return
        LogUtil.d(TAG, "[jdx] seek,seekTo:$seekTo")
        playService.seek(seekTo)
    }

    override fun startPlayInOrder(audioPathList: List<String>) {
        // An empty list is ignored without logging.
        if (CollectionUtil.isEmpty(audioPathList)) return
        if (!isServiceConnected) {
            LogUtil.e(TAG, "[jdx] playInOrder,service not init")
            return
        }
        // An ongoing playback wins here and the new list is dropped, whereas startPlaySingle stops
        // the current audio and replaces it.
        if (playService.isPlaying()) {
            LogUtil.w(TAG, "[jdx] playSingle,already playing")
            return
        }
        LogUtil.d(TAG, "[jdx] playInOrder")
        playService.playInOrder(audioPathList)
    }

    override fun startPlaySingle(audioPath: String, loop: Boolean) {
        if (!isServiceConnected) {
            LogUtil.e(TAG, "[jdx] playSingle,service not init")
            return
        }
        // The current playback is stopped and then replaced by the new single track.
        if (playService.isPlaying()) {
            LogUtil.w(TAG, "[jdx] playSingle,already playing")
            playService.stop()
        }
        LogUtil.d(TAG, "[jdx] playSingle,audioPath:$audioPath loop:$loop")
        playService.playSingle(audioPath, loop)
    }

    override fun stop() {
        LogUtil.d(TAG, "[jdx] stop")
        playService.stop()
    }
}
