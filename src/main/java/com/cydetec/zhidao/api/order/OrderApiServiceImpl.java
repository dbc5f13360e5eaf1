/*
 * Wraps a Retrofit-built OrderApiService for sign-up, order list, detail, cancel, coupon checks
 * and course order commits. The constructor creates the service once. Each method turns its
 * arguments into one call and passes it to HttpUtil.request with a fixed tag and the caller's
 * HttpResponse, so results arrive only through that callback.
 */
package com.cydetec.zhidao.api.order;

import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.bean.order.SignUpOfflineCourseResponseInfo;
import com.cydetec.zhidao.bean.order.TicketVerifyResultInfo;
import com.cydetec.zhidao.bean.user.MyOrdersInfo;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 订单 API 实现
 */

public class OrderApiServiceImpl {
    /**
     * Created in the constructor and reused by every method, so one instance serves any number of
     * requests.
     */
    private OrderApiService orderApiService;

    public OrderApiServiceImpl() {
        orderApiService = RetrofitUtil.createService(OrderApiService.class);
    }

    /**
     * 加入课程
     * @param courseId
     * @param zdResponse
     */
    public void signUpForOfflineCourse(int courseId, HttpResponse<SignUpOfflineCourseResponseInfo> zdResponse) {
        // The second argument is always the literal "APP"; callers supply only the course id.
        HttpUtil.request("signUpForOfflineCourse", orderApiService.signUpForOfflineCourse(courseId, "APP"), zdResponse);
    }

    /**
     * 订单列表
     * @param pageNum
     * @param pageSize
     * @param zdResponse
     */
    public void myOrders(int pageNum, int pageSize, HttpResponse<MyOrdersInfo> zdResponse) {
        // Page number and size go through as given, with no range check here.
        HttpUtil.request("myOrders", orderApiService.myOrders(pageNum, pageSize), zdResponse);
    }

    /**
     * 订单详情
     * @param orderId
     * @param zdResponse
     */
    public void orderDetail(long orderId, HttpResponse<OrderInfo> zdResponse) {
        HttpUtil.request("orderDetail", orderApiService.orderDetail(orderId), zdResponse);
    }

    /**
     * 取消订单
     * @param orderId
     * @param cancelReason
     * @param zdResponse
     */
    public void cancelOrder(long orderId, String cancelReason, HttpResponse<Boolean> zdResponse) {
        // The cancel reason is forwarded as is; null or empty text is not screened here.
        HttpUtil.request("cancelOrder", orderApiService.cancelOrder(orderId, cancelReason), zdResponse);
    }

    /**
     * 核销时输入验证码验证
     * @param code
     * @param free
     * @param productLineIdList
     * @param zdResponse
     */
    public void verifyCoupon(String code, double free, String[] productLineIdList, HttpResponse<TicketVerifyResultInfo> zdResponse) {
        // The code, the double amount and the id array are passed straight to the service. The
        // array reference itself is handed over, so it should not be changed while the request is
        // pending.
        HttpUtil.request("verifyCoupon", orderApiService.verifyCoupon(code, free, productLineIdList), zdResponse);
    }

    /**
     * 提交信息费
     * @param bargainId
     * @param selectedId
     * @param zdResponse
     */
    public void commitCourseOrder(long bargainId, String[] selectedId, HttpResponse<SignUpOfflineCourseResponseInfo> zdResponse) {
        // The selected id array is forwarded without a copy or a check for null or empty.
        HttpUtil.request("commitCourseOrder", orderApiService.commitCourseOrder(bargainId, selectedId), zdResponse);
    }


}
