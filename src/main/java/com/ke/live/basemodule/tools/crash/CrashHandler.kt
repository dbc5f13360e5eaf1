/*
 * Routes crashes to a single ICrashHandler given through init on the shared instance. A task
 * posted to the main looper runs Looper.loop inside a try block, so main-thread exceptions land in
 * its catch. A default uncaught exception handler covers the other threads. Both routes read the
 * same mCrashHandler field.
 */
package com.ke.live.basemodule.tools.crash

import android.os.Handler
import android.os.Looper

class CrashHandler private constructor() {
    private var mCrashHandler: ICrashHandler? = null

    private fun setCrashHandler(crashHandler: ICrashHandler?) {
        mCrashHandler = crashHandler
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                // Nested Looper.loop keeps handling main-thread messages. If an exception arrives
                // while no handler is set, the loop restarts. Once the handler has been told, it
                // breaks and run returns.
                while (true) {
                    try {
                        Looper.loop()
                    } catch (e: Throwable) {
                        if (mCrashHandler != null) {
                            mCrashHandler!!.uncaughtException(
                                Looper.getMainLooper().thread, e
                            )
                            break
                        }
                    }
                }
            }
        })
        // Replaces any previously set default handler, which is not called from here.
        Thread.setDefaultUncaughtExceptionHandler { t, ex ->
            if (mCrashHandler != null) {
                mCrashHandler!!.uncaughtException(t, ex)
            }
        }
    }

    interface ICrashHandler {
        fun uncaughtException(thread: Thread, e: Throwable)
    }

    companion object {
        private const val TAG = "CrashHandler"
        val instance = CrashHandler()
    }

    fun init(crashHandler: ICrashHandler) {
        setCrashHandler(crashHandler)
    }
}
