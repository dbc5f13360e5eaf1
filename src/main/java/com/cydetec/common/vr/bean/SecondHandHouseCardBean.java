/*
 * Plain house card data with public fields. SecondHandHouseMsgHelper shows the title and picture
 * and hands houseType, houseSellPrice and houseSellPriceDesc to HouseUtil for the price text,
 * while the agent, room and time fields describe the tour.
 */
package com.cydetec.common.vr.bean;

/**
 * A house card of an online tour invitation: the house, the agent who sent it, the tour room and,
 * for a grab-order invitation, the invitation.
 */
public class SecondHandHouseCardBean {
    public String houseCode;
    public String title;
    public String imageUrl;
    public int houseType;
    public double houseSellPrice;
    public String houseSellPriceDesc;
    public int houseBedroomCount;
    public int houseHallCount;
    public double area;
    public String orientation;
    public String from_user_id;
    public String from_user_name;
    public String room_id;
    public String port;
    public String schemeUrl;
    public long validTime;
    public long timeoutTime;
    public Invitation invitation;

    /** Only grab-order cards carry an invitation. */
    public boolean isGrabOrder() {
        return invitation != null;
    }

    /**
     * Invitation state: cancel flags the invitation as cancelled and cancelType keeps a kind code;
     * the getters just return the public fields.
     */
    public static class Invitation {
        public String id;
        public boolean cancel;
        public int cancelType;

        public boolean isCancel() {
            return cancel;
        }

        public int getCancelType() {
            return cancelType;
        }
    }
}
