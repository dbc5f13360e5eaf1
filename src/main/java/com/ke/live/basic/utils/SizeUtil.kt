/*
 * Turns a byte count into text, picking the largest 1024-based unit that gives at least one whole
 * unit and showing two decimals.
 */
package com.ke.live.basic.utils

import java.text.DecimalFormat

object SizeUtil {
    const val KB = 1024f //1KB=1024B
    const val MB = KB * 1024 //1MB=1024KB
    const val GB = MB * 1024 //1GB=1024MB

    @JvmStatic
    fun getByteCountDesc(length: Long): String {
        // For example, 1536 gives 1.5 KB and prints as "1.50KB", while 512 stays below KB and
        // prints as "512B".
        val df = DecimalFormat("#.00")
        return when {
            length / GB >= 1f -> df.format(length / GB) + "GB"
            length / MB >= 1f -> df.format(length / MB) + "MB"
            length / KB >= 1f -> df.format(length / KB) + "KB"
            else -> length.toString() + "B"
        }
    }

}
