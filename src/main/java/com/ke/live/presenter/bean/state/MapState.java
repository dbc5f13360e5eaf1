/*
 * Holds one map interaction event for the live presenter: the action string says what happened
 * (one of the four constants), and the other public fields carry the camera zoom and position, the
 * chosen POI and the state of the side panel. equals and hashCode use the same eight fields
 * declared here, so equal states hash alike and work as map keys or for duplicate checks.
 */
package com.ke.live.presenter.bean.state;

import java.io.Serializable;
import java.util.Objects;

/**
 * 地图状态数据
 */
public class MapState extends BaseComponent implements Serializable {

    /**
     * Values meant for action; equals compares action by string content, so a copy of one of these
     * strings still matches.
     */
    public final static String MAP_STATUS = "map_status_change";
    public final static String MAP_CLICK_EMPTY = "click_empty_map";
    public final static String MAP_SELECT_POI = "select_poi";
    public final static String MAP_POI_TAB_CLICK = "click_map_tab";

    public String action;
    public float mapLevel;
    public double longitude;
    public double latitude;
    public String poiId;
    public boolean panelState;
    public String panelTab;
    public int panelItem;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The exact-class check means a subclass instance is never equal to a plain MapState, even
        // with identical fields.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MapState mapState = (MapState) object;
        // Float.compare and Double.compare treat NaN as equal to NaN and 0.0 as unequal to -0.0,
        // unlike ==, which keeps equals consistent with the boxed values hashed below.
        return Float.compare(mapState.mapLevel, mapLevel) == 0 && Double.compare(
                mapState.longitude, longitude) == 0 && Double.compare(mapState.latitude,
                latitude) == 0 && panelState == mapState.panelState && panelItem
                == mapState.panelItem && Objects.equals(action, mapState.action)
                && Objects.equals(poiId, mapState.poiId) && Objects.equals(panelTab,
                mapState.panelTab);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, in matching form, so equal states
        // always give equal hashes.
        return Objects.hash(action, mapLevel, longitude, latitude, poiId, panelState, panelTab,
                panelItem);
    }

    @Override
    public String toString() {
        return "MapState{" + "action='" + action + '\'' + ", mapLevel=" + mapLevel + ", longitude="
                + longitude + ", latitude=" + latitude + ", poiId='" + poiId + '\''
                + ", panelState=" + panelState + ", panelTab='" + panelTab + '\'' + ", panelItem="
                + panelItem + '}';
    }
}
