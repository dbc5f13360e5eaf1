/*
 * Builds and holds the data behind a personal-information collection list, and records location
 * collection times. buildData clears policyList and refills it with three sections: basic info,
 * usage info and device info. The contents depend on LoginUtil's login state, so policyList should
 * be rebuilt after that state changes, before an adapter reads it. saveLocationNum appends
 * timestamps to a JSON list in preferences under locationKey. getLocationNum reads that list back
 * and counts either the last seven days or every entry, according to type. Sharing the object
 * means policyList, type and lastClickTime are global across callers.
 */
package com.cydetec.zhidao.module.policy.utils

import android.os.Build
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.cydetec.zhidao.bean.homepage.CollectInfoBean
import com.cydetec.zhidao.bean.homepage.PolicyCollectBean
import com.cydetec.zhidao.common.util.DeviceUtil
import com.cydetec.zhidao.common.util.GsonFactoryUtil
import com.cydetec.zhidao.common.util.LoginUtil
import com.cydetec.zhidao.common.util.PreferencesUtil
import com.cydetec.zhidao.module.account.LoginManager
import java.lang.reflect.Type

object PolicyCollectUtils {
    /**
     * Shared, mutable result of buildData; callers read it directly.
     */
    var policyList: MutableList<PolicyCollectBean> = mutableListOf()

    /**
     * Time of the last accepted call to isDoubleClick; it starts at 0, so the first call is always
     * accepted.
     */
    private var lastClickTime: Long = 0
    val locationKey = "policy_location_key"
    val phoneKey = "policy_phone_key"

    /**
     * Placeholder text used for fields that have no value.
     */
    private val noInfoStr = "暂无"

    var TYPE_SEVEN = "seven"
    var TYPE_YEAR = "year"

    /**
     * Selects how getLocationNum counts: TYPE_SEVEN counts only timestamps within seven days of
     * now, and any other value counts all stored timestamps.
     */
    var type = TYPE_SEVEN

    fun buildData() {
        // Clears first so that repeated calls replace the sections instead of appending
        // duplicates.
        policyList.clear()
        if (LoginUtil.getInstance().hasNoLogin()) {
            // 未登录
            buildNoLoginData()
        } else {
            // 登录
            buildLoginData()
        }


    }

    /**
     * Uses the same three-section layout as buildLoginData, but the phone row shows only
     * placeholders.
     */
    fun buildNoLoginData() {
        var bean: PolicyCollectBean = PolicyCollectBean()
        bean.title = "用户基本信息"
        var infoList: MutableList<CollectInfoBean> = mutableListOf()
        infoList.add(buildItemInfo("手机号码", noInfoStr, noInfoStr, noInfoStr, noInfoStr))
        bean.list = infoList

        var bean1: PolicyCollectBean = PolicyCollectBean()
        bean1.title = "用户使用过程信息"
        var info2List: MutableList<CollectInfoBean> = mutableListOf()
        var scanBean: CollectInfoBean = buildScanBean()
        var orderBean: CollectInfoBean = buildOrderBean()
        var locationBean: CollectInfoBean = buildLocationBean()
        info2List.add(scanBean)
        info2List.add(orderBean)
        info2List.add(locationBean)
        bean1.list = info2List

        var bean3: PolicyCollectBean = PolicyCollectBean()
        bean3.title = "设备信息"
        var deviceList: MutableList<CollectInfoBean> = mutableListOf()
        deviceList.add(buildDeviceBean())
        bean3.list = deviceList
        policyList.add(bean)
        policyList.add(bean1)
        policyList.add(bean3)
    }

    /**
     * Must only run while logged in, because it reads the user's mobile number from LoginManager's
     * login info.
     */
    fun buildLoginData() {
        var bean: PolicyCollectBean = PolicyCollectBean()
        bean.title = "用户基本信息"
        var infoList: MutableList<CollectInfoBean> = mutableListOf()
        var phone: String = LoginManager.getInstance().loginInfo.user.mobile
        infoList.add(buildItemInfo("手机号码", "用于创建、登录账号",
                "用户操作注册/登录", "已收集1次", phone))
        bean.list = infoList

        var bean1: PolicyCollectBean = PolicyCollectBean()
        bean1.title = "用户使用过程信息"
        var info2List: MutableList<CollectInfoBean> = mutableListOf()
        var scanBean: CollectInfoBean = buildScanBean()
        var orderBean: CollectInfoBean = buildOrderBean()
        var locationBean: CollectInfoBean = buildLocationBean()
        info2List.add(scanBean)
        info2List.add(orderBean)
        info2List.add(locationBean)
        bean1.list = info2List

        var bean3: PolicyCollectBean = PolicyCollectBean()
        bean3.title = "设备信息"
        var deviceList: MutableList<CollectInfoBean> = mutableListOf()
        deviceList.add(buildDeviceBean())
        bean3.list = deviceList
        policyList.add(bean)
        policyList.add(bean1)
        policyList.add(bean3)
    }

