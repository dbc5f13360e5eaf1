/*
 * Counts failed logins for each phone number and login type in preferences, shows a toast for each
 * failure, and freezes login for an hour once failures pass ten within an hour of the first.
 * setLoginCodeError records each failure and picks the message. isFreeZeTime reports whether a
 * freeze still holds, and clears it once the hour is over. Both build their preference keys as
 * prefix + phone + "_" + type, so each type (type 1 shows the SMS code messages) has its own
 * counter, window and freeze.
 */
package com.cydetec.zhidao.module.account.helper

import android.text.TextUtils

import com.cydetec.zhidao.base.util.toast.ToastHelper
import com.cydetec.zhidao.common.util.PreferencesUtil

object PolicyHelper {

    /**
     * This 3,600,000 ms value sets both the failure counting window and the length of a freeze.
     */
    val oneHourInMillis = 1000 * 60 * 60L
    val typeNumber = "login_number_phone_"
    val typeFreeze = "login_freeze_phone_"
    val typeFreezeTime = "login_freezd_time_"
    val typeFirstTime = "login_first_phone_"

    /**
     * 设置登录失败，解析错误规范
     */
    fun setLoginCodeError(phone: String, type: Int, errorMsg: String) {
        // These local keys shadow the prefix fields of the same names. For example, phone "138"
        // and type 1 give the key "login_number_phone_138_1".
        val typeNumber = "$typeNumber${phone}_$type"
        val typeFreeze = "$typeFreeze${phone}_$type"
        val typeFreezeTime = "$typeFreezeTime${phone}_$type"
        val typeFirstTime = "$typeFirstTime${phone}_$type"
        // A stored count of 0 means no failure is being counted yet, so this failure opens a new
        // window. Its start time is stored for isTimeValid, and any old freeze flag is cleared.
        val number = PreferencesUtil.getInstance().getPrefInt(typeNumber, 0)
        if (number == 0) {
            PreferencesUtil.getInstance().setPrefBoolean(typeFreeze, false)
            PreferencesUtil.getInstance().setPrefLong(typeFirstTime, System.currentTimeMillis())
        }
        val num = number + 1
        PreferencesUtil.getInstance().setPrefInt(typeNumber, num)
        // Failures 1–7 show errorMsg or the default text. Failures 8, 9 and 10 warn that 3, 2 and
        // 1 tries remain. The 11th failure and later ones set the freeze.
        if (isTimeValid(phone, type)) {
            if (num == 8) {
                if (type == 1)
                    ToastHelper.toast("短信验证码不正确，您还有3次输入机会")
                else
                    ToastHelper.toast("用户名或密码不正确，您还有3次输入机会")
            } else if (num == 9) {
                if (type == 1)
                    ToastHelper.toast("短信验证码不正确，您还有2次输入机会")
                else
                    ToastHelper.toast("用户名或密码不正确，您还有2次输入机会")
            } else if (num == 10) {
                if (type == 1)
                    ToastHelper.toast("短信验证码不正确，您还有1次输入机会")
                else
                    ToastHelper.toast("用户名或密码不正确，您还有1次输入机会")
            } else if (num > 10) {
                if (type == 1)
                    ToastHelper.toast("短信验证码错误超过10次，禁止登录60分钟")
                else
                    ToastHelper.toast("用户密码错误超过10次，禁止登录60分钟")
                // The freeze flag and freeze start time are read back by isFreeZeTime.
                PreferencesUtil.getInstance().setPrefBoolean(typeFreeze, true)
                PreferencesUtil.getInstance().setPrefLong(typeFreezeTime, System.currentTimeMillis())
            } else {
                if (type == 1) {
                    if (!TextUtils.isEmpty(errorMsg))
                        ToastHelper.toast(errorMsg)
                    else
                        ToastHelper.toast("短信验证码不正确")
                } else {
                    if (!TextUtils.isEmpty(errorMsg))
                        ToastHelper.toast(errorMsg)
                    else
                        ToastHelper.toast("手机号或密码不正确")
                }
            }
        } else {
            // The count is reset to 0, not 1, once the first failure is more than an hour old. The
            // next call then sees 0 and starts a fresh window with a new first time.
            PreferencesUtil.getInstance().setPrefInt(typeNumber, 0)
            PreferencesUtil.getInstance().setPrefBoolean(typeFreeze, false)
            if (!TextUtils.isEmpty(errorMsg))
                ToastHelper.toast(errorMsg)
        }
    }


    /**
     * 是否是禁止登录的时间
     */
    fun isFreeZeTime(phone: String, type: Int): Boolean {
        val typeNumber = "$typeNumber${phone}_$type"
        val typeFreeze = "$typeFreeze${phone}_$type"
        val typeFreezeTime = "$typeFreezeTime${phone}_$type"
        // An unset flag reads as false, so a key that was never stored counts as not frozen.
        val isFreeze = PreferencesUtil.getInstance().getPrefBoolean(typeFreeze, false)
        val time = PreferencesUtil.getInstance().getPrefLong(typeFreezeTime, 0)
        if (isFreeze) {
            // The freeze holds while less than an hour has passed since it began. For example, a
            // freeze set 59 minutes ago still returns true.
            val isFree = System.currentTimeMillis() - time < oneHourInMillis
            if (isFree) {
                return true
            } else {
                // When the freeze has expired, the flag and the counter are cleared. The next
                // failure then opens a new window in setLoginCodeError.
                PreferencesUtil.getInstance().setPrefBoolean(typeFreeze, false)
                PreferencesUtil.getInstance().setPrefInt(typeNumber, 0)
            }
        } else {
            // When not frozen, the stored freeze start time is set back to 0.
            PreferencesUtil.getInstance().setPrefLong(typeFreezeTime, 0)
        }
        return false
    }

    /**
     * 密码错误是否在一个小时之内
     */
    private fun isTimeValid(phone: String, type: Int): Boolean {
        // The window runs from the first failure's time, stored when the counter was 0, and not
        // from the latest failure.
        val typeFirstTime = "$typeFirstTime${phone}_$type"
        val firstTime = PreferencesUtil.getInstance().getPrefLong(typeFirstTime)
        return System.currentTimeMillis() - firstTime < oneHourInMillis
    }
}
