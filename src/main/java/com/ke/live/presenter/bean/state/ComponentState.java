package com.ke.live.presenter.bean.state;

import java.io.Serializable;

/**
 * The synced state of the component shown under one top tab (navType): which component
 * (componentId), its state, and whether this user made it (selfControl: not applied again here).
 */
public class ComponentState implements Serializable {
    private String navType;
    private String componentId;
    private BaseComponent component;
    private boolean selfControl;

    public ComponentState(String navType, String componentId, BaseComponent component, boolean selfControl) {
        this.navType = navType;
        this.componentId = componentId;
        this.component = component;
        this.selfControl = selfControl;
    }

    public String getNavType() {
        return navType;
    }

    public String getComponentId() {
        return componentId;
    }

    public BaseComponent getComponent() {
        return component;
    }

    public boolean isSelfControl() {
        return selfControl;
    }
}
