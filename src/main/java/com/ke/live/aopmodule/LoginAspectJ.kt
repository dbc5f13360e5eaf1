/*
 * Around-advice that makes a method depend on login state. If LiveInitializer reports a logged-in
 * user, the method proceeds at once. Otherwise a login is requested instead of running the method.
 * The outcome, true or false, is handed to LoginUtils on the host activity's UI thread, together
 * with the target object and the LoginResult annotation type.
 */
package com.ke.live.aopmodule

import aspect.AroundJoinPoint
import com.ke.live.aopmodule.annotations.login.LoginResult
import com.ke.live.aopmodule.utils.LoginUtils
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.basic.LiveInitializer

/**
 * AspectJ 的切点，横切面类
 */
class LoginAspectJ {
    companion object {
        const val TAG = "CustomAspectJ"
    }

    fun checkNeedLogin() {
    }

    fun aroundCheckNeedLogin(joinPoint: AroundJoinPoint) {
        LLog.d(TAG, "aroundCheckNeedLogin")
        //获取被注解的对应方法的具体对象
        val mthisObj = joinPoint.thisObject()
        val mLiveInitializer = LiveInitializer.getInstance()
        if (mLiveInitializer.isLogined()) {
            try {
                joinPoint.proceed()
            } catch (throwable: Throwable) {
                // Only the message is logged, so a throwable with a null message leaves no trace.
                throwable.message?.let { LLog.e(TAG, it) }
            }
        } else {
            LLog.d(TAG, "aroundCheckNeedLogin")
            LiveInitializer.getInstance()
                .onNeedLogin(object : LiveInitializer.LoginResult {
                    override fun onError() {
                        LLog.d(TAG, "needLogin onError")
                        // When no host activity is set, the safe call skips the Runnable and the
                        // failure result is never delivered.
                        GlobalCoreParameter.hostActivity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                LoginUtils.invokeLoginAnnotation(
                                    mthisObj,
                                    LoginResult::class.java,
                                    false
                                )
                            }
                        })
                    }

                    // Even after a successful login the original joinPoint is not proceeded; only
                    // the result handler is invoked, with true.
                    override fun onSuccess() {
                        LLog.d(TAG, "needLogin onSuccess")
                        GlobalCoreParameter.hostActivity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                LoginUtils.invokeLoginAnnotation(
                                    mthisObj,
                                    LoginResult::class.java,
                                    true
                                )
                            }
                        })
                    }
                })
        }
    }
}
