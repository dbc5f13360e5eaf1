/*
 * Adds nothing to AbstractController. It only passes the context and room parameters up, so all of
 * its behaviour comes from the base class.
 */
package com.ke.live.controller.gift;

import android.content.Context;

import com.ke.live.controller.AbstractController;
import com.ke.live.controller.LiveCoreParams;

/**
 * The room's gifts: the gift messages come through the room's message listener (onMsgGiftSend);
 * this controller follows the room's parameters.
 */
public class GiftController extends AbstractController {

    public GiftController(Context context, LiveCoreParams coreParams) {
        super(context, coreParams);
    }

}
