/*
 * Holds one recorded crash: its message, its stack trace and its time in epoch milliseconds.
 */
package com.cydetec.zhidao.base.assitant.crash

/**
 * 错误信息实体
 */
class TestErrorInfoBean {
    var crashMessage: String? = ""
    var stackTrace: String? = ""
    var errorTime: Long = 0
}
