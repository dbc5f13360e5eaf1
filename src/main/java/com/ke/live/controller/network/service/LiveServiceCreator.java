/*
 * Process-wide holder that forwards service creation to whichever strategy was set last; until one
 * is set, every creation yields null.
 */
package com.ke.live.controller.network.service;

/**
 * Creates the live API services through the strategy that LiveServiceGenerator.init installed.
 */
public class LiveServiceCreator {
    private static final LiveServiceCreator INSTANCE = new LiveServiceCreator();

    private volatile LiveServiceCreatorStrategy creatorStrategy;

    public static LiveServiceCreator getInstance() {
        return INSTANCE;
    }

    public void setCreatorStrategy(LiveServiceCreatorStrategy strategy) {
        creatorStrategy = strategy;
    }

    /**
     * Null until a strategy is installed.
     */
    public <S> S createLiveService(Class<S> serviceClass) {
        // The volatile field is read once, so the null check and the call use the same strategy
        // even if another thread swaps it in between.
        LiveServiceCreatorStrategy strategy = creatorStrategy;
        return strategy == null ? null : strategy.createService(serviceClass);
    }
}
