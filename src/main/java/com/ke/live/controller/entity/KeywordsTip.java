/*
 * Payload type handed to onMsgOpenBottomTip; it declares no fields.
 */
package com.ke.live.controller.entity;

public class KeywordsTip {
}
