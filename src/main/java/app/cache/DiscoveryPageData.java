/*
 * Mutable holder for one page of the discovery screen: its title, position, flags and the floor,
 * channel and order data loaded for it. Every getter returns the field as stored and every setter
 * replaces it, with no copying or checks, so a list passed to setOrders stays shared with the
 * caller.
 */
package app.cache;

import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;

import java.util.List;

public class DiscoveryPageData {
    private String title;
    private int position;
    /**
     * False until setEnabled is called, so a new instance starts disabled.
     */
    private boolean enabled;
    /**
     * Starts false; nothing in this class changes it except setLoaded.
     */
    private boolean loaded = false;

    private FloorsInfo floorsInfo;
    /**
     * floorData and secondFloorData share a type but are separate slots; setting one leaves the
     * other unchanged.
     */
    private FloorDataInfoV2 floorData;
    private FloorDataInfoV2 secondFloorData;

    private ChannelPageItemInfo channelItem;

    /**
     * Null until setOrders is called.
     */
    private List<CourseCommentOrderInfo> orders;

    public List<CourseCommentOrderInfo> getOrders() {
        return orders;
    }

    public ChannelPageItemInfo getChannelItem() {
        return channelItem;
    }

    public FloorDataInfoV2 getSecondFloorData() {
        return secondFloorData;
    }

    public FloorDataInfoV2 getFloorData() {
        return floorData;
    }

    public FloorsInfo getFloorsInfo() {
        return floorsInfo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getPosition() {
        return position;
    }

    public void setOrders(List<CourseCommentOrderInfo> orders) {
        this.orders = orders;
    }

    public void setChannelItem(ChannelPageItemInfo channelItem) {
        this.channelItem = channelItem;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondFloorData(FloorDataInfoV2 secondFloorData) {
        this.secondFloorData = secondFloorData;
    }

    public void setFloorData(FloorDataInfoV2 floorData) {
        this.floorData = floorData;
    }

    public void setFloorsInfo(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
