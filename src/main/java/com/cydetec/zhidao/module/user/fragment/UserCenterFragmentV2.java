/*
 * Shows the signed-in user's personal center: a header with avatar, name, follow and fan counts,
 * lecturer level and a row of account figures, above a RecyclerView of channel and banner items.
 * Whenever the fragment resumes or is shown again, fetchData asks a lazily created
 * UserCenterPresenter for header and list data. The presenter is given this fragment as its view,
 * so results come back through showHeaderInfo, showHeaderLogin and showBannerAndChannel. initView
 * must run before init, because init wires listeners onto the header views that initView finds and
 * then adds that header to the adapter. A routed coupons fragment is placed into the header once
 * the header is in a window, and a delayed runnable offers a one-key login sheet while the page
 * stays resumed.
 */
package com.cydetec.zhidao.module.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.common.onelogin.OnLoginCallBack;
import com.cydetec.zhidao.common.onelogin.OneKeyLoginHelper;
import com.cydetec.zhidao.common.onelogin.OneKeyUtils;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.study.activity.StudyRecordActivity;
import com.cydetec.zhidao.module.user.adapter.MyBannerAdapter;
import com.cydetec.zhidao.module.user.adapter.MyChannelAdapter;
import com.cydetec.zhidao.module.user.helper.FeedbackHelper;
import com.cydetec.zhidao.module.user.presenter.UserCenterPresenter;
import com.cydetec.zhidao.module.user.presenter.UserCenterPresenterContract;
import com.cydetec.zhidao.module.user.view.UserInfoItemView;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.router.PluginUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of the user center contract; header state is not kept in a model but lives
 * in the view fields below, which the show methods rewrite in place.
 */
public class UserCenterFragmentV2 extends ProjectFragment implements UserCenterPresenterContract.IView {

    /**
     * Scroll distance, in the same units as RecyclerView's dy, over which the status-bar strip
     * fades; onScrolled divides the running distance by it.
     */
    private static final int MAX_HEIGHT_VALUE = 80;// 滑动距离临界值

    private static final int REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 100;

    private RecyclerView mRecyclerView;

    private View mTitleBar;

    private UserCenterPresenter mUserCenterPresenter;

    /**
     * Item delegates for the multi-type adapter, built once in init with the channel delegate
     * first and the banner delegate second.
     */
    private List<TypeAdapter> typeAdapterList;

    private View headerView;

    /**
     * The first three containers are for a signed-in user and the login container is for a
     * signed-out one; showHeaderInfo and showHeaderLogin flip all four together.
     */
    private View containerUserInfo;
    private View containerUserFollow;
    private ViewGroup containerUserData;
    private View containerUserLogin;

    private TextView tvToLogin;

    private View layoutFans;
    private View layoutFollow;
    private View layoutLevel;

    private FrameCircleImageView userAvatarImage;
    private TextView tvUserName;
    private TextView tvFollowNum;
    private TextView tvFansNum;
    private TextView tvTeacherLevel;

    private ImageView imageCustomService;
    private ImageView imageSettings;
    private ImageView imageGrowthCenter;
    private View viewReadState;
    private ImageView imageStudyStore;
    private ImageView imageCompanyAuth;
    private FrameLayout couponsContainer;
    private LinearLayout foldCouponsContainer;
    private CheckBox imageShowCoupons;
    /**
     * The pattern 0.00# prints two to three decimals, so 12.5 becomes 12.50 and 3.14159 becomes
     * 3.142.
     */
    private DecimalFormat decimalFormat;

    /**
     * Read once from preferences in init; it picks which four items fill the data row and whether
     * the growth center icon and the coupons toggle appear.
     */
    boolean growthCenterIsOpen = false;// 是否开启成长中心，默认关闭

    /**
     * Running sum of every dy reported to the scroll listener; it is reset to zero only when
     * scrolling stops at the top.
     */
    private long mScrollYDistance = 0;

