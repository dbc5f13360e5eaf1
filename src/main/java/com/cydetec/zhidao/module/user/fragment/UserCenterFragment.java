/*
 * Shows the signed-in user's profile page: name, avatar, enterprise binding marker and hint,
 * organization labels, unread and new-version dots, and cache size. Each row tap is routed to
 * another screen or action. Views are found and wired once in initView, and onResume refreshes
 * every displayed value from LoginManager, AccountCacheHelper and PreferencesUtil, then asks for
 * fresh balance and organization data. Account events from EventManager, joined in onCreate and
 * left in onDestroy, trigger partial refreshes on the main thread. The "find_new_version"
 * preference links checkUpdate to onResume, so an update-check result still shows when the page is
 * reopened.
 */
package com.cydetec.zhidao.module.user.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.UserOrganizationInfo;
import com.cydetec.zhidao.bean.common.VersionInfo;
import com.cydetec.zhidao.common.dialog.CommonAlertDialog;
import app.share.ClickUtil;
import com.cydetec.zhidao.common.util.DeviceUtil;
import app.share.FileUtils2;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.CircleImageView;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.event.AccountActionEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.helper.AccountCacheHelper;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.cydetec.zhidao.module.examination.activity.ExamListActivity;
import com.cydetec.zhidao.module.order.activity.MyOrdersActivity;
import app.update.UpdateDialog;
import com.cydetec.zhidao.module.user.activity.AboutUsActivity;
import com.cydetec.zhidao.module.user.activity.AccountSettingActivity;
import com.cydetec.zhidao.module.user.helper.FeedbackHelper;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every row's click itself; onClick tells the rows apart by view id, so any new clickable
 * row needs both a listener in initView and a branch there.
 */
public class UserCenterFragment extends ProjectFragment implements View.OnClickListener {

    RelativeLayout myAccountRel;
    TextView ljMemberMarkerView;

    // user info view
    RelativeLayout userLayoutView;
    CircleImageView userAvatarImage;
    TextView userNameView;

    // navigate
    RelativeLayout myCouponsView;
    View myCourseHistory;
    View myCourseFavourite;
    View myCoursePaid;

    RelativeLayout myOrdersView;
    RelativeLayout accountSettingView;

    RelativeLayout cleanCacheView;
    TextView cacheSizeView;
    RelativeLayout feedBackView;
    RelativeLayout aboutUsView;
    RelativeLayout checkUpdateView;

    RelativeLayout myExamView;
    RelativeLayout myExaminatioView;
    RelativeLayout myEnterpriseView;

    View viewReadState;
    View updateReadState;       //版本更新
    TextView versionTxt;

    /**
     * Cache size in bytes as last measured by initCache; cleanCache reads it to decide whether
     * there is anything to clear.
     */
    long fileSize;
    /**
     * Counts organization requests made from displayVipLabels; nothing in this class resets it, so
     * at most three such retries happen over the fragment's lifetime.
     */
    private int getUserCount = 0;

