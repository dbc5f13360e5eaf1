/*
 * Holds the color set for the book reader's screens: the top and bottom toolbars, the excerpt
 * view, the reading progress bar, the settings title, the note popup and the note-writing dialog.
 * Every color is an Int field in one mutable data class, so a caller can build a scheme, change
 * single fields in place, or make a variant with copy().
 */
package com.cydetec.zhidao.book.ui.reader.bean

import com.cydetec.zhidao.base.util.ColorUtil

/**
 * Each omitted parameter gets its own ColorUtil.parseColor call when the constructor runs. Since
 * all fields are constructor properties, equals, hashCode and copy cover every color, so changing
 * a field alters the hash of a scheme already stored as a map key or set entry.
 */
data class PageColorScheme (
    var toolBackgroundColor: Int = ColorUtil.parseColor(""),    // 顶底tab背景色
    var toolFontColor: Int = ColorUtil.parseColor(""),          // 顶底tab字体颜色

    var contentEditTextColor : Int = ColorUtil.parseColor(""),      //书摘视图笔记大文本输入颜色
    var contentEditTextHintColor : Int = ColorUtil.parseColor(""),  //书摘视图笔记大文本提示文字颜色
    var contentBookMarkFootColor : Int = ColorUtil.parseColor(""),  //书摘页书签颜色阴影色
    var contentLineColor : Int = ColorUtil.parseColor(""),          //书摘页线条颜色

    var progressSeekBgColor : Int = ColorUtil.parseColor(""),       //阅读进度条背景颜色
    var progressSeekColor : Int = ColorUtil.parseColor(""),         //阅读进度条颜色

    var settingTitleFontColor : Int = ColorUtil.parseColor(""),     //设置页面title颜色
    var seekTextColor : Int = ColorUtil.parseColor(""),             //阅读进度条title颜色

    var noteBackgroundColor : Int = ColorUtil.parseColor(""),           //笔记弹窗背景色
    var noteTextColor : Int = ColorUtil.parseColor(""),                 //笔记弹窗文字色
    var noteQuoteBgColor : Int = ColorUtil.parseColor(""),              //笔记弹窗书摘背景色
    var noteQuoteTextColor : Int = ColorUtil.parseColor(""),            //笔记弹窗书摘文字色
    var noteContentTextColor : Int = ColorUtil.parseColor(""),          //笔记弹窗笔记文字色
    var noteLineColor : Int = ColorUtil.parseColor(""),                 //笔记弹窗线条颜色

    var noteDialogTitleColor: Int = ColorUtil.parseColor(""),           //写笔记悬浮框标题色
    var noteDialogDrawableBgColor: Int = ColorUtil.parseColor(""),      //写笔记悬浮框书摘背景色
    var noteDialogDrawableStrokeColor: Int = ColorUtil.parseColor(""),  //写笔记悬浮框书摘框线颜色
    var noteDialogEditTextColor: Int = ColorUtil.parseColor(""),        //写笔记悬浮框书摘字体颜色
    var noteDialogEditHintColor: Int = ColorUtil.parseColor(""),        //写笔记悬浮框书摘提示字体颜色
    var noteDialogBgColor: Int = ColorUtil.parseColor("")               //写笔记悬浮框背景色
)
