package com.renrevio.walletsdk.receiver.interfaces;

import java.util.Map;

/**
 * What a wallet page hears from the wallet's broadcasts.
 */
public interface BKWalletReceiverListener {
    /** WeChat pay ended with this error code (0 paid). */
    void wxPayReceiverResult(int wxPayResult);

    /** A WeChat mini program came back with this result (errCode 0 success). */
    void wxLaunchMiniProgramResult(Map<String, Object> result);

    /** The wallet's scheme urls were fetched (by another page). */
    void schemeSynFinish();
}
