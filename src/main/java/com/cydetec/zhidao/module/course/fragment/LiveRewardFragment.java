/*
 * Shows a bottom-anchored dialog where the user picks a reward amount for a live course's lecturer
 * and pays it. Arguments supply the lecturer image and name and the course id. The account balance
 * and the amount grid come from a shared cache, and the grid is filled from a request when the
 * cache is empty. Picking an amount compares its price with the balance. updateStatus and onClick
 * use the same test, so the button's label matches its action: reward from the balance, go to
 * recharge, or in plugin mode create an order and open the pay center.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.order.OrderApiService;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.account.AppRechargeProductConfigV1;
import com.cydetec.zhidao.bean.order.OrderCourseV1;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.AppUtils;
import com.cydetec.zhidao.common.util.StringUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.LiveCourseEvent;
import com.cydetec.zhidao.module.account.adapter.AccountRechargeSelectAdapter;
import com.cydetec.zhidao.module.account.helper.AccountCacheHelper;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveRewardFragment extends DialogFragment implements
    View.OnClickListener {

  private GridView moneyGv;
  private TextView payTv;
  private TextView lookFansTv;
  private ImageView closeImg;
  private ImageView techerImg;
  private AccountRechargeSelectAdapter adapter;
  private OrderApiService orderApiService;
  /**
   * Read once from the cache when the dialog is created; nothing in this class updates it while
   * the dialog is open.
   */
  private double mAccountBalacne;
  /**
   * Price of the last picked amount, parsed from its product price string; 0 until a pick.
   */
  private double mActuallyPayMoney;
  private TextView balanceTv;
  private TextView rechargeTv;
  private TextView chargeNameTv;
  private View dividerViwv;

  private String techerUrl;
  private String techerName;
  private int liveCourseId;
  private Bundle bundle;
  private List<AppRechargeProductConfigV1> mRechargeConfigList;

  /**
   * True when the picked price is greater than the balance; onDismiss resets it to false.
   */
  private boolean needRechargeTag = false;
  private boolean liveRewardOn;

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Arguments must be set before the dialog is shown. Missing keys fall back to null, 0 and
    // false.
    bundle = getArguments();
    techerUrl = bundle.getString("teacherUrl");
    techerName = bundle.getString("teacherName");
    liveCourseId = bundle.getInt("id");
    liveRewardOn = bundle.getBoolean("live_reward_on");
    orderApiService = RetrofitUtil.createService(OrderApiService.class);
    mAccountBalacne = AccountCacheHelper.getInstance().getAccountBalanceInfo();
    final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.BottomDialog);
    mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mBottomSheetDialog.setContentView(R.layout.fragment_course_livereward);
    mBottomSheetDialog.setCanceledOnTouchOutside(true);
    Window window = mBottomSheetDialog.getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    WindowManager.LayoutParams wlp = window.getAttributes();
    // Full width and height with a transparent background, so the layout itself decides where the
    // visible sheet sits.
    wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(wlp);
    window.setBackgroundDrawable(new ColorDrawable(0));
    moneyGv = (GridView) mBottomSheetDialog.findViewById(R.id.livecourse_online_reward_gv);
    payTv = (TextView) mBottomSheetDialog.findViewById(R.id.course_livereward_pay_tv);
    lookFansTv = (TextView) mBottomSheetDialog.findViewById(R.id.view_reward_fans_tv);
    closeImg = (ImageView) mBottomSheetDialog.findViewById(R.id.close_iv);
    techerImg = (ImageView) mBottomSheetDialog.findViewById(R.id.techer_img);
    balanceTv = (TextView) mBottomSheetDialog.findViewById(R.id.account_balance_tv);
    rechargeTv = (TextView) mBottomSheetDialog.findViewById(R.id.account_charge_tv);
    chargeNameTv = (TextView) mBottomSheetDialog.findViewById(R.id.account_name_tv);
    dividerViwv = mBottomSheetDialog.findViewById(R.id.account_divider_view);
    String url = ZDImagePathRuleCreator.getInstance().teacher(ImagePathType.MIDDLE, techerUrl);
    ImageUtil.loadCenterCrop(getActivity(), url, R.mipmap.icon_user_avatar_default,
        R.mipmap.icon_user_avatar_default, techerImg);
    balanceTv.setText(StringUtil.convert2Decimal(mAccountBalacne) + " 职贝");
    if (PluginUtils.isPlugin()) {
      // 插件模式下隐藏充值入口
      rechargeTv.setVisibility(View.GONE);
    }
    rechargeTv.setOnClickListener(this);
    closeImg.setOnClickListener(this);
    payTv.setOnClickListener(this);
    lookFansTv.setOnClickListener(this);
    mRechargeConfigList = new ArrayList<>();
    // Copied into a local list the adapter holds. If the cache is empty a request is started, and
    // its results are added to this list when they arrive.
    mRechargeConfigList.addAll(AccountCacheHelper.getInstance().getLiveRewardConfig());
    if (mRechargeConfigList.size() <= 0) {
      // The callback uses adapter, which is assigned below, so it relies on the response arriving
      // after this method returns. A failure leaves the grid empty.
      AccountCacheHelper.getInstance().requestRewardConfigs(new HttpResponse<List<AppRechargeProductConfigV1>>() {
        @Override
        public void onSuccess(List<AppRechargeProductConfigV1> results) {
          mRechargeConfigList.addAll(results);
          adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpCode code) {
        }
      });
    }
    adapter = new AccountRechargeSelectAdapter(getActivity(), mRechargeConfigList);
    adapter.isShowPrice(false);
    moneyGv.setAdapter(adapter);
    moneyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        AppRechargeProductConfigV1 AppRechargeConfig = mRechargeConfigList.get(position);
        // The product price is a string parsed to a double. With a balance of 5.0, price "10" sets
        // needRechargeTag while "5" does not, because only a larger price needs a recharge.
        mActuallyPayMoney = Double.parseDouble(AppRechargeConfig.getProductPrice());
        needRechargeTag = mActuallyPayMoney > mAccountBalacne;
        updateStatus();
      }
    });
    updateStatus();
    return mBottomSheetDialog;
  }

  private void updateStatus() {

    if (needRechargeTag) {
      payTv.setText("不足支付，去充值");
    } else {
      payTv.setText("打赏讲师");
    }

    // The final label and balance style are set here. A positive balance with no recharge need
    // shows the reward label and a red balance. Otherwise plugin mode offers third-party payment,
    // normal mode offers recharge, and the balance is greyed and marked insufficient. Before any
    // pick needRechargeTag is false, so a zero balance alone selects the second case.
    if (mAccountBalacne > 0 && !needRechargeTag) {
      payTv.setText("打赏讲师");
      balanceTv.setTextColor(getResources().getColor(R.color.red_ff4100));
      balanceTv.setText(StringUtil.convert2Decimal(mAccountBalacne) + " 职贝");
    } else {
      if (PluginUtils.isPlugin()) {
        payTv.setText("支付宝/微信打赏");
      } else {
        payTv.setText("不足支付，去充值");
      }
      balanceTv.setTextColor(getResources().getColor(R.color.black_4a4e59));
      balanceTv.setText(StringUtil.convert2Decimal(mAccountBalacne) + " 职贝（余额不足）");
    }
    // The balance row is shown only for a positive balance, whatever amount was picked.
    if (mAccountBalacne > 0) {
      dividerViwv.setVisibility(View.VISIBLE);
      chargeNameTv.setVisibility(View.VISIBLE);
      balanceTv.setVisibility(View.VISIBLE);
    } else {
      dividerViwv.setVisibility(View.GONE);
      chargeNameTv.setVisibility(View.GONE);
      balanceTv.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    // Drops taps that AppUtils treats as too soon after a previous one, so a double tap cannot
    // start two requests.
    if (AppUtils.isFastDoubleClick()) {
      return;
    }

    int id = view.getId();
    if (id == R.id.close_iv) {
      dismiss();
    } else if (id == R.id.course_livereward_pay_tv) {
      // -1 means no amount is picked, and each pay route below reads the selected config.
      if (adapter.getSelectedPosition() == -1) {
        ToastUtils.toast("请选择要打赏的金额~");
        return;
      }
      // Same test as updateStatus, so the action taken matches the label shown.
      if (mAccountBalacne > 0 && !needRechargeTag) {
        doReward();
      } else {
        // 插件模式走支付宝/微信
        if (PluginUtils.isPlugin()) {
          generatePayUuid();
        } else {
          // 充值
          gotoAccountRecharge(mActuallyPayMoney);
          dismiss();
        }
      }
    } else if (id == R.id.view_reward_fans_tv) {
        // Passes the course id and lecturer details on to the fans page, then closes the dialog.
        Router.create("lianjialink://zhidao/liveCourse/reward/fans")
                .with("id", liveCourseId)
                .with("teacherUrl", techerUrl)
                .with("teacherName", techerName)
                .navigate(this);
      dismiss();
    } else if (id == R.id.account_charge_tv) {
        Router.create("lianjialink://zhidao/user/account")
                .navigate(this);
      dismiss();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Clears the recharge flag so a reshown instance does not start from the last comparison. The
    // selection and balance are not reset here.
    needRechargeTag = false;
    super.onDismiss(dialog);
  }

  private void doReward() {
    // Disabled until the request ends so repeated taps cannot send another reward; both callbacks
    // enable it again.
    payTv.setClickable(false);
    AppRechargeProductConfigV1 AppRechargeConfig = mRechargeConfigList.get(adapter.getSelectedPosition());
    HttpUtil.request("orderApiService.rewardV1",
        orderApiService.rewardV1(AppRechargeConfig.getId(), 1, 2, liveCourseId),
        new HttpResponse<Boolean>() {
          @Override
          public void onSuccess(Boolean result) {
            payTv.setClickable(true);
            // A false result keeps the dialog open with a retry toast. Request errors go to
            // onFailure, which shows the server's message.
            if (result) {
              // After a successful reward the cached balance is refetched. Event 9001 carries the
              // amount as a string, so 10.0 becomes "10.0".
              AccountCacheHelper.getInstance().requestAccountBalence();
              LiveCourseEvent liveRewardEvent = new LiveCourseEvent(9001);
              liveRewardEvent.setRewardAmount(mActuallyPayMoney + "");
              EventManager.getInstance().poseEvent(liveRewardEvent);
              dismiss();
            } else {
              ToastUtils.toast("竟然打赏失败了，再试一次吧~");
            }
          }

          @Override
          public void onFailure(HttpCode code) {
            payTv.setClickable(true);
            ToastUtils.toast(code.getErrMessage());
          }
        }
    );
  }

  /**
   * The amount is passed as a string, and SOURCE marks the payment as coming from a live reward.
   */
  private void gotoPayCenter(String payUuid) {
    Router.create("lianjialink://zhidao/order/paycenter")
            .with("payuuid", payUuid)
            .with("live_rewardmoney", mActuallyPayMoney + "")
            .with("SOURCE", "FromLiveReward")
            .navigate(this);
  }

  /**
   * Plugin-mode route: asks the server to create a money order for the picked config and course,
   * then opens the pay center with the returned payuuid.
   */
  private void generatePayUuid() {
    payTv.setClickable(false);
    AppRechargeProductConfigV1 AppRechargeConfig = mRechargeConfigList.get(adapter.getSelectedPosition());
    HttpUtil.request("orderApiService.rewardByMoneyV1",
        orderApiService.rewardByMoneyV1(AppRechargeConfig.getId(), 6, 2, liveCourseId),
        new HttpResponse<OrderCourseV1>() {
          @Override
          public void onSuccess(OrderCourseV1 orderCourse) {
            payTv.setClickable(true);
            String payuuid = orderCourse.getPayuuid();

            // An order with an empty payuuid is not sent to the pay center; the dialog stays open
            // with an error toast.
            if (TextUtils.isEmpty(payuuid)) {
              ToastUtils.toast("支付失败，请重新付款");
            } else {
              gotoPayCenter(payuuid);
              dismiss();
            }
          }

          @Override
          public void onFailure(HttpCode code) {
            payTv.setClickable(true);
            ToastUtils.toast(code.getErrMessage());
          }
        }
    );
  }

  /**
   * Passes the picked price to the account page as a double under money_amount.
   */
  private void gotoAccountRecharge(double productPrice) {
      Router.create("lianjialink://zhidao/user/account")
              .with("money_amount", productPrice)
              .navigate(this);
  }
}
