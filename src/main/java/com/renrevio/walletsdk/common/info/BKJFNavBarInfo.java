/*
 * Plain holder with public fields and no logic; isShow starts false and navSettings starts null.
 */
package com.renrevio.walletsdk.common.info;

import com.renrevio.walletsdk.model.BKWalletNavSettings;

/**
 * A page's request to show or hide the native navigation bar (walletSetNavBar).
 */
public class BKJFNavBarInfo {
    public boolean isShow;
    public BKWalletNavSettings navSettings;
}
