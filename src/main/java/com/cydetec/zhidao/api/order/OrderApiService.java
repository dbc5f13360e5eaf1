/*
 * Endpoints under absolute /v1 paths: Retrofit resolves them against the host of the base URL, and
 * the POSTs send form fields. Order ids are long while course ids are int. Array fields such as
 * productLineIdList and selectedId go out as one repeated field per element. Purchases and rewards
 * come in pairs: the balance call answers a Boolean, while the money call answers an
 * OrderCourseV2.
 */
package com.cydetec.zhidao.api.order;

import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.bean.order.OrderCourseV2;
import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.bean.order.SignUpOfflineCourseResponseInfo;
import com.cydetec.zhidao.bean.order.TicketVerifyResultInfo;
import com.cydetec.zhidao.bean.user.AppCourseCouponV1;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;
import com.cydetec.zhidao.bean.user.MyOrdersInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Order calls: the user's coupons (those that can still be used, and the used or expired ones),
 * the orders (list, detail, cancel), the sign-up for an offline course and its fee order, and the
 * check of a coupon code (as OrderApiServiceImpl and order.OrderRepository call them).
 */
public interface OrderApiService {

    /**
     * Usable coupons, paged in the discovery Pagination type rather than the course module's
     * PaginationInfo.
     */
    @GET("/v1/coupon/canUse")
    Call<Pagination<AppCustomerCouponV1>> getCanUseCoupon(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Used or expired coupons, with the same paging and item type as getCanUseCoupon.
     */
    @GET("/v1/coupon/expired")
    Call<Pagination<AppCustomerCouponV1>> getExpiredCoupon(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /** Signs the user up for an offline course; channel is "APP". */
    @FormUrlEncoded
    @POST("/v1/course/offline/signUp")
    Call<SignUpOfflineCourseResponseInfo> signUpForOfflineCourse(@Field("courseId") int courseId, @Field("channel") String channel);

    /**
     * The user's orders, paged by query, but answered as a MyOrdersInfo rather than a generic
     * page.
     */
    @GET("/v1/order/list")
    Call<MyOrdersInfo> myOrders(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * The order id is a long placed in the path, so ids beyond the int range still reach the
     * server unchanged.
     */
    @GET("/v1/order/{orderId}")
    Call<OrderInfo> orderDetail(@Path("orderId") long orderId);

    /**
     * Form post of the order id and a closing description; the Boolean answer is the only result,
     * with no order returned.
     */
    @FormUrlEncoded
    @POST("/v1/order/cancel")
    Call<Boolean> cancelOrder(@Field("orderId") long orderId, @Field("closedDescription") String closedDescription);

    /** Checks a coupon code against the amount and the product lines it would pay for. */
    @FormUrlEncoded
    @POST("/v1/coupon/verify")
    Call<TicketVerifyResultInfo> verifyCoupon(@Field("code") String code, @Field("free") double free,
                                              @Field("productLineIdList") String[] productLineIdList);

    /** Commits the fee order of a course sign-up (bargain) with the selected items. */
    @FormUrlEncoded
    @POST("/v1/order/course/commit")
    Call<SignUpOfflineCourseResponseInfo> commitCourseOrder(@Field("bargainId") long bargainId, @Field("selectedId") String[] selectedId);

    /** Cancels the user's unpaid order for the course, if any (before a new order is made). */
    @FormUrlEncoded
    @POST("/v1/order/cancelByCourse")
    Call<Boolean> cancelOrderByCourse(@Field("type") int type, @Field("courseId") int courseId);

    /** The user's coupons for the course: those that can be used on it and those that can't. */
    @GET("/v1/coupon/course")
    Call<AppCourseCouponV1> getCourseCoupon(@Query("courseId") int courseId, @Query("type") int type);

    /** Buys the course with the balance (职贝); true once it is paid. */
    @FormUrlEncoded
    @POST("/v1/order/buyFromZB")
    Call<Boolean> orderBuyFromZB(@Field("type") int type, @Field("courseId") int courseId, @Field("payType") int payType,
                                 @Field("customerCouponId") int customerCouponId, @Field("astoreFlag") int astoreFlag);

    /** Orders the course to be paid with money: the order to pay at the wallet's cashier. */
    @FormUrlEncoded
    @POST("/v1/order/buyFromMoney")
    Call<OrderCourseV2> orderBuyFromMoney(@Field("type") int type, @Field("courseId") int courseId, @Field("payType") int payType,
                                          @Field("customerCouponId") int customerCouponId, @Field("astoreFlag") int astoreFlag);

    /** Rewards the teacher of a live course with a reward product, paid from the balance (职贝); true once paid. */
    @FormUrlEncoded
    @POST("/v1/order/reward")
    Call<Boolean> rewardV1(@Field("productId") int productId, @Field("payType") int payType, @Field("type") int type,
                           @Field("teacherId") int teacherId);

    /** Rewards the teacher with money: the order to pay at the wallet's cashier. */
    @FormUrlEncoded
    @POST("/v1/order/rewardByMoney")
    Call<OrderCourseV2> rewardByMoneyV2(@Field("productId") int productId, @Field("payType") int payType, @Field("type") int type,
                                        @Field("teacherId") int teacherId);
}
