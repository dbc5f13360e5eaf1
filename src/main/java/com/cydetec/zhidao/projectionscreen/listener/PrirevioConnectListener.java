/*
 * App-side alias of the SDK's connect listener, adding no methods.
 */
package com.cydetec.zhidao.projectionscreen.listener;

import com.hpplay.sdk.source.api.IConnectListener;

public interface PrirevioConnectListener extends IConnectListener {
}
