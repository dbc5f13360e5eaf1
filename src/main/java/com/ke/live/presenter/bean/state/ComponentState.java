/*
 * Describes, per top tab, which component is on screen and in what state. Instances come from the
 * constructors, from the copy constructor with a new selfControl flag, or from initComponentState
 * as a tab's default. frameId and houseList are never constructor arguments: they are set later
 * through setters or carried over by the copy constructor. The class is Serializable, as are
 * BaseComponent and HouseListState, which it holds.
 */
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
    /** The component's type and house type (its id is "componentType_subHouseBizType"). */
    private Integer componentType;
    private Integer subHouseBizType;
    /** The house type (frame) shown under the tab (0: none chosen yet, the house itself). */
    private long frameId;
    /** Whether the tab's house type list is open, and its filter tab and item shown. */
    private HouseListState houseList;

    /**
     * Leaves componentType and subHouseBizType null, frameId 0 and houseList null.
     */
    public ComponentState(String navType, String componentId, BaseComponent component, boolean selfControl) {
        this.navType = navType;
        this.componentId = componentId;
        this.component = component;
        this.selfControl = selfControl;
    }

    public ComponentState(String navType, String componentId, BaseComponent component, boolean selfControl,
                          Integer componentType, Integer subHouseBizType) {
        // Delegates first so the four shared fields are set the same way by every constructor.
        this(navType, componentId, component, selfControl);
        this.componentType = componentType;
        this.subHouseBizType = subHouseBizType;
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

    public Integer getComponentType() {
        return componentType;
    }

    public Integer getSubHouseBizType() {
        return subHouseBizType;
    }

    public void setComponentType(Integer componentType) {
        this.componentType = componentType;
    }

    public void setSubHouseBizType(Integer subHouseBizType) {
        this.subHouseBizType = subHouseBizType;
    }

    public long getFrameId() {
        return frameId;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public HouseListState getHouseList() {
        return houseList;
    }

    public void setHouseList(HouseListState houseList) {
        this.houseList = houseList;
    }

    /** A copy of another tab state (its component, house type and list), made by this user or not. */
    public ComponentState(ComponentState other, boolean selfControl) {
        // A shallow copy: the component and houseList objects are shared with other, not
        // duplicated, so a change made to the component through one state shows in both.
        // HouseListState cannot change after construction, because its fields are final.
        this(other.navType, other.componentId, other.component, selfControl, other.componentType, other.subHouseBizType);
        this.frameId = other.frameId;
        this.houseList = other.houseList;
    }

    /** The state of a tab before anything was chosen: the default component "0_0", no house type. */
    public static ComponentState initComponentState(String navType) {
        // Uses the four-argument constructor, so componentType and subHouseBizType read back null
        // even though the id is "0_0", and the component is null. Code that reads a default state
        // must handle that null component.
        return new ComponentState(navType, "0_0", null, true);
    }

    /** The house type list of a tab: open or not (state), its filter tab (tabIndex) and the item shown (index). */
    public static class HouseListState implements Serializable {
        /**
         * All three fields are final; a changed list state means a new HouseListState passed to
         * setHouseList.
         */
        private final boolean state;
        private final int tabIndex;
        private final int index;

        public HouseListState(boolean state, int tabIndex, int index) {
            this.state = state;
            this.tabIndex = tabIndex;
            this.index = index;
        }

        public boolean getState() {
            return state;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public int getIndex() {
            return index;
        }
    }
}
