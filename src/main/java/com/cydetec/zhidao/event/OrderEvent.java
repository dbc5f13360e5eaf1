/*
 * Carries one order action code from the constants below; it is fixed at construction and read
 * back through getOrderAction.
 */
package com.cydetec.zhidao.event;

public class OrderEvent extends BaseEvent {
    public static final int CANCEL_ORDER = 0;           // 订单取消事件
    public static final int CONFIRM_ORDER_UPDATE = 1;   // 订单信息刷新
    public static final int ORDER_PAYTYPE_CASH =2 ;     //现金支付成功
    public static final int ORDER_PAYTYPE_ZHIBEI =3 ;   //执贝支付成功

    private int orderAction;


    public OrderEvent(int orderAction){
        this.orderAction = orderAction;
    }

    public int getOrderAction() {
        return orderAction;
    }
}
