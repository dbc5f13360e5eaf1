/*
 * Shows a customer's coupons in one of several modes chosen by the tag_coupon_type extra. Types 1
 * and 2 show a list passed in as JSON, with a "don't use a coupon" checkbox. Type 2 shows that box
 * checked and locked, plus a notice link. Every other type pages coupons from the server through
 * the RefreshListView callbacks: type 3 from getCanUseCoupon, the rest from getExpiredCoupon.
 * Choices travel as CouponSelectEvent on the event bus: checking the box posts position -1 and
 * closes, and an event with another position unchecks the box and closes.
 */
package com.cydetec.zhidao.module.user.activity;

import app.share.BundleUtil;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.order.OrderApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.net.ApiConfig;
import com.cydetec.zhidao.module.user.adapter.UserCouponsAdapter;
import app.event.CouponSelectEvent;
import app.event.EventBusKt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(
        desc = "示例应用-我的-我的优惠券",
        value = {
                "zdapp://zhidao/user/coupons",
                "zhidao://zhidaovip.com/user/coupons"
        }
)
public class MyCouponActivity extends BaseActivity implements RefreshListView.RefreshListener {
    private LinearLayout couponNoticeLayout;//优惠券公告容器
    private TextView noticeDetailView;//优惠券公告详情view
    private RelativeLayout noUseCouponLayout;//不使用优惠券容器
    private CheckBox useCouponCheckBox;//使用优惠券勾选状态checkbox
    private RefreshListView refreshListView;//优惠券列表
    // Read from tag_coupon_type, 0 when absent; a value of 4 also switches the title to the
    // history wording.
    int couponType;//优惠券类型
    private List<AppCustomerCouponV1> coupons = new ArrayList<>();//优惠券信息
    private UserCouponsAdapter couponAdapter;
    private OrderApiService orderApiService;
    // Current page, taken from the page number the server reports after each non-load-more
    // response.
    private int pageNo = 1;
    private int pageSize = 20;
    // -2 when the caller passed no selectPos, -1 when it had no coupon chosen, otherwise the index
    // to pre-select in a type 1 list.
    private int selectedPosition = -2;//上个页面传过来的选择优惠券下标(默认值-2)

