/*
 * Takes the incoming request Message and returns the reply Message built for it.
 */
package com.prirevio.process.callback

import android.os.Message

/**
 * Answers one kind of request (Message.what) between processes with a message of its own.
 */
interface CommonDataCallback {
    fun getData(msg: Message): Message
}
