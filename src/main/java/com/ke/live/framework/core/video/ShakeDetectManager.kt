/*
 * Turns linear-acceleration sensor readings into two callback levels: each strong enough movement,
 * spaced at least shakeInterval from the previous one, fires onShakeDetectedEvent, and when
 * shakeCount of these fall within detectInterval it fires onShakeTipsEvent, optionally with a
 * vibration. initConfig must run before startDetect, because it obtains the SensorManager, the
 * sensor and the vibrator that startDetect and notifyShake use. After a tip, further shakes are
 * ignored until the oldest counted shake plus detectInterval has passed.
 */
package com.ke.live.framework.core.video

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import java.util.LinkedList
import java.util.Queue
import kotlin.math.sqrt

class ShakeDetectManager(var context: Context) {

    companion object {

        const val TAG = "ShakeDetectManager"

        //默认摇晃阈值
        private const val DEFAULT_SHAKE_THRESHOLD = 1.8F

        //默认摇晃回调间隔
        private const val DEFAULT_SHAKE_INTERVAL = 1000

        //默认摇晃检测间隔时间
        private const val DEFAULT_DETECT_INTERVAL = 1000 * 10

        //默认摇晃次数
        private const val DEFAULT_SHAKE_COUNT = 3
    }

    private var sensorManager: SensorManager? = null

    private var isDetecting = false

    private var accelerometer: Sensor? = null

    private var vibrator: Vibrator? = null

    //震动提示开关
    private var enableVibrator = false

    //上次回调的时间戳
    private var lastCallbackTime = 0L

    //允许检测的时间
    private var allowDetectTime: Long = 0L

    private var detectCallback: ShakeDetectCallback? = null

    /**
     * Timestamps of accepted shakes in elapsedRealtime milliseconds, oldest first; trimmed to the
     * window on each accepted shake and emptied after each tip.
     */
    private val shakeTimestamps: Queue<Long> = LinkedList()


    //摇晃阈值，超过这个数值为晃动
    private var shakeThreshold = DEFAULT_SHAKE_THRESHOLD

    //摇晃间隔，两次回调最短时间间隔
    private var shakeInterval = DEFAULT_SHAKE_INTERVAL

    //摇晃检测间隔时间
    private var detectInterval = DEFAULT_DETECT_INTERVAL

    //检测摇晃次数
    private var shakeCount = DEFAULT_SHAKE_COUNT


    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event!!.sensor == accelerometer) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                val acceleration = sqrt(x * x + y * y + z * z)
                val currentTime = SystemClock.elapsedRealtime()

                if (acceleration > shakeThreshold && allowDetectTime < currentTime) {
                    // Readings too close to the last accepted shake are dropped before being
                    // recorded, so a single jolt spanning several sensor events counts once.
                    if (currentTime - lastCallbackTime < shakeInterval) {
                        return
                    }

                    detectCallback?.onShakeDetectedEvent()
                    lastCallbackTime = currentTime

                    shakeTimestamps.add(currentTime)
                    // Example with defaults: shakes accepted at 1000, 2500 and 4000 ms all stay
                    // inside the window starting at -6000, reaching shakeCount 3, so the tip fires
                    // and allowDetectTime becomes 1000 + 10000 = 11000.
                    val shakeCountInTimeWindow = getShakeCountInTimeWindow(currentTime)
                    if (shakeCountInTimeWindow >= shakeCount) {
                        notifyShake()
                        // peek() is read before clear(), so the pause runs from the oldest shake
                        // in the window, not from the current one.
                        allowDetectTime = shakeTimestamps.peek() + detectInterval
                        shakeTimestamps.clear()
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }
    }

    fun registerDetectCallback(callback: ShakeDetectCallback) {
        detectCallback = callback
    }

    fun unRegisterDetectCallback() {
        detectCallback = null
    }

    //获取一段时间内晃动的次数
    private fun getShakeCountInTimeWindow(currentTimestamp: Long): Int {
        // Stamps older than currentTimestamp minus detectInterval are polled from the head; since
        // they were added in time order, the first one inside the window ends the scan.
        val windowStartTime = currentTimestamp - detectInterval

        while (!shakeTimestamps.isEmpty()) {
            val timestamp = shakeTimestamps.peek()
            if (timestamp < windowStartTime) {
                shakeTimestamps.poll()
            } else {
                break
            }
        }
        return shakeTimestamps.size
    }

    /**
     * Vibration happens only if it was enabled at initConfig, which is also when the vibrator was
     * fetched; below API 26 the older vibrate(long) call is used, both lasting 200 ms.
     */
    private fun notifyShake() {
        if (enableVibrator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect =
                    VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator?.vibrate(effect)
            } else {
                vibrator?.vibrate(200)
            }
        }
        detectCallback?.onShakeTipsEvent()
    }

    fun initConfig(
        shakeThreshold: Float,
        shakeInterval: Int,
        detectInterval: Int,
        shakeCount: Int,
        enableVibrator: Boolean
    ) {
        this.shakeThreshold = shakeThreshold
        this.shakeInterval = shakeInterval
        this.detectInterval = detectInterval
        this.shakeCount = shakeCount
        this.enableVibrator = enableVibrator
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // TYPE_LINEAR_ACCELERATION excludes gravity, so a phone at rest reads near 0 rather than
        // about 9.8 and the threshold measures movement alone.
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        if (enableVibrator) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

    }

    /**
     * The isDetecting flag keeps the listener from being registered twice; stopDetect clears it.
     */
    fun startDetect() {
        if (!isDetecting) {
            sensorManager?.registerListener(
                sensorEventListener,
                accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            isDetecting = true
        }
    }

    fun stopDetect() {
        if (isDetecting) {
            sensorManager?.unregisterListener(sensorEventListener)
            isDetecting = false
        }
    }


    interface ShakeDetectCallback {
        //手机晃动检测回调
        fun onShakeDetectedEvent()

        //手机晃动回调
        fun onShakeTipsEvent()
    }

}