    private void setupViews() {

        // 上个页面未选择优惠券时勾选不使用优惠券
        if (selectedPosition == -1) {
            // Set before the check listener is attached at the end of this method, so it neither
            // posts an event nor finishes the screen.
            useCouponCheckBox.setChecked(true);
        }
        couponAdapter = new UserCouponsAdapter(hostContext, couponType);
        refreshListView.getListView().setAdapter(couponAdapter);
        refreshListView.setEmptyDefaultHint("暂时没有优惠券");

        // Types 1 and 2 make no server request; they show only the list passed in by the caller.
        if (couponType == 1 || couponType == 2) {
            refreshListView.setPullRefreshEnabled(false);
            noUseCouponLayout.setVisibility(View.VISIBLE);
            couponAdapter.setCoupons(coupons);
            // 不可使用优惠券界面
            if (couponType == 2) {
                couponNoticeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        routeToPath("zdapp://zhidao/web/index")
                                .with("openUrl",
                                        ApiConfig.getInstance().getZUrl() +
                                                "/wechat/question/7")
                                .navigate(hostContext);
                    }
                });
                couponNoticeLayout.setVisibility(View.VISIBLE);
                noticeDetailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                noticeDetailView.getPaint().setAntiAlias(true);//抗锯齿
                // Checked and disabled before the listener exists, so the locked state shows
                // without closing the screen.
                useCouponCheckBox.setChecked(true);
                useCouponCheckBox.setEnabled(false);
                // Because nothing is loaded for this type, an empty or missing passed-in list must
                // trigger the empty state directly.
                if (coupons == null || coupons.size() == 0) {
                    refreshListView.showEmptyState();
                }
            } else {
                // 可使用优惠券界面，隐藏公告容器
                if (selectedPosition > -1) {
                    // Only a real index is applied; -1 and the default -2 leave the adapter
                    // without a selection.
                    couponAdapter.setSelectedPosition(selectedPosition);
                }
                couponNoticeLayout.setVisibility(View.GONE);
                useCouponCheckBox.setEnabled(true);
            }
        } else {
            // 列表优惠券界面，上拉加载，头不显示
            noUseCouponLayout.setVisibility(View.GONE);
            couponNoticeLayout.setVisibility(View.GONE);
            // Only the type 3 empty view gets the tappable history link from
            // createHistoryLinkText.
            if (couponType == 3) {
                // 可领取的优惠券界面
                refreshListView.setEmptyDefaultHint(createHistoryLinkText());
            }
            refreshListView.setPullRefreshEnabled(true);
            // This activity receives the list's load callbacks, which all route to loadCoupons for
            // the current type.
            refreshListView.setRefreshListener(this);
            refreshListView.resetAndRefresh();
        }

        useCouponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box acts; unchecking it, including the uncheck done by
                // onEvent, does nothing here. Position -1 in the posted event means no coupon.
                if (isChecked) {
                    couponAdapter.setSelectedPosition(-1);
                    EventBusKt.postEvent(new CouponSelectEvent(1, -1));
                    finish();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponSelectEvent event) {
        if (event.getType() == 1) {
            // The "no coupon" event this screen posts carries -1 and is skipped, so only an event
            // with another position unchecks the box and closes this screen.
            if (event.getPosition() != -1) {
                useCouponCheckBox.setChecked(false);
                finish();
            }
        }
    }

    // 可领取的优惠券界面
    private SpannableString createHistoryLinkText() {
        // The clickable span covers only the trailing link text after the blank line, and it opens
        // this same screen with type 4.
        SpannableString spannableString = new SpannableString("暂时没有优惠券\n\n历史优惠券");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转过期优惠券Activity
                routeToPath("zdapp://zhidao/user/coupons")
                        .with("tag_coupon_type", Integer.valueOf(4))
                        .navigate(hostContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Size and colour are applied each time the span is drawn, overriding the style of
                // the surrounding hint.
                ds.setTextSize(getResources().getDimension(R.dimen.dimen_12dp));//改变文字大小
                ds.setColor(getResources().getColor(R.color.grey_999999));//改变文字颜色
            }
        }, spannableString.toString().indexOf("历史优惠券"), spannableString.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initView() {
        couponNoticeLayout = findView(R.id.lin_coupon_notice);
        noticeDetailView = findView(R.id.tv_notice_detail);
        noUseCouponLayout = findView(R.id.rel_nouse_coupon);
        useCouponCheckBox = findView(R.id.cb_use_coupon);
        refreshListView = findView(R.id.view_refresh);
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        style.setTitleTextView(couponType == 4 ? getString(R.string.user_coupons_history) : getString(R.string.user_coupons));
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Requests the page after pageNo, but passes isLoadMore false, so pageNo is then taken
        // from the response instead of staying fixed.
        int page = pageNo;
        page += 1;
        loadCoupons(page, pageSize, false);
    }

    @Override
    public void onPullRefresh() {
        // A pull always restarts at page 1.
        loadCoupons(1, pageSize, false);
    }

    @Override
    public void onRefresh() {
        // Reloads the current page.
        loadCoupons(pageNo, pageSize, false);
    }

    private void loadCoupons(int pageNo, int pageSize, final boolean isLoadMore) {
        if (couponType == 3) {
            // 获取可领取优惠券列表
            HttpRequestHelper.enqueue("MyCouponActivity:getCanUseCoupon", orderApiService.getCanUseCoupon(pageNo, pageSize), new HttpCallback2<Pagination<AppCustomerCouponV1>>() {
                @Override
                public void onSuccess(final Pagination<AppCustomerCouponV1> result) {
                    if (result != null) {
                        // In load-more mode the stored page is kept; otherwise it follows the page
                        // number the server reports.
                        MyCouponActivity.this.pageNo = (isLoadMore ? MyCouponActivity.this.pageNo : result.getPageNo());
                        // The second argument is true for load-more responses and for the first
                        // page.
                        couponAdapter.updateCoupons(result.getPageList(), isLoadMore || result.isFirstPage());
                        if (result.isFirstPage() && !isLoadMore) {
                            couponAdapter.reset();
                        }
                        // On the last page the end-of-list footer becomes a 12dp underlined link
                        // that opens this screen with type 4.
                        if (result.isLastPage()) {
                            SpannableString historyTextSpan = new SpannableString("历史优惠券");
                            ClickableSpan historyCoupon = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // 跳转过期优惠券Activity
                                    Router.create("zdapp://zhidao/user/coupons")
                                            .with("tag_coupon_type", Integer.valueOf(4))
                                            .navigate(hostContext);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(true);
                                    ds.setColor(getResources().getColor(R.color.grey_999999));//改变文字颜色
                                }
                            };
                            historyTextSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(12)), 0, historyTextSpan.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            historyTextSpan.setSpan(historyCoupon, 0, historyTextSpan.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            refreshListView.setLoadFinishHint(historyTextSpan);
                        }
                        // Passes whether more pages remain, which is false once the last page
                        // arrives.
                        refreshListView.finishRefresh(!result.isLastPage());
                    }
                }

                @Override
                public void onFailure(HttpCode failResult) {
                    // The error state is shown only for non-load-more requests; load-more failures
                    // are silent.
                    if (!isLoadMore) {
                        refreshListView.finishRefreshWithError();
                    }
                }
            });
        } else {
            // 获取过期优惠券列表
            HttpRequestHelper.enqueue("MyCouponActivity:getExpiredCoupon", orderApiService.getExpiredCoupon(pageNo, pageSize), new HttpCallback2<Pagination<AppCustomerCouponV1>>() {
                @Override
                public void onSuccess(final Pagination<AppCustomerCouponV1> result) {
                    if (result != null) {
                        MyCouponActivity.this.pageNo = (isLoadMore ? MyCouponActivity.this.pageNo : result.getPageNo());
                        couponAdapter.updateCoupons(result.getPageList(), isLoadMore || result.isFirstPage());
                        if (result.isFirstPage() && !isLoadMore) {
                            couponAdapter.reset();
                        }
                        refreshListView.finishRefresh(!result.isLastPage());
                    }
                }

                @Override
                public void onFailure(HttpCode failResult) {
                    if (!isLoadMore) {
                        refreshListView.finishRefreshWithError();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusKt.register(this);
        // Falls back to 0 when the extra is missing.
        couponType = BundleUtil.getInt(getIntent().getExtras(), 0, "tag_coupon_type");
        // 上个页面传入的优惠券列表
        Intent starter = getIntent();
        if (starter != null && starter.hasExtra("coupon_list_info")) {
            // Replaces the empty default list with the caller's JSON list; without the extra, the
            // list stays empty.
            coupons = GsonUtil.getGson().fromJson(starter.getStringExtra("coupon_list_info"), new TypeToken<List<AppCustomerCouponV1>>() {
            }.getType());
        }

        selectedPosition = getIntent().getIntExtra("selectPos", -2);
        orderApiService = RetrofitUtil.createService(OrderApiService.class);
        // The layout must be set before initView looks up views. setupViews runs last because it
        // needs both the views and the values read above.
        setContentView(R.layout.activity_user_coupons);
        initView();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.unregister(this);
    }
}
