/*
 * Holds one channel of the discovery page, as listed in DiscoveryStructurerInfo.channels, with
 * plain getters and setters and no checks.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    private int id;
    private String name;
    private String icon;
    private String link;
    /**
     * hasNeedLogin is an int flag, unlike active, which is a boolean; the int keeps any value set,
     * so a reader should not assume it holds only 0 or 1.
     */
    private int hasNeedLogin;
    private boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getHasNeedLogin() {
        return hasNeedLogin;
    }

    public void setHasNeedLogin(int hasNeedLogin) {
        this.hasNeedLogin = hasNeedLogin;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
