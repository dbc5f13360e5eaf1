/*
 * Contract for building live API services: init must run with the host's protocol data before
 * createService can return one.
 */
package com.ke.live.controller.network.service;

import com.ke.live.controller.network.ILiveNetProtocolData;

/**
 * How the live module builds its API services.
 */
public interface LiveServiceCreatorStrategy {
    void init(ILiveNetProtocolData netProtocolData, boolean isDebug);

    <S> S createService(Class<S> serviceClass);
}
