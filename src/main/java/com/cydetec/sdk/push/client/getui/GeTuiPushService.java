package com.cydetec.sdk.push.client.getui;

import com.igexin.sdk.PushService;

/**
 * 个推Service
 */
public class GeTuiPushService extends PushService {
}