    /**
     * The title bar is hidden unless PluginUtils reports plugin mode, where the fragment has no
     * other way back; the left button then finishes the hosting activity.
     */
    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle titleBarStyle) {
        if (!PluginUtils.isPlugin()) {
            titleBarStyle.setVisibility(View.GONE);
        }
        titleBarStyle.setTitleTextView("我的");
        titleBarStyle.setBackButtonVisible(View.VISIBLE);
        titleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
    }

    /**
     * Registers for events before any view exists, so the subscriber can be called while getView()
     * is still null; case 7 guards displayVipLabels for this reason.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.getInstance().register(this);
        AccountCacheHelper.getInstance().updateUserBindingInfo();
    }

    /**
     * Unregisters in onDestroy to match the register in onCreate, so events stop reaching a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unRegister(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    public void initView(View rootView) {
        // init view
        myAccountRel = (RelativeLayout) rootView.findViewById(R.id.layout_my_account);

        userLayoutView = rootView.findViewById(R.id.layout_user);
        userAvatarImage = rootView.findViewById(R.id.image_user_avatar);
        userNameView = rootView.findViewById(R.id.text_user_name);
        ljMemberMarkerView = rootView.findViewById(R.id.text_lj_member);

        myCouponsView = rootView.findViewById(R.id.layout_coupons);
        myCourseHistory = rootView.findViewById(R.id.my_course_history);
        myCourseFavourite = rootView.findViewById(R.id.my_course_favourite);
        myCoursePaid = rootView.findViewById(R.id.my_course_paid);
        myOrdersView = rootView.findViewById(R.id.layout_my_orders);
        accountSettingView = rootView.findViewById(R.id.layout_account_setting);
        cleanCacheView = rootView.findViewById(R.id.layout_clean_cache);
        cacheSizeView = rootView.findViewById(R.id.text_cache_size);
        feedBackView = rootView.findViewById(R.id.layout_feedback);
        aboutUsView = rootView.findViewById(R.id.layout_about_us);
        checkUpdateView = rootView.findViewById(R.id.layout_check_update);
        myExamView = rootView.findViewById(R.id.layout_my_exam);
        myExaminatioView = rootView.findViewById(R.id.layout_examination);
        myEnterpriseView = rootView.findViewById(R.id.layout_enterprise);
        viewReadState = rootView.findViewById(R.id.view_read_state);
        updateReadState = rootView.findViewById(R.id.updateview_read_state);
        versionTxt = rootView.findViewById(R.id.account_versipn_tv);

        // add listener
        myAccountRel.setOnClickListener(this);
        myCouponsView.setOnClickListener(this);
        myCourseHistory.setOnClickListener(this);
        myCourseFavourite.setOnClickListener(this);
        myCoursePaid.setOnClickListener(this);
        userLayoutView.setOnClickListener(this);
        myOrdersView.setOnClickListener(this);
        accountSettingView.setOnClickListener(this);
        cleanCacheView.setOnClickListener(this);
        feedBackView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        myExamView.setOnClickListener(this);
        myExaminatioView.setOnClickListener(this);
        myEnterpriseView.setOnClickListener(this);
        // In plugin mode the update, enterprise, settings and cache rows are hidden; their
        // listeners stay set but cannot be tapped while gone.
        if(PluginUtils.isPlugin()){
            checkUpdateView.setVisibility(View.GONE);
            myEnterpriseView.setVisibility(View.GONE);
            accountSettingView.setVisibility(View.GONE);
            cleanCacheView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every return to the page, so changes made on other screens (settings, cache, unread
     * count) show without an event. The balance and organization requests only start here; their
     * results come back later through events such as case 7.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCache();
        initPersonInfo();
        updateRedPotState();
        updateBindHint();
        displayVipLabels();
        AccountCacheHelper.getInstance().requestAccountBalence();
        LoginManager.getInstance().requestUserOrganizationInfo();

        // "find_new_version" is written by checkUpdate: true after a successful check, false after
        // a failed one, and false by default before any check.
        if (PreferencesUtil.getInstance().getPrefBoolean("find_new_version", false)) {
            updateReadState.setVisibility(View.VISIBLE);
            versionTxt.setText("新版本");
        } else {
            updateReadState.setVisibility(View.GONE);
            versionTxt.setText("v" + DeviceUtil.getVersion(getContext()));
        }

    }

    /**
     * Delivered on the main thread, so the view updates here need no extra posting. Actions 0 and
     * 1 both reload name, avatar and binding marker; 5 reloads the unread dot; 7 redraws the
     * organization labels; 8 schedules another organization request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accountActionEvent(AccountActionEvent event) {
        switch (event.getAccountAction()) {
            case 0:
                initPersonInfo();
                break;
            case 1:
                initPersonInfo();
                break;
            case 5:
                updateRedPotState();
                break;
            case 7:
                if (getView() != null) {
                    displayVipLabels();
                }
                break;
            case 8 : {
                if (event.getData() != null) {
                    // The event map must hold a Long under "delay" whenever the data map is
                    // present; any other type fails the cast.
                    long delay = (Long) event.getData().get("delay");
                    // The refresh is posted on the main looper rather than run at once, so it also
                    // runs while the view is destroyed. The organization request then waits the
                    // delay given by the event, in milliseconds.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance().requestUserOrganizationInfo();
                        }
                    }, delay);
                }
            }
                break;
        }
    }

    private void initCache() {
        // The size comes from the image cache only, which is also the only cache cleanCache
        // clears.
        fileSize = ImageUtil.getCacheSize(getContext());
        // A zero size is shown as "0M" instead of being passed to the formatter.
        String cacheSize = 0L == fileSize ? "0M" : FileUtils2.formatFileSize(fileSize);
        cacheSizeView.setText(cacheSize);
    }

    private void initPersonInfo() {
        showUserInfo();
        // The marker follows the binding flag in the login token's extension, the same flag
        // updateBindHint reads for the enterprise hint text.
        if (LoginManager.getInstance().getLoginInfo().getTokenInfo().getExtension().isLjBinding()){
            ljMemberMarkerView.setVisibility(View.VISIBLE);
        } else {
            ljMemberMarkerView.setVisibility(View.GONE);
        }
    }

    private void showUserInfo() {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        userNameView.setText(loginInfo.getUser().getShowName());

        // The same default avatar serves as both the loading placeholder and the error image, so a
        // missing or broken avatar URL shows the default.
        Drawable placeholder = ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_avatar_default);
        ImageUtil.loadCenterCrop(getContext(), loginInfo.getUser().getAvatar(), placeholder, placeholder, userAvatarImage);
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the last one are dropped, so a quick double tap cannot
        // open the same screen twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.layout_my_account) {
            go("lianjialink://zhidao/user/account").navigate(this);
        } else if (id == R.id.my_course_history) {
            myCourseHistory();
        } else if (id == R.id.my_course_favourite) {
            myCourseFavourite();
        } else if (id == R.id.my_course_paid) {
            myCoursePaid();
        } else if (id == R.id.layout_my_orders) {
            myOrders();
        } else if (id == R.id.layout_user || id == R.id.layout_account_setting) {
            accountSetting();
        } else if (id == R.id.layout_clean_cache) {
            cleanCache();
        } else if (id == R.id.layout_feedback) {
            feedBack();
        } else if (id == R.id.layout_about_us) {
            aboutUs();
        } else if (id == R.id.layout_check_update) {
            checkUpdate();
        } else if (id == R.id.layout_coupons) {
            // Route strings are handed to go(...).navigate(this); the coupons route also passes 3
            // under "tag_coupon_type".
            go("lianjialink://zhidao/user/coupons").with("tag_coupon_type", 3).navigate(this);
        } else if(id == R.id.layout_examination) {
            showMyExamination();
        } else if (id == R.id.layout_enterprise) {
            handleBind();
        } else if (id == R.id.layout_my_exam) {
            showMyExam();
        }
    }

    private void showMyExamination() {
        go("lianjialink://zhidao/exam/list").navigate(this);
    }

    private void showMyExam() {
        startActivity(new Intent(getContext(), ExamListActivity.class));
    }

    /**
     * Only shows a dialog about enterprise verification; it does no binding itself, and both
     * buttons just close it.
     */
    private void handleBind() {
        new CommonAlertDialog.Builder(getContext())
                .setTitle("企业认证说明")
                .setContent("  使用录入企业的手机号登录可自动获取企业认证，查看内部培训内容。\n" +
                        "  注意：部分账号需要在录入企业后，次日完成自动认证，请静候状态更新。"
                )
                .setCancel(null, null)
                .setConfirm("确定", null)
                .setOutsiderClick(true)
                .create().show();
    }

    /**
     * Reads the same binding flag as initPersonInfo and needs getView() to be non-null, which
     * holds in onResume, its only caller.
     */
    private void updateBindHint() {
        boolean hasBind = LoginManager.getInstance().getLoginInfo().getTokenInfo().getExtension().isLjBinding();
        TextView hintView = getView().findViewById(R.id.enterprise_bind_hint);
        if (LoginManager.getInstance().getLoginInfo() == null) {
            return;
        }
        if (hasBind) {
            hintView.setText("已认证");
        } else {
            hintView.setText("未认证企业");
        }
    }

    /**
     * The three course list screens are one activity told apart by the "type" extra: 16 here, 32
     * for favourites and 64 for paid courses.
     */
    private void myCourseHistory() {
        Intent intent = new Intent(activity, CourseListActivity.class);
        intent.putExtra("type", 16);
        startActivity(intent);
    }

    private void myCourseFavourite() {
        Intent intent = new Intent(activity, CourseListActivity.class);
        intent.putExtra("type", 32);
        startActivity(intent);
    }

    private void myCoursePaid() {
        Intent intent = new Intent(activity, CourseListActivity.class);
        intent.putExtra("type", 64);
        startActivity(intent);
    }

    private void myOrders() {
        startActivity(new Intent(activity, MyOrdersActivity.class));
    }

    private void accountSetting() {
        startActivity(new Intent(activity, AccountSettingActivity.class));
    }

    /**
     * The dot shows only when the stored unread count is above zero; a missing value counts as 0
     * and hides it.
     */
    private void updateRedPotState() {
        if (PreferencesUtil.getInstance().getPrefInt("FIGHT_UNREAD_NUMBER", 0) > 0) {
            viewReadState.setVisibility(View.VISIBLE);
        } else {
            viewReadState.setVisibility(View.GONE);
        }
    }

    /**
     * fileSize is not reset after clearing, so the "0M" text stays only until the next onResume
     * re-measures the cache.
     */
    private void cleanCache() {
        if (fileSize == 0) {
            ToastUtils.toast("当前没有可以清理的缓存");
            return;
        }

        ImageUtil.clearDiskCache();
        ToastUtils.toast("缓存已清除");
        cacheSizeView.setText("0M");
    }

    private void feedBack() {
        FeedbackHelper.getInstance().gotoH5Page(getContext(), FeedbackHelper.FEEDBACK);
    }

    private void aboutUs() {
        startActivity(new Intent(activity, AboutUsActivity.class));
    }

    /**
     * The installed version code is sent with a fixed second argument of 0 under the request tag
     * "getVersionInfo".
     */
    private void checkUpdate() {
        int versionCode = DeviceUtil.getVersionCode(getContext());
        HttpUtil.request("getVersionInfo",
                RetrofitUtil.createService(ConfigApiService.class).getVersionInfo(versionCode,0),
                new HttpResponse<VersionInfo>() {
                    @Override
                    public void onSuccess(VersionInfo result) {
                        // Any successful response is treated as a newer version. The flag is
                        // stored, a GetUnReadMsg event is posted so other screens can refresh, the
                        // dot and "新版本" label are shown, and the update dialog is opened with the
                        // result.
                        PreferencesUtil.getInstance().setPrefBoolean("find_new_version", true);
                        EventManager.getInstance().poseEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
                        updateReadState.setVisibility(View.VISIBLE);
                        versionTxt.setText("新版本");
                        new UpdateDialog(UserCenterFragment.this.getContext(), result).show();
                    }

                    @Override
                    public void onFailure(HttpCode errorCode) {
                        // On failure the flag is cleared and the label goes back to the installed
                        // version. A connect error shows the network error text; any other error
                        // code is reported to the user as no new version.
                        PreferencesUtil.getInstance().setPrefBoolean("find_new_version", false);
                        EventManager.getInstance().poseEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
                        updateReadState.setVisibility(View.GONE);
                        versionTxt.setText("v" + DeviceUtil.getVersion(UserCenterFragment.this.getContext()));
                        if (errorCode.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            ToastUtils.toast(UserCenterFragment.this.getContext().getString(R.string.network_error));
                        } else {
                            ToastUtils.toast(UserCenterFragment.this.getContext().getString(R.string.update_no_new_version));
                        }
                    }
                });
    }

    /**
     * Rebuilds the organization labels from LoginManager's cached list. When the list is null or
     * empty, the layout is hidden and another request is sent, up to three times; its answer later
     * triggers event case 7, which calls this method again.
     */
    private void displayVipLabels() {
        List<String> displayVipLabelsList = new ArrayList<>();

        FlowLayout vipLabelsLayout = getView().findViewById(R.id.vip_labels);
        // Clearing first keeps repeated calls from onResume and case 7 from stacking duplicate
        // labels.
        vipLabelsLayout.removeAllViews();
        List<UserOrganizationInfo> users = LoginManager.getInstance().getUserOrganizationInfo();
        if (users == null || users.isEmpty()) {
            vipLabelsLayout.setVisibility(View.GONE);
            // retry fetching the organization info a limited number of times
            if (getUserCount++ < 3) {
                LoginManager.getInstance().requestUserOrganizationInfo();
            }
            return;
        }
        vipLabelsLayout.setVisibility(View.VISIBLE);
        // Names are appended in list order, so labels appear in the order LoginManager returns the
        // organizations.
        for (UserOrganizationInfo info : users) {
            displayVipLabelsList.add(displayVipLabelsList.size(), info.getName());
        }

        for (String labelTxt : displayVipLabelsList) {
            // Each label is inflated without attaching and then added with addView, one label view
            // per organization name.
            View labelViewRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_labels_item, vipLabelsLayout, false);
            TextView labelView = labelViewRoot.findViewById(R.id.vip_label);
            labelView.setText(labelTxt);
            vipLabelsLayout.addView(labelViewRoot);
        }
    }

}
