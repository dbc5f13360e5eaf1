/*
 * Carries a coupon event type and a selected list position; both come from the constructor and can
 * be changed later through setters.
 */
package com.cydetec.zhidao.event;

public class CouponEvent extends BaseEvent {

    // 跳转选择页面的类型
    public static final int COUPON_CONSUME_SELECT = 1;

    private int eventType;
    private int selectedPos;

    /**
     * The position argument becomes selectedPos.
     */
    public CouponEvent(int eventType, int position){
        this.eventType = eventType;
        this.selectedPos = position;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
