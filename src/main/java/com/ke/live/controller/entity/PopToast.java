/*
 * Payload type handed to onMsgPopToast; it declares no fields.
 */
package com.ke.live.controller.entity;

public class PopToast {
}
