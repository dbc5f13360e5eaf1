/*
 * Sends control-check failures and unexpected control errors to a non-fatal error and event
 * reporting library, each under a fixed event or error category.
 */
package app.control

import com.ke.non_fatal_error.error.CustomerError
import com.ke.non_fatal_error.event.CustomEventUpload

object ControlReporter {

    fun reportCheckControlFailure(reason: String?) {
        // runCatching discards any exception from the upload, so a reporting failure never reaches
        // the caller; a null reason shows up as the text "null" in the message.
        kotlin.runCatching {
            CustomEventUpload.uploadCustomEvent(
                    "Android_Control_Event",
                    "checkControl_Failed:$reason",
                    1.0
            )
        }
    }

    fun reportCommonControlFailure(msg: String) {
        kotlin.runCatching {
            CustomEventUpload.uploadCustomEvent(
                    "Android_Control_Event",
                    "Common_Control_Failed:$msg",
                    1.0
            )
        }
    }

    fun reportControlError(desc: String, error: Throwable?) {
        // Unlike the two event methods above, this call is not wrapped, so an exception thrown by
        // the upload propagates to the caller.
        CustomerError.upload(
            "SHADOW-CONTROL",
            "ControlError",
            "Shadow/controlError",
            "预期外的逻辑被触发 ",
            desc,
            null,
            error
        )
    }
}
