/*
 * Reads and writes the reader's theme and text size in the app preferences on every access. It
 * also holds two fixed colour schemes, built once when the object is first used. Nothing is
 * cached, so a save is seen by the next read of currentTextSize or currentColorScheme. Views that
 * already drew with the old values must redraw on their own.
 */
package com.cydetec.zhidao.book.ui.reader.bean

import com.cydetec.zhidao.base.util.ColorUtil
import com.cydetec.zhidao.common.util.PreferencesUtil

/**
 * The reader's theme and text size, kept in the preferences: the colour scheme "color_day_grey" (day) or
 * "color_night", and the text size in dp (12, 16, 20 or 24).
 */
object PageStyle {
    /**
     * Preference keys: changing them makes the reader lose what users saved under the old keys.
     */
    private const val KEY_COLOR_TYPE = "book_reader_color_type"
    private const val KEY_TEXT_SIZE = "book_reader_text_size"
    /**
     * The two theme names are private, so callers outside this object must pass the same text to
     * saveCurrentColorScheme.
     */
    private const val COLOR_DAY_GREY = "color_day_grey"
    private const val COLOR_NIGHT = "color_night"
    private const val DEFAULT_TEXT_SIZE = 16

    @JvmStatic
    val dayGreyColor = PageColorScheme(
        toolBackgroundColor = ColorUtil.parseColor("#F5F5F5"), toolFontColor = ColorUtil.parseColor("#222222"),
        contentEditTextColor = ColorUtil.parseColor("#222222"), contentEditTextHintColor = ColorUtil.parseColor("#999999"),
        contentBookMarkFootColor = ColorUtil.parseColor("#E0E0E0"), contentLineColor = ColorUtil.parseColor("#E0E0E0"),
        progressSeekBgColor = ColorUtil.parseColor("#DDDDDD"), progressSeekColor = ColorUtil.parseColor("#0F88EE"),
        settingTitleFontColor = ColorUtil.parseColor("#222222"), seekTextColor = ColorUtil.parseColor("#666666"),
        noteBackgroundColor = ColorUtil.parseColor("#FFFFFF"), noteTextColor = ColorUtil.parseColor("#222222"),
        noteQuoteBgColor = ColorUtil.parseColor("#F2F2F2"), noteQuoteTextColor = ColorUtil.parseColor("#666666"),
        noteContentTextColor = ColorUtil.parseColor("#222222"), noteLineColor = ColorUtil.parseColor("#E0E0E0"),
        noteDialogTitleColor = ColorUtil.parseColor("#222222"), noteDialogDrawableBgColor = ColorUtil.parseColor("#F2F2F2"),
        noteDialogDrawableStrokeColor = ColorUtil.parseColor("#DDDDDD"), noteDialogEditTextColor = ColorUtil.parseColor("#222222"),
        noteDialogEditHintColor = ColorUtil.parseColor("#999999"), noteDialogBgColor = ColorUtil.parseColor("#FFFFFF")
    )

    /**
     * Has the same twenty-two fields as dayGreyColor, so every view can switch schemes without
     * checking which one it holds.
     */
    @JvmStatic
    val nightColor = PageColorScheme(
        toolBackgroundColor = ColorUtil.parseColor("#1E1E1E"), toolFontColor = ColorUtil.parseColor("#BBBBBB"),
        contentEditTextColor = ColorUtil.parseColor("#BBBBBB"), contentEditTextHintColor = ColorUtil.parseColor("#666666"),
        contentBookMarkFootColor = ColorUtil.parseColor("#333333"), contentLineColor = ColorUtil.parseColor("#333333"),
        progressSeekBgColor = ColorUtil.parseColor("#444444"), progressSeekColor = ColorUtil.parseColor("#3A7BBF"),
        settingTitleFontColor = ColorUtil.parseColor("#BBBBBB"), seekTextColor = ColorUtil.parseColor("#888888"),
        noteBackgroundColor = ColorUtil.parseColor("#2A2A2A"), noteTextColor = ColorUtil.parseColor("#BBBBBB"),
        noteQuoteBgColor = ColorUtil.parseColor("#333333"), noteQuoteTextColor = ColorUtil.parseColor("#999999"),
        noteContentTextColor = ColorUtil.parseColor("#BBBBBB"), noteLineColor = ColorUtil.parseColor("#333333"),
        noteDialogTitleColor = ColorUtil.parseColor("#BBBBBB"), noteDialogDrawableBgColor = ColorUtil.parseColor("#333333"),
        noteDialogDrawableStrokeColor = ColorUtil.parseColor("#444444"), noteDialogEditTextColor = ColorUtil.parseColor("#BBBBBB"),
        noteDialogEditHintColor = ColorUtil.parseColor("#666666"), noteDialogBgColor = ColorUtil.parseColor("#2A2A2A")
    )

    /** The text size in dp. */
    val currentTextSize: Int
        get() = PreferencesUtil.getInstance().getPrefInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE)

    /** The scheme of the current theme. */
    val currentColorScheme: PageColorScheme
        get() = getCurrentPageColorScheme()

    /**
     * Stores any int without checking it against the offered sizes; currentTextSize returns it
     * unchanged.
     */
    fun saveCurrentTextSize(size: Int) {
        PreferencesUtil.getInstance().setPrefInt(KEY_TEXT_SIZE, size)
    }

    fun saveCurrentColorScheme(colorType: String) {
        PreferencesUtil.getInstance().setPrefString(KEY_COLOR_TYPE, colorType)
    }

    fun getCurrentColorType(): String {
        // The elvis operator also covers a null from getPrefString, so the result is never null.
        // With nothing saved, it is the day-grey name.
        return PreferencesUtil.getInstance().getPrefString(KEY_COLOR_TYPE, COLOR_DAY_GREY) ?: COLOR_DAY_GREY
    }

    fun getCurrentPageColorScheme(): PageColorScheme {
        // Only the exact night name selects nightColor; any other stored text, such as a mistyped
        // name, falls back to the day-grey scheme.
        return if (getCurrentColorType() == COLOR_NIGHT) nightColor else dayGreyColor
    }
}
