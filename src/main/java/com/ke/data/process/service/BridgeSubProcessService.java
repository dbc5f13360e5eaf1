/*
 * Both entry points hand the message to ProcessDataProvider.getSubDataFromProvider. The one-way
 * path discards the answer, and the request-reply path returns it to the main process. A class
 * registered with registerSubProcessService takes this one's place for its process name.
 */
package com.ke.data.process.service;

import android.os.Message;

import com.prirevio.process.provider.ProcessDataProvider;
import com.prirevio.process.service.BaseAidlService;

/**
 * The service a sub process offers the main process: answers from the sub-side providers that
 * SubProviderProxy registered in that process. A sub process declares it (or a subclass) in the
 * manifest with its process name.
 */
public class BridgeSubProcessService extends BaseAidlService {

    @Override
    public void onReceiveMessage(Message msg) {
        ProcessDataProvider.INSTANCE.getSubDataFromProvider(msg);
    }

    @Override
    public Message onReceiveMessageWithReturn(Message msg) {
        return ProcessDataProvider.INSTANCE.getSubDataFromProvider(msg);
    }
}
