/*
 * Turns a request Message and a context into a reply Message, or null.
 */
package com.ke.live.presenter.process.pconfig

import android.content.Context
import android.os.Message

interface IProcessDataProvider {
    fun getData(msg: Message?, context: Context?): Message?
}
