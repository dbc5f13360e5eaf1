// Stand-in for the hpplay (Lebo) screen-casting SDK (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;
    int BROWSE_ERROR_AUTH = -1;

    void onBrowse(int what, List<LelinkServiceInfo> infos);
}
