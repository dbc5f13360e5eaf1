/*
 * Shows the detail screen for one order. onCreate reads the order id from the intent, binds views
 * in initView, then loadOrderDetail fetches the order through ApiRepository; on success the result
 * is stored in orderInfo and bindOrderInfo fills the screen. bindPaymentInfo runs first inside
 * bindOrderInfo and sets hasTotalAmount, which updateCancelButton and showCancelDialog later read
 * together with isCanCancel. A single onClick routes clicks to course navigation, the cancel
 * dialog, the question page or the pay center. A successful cancel posts refresh events and
 * reloads the order, so the screen always shows state fetched from the server again.
 */
package com.cydetec.zhidao.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.listview.MeasureHeightListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.base2.BaseActivity;
import app.common.QuestionPageLauncher;
import compat.ColorCompat;
import app.dialog3.CommonDialog;
import app.event.EventBusKt;
import app.event.IndexEvent;
import app.event.MediaEvent;
import app.image.url.ImageUrlManager;
import app.image2.ImageLoader2;
import app.repository.ApiRepository;
import app.share.TimeFormatter;
import app.share.TimeUtils2;
import ticket.TicketAdapter;
import com.cydetec.common.ui.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 订单详情
 *
 */
@Route(value = "zdapp://zhidao/order/detail", desc = "云课堂-订单详情")
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the order to show, read from the "orderId" extra; it is 0 when the extra is absent and
     * is passed to getOrder as is.
     */
    long orderId;

    TextView orderIdText;// 订单编号
    TextView createdTimeText;// 订单创建时间
    TextView orderStateText;// 订单支付状态

    LinearLayout courseInfoLayout;
    RelativeLayout courseLayout;
    ImageView orderImage;
    TextView titleText;// 课程标题
    TextView totalAmountText;// 订单价格
    LinearLayout orderCodeLayout;
    TextView orderCodeText;// 订单兑换码
    TextView addressText;// 上课地点
    TextView orderTimeText;// 上课时间
    TextView cancelOrderButton;// 取消订单
    TextView consultOrderButton;//咨询订单

    LinearLayout payInfoLayout;//付款信息
    TextView detailAmountText;//订单总价
    MeasureHeightListView discountList;//优惠券列表
    TicketAdapter ticketAdapter;
    TextView payAmountText;//课程实付款
    TextView payMethodText;//付款方式
    TextView payUidText;//付款订单号
    TextView consultText;
    TextView payNowButton;
    LinearLayout bottomLayout;
    private TextView cancelHintText;

    /**
     * True when the last bound order had a positive total amount. Only bindPaymentInfo sets it, so
     * it must run before updateCancelButton and before a cancel click is judged.
     */
    boolean hasTotalAmount;

    /**
     * Order from the last successful getOrder call; it stays null until the first load succeeds
     * and is replaced on each reload.
     */
    OrderInfo orderInfo;

    public OrderDetailActivity() {
        new ArrayList<>();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("订单详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getLongExtra("orderId", 0);
        // The layout must be set before initView looks up views, and initView must run before
        // loadOrderDetail, whose callback writes into those views.
        setContentView(R.layout.activity_order_detail);
        initView();
        loadOrderDetail();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry repeats the same request with the same orderId; no other state is reset.
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        // The loading state ends either in showContent on success or in showNetworkError, whose
        // retry comes back through onRetryClick.
        setLoading(true);
        ApiRepository.getInstance().getOrder(orderId, new HttpCallback2<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo result) {
                showContent();
                // The field is assigned before bindOrderInfo because every bind helper reads
                // orderInfo rather than taking the result as a parameter.
                orderInfo = result;
                bindOrderInfo();
            }

            @Override
            public void onFailure(HttpCode code) {
                showNetworkError();
            }
        });
    }

    /**
     * 刷新取消订单按钮的状态
     *
     * @param canCancel
     */
    private void updateCancelButton(boolean canCancel) {
        // The enabled look is used when the server allows cancelling or the order has a positive
        // total. For example, canCancel false with a total of 50 still looks enabled.
        // showCancelDialog applies the same test, so the look matches whether the dialog opens.
        if (canCancel || hasTotalAmount) {
            cancelOrderButton.setBackgroundResource(R.drawable.rect_dddddd_hollow_corner_2);
            cancelOrderButton.setTextColor(ColorCompat.getColor(this, R.color.black_333333));
        } else {
            cancelOrderButton.setBackgroundResource(R.drawable.rect_dddddd_20_solid_cccccc_10_corner_2);
            cancelOrderButton.setTextColor(ColorCompat.getColor(this, R.color.grey_cccccc));
        }
    }

    private void showLectureCode(String lectureCode) {
        // A null or empty code hides the whole code row rather than showing a blank value.
        if (TextUtils.isEmpty(lectureCode)) {
            orderCodeLayout.setVisibility(View.GONE);
        } else {
            orderCodeText.setText(lectureCode);
            orderCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 组装订单上课时间信息
     *
     * @param mBeginDate
     */
    private void showOrderTime(long mBeginDate) {
        // A new formatter is built on each call, giving year.month.day hour:minute in the device's
        // default locale.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm",
                Locale.getDefault());
        orderTimeText.setText("时间：" + TimeUtils2.formatTime(mBeginDate, mFormat));
    }

    /**
     * 显示课程封面图
     *
     * @param coverUrl
     */
    private void loadCoverImage(String coverUrl) {
        // An empty URL goes straight to the placeholder. Otherwise the cover is converted to a
        // middle-size card URL and loaded with the placeholder as both loading and error image,
        // and a corner radius of 2.
        if (!TextUtils.isEmpty(coverUrl)) {
            String cardUrl = ImageUrlManager.getInstance().toCardUrl(ImagePathType.MIDDLE, coverUrl);
            ImageLoader2.loadImageWithRadiusPlaceholder(hostContext, cardUrl,
                    R.drawable.icon_placeholder, R.drawable.icon_placeholder, orderImage, 2);
        } else {
            orderImage.setImageResource(R.drawable.icon_placeholder);
        }
    }

    /**
     * 显示订单状态
     */
    private void showOrderState(int orderState) {
        // Each known state sets a label, a colour and the cancel button's visibility. The button
        // is visible for 1, -1 and 2 and hidden for 0, -2, -3 and 3. An unknown value leaves the
        // previous label, colour and visibility untouched.
        switch (orderState) {
            case 0:
                cancelOrderButton.setVisibility(View.GONE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.grey_9e9e9e));
                orderStateText.setText("订单已取消");
                break;
            case 1:
                cancelOrderButton.setVisibility(View.VISIBLE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.blue_0f88ee));
                orderStateText.setText("报名成功");
                break;
            case -2:
                cancelOrderButton.setVisibility(View.GONE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.blue_0f88ee));
                orderStateText.setText("已支付");
                break;
            case -1:
                cancelOrderButton.setVisibility(View.VISIBLE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.blue_0f88ee));
                orderStateText.setText("待支付");
                break;
            case -3:
                cancelOrderButton.setVisibility(View.GONE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.blue_0f88ee));
                orderStateText.setText("已退款");
                break;
            case 2:
                cancelOrderButton.setVisibility(View.VISIBLE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.yellow_f3b43a));
                orderStateText.setText("待审核");
                break;
            case 3:
                cancelOrderButton.setVisibility(View.GONE);
                orderStateText.setTextColor(ColorCompat.getColor(this, R.color.yellow_f3b43a));
                orderStateText.setText("审核未通过");
                break;
            default:
                break;
        }
    }

    /**
     * 绑定订单信息
     */
    private void bindOrderInfo() {

        // Payment binding comes first so that hasTotalAmount is current when updateCancelButton
        // runs at the end of this method.
        bindPaymentInfo();
        // 订单编号
        orderIdText.setText("订单编号：" + orderInfo.getId());
        // 订单时间
        createdTimeText.setText("创建时间：" + TimeUtils2.formatTimestamp(orderInfo
                .getCtime()));
        // 课程标题
        titleText.setText(orderInfo.getProductName());
        //课程价格
        totalAmountText.setText("￥ " + TimeFormatter.formatAmount(orderInfo.getTotalAmount()));

        addressText.setText("地点：" + orderInfo.getAddress());

        // A total of zero or less hides the price line, matching the free-order layout chosen in
        // bindPaymentInfo.
        if (orderInfo.getTotalAmount() <= 0) {
            totalAmountText.setVisibility(View.GONE);
        } else {
            totalAmountText.setVisibility(View.VISIBLE);
        }

        // The course info block, with address and time, is shown only for order type 1.
        if (orderInfo.getOrderType() == 1) {
            //线下课程
            courseInfoLayout.setVisibility(View.VISIBLE);
        } else {
            courseInfoLayout.setVisibility(View.GONE);
        }
        // showOrderState decides whether the cancel button is visible, and updateCancelButton
        // afterwards only restyles it.
        showOrderState(orderInfo.getOrderState());
        loadCoverImage(orderInfo.getProductCoverUrl());
        showLectureCode(orderInfo.getLectureCode());
        showOrderTime(orderInfo.getBeginDate());
        updateCancelButton(orderInfo.isCanCancel());
    }

    /**
     * 组装支付信息
     */
    private void bindPaymentInfo() {
        // A positive total switches to the paid layout: the payment section and pay-now button are
        // shown, and the consult button and cancel hint are hidden. The else branch does the
        // reverse.
        if (orderInfo.getTotalAmount() > 0) {
            hasTotalAmount = true;
            cancelHintText.setVisibility(View.GONE);
            payInfoLayout.setVisibility(View.VISIBLE);
            consultOrderButton.setVisibility(View.GONE);
            payNowButton.setVisibility(View.VISIBLE);
            detailAmountText.setText("￥ " + TimeFormatter.formatAmount(orderInfo.getTotalAmount()));
            payAmountText.setText("￥ " + TimeFormatter.formatAmount(orderInfo.getPayAmount()));
            // The third-party number and pay method appear only when a payment record exists with
            // a non-empty thirdNo; otherwise both fields show "--".
            if (orderInfo.getOrderPaymentV1() != null && !TextUtils.isEmpty(orderInfo.getOrderPaymentV1().getThirdNo())) {
                payUidText.setText(orderInfo.getOrderPaymentV1().getThirdNo() + "");
                payMethodText.setText(orderInfo.getOrderPaymentV1().getPayMethoStr());
            } else {
                payUidText.setText("--");
                payMethodText.setText("--");
            }
            // The bottom bar holding pay-now is visible only in state -1, the state showOrderState
            // labels as awaiting payment.
            if (orderInfo.getOrderState() == -1) {
                //待支付状态，显示
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                //已支付 取消 都不显示
                bottomLayout.setVisibility(View.GONE);
            }
            // A new adapter is created on each bind, so a reload replaces the coupon list instead
            // of adding to it. A null or empty list hides the list view.
            if (null != orderInfo.getTicketUseInfoList() && orderInfo.getTicketUseInfoList().size() > 0) {

                discountList.setVisibility(View.VISIBLE);
                ticketAdapter = new TicketAdapter(hostContext);
                ticketAdapter.setData(orderInfo.getTicketUseInfoList());
                discountList.setAdapter(ticketAdapter);
            } else {
                discountList.setVisibility(View.GONE);
            }

        } else {
            hasTotalAmount = false;
            cancelHintText.setVisibility(View.VISIBLE);
            payInfoLayout.setVisibility(View.GONE);
            consultOrderButton.setVisibility(View.VISIBLE);
            payNowButton.setVisibility(View.GONE);

        }
    }

    private void showCancelDialog() {
        // This is the same condition updateCancelButton uses, so a button styled as disabled leads
        // to the toast instead of the dialog.
        if (orderInfo.isCanCancel() || hasTotalAmount) {
            new CommonDialog.Builder(this)
                    .setTitle2("取消订单")
                    .setContent("确认取消订单吗？")
                    .setConfirmButton("再想想", new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    })
                    .setCancelButton("确认取消", new CommonDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            cancelOrder();
                        }
                    })
                    .create()
                    .show();
        } else {
            // This toast is shown when the server disallows cancelling and the order has no
            // positive total.
            ToastUtil.showToast("您已超过取消期限");
        }
    }

    /**
     * 打开课程详情
     */
    private void openCourseDetail() {
        Bundle bundle = new Bundle();
        // productId is a string and must parse as an int. Integer.parseInt throws
        // NumberFormatException otherwise.
        bundle.putInt("courseId", Integer.parseInt(orderInfo.getProductId()));
        // Order types 1, 2 and 3 open the offline, regular and live course detail routes
        // respectively. Any other type builds the bundle but navigates nowhere.
        if (orderInfo.getOrderType() == 1) {
            //打开线下课程详情
            routeToPath("zdapp://zhidao/offlineCourse/detail")
                    .with(bundle)
                    .navigate(OrderDetailActivity.this);
        } else if (orderInfo.getOrderType() == 2) {
            //打开课程详情
            routeToPath("zdapp://zhidao/course/detail")
                    .with(bundle)
                    .navigate(OrderDetailActivity.this);
        } else if (orderInfo.getOrderType() == 3) {
            //打开直播详情
            routeToPath("zdapp://zhidao/liveCourse/detail")
                    .with(bundle)
                    .navigate(OrderDetailActivity.this);
        }
    }

    private void initView() {
        orderIdText = findViewById(R.id.text_order_id);
        createdTimeText = findViewById(R.id.text_order_created_time);
        orderStateText = findViewById(R.id.text_order_state);
        courseInfoLayout = findViewById(R.id.layout_course_info);
        courseLayout = findViewById(R.id.layout_course);
        orderImage = findViewById(R.id.image_order);
        titleText = findViewById(R.id.text_order_title);
        totalAmountText = findView(R.id.tv_course_totalamount);
        orderCodeLayout = findViewById(R.id.layout_order_code);
        orderCodeText = findViewById(R.id.text_order_code);
        addressText = findViewById(R.id.text_order_address);
        orderTimeText = findViewById(R.id.text_order_time);
        cancelOrderButton = findViewById(R.id.text_cancel_order);
        consultOrderButton = findViewById(R.id.text_consult_order);

        payInfoLayout = findView(R.id.pay_info_lin);
        detailAmountText = findView(R.id.tv_order_detail_amount);
        discountList = findView(R.id.order_detaildiscount_list);
        payAmountText = findView(R.id.tv_order_detail_payamount);
        payMethodText = findView(R.id.tv_order_detail_paymtd);
        payUidText = findView(R.id.tv_order_detail_payuid);
        consultText = findView(R.id.tv_order_detail_consult);
        payNowButton = findView(R.id.tv_order_detail_paynow);
        bottomLayout = findView(R.id.order_detail_bottom_lin);
        cancelHintText = findView(R.id.tv_ordercancel_hint);

        // Five views share this activity as their listener, and onClick tells them apart by view
        // id.
        courseLayout.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
        consultOrderButton.setOnClickListener(this);
        consultText.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_course) {
            openCourseDetail();
        } else if (v.getId() == R.id.text_cancel_order) {
            showCancelDialog();
        } else if (v.getId() == R.id.tv_order_detail_consult || v.getId() == R.id.text_consult_order) {
            QuestionPageLauncher.getInstance().openPage(hostContext, QuestionPageLauncher.TYPE_ORDER);
        } else if (v.getId() == R.id.tv_order_detail_paynow) {
            goToPayCenter();
        }
    }

    /**
     * 跳转支付中心
     */
    private void goToPayCenter() {
        // A missing payment record and an empty payuuid lead to the same toast, and the screen
        // stays open.
        if (orderInfo.getOrderPaymentV1() == null) {
            //数据出错
            ToastUtil.showToast("无效的订单，请联系客服");
            return;
        }
        String orderPayUuid = orderInfo.getOrderPaymentV1().getPayuuid();
        if (TextUtils.isEmpty(orderPayUuid)) {
            ToastUtil.showToast("无效的订单，请联系客服");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("payuuid", orderPayUuid);
        // The source tag is fixed to "offlinecourse" whatever the order type.
        bundle.putString("SOURCE", "offlinecourse");
        routeToPath("zdapp://zhidao/order/paycenter")
                .with(bundle)
                .navigate(OrderDetailActivity.this);
        // finish removes this screen once the pay center is opened, so going back does not return
        // here and no reload is triggered.
        finish();
    }

    private void cancelOrder() {

        // 取消订单
        ApiRepository.getInstance().updateOrderStatus(orderInfo.getId(),
                orderInfo.getCurrentOrderState(),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            //取消成功后通知相关页面刷新
                            EventBusKt.postEvent(new MediaEvent("offline_course_refresh"));
                            EventBusKt.postEvent(new IndexEvent(0));
                            ToastUtil.showToast("取消订单成功");
                            //订单取消成功，重新请求数据
                            loadOrderDetail();
                        } else {
                            // A false result and a network failure both show the same toast, and
                            // the order is not reloaded in either case.
                            ToastUtil.showToast("取消订单失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        ToastUtil.showToast("取消订单失败");
                    }
                });
    }
}
