/*
 * Around-advice that first passes the target object and the CleanLiveData annotation type to
 * CleanLiveDataUtils. It then lets the intercepted method proceed.
 */
package com.ke.live.aopmodule

import android.util.Log
import aspect.AroundJoinPoint
import com.ke.live.aopmodule.annotations.clean.CleanLiveData
import com.ke.live.aopmodule.utils.CleanLiveDataUtils

/**
 * AspectJ 的切点，横切面类
 */
class CleanLiveDataAspectJ {
    companion object {
        const val TAG = "CustomAspectJ"
    }

    fun checkCleanLiveData() {
    }

    fun aroundCheckCleanLiveData(joinPoint: AroundJoinPoint) {
        Log.d(TAG, "aroundCheckCleanLiveData")
        try {
            //获取被注解的对应方法的具体对象
            val thisObj = joinPoint.thisObject()
            // If this call throws, proceed is skipped and the original method never runs; the
            // error is only logged.
            CleanLiveDataUtils.excuteCleanLiveData(thisObj, CleanLiveData::class.java)
            joinPoint.proceed()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            Log.d(TAG, "aroundCheckCleanLiveData throwable")
        }
    }

}
