/*
 * Shows the user's account balance and lets them top it up, either by picking a preset amount from
 * a grid or by typing an amount that must match a server-provided custom tier. onCreate reads the
 * amount the caller needs. initData then fills the grid and the custom-amount bounds from the
 * cached recharge config, or loads the config from the server, and refreshes the balance. recharge
 * resolves a product id, creates a charge order and hands the returned cashier order to the wallet
 * SDK. A paid result goes to accountActionEvent, which refreshes the balance and closes the screen
 * when the balance had been short.
 */
package com.cydetec.zhidao.module.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.AppChargeApplyV1;
import com.cydetec.zhidao.bean.account.AppRechargeConfigV2;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.view.MeasureHeightGridView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;
import com.cydetec.zhidao.webview.WebViewActivity;

import app.account2.AccountRepository;
import app.base2.BaseActivity;
import app.net.ApiConfig;
import app.event.EventBusKt;
import app.event.IndexEvent;
import app.event.ToggleEvent;
import app.common.AmountInputFilter;
import com.cydetec.zhidao.module.account.adapter.AccountRechargeSelectAdapter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.ClickUtil;
import app.share.KeyboardUtil2;
import app.share.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(
        desc = "示例应用-我的-我的账户",
        value = {
                "zdapp://zhidao/user/account",
                "zhidao://zhidaovip.com/user/account"
        }
)
public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
    private TextView amountView;//账户余额显示view
    private TextView promptView;//充值提示view
    private TextView rechargeButton;//充值按钮view
    private TextView protocolView;//充值条例view
    private TextView transactionDetailView;//交易明细view
    private TextView normalProblemView;//常见问题view
    private MeasureHeightGridView moneyGridView;//金额选择列表
    private EditText customAmountEdit;//自定义金额输入框
    // Amount the caller needs, read from the money_amount extra (0 when absent);
    // updateBalanceDisplay compares the balance with it to show how much is still missing.
    public double moneyAmount;

    private ConfigApiService configApiService;
    private AccountRechargeSelectAdapter moneyAdapter;
    // Preset tiers shown in the grid; the adapter is built over this same list, so it is refilled
    // in place with clear and addAll rather than reassigned.
    private List<AppRechargeProductConfigV1> productConfigs;
    // Custom-amount tiers; a typed amount is accepted only if its integer text equals one of their
    // product prices.
    private List<AppRechargeProductConfigV1> diyConfigs;
    // 用户点击充值是否因余额不足
    private boolean insufficientBalance = false;

    /**
     * 充值
     */
    private void recharge() {
        // Empty or non-numeric input, such as an empty field or "12a", falls back to 0 and is then
        // treated as no typed amount.
        int customAmountStr;
        try {
            customAmountStr=Integer.parseInt(customAmountEdit.getText().toString());
        }catch (NumberFormatException e){
            customAmountStr = 0;
            e.printStackTrace();
        }
        // 未选中档位 且 输入金额为空
        if (moneyAdapter.getSelectedPosition() == -1 && customAmountStr == 0) {
            ToastUtil.showToast("请选择要充值的金额~");
            return;
        }
        int productConfigId = -1;
        // With no grid selection, the typed value is matched as text: typing 50 matches only a
        // custom tier whose price string is exactly "50", and no match leaves the id at -1.
        if (moneyAdapter.getSelectedPosition() < 0) {
            for (AppRechargeProductConfigV1 diyConfig : diyConfigs) {
                if (String.valueOf(customAmountStr).equals(diyConfig.getProductPrice())) {
                    productConfigId = diyConfig.getId();
                    break;
                }
            }
        } else {
            // A grid selection wins over any typed text; selecting a grid item also clears the
            // input field.
            productConfigId = productConfigs.get(moneyAdapter.getSelectedPosition()).getId();
        }
        // 指定金额对应ID为初始值 说明没有选中某个档位且输入金额不存在于档位中
        if (productConfigId == -1) {
            ToastUtil.showToast("请选择要充值的金额~");
            return;
        }
        showLoading();
        // Pay type 6 is sent when running as a plugin, otherwise 1.
        int payType = PluginUtils.isPlugin() ? 6 : 1;
        // The button stays unclickable until the request succeeds or fails, so a second charge
        // order cannot be started while one is pending.
        rechargeButton.setClickable(false);
        HttpRequestHelper.enqueue("account:doRecharge", configApiService.accountCharge(productConfigId, payType), new HttpCallback2<AppChargeApplyV1>() {
            @Override
            public void onSuccess(AppChargeApplyV1 result) {
                showContent();
                rechargeButton.setClickable(true);
                // An empty payuuid in the charge result is treated as a failed order, and the
                // wallet is not opened.
                if (TextUtils.isEmpty(result.getPayuuid())) {
                    ToastUtil.showToast("支付失败，请重新付款");
                } else {
                    String cashierOrderNo = result.cashierOrderNo;
                    // The order id is wrapped in unquoted JSON-like text and URL-encoded so it can
                    // travel as the data query parameter; if encoding throws, the raw text is
                    // used.
                    String data = "{orderId:" + cashierOrderNo + "}";
                    try {
                        data = URLEncoder.encode(data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.w(tag, e.getMessage(), e);
                    }
                    // The token from the charge result is stored in the wallet config before the
                    // wallet is opened, so the cashier call below can use it.
                    BKJFWalletConfigStore.getInstance(hostContext).setWalletToken(result.token);
                    // 请注意，这里的url并不是单纯的url，而是url+编码后参数形成的整个字符串
                    String url = "WalletSDK://bkjf?" + "url=walletCashierPay&data=" + data;
                    BKJFWalletService.getInstance().openWalletWithSchemeUrl(MyAccountActivity.this,
                            url, new BKCompletionListener() {
                                @Override
                                public void walletCompletionCallBack(String s) {
                                    // The callback string is parsed as JSON. Code -1 ends
                                    // silently, 1 counts as paid, and any other code shows a
                                    // failure toast; unparseable text is only logged.
                                    int resultCode = -1;
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        resultCode = jsonObject.getInt("code");
                                        if (resultCode == -1) {
                                            return;
                                        }
                                        if (resultCode == 1) {
                                            // The success handler is called directly with count
                                            // 10, the same value the bus subscriber reacts to.
                                            accountActionEvent(new ToggleEvent(10));
                                        } else {
                                            ToastUtil.showToast("支付失败.");
                                        }
                                    } catch (JSONException e) {
                                        LogUtil.w(tag, e.getMessage(), e);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onFailure(HttpCode failResult) {
                rechargeButton.setClickable(true);
                showContent();
                ToastUtil.showToast(failResult.getMessage());
            }
        });
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        style.setTitleTextView(getString(R.string.user_myaccount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 212 is handled, and its result is shown as a toast of the data extra
        // when an intent comes back.
        if (requestCode == 212) {
            if (data != null) ToastUtil.showToast(data.getStringExtra("data"));
        }
    }

    @Override
    public void onClick(View v) {

        // Rapid repeated taps are dropped before any branch runs, which also guards the recharge
        // request.
        if (ClickUtil.isFastClick()) return;

        // The web view intent is built up front, but only the protocol and FAQ branches use it.
        Intent mIntent = new Intent(MyAccountActivity.this, WebViewActivity.class);
        int id = v.getId();
        if (id == R.id.account_recharge_tv) {
            recharge();
        } else if (id == R.id.account_trascdetail_tv) {
            startActivity(new Intent(hostContext, TransactionDetailsActivity.class));
        } else if (id == R.id.account_protocol_tv) {
            mIntent.putExtra("openUrl",
                    ApiConfig.getInstance().getZUrl() + "/public/rechargeTerm.html");
            mIntent.putExtra("WEB_TITLE",getString(R.string.account_pay_protocol));
            startActivity(mIntent);
        } else if (id == R.id.account_normalproble_tv) {
            mIntent.putExtra("openUrl",
                    ApiConfig.getInstance().getZUrl() + "/public/rechargeQuestion.html");
            mIntent.putExtra("WEB_TITLE",getString(R.string.account_normal_problem));
            startActivity(mIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        // Read before initData runs, because the first balance display compares against it.
        moneyAmount=getIntent().getDoubleExtra("money_amount",0);
        // Registered here and unregistered in onDestroy, so accountActionEvent receives
        // ToggleEvent posts while the screen exists.
        EventBusKt.register(this);
        initView();
        // initView must run first, because initData attaches the adapter and listeners to the
        // views it looks up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.unregister(this);
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    private void initData() {
        // The service is created here, so refreshBalance, loadRechargeConfigs and recharge all
        // depend on initData having run.
        configApiService = RetrofitUtil.createService(ConfigApiService.class);
        productConfigs = new ArrayList<>();
        diyConfigs = new ArrayList<>();
        moneyAdapter = new AccountRechargeSelectAdapter(hostContext, productConfigs);
        moneyGridView.setAdapter(moneyAdapter);
        // 选择充值的金额
        moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a grid item clears and unfocuses the custom amount field, so recharge
                // sees 0 typed and uses the grid selection.
                moneyAdapter.setSelectedPosition(position);
                moneyAdapter.notifyDataSetChanged();
                customAmountEdit.setText("");
                customAmountEdit.clearFocus();
            }
        });

        Double mAccountBalance = AccountRepository.getInstance().getAccountBalance();
        // A positive cached balance is shown at once. Both branches request a fresh balance, which
        // overwrites the display and the cache when it arrives.
        if (mAccountBalance > 0) {
            updateBalanceDisplay((double) mAccountBalance);
            // 刷新最新余额
            refreshBalance(false);
        } else {
            // 查询余额 更新余额显示
            refreshBalance(false);
        }
        // 查询充值列表 更新列表
        AppRechargeConfigV2 configCache = AccountRepository.getInstance().getRechargeConfig();
        // The cache is used only when both the preset and the custom tier lists are present and
        // non-empty; otherwise the config is fetched and cached again.
        if (configCache != null && configCache.productConfigV1s != null && configCache.productConfigV1s.size() != 0 &&
                configCache.diyConfigs != null && configCache.diyConfigs.size() != 0) {
            productConfigs.addAll(configCache.productConfigV1s);
            moneyAdapter.notifyDataSetChanged();
            diyConfigs.addAll(configCache.diyConfigs);
            setupCustomAmountInput(configCache.diyConfigs);
        } else {
            loadRechargeConfigs();
        }
        // Focusing the input clears the grid selection so the typed amount is used; losing focus
        // hides the keyboard.
        customAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moneyAdapter.clearSelection();
                } else {
                    KeyboardUtil2.hideKeyboard(MyAccountActivity.this);
                }
            }
        });
    }

    // The hint and input bounds come from the number of custom tiers, not from their prices: with
    // 100 tiers the hint reads 1-100 and the filter is built with 1 and 100. A null list falls
    // back to the same 1 to 100 bounds.
    private void setupCustomAmountInput(List<AppRechargeProductConfigV1> customAmountBalances) {
        if (customAmountBalances != null) {
            int max = customAmountBalances.size();
            customAmountEdit.setHint("1-" + max);
            // 设置输入的过滤条件
            customAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(1, max)});
        } else {
            customAmountEdit.setHint("1-100");
            customAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter(1, 100)});
        }
    }

    /**
     * 刷新余额余额显示
     *
     * @param amount 最新余额
     */
    private void updateBalanceDisplay(double amount) {
        // The split point is the first space, so the formatted number gets 26dp text and the space
        // plus unit get 16dp bold text.
        String moneyText = TimeFormatter.format(amount) + " 职贝";
        SpannableString moneyTextSpan = new SpannableString(moneyText);
        moneyTextSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(26)), 0, moneyText.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTextSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(16)), moneyText.indexOf(" "), moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTextSpan.setSpan(new StyleSpan(Typeface.BOLD), moneyText.indexOf(" "), moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(moneyTextSpan);
        // When the needed amount exceeds the balance, for example 30 needed with 10 held, the
        // prompt shows the 20 still missing in red and the balance is flagged as insufficient.
        // Otherwise the plain label is shown and the flag is cleared.
        if (moneyAmount > amount) {
            insufficientBalance = true;
            String moneyComparisonText = "充值（还差" + TimeFormatter.format(moneyAmount - amount) + "职贝）";
            SpannableString moneyComparisonSpan = new SpannableString(moneyComparisonText);
            moneyComparisonSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_9e9e9e)), 0, moneyComparisonText.indexOf("（"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyComparisonSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff4100)), moneyComparisonText.indexOf("（"), moneyComparisonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptView.setText(moneyComparisonSpan);
        } else {
            insufficientBalance = false;
            promptView.setText("充值");
        }
    }

    private void initView() {
        amountView = findView(R.id.account_amount_tv);
        promptView = findView(R.id.account_promt_tv);
        rechargeButton = findView(R.id.account_recharge_tv);
        protocolView = findView(R.id.account_protocol_tv);
        transactionDetailView = findView(R.id.account_trascdetail_tv);
        normalProblemView = findView(R.id.account_normalproble_tv);
        moneyGridView = findView(R.id.account_selectmoney_gv);
        customAmountEdit = findView(R.id.edt_custom_count);

        protocolView.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        normalProblemView.setOnClickListener(this);
        transactionDetailView.setOnClickListener(this);
    }

    // On success the new balance is cached and displayed. With finishAfter set, it then posts
    // IndexEvent(1) and closes the screen; accountActionEvent asks for this only when the balance
    // had been short. On failure the old display stays and a toast is shown.
    public void refreshBalance(final boolean finishAfter) {
        HttpRequestHelper.enqueue("account:requestAccountBalance",
                configApiService.getAccountBalanceBySource(1), new HttpCallback2<Double>() {
                    @Override
                    public void onSuccess(Double result) {
                        AccountRepository.getInstance().saveAccountBalance(result);
                        updateBalanceDisplay(result);
                        if (finishAfter) {
                            EventBusKt.postEvent(new IndexEvent(1));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode failResult) {
                        ToastUtil.showToast("获取最新余额失败，请稍后重试");
                    }
                });
    }

    // Replaces both tier lists in place, rebuilds the custom input bounds, and caches the whole
    // config as JSON so the next initData can skip this request. On failure the lists stay as they
    // were.
    public void loadRechargeConfigs() {
        HttpRequestHelper.enqueue("account:requestRechargeConfig",
                configApiService.getAccountRechargeConfigs("android"), new HttpCallback2<AppRechargeConfigV2>() {
                    @Override
                    public void onSuccess(AppRechargeConfigV2 result) {
                        productConfigs.clear();
                        productConfigs.addAll(result.productConfigV1s);
                        moneyAdapter.notifyDataSetChanged();
                        diyConfigs.clear();
                        diyConfigs.addAll(result.diyConfigs);
                        setupCustomAmountInput(result.diyConfigs);
                        String jsonString = GsonUtil.getGson().toJson(result, new TypeToken<AppRechargeConfigV2>() {
                        }.getType());
                        AccountRepository.getInstance().saveRechargeConfig(jsonString);
                    }

                    @Override
                    public void onFailure(HttpCode failResult) {
                        ToastUtil.showToast("加载失败");
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accountActionEvent(ToggleEvent event) {
        // Only count 10 marks a completed recharge, and other ToggleEvent counts are ignored. The
        // flag read here is the one set by the most recent updateBalanceDisplay.
        if (event.getCount() == 10) {
            ToastUtil.showToast("充值成功");
            refreshBalance(insufficientBalance);
        }
    }
}
