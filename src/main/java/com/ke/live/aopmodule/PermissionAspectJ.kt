/*
 * Around-advice for methods marked with PermissionNeed. It checks the listed permissions against
 * the target, which must be a Context, and runs the method at once when PermissionUtils reports
 * them held. Otherwise it starts PermissionRequestActivity with the permissions and request code.
 * An IPermission callback then routes the outcome: a grant resumes the original method. A cancel
 * or a denial instead invokes the target's PermissionCancel or PermissionDenied handler through
 * PermissionUtils, passing the request code.
 */
package com.ke.live.aopmodule

import android.content.Context
import aspect.AroundJoinPoint
import com.ke.live.aopmodule.annotations.permission.PermissionCancel
import com.ke.live.aopmodule.annotations.permission.PermissionDenied
import com.ke.live.aopmodule.annotations.permission.PermissionNeed
import com.ke.live.aopmodule.inter.IPermission
import com.ke.live.aopmodule.utils.PermissionUtils
import com.ke.live.basemodule.tools.LLog

private const val TAG = "PermissionAspectJ"

/**
 * 权限申请
 */
class PermissionAspectJ {


    fun requestPermission(need: PermissionNeed?) {
        LLog.e(TAG,"requestPermission")
    }

    fun aroundJoinPoint(joinPoint: AroundJoinPoint, permissionNeed: PermissionNeed) {
      LLog.e(TAG,"aroundJoinPoint")
            // 获取注解的对象
            val context = joinPoint.thisObject() as Context
            // 判断是否有权限
            if (PermissionUtils.hasSelfPermission(context, *permissionNeed.value)
            ) {
                //有权限
                try {
                    joinPoint.proceed() //执行原方法
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            } else {
                //没有权限
                //通过 PermissionRequestActivity 去请求动态权限
                PermissionRequestActivity.startPermissionRequest(
                    context,
                    permissionNeed.value,
                    permissionNeed.requestCode,
                    object : IPermission {
                        // The requestCode comes from the callback, not from permissionNeed, so
                        // handlers receive whatever value the request activity reports.
                        override fun onPermissionCanceld(requestCode: Int) {
                            PermissionUtils.invokeAnnotation(
                                context,
                                PermissionCancel::class.java,
                                requestCode
                            )
                        }

                        override fun onPermissionDenied(requestCode: Int) {
                            PermissionUtils.invokeAnnotation(
                                context,
                                PermissionDenied::class.java,
                                requestCode
                            )
                        }

                        override fun onPermissionGranted() {
                            try {
                                // Runs the original method from the callback, so it executes
                                // whenever the grant is reported rather than during the
                                // intercepted call.
                                joinPoint.proceed() //执行原方法
                            } catch (throwable: Throwable) {
                                throwable.printStackTrace()
                            }
                        }
                    }
                )
            }
    }
}
