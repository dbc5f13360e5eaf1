/*
 * Wraps order endpoints of a service created through Retrofit; each method builds the call and
 * passes it with a tag name and callback to HttpRequestHelper, so results arrive through the
 * callback rather than a return value. Calls go either through request or requestSimple, depending
 * on the method.
 */
package order;

import com.cydetec.zhidao.api.order.OrderApiService;
import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.bean.order.SignUpOfflineCourseResponseInfo;
import com.cydetec.zhidao.bean.order.TicketVerifyResultInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

public class OrderRepository {
    private OrderApiService orderApiService;

    public OrderRepository() {
        // The service is created once per repository and shared by every call it makes.
        orderApiService = RetrofitUtil.createService(OrderApiService.class);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(long orderSerialId, HttpCallback2<OrderInfo> callback) {
        HttpRequestHelper.request("orderDetail", orderApiService.orderDetail(orderSerialId), callback);
    }

    public void cancelOrder(long orderId, String closedDescription, HttpCallback2<Boolean> callback) {
        HttpRequestHelper.requestSimple("cancelOrder", orderApiService.cancelOrder(orderId, closedDescription), callback);
    }

    public void signUpForOfflineCourse(int bannerId, HttpCallback2<SignUpOfflineCourseResponseInfo> callback) {
        // The second argument is always the fixed text "APP".
        HttpRequestHelper.requestSimple(
                "signUpForOfflineCourse", orderApiService.signUpForOfflineCourse(bannerId, "APP"), callback);
    }

    /**
     * The price and the spuIds array are passed to the service call as given, without checks.
     */
    public void verifyCoupon(String couponCode, double price, String[] spuIds,
                             HttpCallback2<TicketVerifyResultInfo> callback) {
        HttpRequestHelper.request("verifyCoupon",
                orderApiService.verifyCoupon(couponCode, price, spuIds), callback);
    }

    /**
     * Like verifyCoupon, this goes through request rather than requestSimple.
     */
    public void commitCourseOrder(long id, String[] spuId, HttpCallback2<SignUpOfflineCourseResponseInfo> callback) {
        HttpRequestHelper.request("commitCourseOrder",
                orderApiService.commitCourseOrder(id, spuId), callback);
    }
}