    /**
     * Copies the five strings into a new bean; useContentIsJump keeps its default, so rows built
     * here are not clickable unless that default is true.
     */
    private fun buildItemInfo(title: String, usePurpose: String, useCase: String, useOption: String, useContent: String): CollectInfoBean {
        var bean: CollectInfoBean = CollectInfoBean()
        bean.collectTitle = title
        bean.usePurpose = usePurpose
        bean.useCase = useCase
        bean.useOption = useOption
        bean.useContent = useContent
        return bean
    }

    /**
     * Logged out, every field except useOption is a placeholder. Logged in, the counts come from
     * getLocationNum, so they follow the current type setting.
     */
    private fun buildLocationBean(): CollectInfoBean {
        var bean: CollectInfoBean = CollectInfoBean()
        bean.collectTitle = "位置"
        if (LoginUtil.getInstance().hasNoLogin()) {
            bean.usePurpose = noInfoStr
            bean.useCase = noInfoStr
            bean.useOption = "本机记录"
            bean.useContent = noInfoStr
        } else {
            bean.usePurpose = "提供本地内容及课堂签到"
            bean.useCase = "首页定位与课堂签到"
            // For example, a count of 3 gives useOption "已收集3次"; a count of 0 falls back to the
            // placeholders.
            var count: Int = getLocationNum()
            if (count > 0) {
                bean.useOption = "已收集" + count + "次"
                bean.useContent = "已收集" + count + "次位置信息"
            } else {
                bean.useOption = noInfoStr
                bean.useContent = noInfoStr
            }
        }
        return bean
    }

    /**
     * Marked jumpable, so the adapter colours this row's content blue and navigates on click.
     */
    private fun buildScanBean(): CollectInfoBean {
        var bean: CollectInfoBean = CollectInfoBean()
        bean.collectTitle = "浏览记录"
        bean.usePurpose = "展示近期已浏览课程"
        bean.useCase = "用户查看“最近学习”时"
        bean.useOption = "本机记录"
        bean.useContent = "请点击查阅"
        bean.useContentIsJump = true
        // The login state is read here, when the bean is built, so the route is fixed until
        // buildData runs again.
        if (LoginUtil.getInstance().hasNoLogin()) {
            // 未登录情况下，选择登录
            bean.useContentJumpRouter = "lianjiaatom://zhidao/zhidao/login"
        } else {
            // 登录情况下，直接打开最近学习页
            bean.useContentJumpRouter = "zhidao://flutter/base/container?flutter_url=zhidao/page/learninghistories"
        }
        return bean
    }


    /**
     * Same pattern as buildScanBean: the route goes to the login page when logged out, and to the
     * purchased-courses page otherwise.
     */
    private fun buildOrderBean(): CollectInfoBean {
        var bean: CollectInfoBean = CollectInfoBean()
        bean.collectTitle = "订单记录"
        bean.usePurpose = "展示用户订单记录"
        bean.useCase = "用户查看“已购”时"
        bean.useOption = "本机记录"
        bean.useContent = "请点击查阅"
        bean.useContentIsJump = true
        if (LoginUtil.getInstance().hasNoLogin()) {
            // 未登录情况下，选择登录
            bean.useContentJumpRouter = "lianjiaatom://zhidao/zhidao/login"
        } else {
            bean.useContentJumpRouter = "zhidao://flutter/base/container?flutter_url=zhidao/page/pruchasedcourses"
        }
        return bean

    }

