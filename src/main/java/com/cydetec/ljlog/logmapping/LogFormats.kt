/*
 * Maps the raw level and type codes of a log entry to a hex color string and to Chinese labels,
 * and turns epoch-millisecond timestamps into readable text. Any unmatched code, null included,
 * takes the else branch.
 */
package com.cydetec.ljlog.logmapping

import java.text.SimpleDateFormat
import java.util.Date

class LogFormats {
    companion object {
        fun colorForLevel(level: String?): String? {
               return when(level) {
                "1"->"#4F4F4F"
                "2"->"#EE7621"
                else ->"#FF0000"
               }
        }

        fun labelForLevel(level: String?): String {
            return  when(level) {
                "2"->"警告日志"
                "3"->"错误日志"
                else ->"常规日志"
            }
        }

        /**
         * Throws NumberFormatException for non-numeric text, and the pattern uses the device's
         * default time zone and locale.
         */
        fun formatTime(time: String): String {
            val timeMills = time.toLong()
            val date = Date(timeMills)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(date)

        }

        fun typeLabel(type: String): String {
            return when(type) {
                "2"->"系统事件"
                "3"->"基础库"
                "4"->"网络日志"
                else ->"业务日志"
            }
        }
    }
}
