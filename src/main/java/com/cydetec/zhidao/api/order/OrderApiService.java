package com.cydetec.zhidao.api.order;

import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Order calls: the user's coupons (those that can still be used, and the used or expired ones).
 */
public interface OrderApiService {

    @GET("/v1/coupon/canUse")
    Call<Pagination<AppCustomerCouponV1>> getCanUseCoupon(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("/v1/coupon/expired")
    Call<Pagination<AppCustomerCouponV1>> getExpiredCoupon(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
}
