// Stand-in for the hpplay (Lebo) screen-casting SDK (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    /** what of onDisconnect: the device could not be reached. */
    int CONNECT_ERROR_FAILED = 212010;
    /** what of onDisconnect: the connection was closed. */
    int CONNECT_INFO_DISCONNECT = 212000;

    void onConnect(LelinkServiceInfo info, int extra);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
