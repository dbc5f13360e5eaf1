/*
 * Bottom-sheet dialog for tipping a teacher during a live course. It lists reward amounts from a
 * cached or fetched config list and tracks the chosen price against a balance read once when the
 * dialog is created. The pay button then takes one of three paths. It pays from the in-app account
 * when the balance covers the amount, or opens the wallet SDK cashier in plugin builds. Otherwise
 * it routes to the account recharge page with the price. A successful tip posts a ResultEvent with
 * code 9001 carrying the price. The selectedPrice and insufficientBalance fields are shared
 * between the grid, the pay logic and refreshPayState.
 */
package app.channel.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.order.OrderApiService;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.bean.order.OrderCourseV2;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.list.RechargeProductAdapter;
import app.account2.AccountRepository;
import app.event.EventBusKt;
import app.event.ResultEvent;
import app.image.url.ImageUrlManager;
import app.image2.ImageLoader2;
import app.share.ClickUtil;
import app.share.TimeFormatter;
import com.cydetec.common.ui.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课 -> 打赏老师
 *
 */
public class RewardFragment extends DialogFragment implements View.OnClickListener {

    private GridView rewardGrid;
    private TextView payButton;
    private TextView fansButton;
    private ImageView closeButton;
    private RechargeProductAdapter rewardAdapter;
    private List<AppRechargeProductConfigV1> productList;
    private OrderApiService orderApiService;
    private ImageView teacherImage;
    private TextView balanceText;
    private View divider;
    private TextView chargeText;
    private TextView accountNameText;
    /**
     * Price of the selected grid item, parsed from the config's price string; it is 0 until the
     * user picks one.
     */
    private double selectedPrice;
    /**
     * True when the selected price exceeds the balance snapshot. It is reset on dismiss.
     */
    private boolean insufficientBalance = false;
    /**
     * Account balance snapshot taken in onCreateDialog; it is not refreshed while the dialog stays
     * open.
     */
    private double balance;
    private int teacherId;
    private String teacherUrl;
    private String teacherName;
    private Bundle arguments;

