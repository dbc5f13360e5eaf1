/*
 * Holds the format keys that RecorderUtil.storeAudio matches on.
 */
package com.ke.live.framework.core.audio

interface AudioFormat {
    companion object {
        const val pcm = "pcm"
        const val wav = "wav"
    }
}