    /**
     * Device details are read from Build and DeviceUtil each time, whatever the login state.
     */
    private fun buildDeviceBean(): CollectInfoBean {
        var bean: CollectInfoBean = CollectInfoBean()
        bean.collectTitle = "设备信息"
        bean.usePurpose = "保障帐号安全和运行安全"
        bean.useCase = "用户登录和使用时"
        bean.useOption = "已收集1次"
        // Despite its name, androidId holds the model and build ID joined by " Build/".
        var androidId: String = Build.MODEL+ " Build/" + Build.ID
        var content: String = "手机硬件型号：" + androidId + "\n" + "系统版本：" + "Android " + Build.VERSION.RELEASE + "\n" +
                "唯一设备识别码：" + DeviceUtil.getDeviceId()
        bean.useContent = content
        return bean
    }


    /**
     * Returns 0 when nothing is stored or the stored list is empty. Otherwise it returns the full
     * count, or only the recent count when type is TYPE_SEVEN.
     */
    fun getLocationNum(): Int {
        var locationJson: String = PreferencesUtil.getInstance().getPrefString(locationKey, "")
        if (TextUtils.isEmpty(locationJson)) {
            return 0
        }
        // A TypeToken carries the generic List<Long> type, so Gson can parse the JSON array into
        // Long values.
        var itemsType: Type = object : TypeToken<List<Long>>() {}.getType()
        var locationList: MutableList<Long> = GsonFactoryUtil.getInstance().fromJson(locationJson, itemsType)
        if (locationList.isEmpty()) {
            return 0
        } else {
            // For example, stored times of 1, 3 and 10 days ago give 2 under TYPE_SEVEN and 3
            // otherwise.
            if (type == TYPE_SEVEN) {
                // 取出7天内的数量
                return isTimestampWithin7Days(locationList).size
            } else {
                return locationList.size
            }
        }
    }


    /**
     * Returns the matching timestamps rather than a Boolean, and callers use the size of the
     * result.
     */
    fun isTimestampWithin7Days(timestamps: List<Long>): List<Long> {
        if (timestamps.isEmpty()) {
            return emptyList()
        }
        val currentTimestamp = System.currentTimeMillis()

        // 计算 7 天的毫秒数
        val sevenDaysInMillis = 7 * 24 * 60 * 60 * 1000
        // The absolute difference is used, so timestamps up to seven days in the future also
        // count. The window is exclusive: an entry exactly 604,800,000 ms away is dropped.
        var nearList: MutableList<Long> = mutableListOf()
        for (timestamp in timestamps) {
            // 检查时间戳是否在当前时间的 7 天内
            if (Math.abs(currentTimestamp - timestamp) < sevenDaysInMillis) {
                nearList.add(timestamp)
            }
        }
        return nearList
    }

    /**
     * Returns true when this call comes within minTime ms of the last accepted call. A rejected
     * call does not update lastClickTime, so the window is measured from the last accepted call.
     */
    fun isDoubleClick(minTime: Long): Boolean {
        var mCurClickTime: Long = System.currentTimeMillis()
        var timeD: Long = mCurClickTime - lastClickTime
        // For example, with minTime 1000, an accepted call at t=5000 followed by a call at 5600
        // gives 600, which returns true; a call at 6200 gives 1200, which is accepted.
        if (timeD > minTime) {
            lastClickTime = mCurClickTime
            return false
        }
        return true
    }

    /**
     * Each accepted call adds one timestamp to the persisted list, which is read, extended and
     * written back as a whole.
     */
    fun saveLocationNum(time: Long) {
        // Calls within 1000 ms of the last accepted one are dropped, so rapid repeated location
        // events are recorded only once.
        if (isDoubleClick(1000)) {
            return
        }
        var locationJson: String = PreferencesUtil.getInstance().getPrefString(locationKey, "")
        if (TextUtils.isEmpty(locationJson)) {
            var locationList: MutableList<Long> = mutableListOf()
            locationList.add(time)
            PreferencesUtil.getInstance().setPrefString(locationKey, GsonFactoryUtil.getInstance().toJson(locationList))
        } else {
            // The stored JSON is parsed back into a mutable list so the new time can be appended
            // before it is written out again.
            var itemsType: Type = object : TypeToken<List<Long>>() {}.getType()
            var locationList: MutableList<Long> = GsonFactoryUtil.getInstance().fromJson(locationJson, itemsType)
            if (locationList.isEmpty()) {
                locationList.add(time)
                PreferencesUtil.getInstance().setPrefString(locationKey, GsonFactoryUtil.getInstance().toJson(locationList))
            } else {
                locationList.add(time)
                PreferencesUtil.getInstance().setPrefString(locationKey, GsonFactoryUtil.getInstance().toJson(locationList))
            }
        }
    }
}
