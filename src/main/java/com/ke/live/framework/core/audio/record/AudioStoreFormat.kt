/*
 * Source-only annotation limiting a String parameter to "pcm" or "wav".
 */
package com.ke.live.framework.core.audio.record

import androidx.annotation.StringDef

@StringDef("pcm", "wav")
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class AudioStoreFormat
