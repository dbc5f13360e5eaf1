// Stand-in for the hpplay (Lebo) screen-casting SDK class of this name (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
}
