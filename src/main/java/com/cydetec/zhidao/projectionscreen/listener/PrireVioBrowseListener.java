/*
 * App-side alias of the SDK's device browse listener, adding no methods.
 */
package com.cydetec.zhidao.projectionscreen.listener;

import com.hpplay.sdk.source.browse.api.IBrowseListener;

public interface PrireVioBrowseListener extends IBrowseListener {
}
