/*
 * On KITKAT and later, checkPermission asks FloatWindowPermission.checkOp with op code 24 for the
 * given context; earlier versions always report true.
 */
package sdk.check;

import android.content.Context;
import android.os.Build;

import floatwindow.FloatWindowPermission;

/**
 * @brief 用于获取权限检查结果checkPermission()实现方法
 *
 */
public abstract class SdkPermissionChecker implements FloatWindowPermission.PermissionChecker {

   // 此处可以判断是否呈现floatwindwos，并不是详细权限信息。
   @Override
   public boolean checkPermission(Context context) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         return FloatWindowPermission.checkOp(context, 24);
      }
      return true;
   }

}
