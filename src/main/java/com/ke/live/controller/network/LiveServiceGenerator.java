/*
 * Chooses and installs the strategy that the shared LiveServiceCreator uses to build network
 * service interfaces. init() picks the new strategy when an A/B switch or debug mode is on, and
 * the old one otherwise. It then initializes that strategy and registers it. createService()
 * simply delegates to the creator.
 */
package com.ke.live.controller.network;

import com.ke.live.basic.LiveInitializer;
import com.ke.live.controller.network.service.LiveServiceCreator;
import com.ke.live.controller.network.service.LiveServiceCreatorStrategy;
import com.ke.live.controller.network.service.LiveServiceNewStrategy;
import com.ke.live.controller.network.service.LiveServiceOldStrategy;
import com.ke.live.controller.utils.ABTestUtil;
import com.ke.live.framework.core.statistics.EventLogUtil;

public class LiveServiceGenerator {
    private static final String TAG = "LiveServiceGenerator";

    private final static LiveServiceCreator liveServiceCreator = LiveServiceCreator.getInstance();

    /**
     * The strategy set in init() must exist before the first call.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return liveServiceCreator.createLiveService(serviceClass);
    }

    public static void init(ILiveNetProtocolData iLiveNetProtocolData, boolean isDebug) {
        LiveServiceCreatorStrategy creatorStrategy;
        // Debug mode alone selects the new strategy, whatever the A/B result. Each choice is
        // printed and uploaded as a log event.
        if (ABTestUtil.isMobileSafeLiveOpen() || LiveInitializer.getInstance().isDebug()) {
            creatorStrategy = LiveServiceNewStrategy.getInstance();
            EventLogUtil.printAndUploadLog(TAG, "[sfs] init() LiveServiceNewStrategy");
        } else {
            creatorStrategy = LiveServiceOldStrategy.getInstance();
            EventLogUtil.printAndUploadLog(TAG, "[sfs] init() LiveServiceOldStrategy");
        }

        // The strategy is configured before it is handed to the creator, so the creator never
        // receives an uninitialized strategy.
        creatorStrategy.init(iLiveNetProtocolData, isDebug);
        liveServiceCreator.setCreatorStrategy(creatorStrategy);
    }
}
