/*
 * Formats epoch milliseconds as a yyyyMMdd date string, using the default time zone.
 */
package com.ke.live.basic.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtil {
    fun getDate(millisecond: Long): String {
        val date = Date(millisecond)
        val format: DateFormat = SimpleDateFormat("yyyyMMdd")
        return format.format(date)
    }
}
