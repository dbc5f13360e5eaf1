/*
 * Confirms purchase of the course product passed in the intent, shows the payable amount in 职贝
 * after an optional astore or coupon discount, and submits the order. onCreate reads the product
 * and then runs bindProductInfo, initView and bindListeners in that order; bindListeners sets the
 * first price and starts the chain cancelOrder, requestCoupon, updateCouponView. The fields price,
 * balance, useBalance, useCoupon, astoreFlag, customerCouponId and selectedCouponPos are rewritten
 * by updatePrice, click listeners and the two EventBus handlers, and the commit button reads them.
 * In plugin mode a positive price with balance not chosen goes to payByMoney and the wallet
 * cashier; every other commit goes to buyFromZb.
 */
package com.cydetec.zhidao.module.order.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.order.OrderApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.bean.order.OrderCourseV2;
import com.cydetec.zhidao.bean.user.AppCourseCouponV1;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.account2.AccountRepository;
import app.base2.BaseActivity;
import zhidao.ui.dialog.CommentOrderHelper;
import app.syvinex.ThrottleCounter;
import app.event.CouponSelectEvent;
import app.event.EventBusKt;
import app.event.IndexEvent;
import app.event.MediaEvent;
import app.image.url.ImageUrlManager;
import app.image2.ImageLoader2;
import app.share.ClickUtil;
import app.share.TimeFormatter;
import com.cydetec.common.ui.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZBConfirmOrderActivity extends BaseActivity {
    private CourseProductInfo courseProduct;
    private AppCourseCouponV1 courseCoupon;
    private OrderApiService orderApiService;
    private CourseApiService courseApiService;
    /**
     * Payable amount after discounts, clamped at zero by updatePrice; initView seeds it with the
     * full product price, and gotoAccount passes it as the amount to top up.
     */
    private double price;
    /**
     * Cached account balance, re-read from AccountRepository on every updatePrice call through
     * updateBalance.
     */
    private double balance;
    /**
     * Coupon sent with both order requests; 0 means no coupon is applied.
     */
    private int customerCouponId;
    /**
     * Read once when the activity is constructed; it picks between the plugin layout, with phone
     * info and a balance or wallet choice, and the balance-only layout.
     */
    private boolean isPlugin = PluginUtils.isPlugin();

    /**
     * Recomputed by updatePrice as balance < price.
     */
    private boolean insufficientBalance = false;
    /**
     * In plugin mode the checkboxes set it, but updatePrice overwrites it on each call: forced
     * false when the balance is insufficient, reset to true otherwise.
     */
    private boolean useBalance = true;

    /**
     * Usable coupons first, then unusable ones marked with setCanUse(false); positions from the
     * coupon list screen index into it.
     */
    private List<AppCustomerCouponV1> customerCoupons;
    /**
     * Index into customerCoupons; -2 means nothing chosen yet and -1 comes from a selection event,
     * and any negative or out-of-range value is treated as no coupon.
     */
    private int selectedCouponPos = -2;

    /**
     * True while the astore row is selected, so updatePrice subtracts the astore discount; the
     * coupon row sets it false, and then callers subtract the coupon amount themselves.
     */
    private boolean useCoupon = true;
    /**
     * Sent with the order: 1 while the astore discount is selected, 0 after the coupon row is
     * tapped.
     */
    private int astoreFlag = 0;

    /**
     * Used as a Dialog by showExitDialog; bindListeners fills it with comment items only when the
     * throttle threshold is reached.
     */
    private CommentOrderHelper commentOrderHelper;

    private TextView txt_phone;
    private TextView txt_changeAccount;
    private LinearLayout lin_phoneinfo;

    private TextView priceRemainText;
    private TextView commitButton;
    private RelativeLayout couponLayout;
    private TextView noCouponText;
    private TextView couponCountText;
    private RelativeLayout astoreLayout;
    private TextView astorePriceText;
    private TextView payTypeText;
    private LinearLayout walletPayLayout;
    private TextView wepayCheckBox;
    private TextView accountCheckBox;
    private RelativeLayout balanceLayout;
    private TextView balanceText;
    private TextView noBalanceTag;
    private TextView accountChargeText;
    private TextView discountCouponText;
    private TextView discountAstoreText;
    private TextView payNoticeText;
    private RelativeLayout astoreWarningLayout;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        titleBarStyle.setTitleTextView("确认订单");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Leaving the screen either shows the comment dialog or closes, depending on
     * ThrottleCounter.incrementAndCheck; the dialog is shown only if it is not already visible, so
     * repeated back presses do not stack it.
     */
    private void showExitDialog() {
        if (ThrottleCounter.getInstance().incrementAndCheck()) {
            Dialog dialog = this.commentOrderHelper;
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeStickyEvent in onDestroy, bracketing the time this screen's @Subscribe
        // handlers are in use.
        EventBusKt.postSticky(this);
        setContentView(R.layout.activity_zbconfirm_order);

        courseProduct = (CourseProductInfo) getIntent().getSerializableExtra("product_course_info");
        // Without a product the screen closes before any view is bound; all later methods read
        // courseProduct without guarding against null.
        if (courseProduct == null) {
            ToastUtil.showToast("订单信息获取失败，请重试");
            finish();
            return;
        }

        balance = AccountRepository.getInstance().getAccountBalance();
        orderApiService = RetrofitUtil.createService(OrderApiService.class);
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        commentOrderHelper = new CommentOrderHelper(this.hostContext);

        // The order matters: initView finds the views and seeds price, and bindListeners then
        // calls updatePrice, which writes to those views.
        bindProductInfo();
        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.removeStickyEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponSelectEvent event) {
        // Only type 1 events carry a coupon position. Example: product price 100, chosen coupon
        // amount "20", useCoupon false gives updatePrice(80); with useCoupon true the full 100 is
        // passed and updatePrice applies the astore discount instead.
        if (event.getType() == 1) {
            selectedCouponPos = event.getPosition();
            // A position of -1 or past the end clears the coupon and re-renders the coupon row
            // through updateCouponView(false), which does not merge the list again.
            if (event.getPosition() == -1 || event.getPosition() >= customerCoupons.size()) {
                customerCouponId = 0;
                updatePrice(courseProduct.getPrice());
                updateCouponView(false);
            } else {
                AppCustomerCouponV1 coupon = customerCoupons.get(event.getPosition());
                customerCouponId = coupon.getCustomerCouponId();
                noCouponText.setVisibility(View.VISIBLE);
                couponCountText.setVisibility(View.GONE);
                // The amount is a string, and Double.parseDouble throws NumberFormatException on
                // text that is not numeric.
                noCouponText.setText(buildDiscountSpan(Double.parseDouble(coupon.getAmount())));
                if (useCoupon) {
                    updatePrice(courseProduct.getPrice());
                } else {
                    updatePrice(courseProduct.getPrice() - Double.parseDouble(coupon.getAmount()));
                }

            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        showExitDialog();
    }

    /**
     * Fills the product card; the info, location and date lines are always hidden on this screen.
     */
    private void bindProductInfo() {
        ImageView cover = findViewById(R.id.co_cover);

        String path = ImageUrlManager.getInstance().toCardUrl(ImagePathType.MIDDLE, courseProduct.getCoverUrl());
        ImageLoader2.load(hostContext, path, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

        TextView title = findViewById(R.id.co_title);
        title.setText(courseProduct.getTitle());

        TextView price = findViewById(R.id.co_price);
        price.setText(buildPriceSpan(TimeFormatter.format(courseProduct.getPrice()) + " ", "职贝"));

        TextView infoTextView = findViewById(R.id.co_info_txt);
        TextView locationView = findViewById(R.id.co_location);
        TextView datetimeText = findViewById(R.id.co_datetime);

        infoTextView.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
        datetimeText.setVisibility(View.GONE);
    }

    /**
     * Only the unit part, from the end of numBle to the end of the text, gets the 11dp size; the
     * number keeps the view's own size. Example: "100 " + "职贝" sizes indices 4 to 6.
     */
    private SpannableStringBuilder buildPriceSpan(String numBle, String unit) {
        SpannableStringBuilder builder = new SpannableStringBuilder(numBle + unit);
        AbsoluteSizeSpan ab_num = new AbsoluteSizeSpan(ScreenUtil2.dp2px(11.0F));
        builder.setSpan(ab_num, numBle.length(), (numBle + unit).length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void initView() {
        lin_phoneinfo = findView(R.id.lin_phoneinfo);
        txt_phone = findView(R.id.txt_phone);
        txt_changeAccount = findView(R.id.txt_changeAccount);
        // The mobile comes from the logged-in user; tapping the change link only shows a toast and
        // never edits it.
        txt_phone.setText("手机号码：" + AccountManager.getInstance2().getLoginInfo().getUser().getMobile());
        txt_changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("该手机号是你录入人事系统的手机号，如需修改可前往人事系统哦~");
            }
        });

        // setFlags replaces all paint flags, which clears anti-aliasing, so the next line turns it
        // back on.
        txt_changeAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        txt_changeAccount.getPaint().setAntiAlias(true);

        priceRemainText = findView(R.id.bar_price_remain);
        commitButton = findView(R.id.tv_order_commit);
        couponLayout = findView(R.id.rel_coupon_view);
        noCouponText = findView(R.id.tv_confim_order_nocoupon);
        couponCountText = findView(R.id.tv_confim_order_coupon);
        couponLayout.setVisibility(View.VISIBLE);
        astoreLayout = findView(R.id.rel_astore_view);
        astorePriceText = findView(R.id.tv_astore_account_price);
        payTypeText = findView(R.id.tv_pay_type);
        walletPayLayout = findView(R.id.wealipat_lin);
        wepayCheckBox = findView(R.id.use_wepay_cb);
        accountCheckBox = findView(R.id.use_account_cb);
        balanceLayout = findView(R.id.order_confirm_balance_rel);
        balanceText = findView(R.id.tv_confim_order_accbalance);
        noBalanceTag = findView(R.id.tv_tag_nobalance);
        accountChargeText = findView(R.id.tv_account_charge);
        price = courseProduct.getPrice();
        payNoticeText = findView(R.id.tv_pay_notice);
        discountCouponText = findView(R.id.select_discount_type_coupon);
        discountAstoreText = findView(R.id.select_discount_type_astore);
        astoreWarningLayout = findView(R.id.rel_warning_view);
    }

    /**
     * Rounds half-up to two decimals and then formats with "0.00#". Example: 12.5 gives "减 ¥
     * 12.50": indices 0 to 2 get 12sp, " 12" from index 3 up to the '.' gets 16sp, and ".50" gets
     * 14sp. Bold covers index 3 onward and the color covers the whole text. The spans need the
     * formatted number to contain '.'.
     */
    private SpannableString buildDiscountSpan(double priceNum) {

        BigDecimal bigDecimal = new BigDecimal(priceNum);
        priceNum = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        DecimalFormat df = new DecimalFormat("0.00#");
        String pricestr = "减 ¥ " + df.format(priceNum);
        SpannableString span = new SpannableString(pricestr);
        AbsoluteSizeSpan unit_size = new AbsoluteSizeSpan(12, true);
        span.setSpan(unit_size, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan price_size = new AbsoluteSizeSpan(16, true);
        span.setSpan(price_size, 3, pricestr.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan credit_size = new AbsoluteSizeSpan(14, true);
        span.setSpan(credit_size, pricestr.indexOf("."), span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        span.setSpan(styleSpan, 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.color_FFF36800));
        span.setSpan(color, 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Wires the commit button, the two payment checkboxes and the astore row, then sets the first
     * price, starts the coupon chain and preloads exit-dialog comments.
     */
    private void bindListeners() {
        accountCheckBox.setClickable(true);
        wepayCheckBox.setClickable(true);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtil.isFastClick drops rapid repeat taps, so one tap sends one order
                // request.
                if (ClickUtil.isFastClick()) return;

                // A zero price always goes through buyFromZb, even when the wallet option is
                // checked.
                if (isPlugin) {
                    if (price > 0 && !useBalance) {
                        payByMoney();
                        return;
                    }
                    buyFromZb();
                } else {
                    buyFromZb();
                }
            }
        });

        accountCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This choice lasts only until the next updatePrice call, which resets useBalance
                // and the checkbox images from the balance check.
                useBalance = true;
                commitButton.setText("余额支付");
                accountCheckBox.setBackgroundResource(R.mipmap.icon_order_confirm_check);
                wepayCheckBox.setBackgroundResource(R.mipmap.icon_order_detail_nodiscount);
            }
        });

        wepayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useBalance = false;
                commitButton.setText("立即支付");
                accountCheckBox.setBackgroundResource(R.mipmap.icon_order_detail_nodiscount);
                wepayCheckBox.setBackgroundResource(R.mipmap.icon_order_confirm_check);
            }
        });

        // Runs before the coupon objects exist; updatePrice does not read them, so it is safe to
        // call here.
        updatePrice(price);

        // Placeholder so that updateCouponView has an object to read when the coupon request
        // fails.
        courseCoupon = new AppCourseCouponV1();
        customerCoupons = new ArrayList<AppCustomerCouponV1>();


        // Cancels any existing order for this course first; requestCoupon follows whether the
        // cancel succeeds or fails, and the loading view started here stays up until the coupon
        // response.
        cancelOrder();

        accountChargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAccount();
            }
        });

        // courseProduct cannot be null here because of the check in onCreate. Astore employees
        // start with astoreFlag 1 and useCoupon true, so the updatePrice call above has already
        // subtracted the astore discount.
        if (courseProduct != null) {
            astoreLayout.setVisibility(courseProduct.isAstoreEmployee() ? View.VISIBLE : View.GONE);
            astorePriceText.setText(buildDiscountSpan(courseProduct.getAstoreDiscountPrice()));
            astoreFlag = courseProduct.isAstoreEmployee() ? 1 : 0;
            discountCouponText.setVisibility(courseProduct.isAstoreEmployee() ? View.VISIBLE : View.GONE);
            astoreWarningLayout.setVisibility(courseProduct.isAstoreEmployee() ? View.VISIBLE : View.GONE);
        }

        astoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the astore discount and passes the full price, so updatePrice subtracts
                // the astore amount and no coupon amount; customerCouponId is left as it was.
                useCoupon = true;
                astoreFlag = 1;
                discountAstoreText.setBackgroundResource(R.mipmap.icon_order_confirm_check);
                discountCouponText.setBackgroundResource(R.mipmap.bg_no_answer_current);
                if (courseProduct != null) updatePrice(courseProduct.getPrice());
            }
        });

        // The counter is keyed to this product id, with 0 when there is no product. When the
        // threshold is reached, comment items are fetched for the exit dialog; a failure is
        // ignored and the dialog keeps no comments.
        ThrottleCounter.getInstance().setTarget(courseProduct != null ? courseProduct.getId() : 0);
        if (ThrottleCounter.getInstance().isThresholdReached()) {
            final int commentType = getCommentType(courseProduct.getType());
            HttpRequestHelper.request("zbconfirm:getCommentOrderItemData", courseApiService.getCommentOrderItemData(commentType),
                    new HttpCallback2<List<CourseCommentOrderInfo>>() {
                        @Override
                        public void onSuccess(List<CourseCommentOrderInfo> infos) {
                            if (infos != null && !infos.isEmpty()) {
                                commentOrderHelper.setComments(infos, ZBConfirmOrderActivity.this.courseProduct.getId(), commentType);
                            }
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {

                        }
                    });
        }
    }

    private void gotoAccount() {
        // Hands the current payable price, after discounts, to the account screen as the amount.
        routeToPath("zdapp://zhidao/user/account")
                .with("money_amount", price)
                .navigate(this);
    }

    /**
     * Runs after a successful wallet payment: types 1, 2 and 5 post a visible refresh MediaEvent,
     * other types post nothing, and the screen always closes.
     */
    private void refreshCourseList() {
        switch (courseProduct.getType()) {
            case 1:
                MediaEvent eve = new MediaEvent("online_course_refresh");
                eve.setVisible(true);
                EventBusKt.postEvent(eve);
                break;
            case 2:
                MediaEvent everefresh = new MediaEvent("online_live_course_refresh");
                everefresh.setVisible(true);
                EventBusKt.postEvent(everefresh);
                break;
            case 5:
                MediaEvent mevet = new MediaEvent("voice_course_refresh");
                mevet.setVisible(true);
                EventBusKt.postEvent(mevet);
                break;
            default:
                break;

        }
        finish();
    }

    /**
     * Starts the loading view; it is hidden only in requestCoupon's callbacks, so the two requests
     * always run in sequence.
     */
    private void cancelOrder() {
        showLoading();
        HttpRequestHelper.request("zbconfirm:cancelOrderByCourse",
                orderApiService.cancelOrderByCourse(courseProduct.getType(), courseProduct.getId()),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        requestCoupon();
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                        requestCoupon();
                    }
                });
    }

    /**
     * Both outcomes hide loading and build the coupon row with firstRequest true, which is the
     * only point where customerCoupons is filled; on failure the placeholder coupon is used.
     */
    private void requestCoupon() {
        HttpRequestHelper.request("zbconfirm:requestCoupon",
                orderApiService.getCourseCoupon(courseProduct.getId(), courseProduct.getType()),
                new HttpCallback2<AppCourseCouponV1>() {
                    @Override
                    public void onSuccess(AppCourseCouponV1 appCourseCouponV1) {
                        courseCoupon = appCourseCouponV1;
                        showContent();
                        updateCouponView(true);
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                        showContent();
                        updateCouponView(true);
                    }
                });
    }

    /**
     * Shows the raw double by string concatenation rather than TimeFormatter, so a balance of 50.0
     * is shown as "50.0 职贝".
     */
    private void updateBalance() {

        balance = AccountRepository.getInstance().getAccountBalance();
        balanceLayout.setVisibility(View.VISIBLE);
        balanceText.setText(buildPriceSpan(balance + " ", "职贝"));
    }

    /**
     * Sends the current coupon id and astoreFlag. On true it asks for a fresh balance, keeps the
     * loading view for 2000 ms, then posts the refresh event for the course type, shows a toast
     * for types 5 and 6, hides loading and closes. On false or on failure it hides loading and
     * shows an error toast.
     */
    private void buyFromZb() {
        showLoading();
        HttpRequestHelper.request("orderApiService：orderBuyFromZBLivecoure",
                orderApiService.orderBuyFromZB(courseProduct.getType(), courseProduct.getId(), 1, customerCouponId, astoreFlag),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            // 刷新余额
                            AccountRepository.getInstance().requestAccountBalance();
                            // 延迟两秒后通知刷新课程并关闭页面
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switch (courseProduct.getType()) {
                                        case 1:
                                            // Unlike the other cases and refreshCourseList, this
                                            // event is posted without setVisible(true).
                                            EventBusKt.postEvent(new MediaEvent("online_course_refresh"));
                                            break;
                                        case 2:
                                            MediaEvent eve = new MediaEvent("online_live_course_refresh");
                                            eve.setVisible(true);
                                            EventBusKt.postEvent(eve);
                                            break;
                                        case 5:
                                            ToastUtil.showToast("购买成功，开始听课吧");
                                            EventBusKt.postEvent(new MediaEvent("voice_course_refresh"));
                                            break;
                                        case 6:
                                            ToastUtil.showToast("购买成功，开始听课吧");
                                            break;
                                        case 19:
                                            EventBusKt.postEvent(new MediaEvent("study_card_course_refresh"));
                                            break;
                                        default:
                                            break;
                                    }
                                    showContent();
                                    finish();
                                }
                            }, 2000);

                        } else {
                            showContent();
                            ToastUtil.showToast(getString(R.string.zb_consume_buy_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showContent();
                        ToastUtil.showToast(httpCode.getMessage());
                    }
                });
    }

    /**
     * Creates a money order with the same coupon and astore values as buyFromZb, then opens the
     * wallet cashier. The loading view is hidden as soon as the order response arrives, before the
     * wallet opens.
     */
    private void payByMoney() {
        showLoading();
        HttpRequestHelper.request("orderApiService：orderBuyFromMoney",
                orderApiService.orderBuyFromMoney(courseProduct.getType(), courseProduct.getId(), 6,customerCouponId,astoreFlag),
                new HttpCallback2<OrderCourseV2>() {
                    @Override
                    public void onSuccess(OrderCourseV2 order) {
                        showContent();
                        // Without a payuuid the order is treated as failed and the wallet is not
                        // opened.
                        if (TextUtils.isEmpty(order.payuuid)) {
                            ToastUtil.showToast("支付失败，请重新付款");
                            return;
                        }
                        String data = "{orderId:" + order.cashierOrderNo + "}";

                        // If encoding throws, the unencoded string is put into the scheme URL.
                        String encodeData = data;
                        try {
                            encodeData = URLEncoder.encode(data, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                        }

                        // The order's token is stored in the wallet config before the cashier
                        // opens, so the wallet uses this order's token.
                        BKJFWalletConfigStore.getInstance(hostContext).setWalletToken(order.token);
                        String url = "WalletSDK://bkjf?url=walletCashierPay&data=" + encodeData;

                        BKJFWalletService.getInstance().openWalletWithSchemeUrl(ZBConfirmOrderActivity.this, url,
                                new BKCompletionListener() {
                                    @Override
                                    public void walletCompletionCallBack(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // The result JSON's code decides the outcome: -1
                                            // returns silently, 1 refreshes and closes through
                                            // refreshCourseList, and any other value shows a
                                            // failure toast; a parse error is only logged.
                                            int code = jsonObject.getInt("code");
                                            if (code == -1) {
                                                return;
                                            }

                                            if (code != 1) {
                                                ToastUtil.showToast("支付失败.");
                                                return;
                                            } else {
                                                refreshCourseList();
                                            }

                                        } catch (JSONException e) {
                                            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        showContent();
                        ToastUtil.showToast(httpCode.getMessage());
                    }
                });
    }

    /**
     * Renders the coupon row and sets its click listener. firstRequest is true only from
     * requestCoupon; reset paths pass false so the coupon list is not appended twice.
     */
    private void updateCouponView(boolean firstRequest) {

        // A missing or empty usable list shows the grey no-coupon text; tapping the row still
        // opens the list screen with type 2 and only the unusable coupons.
        if (courseCoupon.getCanUse() == null || courseCoupon.getCanUse().size() <= 0) {
            noCouponText.setVisibility(View.VISIBLE);
            couponCountText.setVisibility(View.GONE);
            noCouponText.setTextColor(getResources().getColor(R.color.color_cccccc));
            noCouponText.setText("无可用优惠券");
            couponLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the coupon row switches from the astore discount to coupon mode and
                    // reapplies the current selection before the list screen opens.
                    useCoupon = false;
                    astoreFlag = 0;
                    discountAstoreText.setBackgroundResource(R.mipmap.bg_no_answer_current);
                    discountCouponText.setBackgroundResource(R.mipmap.icon_order_confirm_check);
                    if (courseProduct != null) {
                        if (selectedCouponPos < 0 || selectedCouponPos >= customerCoupons.size()) {
                            customerCouponId = 0;
                            updatePrice(courseProduct.getPrice());
                            updateCouponView(false);
                        } else {
                            AppCustomerCouponV1 coupon = customerCoupons.get(selectedCouponPos);
                            customerCouponId = coupon.getCustomerCouponId();
                            if (useCoupon) {
                                updatePrice(courseProduct.getPrice());
                            } else {
                                updatePrice(courseProduct.getPrice() - Double.parseDouble(coupon.getAmount()));
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("coupon_list_info", GsonUtil.getGson().toJson(courseCoupon.getNotCanUse(),
                            new TypeToken<List<AppCustomerCouponV1>>() {
                            }.getType()));

                    routeToPath("zdapp://zhidao/user/coupons")
                            .with("tag_coupon_type", 2)
                            .with(bundle)
                            .navigate(hostContext);
                }
            });
        } else {
            noCouponText.setVisibility(View.GONE);
            couponCountText.setVisibility(View.VISIBLE);
            // Example: 2 usable and 1 unusable coupon give "2个优惠可用", and after the first request
            // customerCoupons holds 3 entries with index 2 unusable.
            couponCountText.setText(courseCoupon.getCanUse().size() + "个优惠可用");
            if (firstRequest) {
                customerCoupons.addAll(courseCoupon.getCanUse());
                if (courseCoupon.getNotCanUse() != null && courseCoupon.getNotCanUse().size() > 0) {
                    AppCustomerCouponV1 tmpCoupon;
                    for (int i = 0; i < courseCoupon.getNotCanUse().size(); i++) {
                        tmpCoupon = courseCoupon.getNotCanUse().get(i);
                        tmpCoupon.setCanUse(false);
                        customerCoupons.add(tmpCoupon);
                    }
                }
            }
            couponLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same switch to coupon mode as in the no-coupon branch; here the full merged
                    // list and the current selectPos go to the list screen with type 1, whose
                    // choice comes back as a CouponSelectEvent.
                    useCoupon = false;
                    astoreFlag = 0;
                    discountAstoreText.setBackgroundResource(R.mipmap.bg_no_answer_current);
                    discountCouponText.setBackgroundResource(R.mipmap.icon_order_confirm_check);
                    if (courseProduct != null) {
                        if (selectedCouponPos < 0 || selectedCouponPos >= customerCoupons.size()) {
                            customerCouponId = 0;
                            updatePrice(courseProduct.getPrice());
                            updateCouponView(false);
                        } else {
                            AppCustomerCouponV1 coupon = customerCoupons.get(selectedCouponPos);
                            customerCouponId = coupon.getCustomerCouponId();
                            if (useCoupon) {
                                updatePrice(courseProduct.getPrice());
                            } else {
                                updatePrice(courseProduct.getPrice() - Double.parseDouble(coupon.getAmount()));
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("coupon_list_info", GsonUtil.getGson().toJson(customerCoupons,
                            new TypeToken<List<AppCustomerCouponV1>>() {
                            }.getType()));

                    routeToPath("zdapp://zhidao/user/coupons")
                            .with("tag_coupon_type", 1)
                            .with("selectPos", selectedCouponPos)
                            .with(bundle)
                            .navigate(hostContext);
                }
            });
        }
    }

    /**
     * Maps course types 1, 2, 5, 19 and 6 to the codes 201 to 205 used to fetch comment items; any
     * other type is passed through unchanged.
     */
    private int getCommentType(int type) {
        switch (type) {
            case 1:
                return 201;
            case 2:
                return 202;
            case 5:
                return 203;
            case 19:
                return 204;
            case 6:
                return 205;
            default:
                return type;
        }
    }

    /**
     * Callers pass the price with any coupon amount already subtracted; this method adds the
     * astore discount, clamps at zero, stores the result and rebuilds the payment UI. Example:
     * price 100, astore discount 30, employee with useCoupon true gives 70; a balance of 50 then
     * marks the balance insufficient.
     */
    private void updatePrice(double orderPrice) {
        // Runs first so the comparison below uses the balance just read from the repository.
        updateBalance();
        if (courseProduct != null && courseProduct.isAstoreEmployee() && useCoupon) {
            orderPrice = orderPrice - courseProduct.getAstoreDiscountPrice();
        }
        if (orderPrice < 0) orderPrice = 0;
        price = orderPrice;

        priceRemainText.setText(buildPriceSpan(TimeFormatter.format(price) + " ", "职贝"));

        if (balance >= price) {
            insufficientBalance = false;
        } else {
            insufficientBalance = true;
        }

        if (isPlugin) {
            lin_phoneinfo.setVisibility(View.VISIBLE);
            walletPayLayout.setVisibility(View.VISIBLE);
            payNoticeText.setVisibility(View.VISIBLE);
            accountChargeText.setVisibility(View.GONE);
            // In plugin mode an insufficient balance locks both checkboxes and forces wallet
            // payment, so commit goes to payByMoney when the price is positive.
            if (insufficientBalance) {
                accountCheckBox.setClickable(false);
                wepayCheckBox.setClickable(false);
                useBalance = false;
                noBalanceTag.setVisibility(View.VISIBLE);
                // With no balance at all, the balance row and the whole payment-choice section are
                // hidden.
                if (balance <= 0) {
                    balanceLayout.setVisibility(View.GONE);
                    payTypeText.setVisibility(View.GONE);
                    walletPayLayout.setVisibility(View.GONE);
                    payNoticeText.setVisibility(View.GONE);

                } else {
                    accountCheckBox.setVisibility(View.VISIBLE);
                    accountCheckBox.setBackgroundResource(R.mipmap.icon_order_detail_nodiscount);
                    wepayCheckBox.setVisibility(View.VISIBLE);
                    wepayCheckBox.setBackgroundResource(R.mipmap.icon_order_confirm_check);

                }
            } else {
                // A sufficient balance unlocks the checkboxes and resets the choice to balance,
                // overwriting an earlier wallet selection.
                accountCheckBox.setClickable(true);
                wepayCheckBox.setClickable(true);
                useBalance = true;
                noBalanceTag.setVisibility(View.GONE);
                accountCheckBox.setVisibility(View.VISIBLE);
                accountCheckBox.setBackgroundResource(R.mipmap.icon_order_confirm_check);
                wepayCheckBox.setVisibility(View.VISIBLE);
                wepayCheckBox.setBackgroundResource(R.mipmap.icon_order_detail_nodiscount);
            }

            if (useBalance) {
                commitButton.setText("余额支付");
            } else {
                commitButton.setText("立即支付");
            }


        } else {
            lin_phoneinfo.setVisibility(View.GONE);
            walletPayLayout.setVisibility(View.GONE);
            payNoticeText.setVisibility(View.GONE);
            // Outside plugin mode there is no wallet path, so an insufficient balance greys out
            // and disables commit and shows the top-up link that leads to gotoAccount.
            if (insufficientBalance) {
                noBalanceTag.setVisibility(View.VISIBLE);
                accountCheckBox.setVisibility(View.GONE);
                accountChargeText.setVisibility(View.VISIBLE);
                commitButton.setBackgroundResource(R.drawable.bg_course_price_button_d8d8d8);
                commitButton.setClickable(false);
            } else {
                noBalanceTag.setVisibility(View.GONE);
                accountCheckBox.setVisibility(View.VISIBLE);
                accountChargeText.setVisibility(View.GONE);
                commitButton.setBackgroundResource(R.drawable.bg_course_price_button);
                commitButton.setClickable(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderAction(IndexEvent indexEvent) {
        // Index 1 recomputes the price from the current coupon or astore selection; because
        // updatePrice re-reads the balance, a changed balance updates the payment UI.
        // customerCouponId is not changed here.
        if (indexEvent.getIndex() == 1 && courseProduct != null) {
            if (selectedCouponPos < 0 || selectedCouponPos >= customerCoupons.size()) {
                updatePrice(courseProduct.getPrice());
            } else {
                AppCustomerCouponV1 coupon = customerCoupons.get(selectedCouponPos);
                if (useCoupon) {
                    updatePrice(courseProduct.getPrice());
                } else {
                    updatePrice(courseProduct.getPrice() - Double.parseDouble(coupon.getAmount()));
                }
            }
        }
    }


}
