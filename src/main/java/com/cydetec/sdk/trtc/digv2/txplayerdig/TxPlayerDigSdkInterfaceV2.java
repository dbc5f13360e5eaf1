/*
 * Extends the base statistics lifecycle with a player-specific setup and three player callbacks
 * (network status, play event and play end), each carrying the player's Bundle.
 */
package com.cydetec.sdk.trtc.digv2.txplayerdig;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.trtc.digv2.BaseDigSdkInterfaceV2;

/**
 * The events of the live player that its statistics follow.
 */
public interface TxPlayerDigSdkInterfaceV2 extends BaseDigSdkInterfaceV2 {
    void initTxLivePlayer(Context context, String odinKey, String houseId, boolean isTest);

    void onNetStatus(Bundle bundle);

    void onPlayEvent(int event, Bundle bundle);

    void onPlayEnd(int event, Bundle bundle);
}
