// Stand-in for the hpplay (Lebo) screen-casting SDK (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.browse.api;

/** A casting receiver (a TV, a box) found on the network. */
public class LelinkServiceInfo {
    private String name;
    private String ip;
    private String uid;
    private boolean online = true;

    public LelinkServiceInfo() {
    }

    public LelinkServiceInfo(String name, String ip, boolean online) {
        this.name = name;
        this.ip = ip;
        // The uid is only name@ip, and find() matches devices by it.
        this.uid = name + "@" + ip;
        this.online = online;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getUid() {
        return uid;
    }

    public boolean isOnLine() {
        return online;
    }
}
