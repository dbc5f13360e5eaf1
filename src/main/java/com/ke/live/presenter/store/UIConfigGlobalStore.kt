/*
 * Keeps the live screen's UI configuration in one shared store. Most settings are MutableLiveData
 * fields that UI code can observe and post to, while a few plain fields hold values that are read
 * directly. onRelease is the teardown hook: it hands cleanup to the base store first and then
 * calls cleanLiveData.
 */
package com.ke.live.presenter.store

import androidx.lifecycle.MutableLiveData
import com.ke.live.basic.utils.UIUtils

class UIConfigGlobalStore : BaseGlobalStore() {
    /** UIFrame是否隐藏 */
    var isHiddenUIFrameLV = MutableLiveData<Boolean>()

    /** 框架UI的布局方式 */
    var liveUIOrientationLV = MutableLiveData<String>()

    /** 展示样式 */
    var liveDisplayStyleLV = MutableLiveData<String>()


    /** 画笔方向 */
    var brushOrientationLV = MutableLiveData<String>()

    /** 是否显示画笔 */
    var isShowBrushPaintLV = MutableLiveData<Boolean>()

    /** 选择的类型 */
    var selectTypeLV = MutableLiveData<String>()


    /**
     * No initial value is given, so value reads null until a position is posted. Like every field
     * here it is a var, so assigning a new MutableLiveData leaves existing observers attached to
     * the old instance.
     */
    var firstTabTopMarginLV = MutableLiveData<Int>()
    var secondTabTopMarginLV = MutableLiveData<Int>()

    /** 小图集tab顶部mask区域距离屏幕顶部的位置 */
    var houseTabTopMarginLV = MutableLiveData<Int>()

    /** VR房源tab顶部mask区域距离屏幕顶部的位置 */
    var vrHouseTabTopMarginLV = MutableLiveData<Int>()

    /** 楼栋信息TAB的顶部mask区域距离屏幕顶部的位置 */
    var buildInfoTopMarginLV = MutableLiveData<Int>()

    /** tab栏底部视图距离底部的位置 */
    var paintBottomMarginLV = MutableLiveData<Int>()

    /** 画笔栏距离底部的位置 */
    var paintToolsBottomMarginLV = MutableLiveData<Int>()


    /** 是否同步标注 */
    var isMarkSyncTabLV = MutableLiveData<Boolean>()


    /** 是否显示提词器 */
    var isShowPrompterLV = MutableLiveData<Boolean>()

    /** 是否需要恢复视频播放 */
    var resumeVideoLV = MutableLiveData<Boolean>()

    /** 是否需要暂停视频播放 */
    var pauseVideoLV = MutableLiveData<Boolean>()

    /** 是否静音视频播放 */
    var muteVideoLV = MutableLiveData<Boolean>()

    /** 是否有操作视图 */
    var hasOperateViewLV = MutableLiveData<Boolean>()

    /** 是否收到并同步视图状态 */
    var hasRecvSyncStateLV = MutableLiveData<Boolean>()


    /** 面板距离底部的位置，默认62dp */
    var panelBottomMargin: Int = UIUtils.getPixel(62f)

    /** 锁住的tab列表 */
    var lockTabsLV = MutableLiveData<List<String>>()

    /** 视图tabHost中的第一个hide掉 */
    var hiddenFirstTabViewIfOneTabLV = MutableLiveData<Boolean>()

    /** 地图tab底部视图颜色配置，默认 #ffffff */
    var mapBottomViewColor = "#ffffff"

    /** 画笔颜色类型, 默认2 */
    var paintColorType: Int = 2

    override fun onRelease() {
        // The base store's release runs first, and then this store's LiveData fields are cleaned.
        super.onRelease()
        cleanLiveData()
    }

}
