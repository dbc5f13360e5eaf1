/*
 * Format names that storeAudio compares to choose the pcm or wav output.
 */
package com.ke.live.framework.core.audio.record

interface AudioFormat {
    companion object{
        const val pcm = "pcm"
        const val wav = "wav"
    }
}
