/*
 * Kept in ImageLoaderConfiguration as tasksProcessingType, FIFO by default.
 */
package com.renrevio.walletsdk.common.imageloader.core.assist;

/**
 * The order in which waiting loads run.
 */
public enum QueueProcessingType {
    FIFO,
    LIFO
}
