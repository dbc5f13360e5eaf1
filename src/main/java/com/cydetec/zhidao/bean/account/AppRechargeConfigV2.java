/*
 * Both lists are public and stay null when the response leaves them out, so check them before
 * iterating.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;
import java.util.List;

/** The recharge choices: the fixed products and the ones matched by a typed amount (diy). */
public class AppRechargeConfigV2 implements Serializable {
    public List<AppRechargeProductConfigV1> productConfigV1s;
    public List<AppRechargeProductConfigV1> diyConfigs;
}
