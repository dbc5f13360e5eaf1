/*
 * Service for the main process that answers each incoming Message from ProcessDataProvider's main
 * registry; one-way messages discard that reply.
 */
package com.prirevio.process.service

import android.os.Message

import com.prirevio.process.provider.ProcessDataProvider

class MainProcessService :BaseAidlService() {

    override fun onReceiveMessage(msg: Message) {
        ProcessDataProvider.getMainDataFromProvider(msg)
    }

    override fun onReceiveMessageWithReturn(msg: Message): Message? {
        return ProcessDataProvider.getMainDataFromProvider(msg)
    }

}
