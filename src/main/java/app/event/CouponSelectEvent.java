/*
 * An immutable event value: both fields are set once in the constructor and only read afterwards,
 * so a posted event can't change under its receivers.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

/**
 * A coupon chosen on the coupon list for the order at hand: the list's type and the chosen
 * coupon's position (-1: no coupon).
 */
public class CouponSelectEvent extends BaseEvent {
    private final int type;
    private final int position;

    public CouponSelectEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
