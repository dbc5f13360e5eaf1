/*
 * Three plain Boolean switches, all false until set; each isX property reads its var on every
 * call, so a later assignment shows at once.
 */
package com.ke.live.basemodule.utils

/** The guide's switches that IxmeRixControl.LiveTipsParam sets (GlobalCoreParameter.FunctionSwitch). */
class GuideFunctionSwitch {
    /** Whether the brush's toasts are shown. */
    var tipPaintState: Boolean = false
    /** Whether a busy line is told. */
    var sendTipBusyLine: Boolean = false
    /** Whether the brush buttons move with the prompter. */
    var paintButtonFollowPrompter: Boolean = false

    val isTipPaintState: Boolean get() = tipPaintState
    val isSendTipBusyLine: Boolean get() = sendTipBusyLine
    val isPaintButtonFollowPrompter: Boolean get() = paintButtonFollowPrompter
}
