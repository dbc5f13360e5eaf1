// Stand-in for the hpplay (Lebo) screen-casting SDK (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
