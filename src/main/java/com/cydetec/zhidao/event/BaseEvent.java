/*
 * Gives every event subclass a shared static eventbusName, set once when the class loads.
 */
package com.cydetec.zhidao.event;

import com.ke.eventbus.PluginEventBusIPC;

public class BaseEvent {
    public static String eventbusName;

    static {
        eventbusName = PluginEventBusIPC.class.getName();
    }
}
