/*
 * Inherits all building from the old strategy but has its own singleton, so its Retrofit field is
 * separate and needs its own init call.
 */
package com.ke.live.controller.network.service;

/**
 * The strategy taken when the mobile-safe switch is on or in a debug build. It builds the services
 * as the old strategy does.
 */
public class LiveServiceNewStrategy extends LiveServiceOldStrategy {
    private static final LiveServiceNewStrategy INSTANCE = new LiveServiceNewStrategy();

    public static LiveServiceNewStrategy getInstance() {
        return INSTANCE;
    }
}