    /**
     * Routed coupons fragment, kept across header refreshes; its ucId argument tells
     * showHeaderInfo whether it belongs to the current user.
     */
    private Fragment mFragmentCoupons;

    @Override
    protected TitleBarLayout.Builder getTitleBarBuilder() {
        return new TitleBarLayout.Builder(activity)
                .setTitleBarView(new DefaultTitleBarStyle(activity))
                .setTitleBarType("default")
                .setTitleBarLayoutState("overlay_layout");
    }

    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle defaultTitleBarStyle) {
        // Outside plugin mode the base title bar is hidden and the header's own icons are used
        // instead; init hides those icons in plugin mode, so the custom service entry appears in
        // only one place.
        if (!PluginUtils.isPlugin()) {
            defaultTitleBarStyle.setVisibility(View.GONE);
        }
        defaultTitleBarStyle.setTitleTextView("我的");
        defaultTitleBarStyle.setBackButtonVisible(View.VISIBLE);
        defaultTitleBarStyle.setRightImageVisibility(View.VISIBLE);
        defaultTitleBarStyle.setRightImage(R.drawable.icon_mine_custom_service);
        defaultTitleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The back button closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                goMyCustomService();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending login prompt so it cannot appear after the page has left the
        // foreground; it pairs with startOneKeyFloatRecord in onResume.
        removeOneKeyFloatRecord();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A switch from hidden to shown, such as a tab change, does not go through onResume, so
        // data is refreshed here as well.
        if (!hidden) {
            fetchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_v2, container, false);
    }

    @Override
    public void initView(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mTitleBar = contentView.findViewById(R.id.title_bar);

        // The header is inflated on its own with no parent and later handed to the adapter as a
        // header view, so every header lookup below goes through headerView and not contentView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.mine_header_view, null, false);

        // Inflating with a null parent leaves the root without layout params, so explicit params
        // are set here: match the parent's width and wrap the content's height.
        headerView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        containerUserInfo = headerView.findViewById(R.id.container_user_info);
        containerUserFollow = headerView.findViewById(R.id.container_user_follow);
        containerUserData = headerView.findViewById(R.id.container_user_data);
        containerUserLogin = headerView.findViewById(R.id.container_user_login);

        layoutFans = headerView.findViewById(R.id.layout_fans);
        layoutFollow = headerView.findViewById(R.id.layout_follow);
        layoutLevel = headerView.findViewById(R.id.layout_level);

        userAvatarImage = headerView.findViewById(R.id.image_user_avatar);
        tvToLogin = headerView.findViewById(R.id.tv_to_login);
        tvUserName = headerView.findViewById(R.id.tv_user_name);
        tvFollowNum = headerView.findViewById(R.id.tv_follow_num);
        tvFansNum = headerView.findViewById(R.id.tv_fans_num);
        imageCustomService = headerView.findViewById(R.id.image_custom_service);
        imageSettings = headerView.findViewById(R.id.image_settings);
        viewReadState = headerView.findViewById(R.id.view_read_state);
        tvTeacherLevel = headerView.findViewById(R.id.tv_teacher_level);

        imageStudyStore = headerView.findViewById(R.id.image_study_store);
        imageCompanyAuth = headerView.findViewById(R.id.image_company_auth);
        imageShowCoupons = headerView.findViewById(R.id.showCoupons);
        couponsContainer = headerView.findViewById(R.id.flutter_container);
        foldCouponsContainer = headerView.findViewById(R.id.view_bottom);
        imageGrowthCenter = headerView.findViewById(R.id.image_growth_center);
        decimalFormat = new DecimalFormat("0.00#");

        // Both calls run before any data arrives: the coupons area is sized from the screen width,
        // and the data row gets zero placeholders until the presenter responds.
        calculateCouponsHeight();
        placeholderInfo();
    }

    /**
     * Fills the data row with four zero-valued items in the growth-center arrangement (account,
     * coupons, growth value, today's minutes), whatever the switch later reads; the items have no
     * click listeners, and showHeaderInfo clears and replaces them.
     */
    private void placeholderInfo() {
        if (containerUserData != null) {
            containerUserData.removeAllViews();
            UserInfoItemView userInfoItemView = new UserInfoItemView(getContext());
            userInfoItemView.setTitle("账户");
            userInfoItemView.setNum("0.00");
            containerUserData.addView(userInfoItemView);
            UserInfoItemView userInfoItemView2 = new UserInfoItemView(getContext());
            userInfoItemView2.setTitle("优惠券");
            userInfoItemView2.setNum("0");
            containerUserData.addView(userInfoItemView2);
            UserInfoItemView growthCenterItem = new UserInfoItemView(getContext());
            growthCenterItem.setTitle("成长值");
            growthCenterItem.setNum("0");
            containerUserData.addView(growthCenterItem);
            UserInfoItemView growthCenterItem2 = new UserInfoItemView(getContext());
            growthCenterItem2.setTitle("今日学习");
            growthCenterItem2.setNum("0");
            growthCenterItem2.setUnit("分钟");
            containerUserData.addView(growthCenterItem2);
        }
    }

    /**
     * ================================== 优惠券UI ====================================
     */

    private void calculateCouponsHeight() {
        // The height is the width of one of four coupon cards, scaled by a 94 to 70
        // height-to-width ratio, plus the 85 taken by the background top. The card width is the
        // screen width minus 20 on each side, 12 of padding on each side and four gaps of 8, split
        // four ways. If getPx returned its input and the screen were 360 wide: 360-40-24-32=264,
        // 264/4=66, 66*94/70 is about 88.6, and adding 85 gives 173 after truncation.
        if (couponsContainer != null) {
            /* 优惠券整个view的样式被background顶部占用85px, 按照高宽比换算高度*/
            int totalHeight = (int) ((UIUtils.getScreenWidth() - UIUtils.getPx(20) * 2 - UIUtils.getPx(12) * 2 - UIUtils.getPx(8) * 4) / 4.0 * (UIUtils.getPx(94) / (float) UIUtils.getPx(70)) + UIUtils.getPx(85));
            /* 图层顶部上需要边距7px*/
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
            params.topMargin = UIUtils.getPx(7);
            params.bottomMargin = UIUtils.getPx(10);
            couponsContainer.setLayoutParams(params);
        }
    }

    /**
     * ==================================优惠券UI ====================================
     */

    @Override
    public void onResume() {
        super.onResume();
        // Starts the five-second login prompt timer and refreshes header and list data on every
        // return to the foreground.
        startOneKeyFloatRecord();
        fetchData();
    }

    @Override
    public void init() {
        // The switch is read here, before the header is ever filled, so a later change to it takes
        // effect only when init runs again.
        growthCenterIsOpen = PreferencesUtil.getInstance().getPrefBoolean("growth_center_switch", false);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Item animations are turned off, so the repeated refreshes from onResume redraw items
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        typeAdapterList = new ArrayList<>();
        typeAdapterList.add(new MyChannelAdapter(getContext()));
        typeAdapterList.add(new MyBannerAdapter(getContext()));
        BaseMultiViewTypeAdapter baseMultiViewTypeAdapter = new BaseMultiViewTypeAdapter(typeAdapterList);
        baseMultiViewTypeAdapter.bindToRecyclerView(mRecyclerView);
        // The in-layout title bar is only as tall as the status bar; it is the strip whose alpha
        // and colour follow the scroll.
        mTitleBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.getStatusBarHeight()));
        ((BaseMultiViewTypeAdapter) mRecyclerView.getAdapter()).addHeaderView(headerView);
        // Shows or hides the dot next to settings according to the stored new-version flag.
        getUnReadMsgInfo();
        // In plugin mode the settings entry, its dot, the custom service icon and the status-bar
        // strip are hidden; the base title bar supplies back and custom service instead.
        if (PluginUtils.isPlugin()) {
            imageSettings.setVisibility(View.INVISIBLE);
            viewReadState.setVisibility(View.INVISIBLE);
            imageCustomService.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
        }
        tvToLogin.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        imageCustomService.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                // Custom service requires login: a signed-out user is sent to LoginActivity and
                // nothing else happens.
                if (LoginUtil.getInstance().hasNoLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                goMyCustomService();
            }
        });
        imageSettings.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                // Settings opens as a routed Flutter account page; in plugin mode this icon is
                // invisible and so receives no taps.
                Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/accountset")
                        .navigate(getContext());
            }
        });
        layoutFans.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                goMyFans();
            }
        });
        layoutFollow.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                goMyFollower();
            }
        });
        imageGrowthCenter.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                goMyGrowthCenter();
            }
        });
        userAvatarImage.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                myPersonInfo();
            }
        });
        imageStudyStore.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                goMyStudyShop();
            }
        });

        // isPressed is true only while the user is touching the box, so programmatic setChecked
        // calls do not toggle the coupons area.
        imageShowCoupons.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                if (isChecked) {
                    LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                    // The first-show flag is stored per user id; signed-out users all share the
                    // key suffix 0.
                    long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
                    // On the first expansion for this user the flag is cleared and the whole list
                    // is rebound once; later expansions only change visibility.
                    if (PreferencesUtil.getInstance().getPrefBoolean("CouponsFirstShow" + userId, true)) {
                        PreferencesUtil.getInstance().setPrefBoolean("CouponsFirstShow" + userId, false);
                        ((BaseMultiViewTypeAdapter) mRecyclerView.getAdapter()).notifyDataSetChanged();
                    }
                    couponsContainer.setVisibility(View.VISIBLE);
                } else {
                    couponsContainer.setVisibility(View.GONE);
                }
            }
        });
        // The RecyclerView attaches the header to a window on its own schedule, and the coupons
        // fragment is committed into flutter_container only once the header is attached, so the
        // container can be found in the view tree. showHeaderInfo handles the case where the
        // header is already attached when the fragment is created, and this listener handles the
        // reverse order.
        headerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mFragmentCoupons != null && !mFragmentCoupons.isAdded()) {
                    // commitAllowingStateLoss lets the commit go through even after the fragment
                    // state has been saved, accepting that the change may be lost on restore.
                    getChildFragmentManager().beginTransaction().replace(R.id.flutter_container, mFragmentCoupons).commitAllowingStateLoss();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    @Override
    public void showBannerAndChannel(List<Object> list) {
        // Results that arrive before init has bound the adapter, or after the view is gone, are
        // ignored.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((BaseMultiViewTypeAdapter) mRecyclerView.getAdapter()).setNewData(list);
        }
    }

    /**
     * Switches the header to the signed-in layout, then, when info is given, rebuilds the data
     * row, counters, badges and avatar and makes sure the coupons fragment exists for this user.
     * With null info only the visibilities change, and the previous values stay on screen.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showHeaderInfo(AppPersonalInfo appPersonalInfo) {
        if (containerUserInfo != null) {
            containerUserInfo.setVisibility(View.VISIBLE);
        }
        if (containerUserFollow != null) {
            containerUserFollow.setVisibility(View.VISIBLE);
        }
        if (containerUserData != null) {
            containerUserData.setVisibility(View.VISIBLE);
        }
        if (containerUserLogin != null) {
            containerUserLogin.setVisibility(View.GONE);
        }
        if (foldCouponsContainer != null) {
            foldCouponsContainer.setVisibility(View.VISIBLE);
        }
        if (imageGrowthCenter != null) {
            // The growth center icon and the coupons toggle both follow the switch.
            imageGrowthCenter.setVisibility(growthCenterIsOpen ? View.VISIBLE : View.GONE);
        }
        if (imageShowCoupons != null) {
            imageShowCoupons.setVisibility(growthCenterIsOpen ? View.VISIBLE : View.GONE);
        }


        if (appPersonalInfo != null) {
            // A name longer than 10 characters keeps its first 9 and gains two dots, so an
            // 11-character name shows as 9 characters plus ..; a missing user gives an empty name.
            String userName = appPersonalInfo.getUser() != null ? stringSubContent(appPersonalInfo.getUser().getShowName(), 10) : "";
            // Each string shown in the header goes through SensitiveDataMonitor.monitor before it
            // is displayed.
            SensitiveDataMonitor.monitor(userName);
            tvUserName.setText(userName);
            // The row is emptied first, so each refresh from onResume replaces the items instead
            // of appending to them.
            containerUserData.removeAllViews();
            // Switch off: account, study card, coupons and today's minutes. Switch on: the study
            // card gives way to this month's growth value.
            if (!growthCenterIsOpen) {
                UserInfoItemView userInfoItemView = new UserInfoItemView(getContext());
                userInfoItemView.setTitle("账户");
                userInfoItemView.setNum(decimalFormat.format(appPersonalInfo.getMyAccount()));
                userInfoItemView.setOnClickListener(view -> {
                    Router.create("lianjiaatom://zhidao/user/account")
                            .navigate(getContext());
                });
                containerUserData.addView(userInfoItemView);
                //VIP学习卡
                UserInfoItemView userInfoItemView1 = new UserInfoItemView(getContext());
                userInfoItemView1.setTitle("学习卡");
                userInfoItemView1.setNum(String.valueOf(appPersonalInfo.getStudyCardCount()));
                userInfoItemView1.setOnClickListener(view -> {
                    goMyMemberCenter();
                });
                containerUserData.addView(userInfoItemView1);
                UserInfoItemView userInfoItemView2 = new UserInfoItemView(getContext());
                userInfoItemView2.setTitle("优惠券");
                userInfoItemView2.setNum(String.valueOf(appPersonalInfo.getCouponCount()));
                userInfoItemView2.setOnClickListener(view -> {
                    // Opens the coupon list with type 3 as an Integer extra; both branches use the
                    // same route and extra.
                    Router.create("lianjiaatom://zhidao/user/coupons")
                            .with("tag_coupon_type", Integer.valueOf(3))
                            .navigate(getContext());
                });
                containerUserData.addView(userInfoItemView2);
                UserInfoItemView growthCenterItem = new UserInfoItemView(getContext());
                growthCenterItem.setTitle("今日学习");
                // Minutes are cut to four characters, so 1234 shows in full and 12345 shows as
                // 123..
                growthCenterItem.setNum(stringSubContent(String.valueOf(appPersonalInfo.getStudyMinToday()), 4));
                growthCenterItem.setUnit("分钟");
                growthCenterItem.setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), StudyRecordActivity.class);
                    startActivity(intent);
                });
                containerUserData.addView(growthCenterItem);
            } else {
                UserInfoItemView accountItemView = new UserInfoItemView(getContext());
                accountItemView.setTitle("账户");
                accountItemView.setNum(decimalFormat.format(appPersonalInfo.getMyAccount()));
                accountItemView.setOnClickListener(view -> {
                    Router.create("lianjiaatom://zhidao/user/account")
                            .navigate(getContext());
                });
                containerUserData.addView(accountItemView);

                UserInfoItemView userInfoItemView2 = new UserInfoItemView(getContext());
                userInfoItemView2.setTitle("优惠券");
                userInfoItemView2.setNum(String.valueOf(appPersonalInfo.getCouponCount()));
                userInfoItemView2.setOnClickListener(view -> {
                    Router.create("lianjiaatom://zhidao/user/coupons")
                            .with("tag_coupon_type", Integer.valueOf(3))
                            .navigate(getContext());
                });
                containerUserData.addView(userInfoItemView2);

                UserInfoItemView growthCenterItem = new UserInfoItemView(getContext());
                growthCenterItem.setTitle("成长值");
                growthCenterItem.setNum(String.valueOf(appPersonalInfo.getGrowthCurrentMonth()));
                // Today's growth appears as a signed label: 5 gives + 5, -3 gives - 3, and 0 sets
                // no label.
                if (appPersonalInfo.getGrowthToday() > 0) {
                    growthCenterItem.setLabel("+ " + appPersonalInfo.getGrowthToday());
                } else if (appPersonalInfo.getGrowthToday() < 0) {
                    growthCenterItem.setLabel("- " + appPersonalInfo.getGrowthToday() * -1);
                }
                growthCenterItem.setOnClickListener(view -> {
                    goMyGrowthCenterDetail();
                });
                containerUserData.addView(growthCenterItem);

                UserInfoItemView growthCenterItem2 = new UserInfoItemView(getContext());
                growthCenterItem2.setTitle("今日学习");
                growthCenterItem2.setNum(stringSubContent(String.valueOf(appPersonalInfo.getStudyMinToday()), 4));
                growthCenterItem2.setUnit("分钟");
                growthCenterItem2.setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), StudyRecordActivity.class);
                    startActivity(intent);
                });
                containerUserData.addView(growthCenterItem2);
            }

            // Counts of more than four digits are shortened the same way, so 10000 shows as 100..
            String followNum = stringSubContent(String.valueOf(appPersonalInfo.getFollowCount()), 4);
            SensitiveDataMonitor.monitor(followNum);
            tvFollowNum.setText(followNum);
            String fansNum = stringSubContent(String.valueOf(appPersonalInfo.getFollowerCount()), 4);
            SensitiveDataMonitor.monitor(fansNum);
            tvFansNum.setText(fansNum);

            // Star 0 hides the level, 1 to 5 map to the one- to five-star lecturer titles, and any
            // other value also hides it.
            if (appPersonalInfo.getLecturerStar() == 0) {
                layoutLevel.setVisibility(View.GONE);
            } else {
                layoutLevel.setVisibility(View.VISIBLE);
                if (appPersonalInfo.getLecturerStar() == 1) {
                    SensitiveDataMonitor.monitor("一星讲师");
                    tvTeacherLevel.setText("一星讲师");
                } else if (appPersonalInfo.getLecturerStar() == 2) {
                    SensitiveDataMonitor.monitor("二星讲师");
                    tvTeacherLevel.setText("二星讲师");
                } else if (appPersonalInfo.getLecturerStar() == 3) {
                    SensitiveDataMonitor.monitor("三星讲师");
                    tvTeacherLevel.setText("三星讲师");
                } else if (appPersonalInfo.getLecturerStar() == 4) {
                    SensitiveDataMonitor.monitor("四星讲师");
                    tvTeacherLevel.setText("四星讲师");
                } else if (appPersonalInfo.getLecturerStar() == 5) {
                    SensitiveDataMonitor.monitor("五星讲师");
                    tvTeacherLevel.setText("五星讲师");
                } else {
                    layoutLevel.setVisibility(View.GONE);
                }
            }

            // Each badge shows only when its value is exactly 1.
            imageCompanyAuth.setVisibility(appPersonalInfo.getCompanyAuth() == 1 ? View.VISIBLE : View.GONE);
            imageStudyStore.setVisibility(appPersonalInfo.getXuexiLabel() == 1 ? View.VISIBLE : View.GONE);


            // A missing user passes empty strings for both the avatar URL and the frame URL.
            userAvatarImage.setCircleImageUrl(appPersonalInfo.getUser() != null ? appPersonalInfo.getUser().getAvatar() : "");
            userAvatarImage.setFrameImageUrl(appPersonalInfo.getUser() != null ? appPersonalInfo.getUser().getAvatarFrame() : "");

            // The coupon fragment is built from the first header info that has a user, and again
            // when another user's info comes. Later level or activity id values of the same user
            // are not passed to it.
            if (appPersonalInfo.getUser() != null && (mFragmentCoupons == null || !String.valueOf(appPersonalInfo.getUser().getUserId())
                    .equals(mFragmentCoupons.getArguments().getString("ucId")))) {
                mFragmentCoupons = (Fragment) Router.create("zhidao://flutter/runner/fragment?flutter_url=zhidao/widget/growth/coupons")
                        .with("ucId", String.valueOf(appPersonalInfo.getUser().getUserId()))
                        .with("currentPageIndex", appPersonalInfo.getUser().getLevel())
                        .with("currentLevel", appPersonalInfo.getUser().getLevel())
                        .with("currentActivityId", appPersonalInfo.getActicityId())
                        .getFragment(getContext());
            }
            // Adds the fragment now if the header is already in a window; otherwise the attach
            // listener set in init adds it. isAdded stops a fragment that is already in place from
            // being replaced again.
            if (headerView.isAttachedToWindow() && mFragmentCoupons != null && !mFragmentCoupons.isAdded()) {
                getChildFragmentManager().beginTransaction().replace(R.id.flutter_container, mFragmentCoupons).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Opens the community profile page through the web route with the stored user id appended;
     * without login info the URL ends at userId= with no value.
     */
    private void myPersonInfo() {
        StringBuilder url = new StringBuilder();
        url.append(EnvironmentConfig.getInstance().getMStationDomain());
        url.append("/react/community/person?userId=");
        if (LoginManager.getInstance().getLoginInfo() != null && LoginManager.getInstance().getLoginInfo().getUser() != null) {
            url.append(LoginManager.getInstance().getLoginInfo().getUser().getId());
        }
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url.toString())
                .navigate(getContext());
    }

    /**
     * Opens the signed-in user's fans list with role=2 through the web route, reading the user id
     * straight from the login info.
     */
    private void goMyFans() {
        String stationDomain = EnvironmentConfig.getInstance().getMStationDomain();
        long userId = LoginManager.getInstance().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", stationDomain + "/react/community/fans?userId=" + userId + "&role=2")
                .navigate(getContext());
    }

    /**
     * Works like goMyFans but opens the followee list.
     */
    private void goMyFollower() {
        String stationDomain = EnvironmentConfig.getInstance().getMStationDomain();
        long userId = LoginManager.getInstance().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", stationDomain + "/react/community/followee?userId=" + userId + "&role=2")
                .navigate(getContext());
    }

    private void goMyCustomService() {
        FeedbackHelper.getInstance().gotoH5Page(getContext(), FeedbackHelper.FEEDBACK);
    }

    private void goMyStudyShop() {
        String stationDomain = EnvironmentConfig.getInstance().getMStationDomain();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", stationDomain + "/react/interaction/reach-standard")
                .navigate(getContext());
    }

    private void goMyMemberCenter() {
        String stationDomain = EnvironmentConfig.getInstance().getMStationDomain();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", stationDomain + "/react/member/center")
                .navigate(getContext());
    }

    private void goMyGrowthCenterDetail() {
        String stationDomain = EnvironmentConfig.getInstance().getMStationDomain();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", stationDomain + "/react/member/growth-detail")
                .navigate(getContext());
    }

    /**
     * The growth center opens as a routed Flutter page, while the growth detail opens as a web
     * page.
     */
    private void goMyGrowthCenter() {
        Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/growth/center").navigate(getContext());
    }

    /**
     * Signed-out layout, the reverse of showHeaderInfo's visibility changes; the coupons toggle,
     * the coupons area and the header texts are left as they were.
     */
    @Override
    public void showHeaderLogin() {
        if (containerUserInfo != null) {
            containerUserInfo.setVisibility(View.GONE);
        }
        if (containerUserFollow != null) {
            containerUserFollow.setVisibility(View.GONE);
        }
        if (containerUserData != null) {
            containerUserData.setVisibility(View.GONE);
        }
        if (containerUserLogin != null) {
            containerUserLogin.setVisibility(View.VISIBLE);
        }
        if (foldCouponsContainer != null) {
            foldCouponsContainer.setVisibility(View.GONE);
        }
        if (imageGrowthCenter != null) {
            imageGrowthCenter.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter is created on the first fetch and reused after that; both header and list are
     * requested on every call.
     */
    private void fetchData() {
        if (mUserCenterPresenter == null) {
            mUserCenterPresenter = new UserCenterPresenter(this);
        }
        mUserCenterPresenter.fetchHeader();
        mUserCenterPresenter.fetchBannerAndChannel();
    }

    /**
     * Fades the status-bar strip according to how far the list has scrolled, using
     * mScrollYDistance.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Reaching the top while idle resets the sum and restores full opacity, so the
                // next fade starts from zero.
                boolean isTop = !recyclerView.canScrollVertically(-1);
                if (isTop) {
                    mScrollYDistance = 0;
                    mTitleBar.setAlpha(1);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With the threshold of 80: at 40 the ratio is 0.5 and the strip is half opaque on a
            // transparent background; at 120 the ratio is 1.5 and it is half opaque on white; at
            // 160 it is fully opaque white. The strip fades out over the first 80 and back in as
            // white over the next 80.
            mScrollYDistance += dy;
            float radio = (float) mScrollYDistance / MAX_HEIGHT_VALUE;
            if (radio > 1) {
                mTitleBar.setAlpha(radio - 1);
                mTitleBar.setBackgroundColor(0xffffffff);
            } else {
                mTitleBar.setAlpha(1 - radio);
                mTitleBar.setBackgroundColor(0x00ffffff);
            }
        }
    };

    private void getUnReadMsgInfo() {
        if (viewReadState != null) {
            // INVISIBLE, not GONE, keeps the dot's space so the header layout does not shift.
            if (PreferencesUtil.getInstance().getPrefBoolean("find_new_version", false)) {
                viewReadState.setVisibility(View.VISIBLE);
            } else {
                viewReadState.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps maxLength - 1 characters and adds two dots, so a shortened result is one character
     * longer than maxLength; strings of maxLength or fewer come back unchanged. For example,
     * "123456" with 4 gives "123..".
     */
    private String stringSubContent(String str, int maxLength) {
        if (str.length() > maxLength) {
            return str.substring(0, maxLength - 1) + "..";
        } else {
            return str;
        }
    }


    /**
     * ==============================一键登录浮窗提醒===============================================
     */

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called from onResume on every resume; it posts the prompt five seconds ahead when
     * OneKeyUtils allows the float, and onPause removes it.
     */
    public void startOneKeyFloatRecord() {
        if (OneKeyUtils.isStartFloat()) {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Removes the pending prompt only while the same OneKeyUtils condition holds.
     */
    public void removeOneKeyFloatRecord() {
        if (OneKeyUtils.isStartFloat()) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * onOtherClick opens the regular login page, tagged as coming from the float, using the
     * application context rather than this fragment's.
     */
    private OnLoginCallBack onLoginCallBack = new OnLoginCallBack() {
        @Override
        public void onPageFinish() {
            super.onPageFinish();
        }

        @Override
        public void onOtherClick() {
            super.onOtherClick();
            Router.create(Uri.parse("lianjiaatom://zhidao/zhidao/login"))
                    .with("login_jump_key", "type_float_login")
                    .navigate(BaseApplicationLike.getApplicationContext());
        }
    };

    /**
     * Runs on the main looper after the delay and opens the bottom one-key login sheet on the host
     * activity, but only when one-key login is available.
     */
    private Runnable runnable = () -> {
        if (OneKeyUtils.isOneKeyLogin()) {
            OneKeyUtils.setFloatFirst("show");
            OneKeyLoginHelper.getInstance().startLoginBottomFloat(getActivity(), onLoginCallBack);
        }
    };

    /**
     * ==============================一键登录浮窗提醒===============================================
     */

}
