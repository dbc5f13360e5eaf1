/*
 * Payload type handed to onMsgRemindAnchorVod; it declares no fields.
 */
package com.ke.live.controller.entity.vod;

public class RemindAnchorVod {
}
