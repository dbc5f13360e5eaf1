package com.cydetec.zhidao.bean.user;

import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.order.OrderInfo;

/**
 * One page of the user's orders (OrderApiService.myOrders).
 */
public class MyOrdersInfo extends PaginationInfo<OrderInfo> {
}
