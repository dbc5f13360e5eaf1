/*
 * Shows a toast on the application context, but skips the same text when it comes again within two
 * seconds.
 */
package com.ke.live.presenter.tools

import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast
import com.cydetec.zhidao.base.BaseApplicationLike

/** Shows the guide's toasts, once: the same text again within two seconds is not shown twice. */
object NoRepeatToastUtils {
    private const val REPEAT_INTERVAL_MS = 2000L
    private var lastText: String? = null
    private var lastTime = 0L

    @JvmStatic
    fun toast(text: String?) {
        if (TextUtils.isEmpty(text)) return
        // Uptime does not jump when the wall clock is changed, so the interval stays steady.
        val now = SystemClock.uptimeMillis()
        // Same text at 0 ms and at 1500 ms: the second is skipped. At 2100 ms it shows again. A
        // different text always shows and becomes the new last text.
        if (text == lastText && now - lastTime < REPEAT_INTERVAL_MS) return
        lastText = text
        lastTime = now
        Toast.makeText(BaseApplicationLike.getApplication(), text, Toast.LENGTH_SHORT).show()
    }
}
