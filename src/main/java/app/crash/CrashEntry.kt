/*
 * Plain mutable record of one crash: when it happened, its message and its stack trace.
 */
package app.crash

class CrashEntry {

    var timestamp: Long = 0

    var crashMessage: String = ""

    var stackTrace: String = ""
}
