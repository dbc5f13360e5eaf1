/*
 * Names three recycle strategies; no behaviour is attached to them here.
 */
package com.ke.live.basemodule.module.enum_

enum class RecycleStrategy {
    NEVER_RECYCLE,
    IMMEDIATE_RECYCLE,
    INTELLIGENCE_RECYCLE
}
