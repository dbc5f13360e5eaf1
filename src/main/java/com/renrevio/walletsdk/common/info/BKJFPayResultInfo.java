/*
 * Plain holder with public fields and no checks; both fields stay null until they are set.
 */
package com.renrevio.walletsdk.common.info;

/**
 * The cashier's pay result: payStatus is BK_PAY_SUCCESS, BK_PAY_ING, BK_PAY_FAIL or BK_PAY_NOTHING.
 */
public class BKJFPayResultInfo {
    public String payStatus;
    public String orderId;
}
