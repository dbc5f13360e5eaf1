/*
 * Source-only marker annotation for parameters, discarded at compile time.
 */
package com.ke.live.framework.core.audio

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class AudioStoreFormat