    public RewardFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires caller-supplied arguments: getArguments() is dereferenced without a null check,
        // and "id" defaults to 0 if absent.
        arguments = getArguments();
        teacherUrl = arguments.getString("teacherUrl");
        teacherName = arguments.getString("teacherName");
        teacherId = arguments.getInt("id");
        arguments.getBoolean("live_reward_on");
        orderApiService = RetrofitUtil.createService(OrderApiService.class);
        // The balance is read from the repository cache once, and every later comparison uses this
        // value.
        balance = AccountRepository.getInstance().getAccountBalance();

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_course_livereward);
        dialog.setCanceledOnTouchOutside(true); // 设置点击周围区域，window消失
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchored to the bottom and sized to match the parent, with a transparent background, so
        // the layout itself draws the visible sheet.
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.rewardGrid = dialog.findViewById(R.id.livecourse_online_reward_gv);
        this.payButton = dialog.findViewById(R.id.course_livereward_pay_tv);
        this.fansButton = dialog.findViewById(R.id.view_reward_fans_tv);
        this.closeButton = dialog.findViewById(R.id.close_iv);
        this.teacherImage = dialog.findViewById(R.id.techer_img);
        this.balanceText = dialog.findViewById(R.id.account_balance_tv);
        this.chargeText = dialog.findViewById(R.id.account_charge_tv);
        this.accountNameText = dialog.findViewById(R.id.account_name_tv);
        this.divider = dialog.findViewById(R.id.account_divider_view);

        String url = ImageUrlManager.getInstance().toSquareUrl(ImagePathType.MIDDLE, this.teacherUrl);
        ImageLoader2.loadImageCrop(getActivity(), url, R.mipmap.icon_user_avatar_default, R.mipmap.icon_user_avatar_default, teacherImage);
        balanceText.setText(TimeFormatter.format(balance) + " 职贝");
        // Plugin builds hide the recharge link, and they pay through the wallet SDK instead of the
        // recharge page.
        if(PluginUtils.isPlugin()){
            chargeText.setVisibility(View.GONE);
        }
        this.chargeText.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.payButton.setOnClickListener(this);
        this.fansButton.setOnClickListener(this);

        // An empty cache triggers a fetch, whose configs are added to this list when they arrive.
        productList = new ArrayList<>();
        productList.addAll(AccountRepository.getInstance().getRewardConfigs());
        // Only an empty cache triggers a request. The response is appended to this same list
        // object, which the adapter shares, and the adapter is then told to redraw.
        if(productList.size() <= 0) {
            AccountRepository.getInstance().requestRewardConfigs(new HttpCallback2<List<AppRechargeProductConfigV1>>() {
                @Override
                public void onSuccess(List<AppRechargeProductConfigV1> configs) {
                    productList.addAll(configs);
                    rewardAdapter.notifyDataSetChanged();
                }
            });
        }
        // The adapter wraps productList itself, so additions from the fetch callback show up after
        // notifyDataSetChanged.
        rewardAdapter = new RechargeProductAdapter(getActivity(), productList);
        rewardAdapter.setShowDetail(false);
        rewardGrid.setAdapter(rewardAdapter);
        rewardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rewardAdapter.setSelectedPosition(position);
                rewardAdapter.notifyDataSetChanged();

                AppRechargeProductConfigV1 productConfig = productList.get(position);
                // Double.parseDouble throws on a non-numeric price string. For example, a price of
                // "5" against a balance of 3.0 sets insufficientBalance to true.
                selectedPrice = Double.parseDouble(productConfig.getProductPrice());
                insufficientBalance = selectedPrice > balance;
                refreshPayState();
            }
        });
        // Initial state with nothing selected: insufficientBalance is false, so the balance alone
        // decides the labels.
        refreshPayState();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored for every button in this
        // dialog.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close_iv) {
            dismiss();
        } else if (id == R.id.course_livereward_pay_tv) {
            int selectedPosition = rewardAdapter.getSelectedPosition();
            // -1 is the adapter's "nothing selected" value, so paying without a choice only shows
            // a toast.
            if (selectedPosition == -1) {
                ToastUtil.showToast("请选择要打赏的金额~");
                return;
            }
            // The account path needs a positive balance that covers the price. For example, with a
            // balance of 10 and a price of 5 the tip comes from the account. With a balance of 0,
            // the plugin wallet path or the recharge page is used instead.
            if(balance > 0.0 && !insufficientBalance){
                rewardWithAccount();
            }else if(PluginUtils.isPlugin()){
                rewardWithWallet();
            }else{
                navigateToRecharge(selectedPrice);
                dismiss();
            }
        } else if (id == R.id.view_reward_fans_tv) {
            Router.create("zdapp://zhidao/liveCourse/reward/fans").with("id", teacherId)
                    .with("teacherUrl", teacherUrl).with("teacherName", teacherName).navigate(this);
            dismiss();
        } else if (id == R.id.account_charge_tv) {
            Router.create("zdapp://zhidao/user/account").navigate(this);
            dismiss();
        }
    }

    /**
     * 打赏方法
     */
    private void rewardWithAccount() {
        // Disabled until the request answers, and both callbacks re-enable it. This prevents a
        // second tip from being submitted while one is in flight.
        payButton.setClickable(false);
        int position = rewardAdapter.getSelectedPosition();
        AppRechargeProductConfigV1 award = productList.get(position);

        HttpRequestHelper.request("orderApiService.rewardV1", orderApiService.rewardV1(award.getId(), 1, 2, teacherId),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onError(HttpCode error) {
                        payButton.setClickable(true);
                        ToastUtil.showToast(error.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean rewarded) {
                        payButton.setClickable(true);
                        // The server can answer normally with false; that case only shows a retry
                        // toast and keeps the dialog open.
                        if (rewarded) {
                            // 更新账户余额
                            AccountRepository.getInstance().requestAccountBalance();
                            ResultEvent resultEvent = new ResultEvent(9001);
                            // The price travels as text; for example, 5.0 becomes "5.0".
                            resultEvent.setMessage(selectedPrice + "");
                            EventBusKt.postEvent(resultEvent);
                            dismiss();
                        } else {
                            ToastUtil.showToast("竟然打赏失败了，再试一次吧~");
                        }
                    }
                });
    }

    /**
     * 打赏方法
     */
    private void rewardWithWallet() {
        payButton.setClickable(false);
        int position = rewardAdapter.getSelectedPosition();
        AppRechargeProductConfigV1 award = productList.get(position);

        HttpRequestHelper.request("orderApiService.rewardByMoneyV1", orderApiService.rewardByMoneyV2(award.getId(), 6, 2, teacherId),
                new HttpCallback2<OrderCourseV2>() {
                    @Override
                    public void onError(HttpCode error) {
                        payButton.setClickable(true);
                        ToastUtil.showToast(error.getMessage());
                    }

                    @Override
                    public void onSuccess(OrderCourseV2 orderData) {
                        payButton.setClickable(true);
                        // An order without a payuuid is treated as a failed payment, and the
                        // wallet is not opened.
                        if (TextUtils.isEmpty(orderData.payuuid)) {
                            ToastUtil.showToast("支付失败，请重新付款");
                        } else {
                            // The cashier order number is wrapped in a brace string and
                            // URL-encoded for the scheme URL. If encoding throws, the unencoded
                            // string is used.
                            String data = "{orderId:"+orderData.cashierOrderNo+"}";
                            try {
                                data = URLEncoder.encode(data, "utf-8");// 转码
                            } catch (UnsupportedEncodingException ignore) {
                            }
                            // The order's token is stored in the wallet config before the cashier
                            // opens, since the open call comes right after.
                            BKJFWalletConfigStore.getInstance(getActivity()).setWalletToken(orderData.token);
                            String wsUrl = "WalletSDK://bkjf?url=walletCashierPay&data=" + data;
                            BKJFWalletService.getInstance().openWalletWithSchemeUrl(getActivity(), wsUrl, new BKCompletionListener() {
                                @Override
                                public void walletCompletionCallBack(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int result = jsonObject.getInt("code");
                                        // Code -1 returns silently, codes other than 1 show a
                                        // failure toast, and only 1 posts the reward event.
                                        if(result == -1){
                                            return;
                                        }else if(result != 1){
                                            ToastUtil.showToast("支付失败.");
                                        }else{
                                            ResultEvent resultEvent = new ResultEvent(9001);
                                            resultEvent.setMessage(selectedPrice + "");
                                            EventBusKt.postEvent(resultEvent);
                                        }
                                    } catch (JSONException e) {
                                        // A result that is not valid JSON or lacks "code" is only
                                        // logged.
                                        LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                                    }
                                }
                            });
                            // The dialog is dismissed right after the wallet opens, so the
                            // completion callback runs after dismissal and reads the price from
                            // the fragment's field.
                            dismiss();
                        }
                    }
                });
    }

    /**
     * Opens the account page with the amount to recharge, which is the selected price.
     */
    private void navigateToRecharge(double money) {
        Router.create("zdapp://zhidao/user/account")
                .with("money_amount", money)
                .navigate(this);
    }

    /**
     * The second block below decides the final pay label. The account-payment label and a
     * highlighted balance are used when the account can pay, and the third-party label with a
     * shortfall suffix otherwise.
     */
    private void refreshPayState() {
        this.payButton.setText(insufficientBalance ? "不足支付，去充值" : "打赏讲师");

        if(balance > 0.0 && !insufficientBalance){
            this.payButton.setText("打赏讲师");
            this.balanceText.setTextColor(getResources().getColor(R.color.red_ff4100));
            this.balanceText.setText(TimeFormatter.format(balance) + " 职贝");
        }else{
            this.payButton.setText("支付宝/微信打赏");
            this.balanceText.setTextColor(getResources().getColor(R.color.black_4a4e59));
            this.balanceText.setText(TimeFormatter.format(balance) + " 职贝（余额不足）");
        }

        // With no positive balance, the account name, balance and divider are hidden entirely.
        if(balance > 0.0){
            this.divider.setVisibility(View.VISIBLE);
            this.accountNameText.setVisibility(View.VISIBLE);
            this.balanceText.setVisibility(View.VISIBLE);
        }else{
            this.divider.setVisibility(View.GONE);
            this.accountNameText.setVisibility(View.GONE);
            this.balanceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the shortfall flag so that a reused instance does not start with the previous
        // selection's state.
        insufficientBalance = false;
        super.onDismiss(dialog);
    }
}
