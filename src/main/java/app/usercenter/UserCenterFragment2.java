/*
 * Shows the logged-in user's profile page as a RecyclerView. Its first row is a separately
 * inflated header that holds the avatar, counts, a row of number items and a container for an
 * embedded growth-coupons page; channel and banner rows follow it. initView finds the header's
 * views and sizes that container, then init sets up the list, the scroll-driven title bar fade and
 * debounced click handlers that route to web, native or embedded pages. On every resume or reshow,
 * refreshData asks a lazily created presenter to reload, and the UserCenterView callbacks switch
 * between logged-out and logged-in layouts and fill the rows. A main-thread handler, armed in
 * onResume and disarmed in onPause, opens a login dialog five seconds after resuming when the
 * login prefs allow it.
 */
package app.usercenter;

import app.login.LoginCallback;
import login.LoginManager;
import app.login.LoginPrefs;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.MultiTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.study.activity.StudyRecordActivity;
import com.cydetec.zhidao.module.user.adapter.MyBannerAdapter;
import com.cydetec.zhidao.module.user.adapter.MyChannelAdapter;
import com.cydetec.zhidao.module.user.view.UserInfoItemView;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.base2.BaseLayoutFragment;
import app.common.QuestionPageLauncher;
import app.dialog.PrivacyIntroDialog;
import app.net.ApiConfig;
import app.permission.PermissionHelper;
import share.LoginStatus;
import app.share.PreferenceHelper;
import app.ui.DebouncedClickListener;
import userinfo.UserCenterPresenter;
import userinfo.UserCenterView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment2 extends BaseLayoutFragment implements UserCenterView {
    private View titleBar;
    private View headerView;
    private RecyclerView recyclerView;
    /**
     * Row adapters for the list, in the order they are added: channel rows, then banner rows. The
     * list is filled once in init and handed to the MultiTypeAdapter.
     */
    private List<TypeAdapter> adapters;

    /**
     * Embedded growth-coupons page built in showUserInfo. It stays null until data with a user
     * arrives, and is placed into the header's flutter_container either there or when the header
     * attaches, whichever comes after both exist.
     */
    private Fragment flutterFragment;

    /**
     * Read from preferences in init, so later preference changes take effect only after init runs
     * again. It decides which four number items showUserInfo builds and whether the growth image
     * and coupons checkbox show.
     */
    boolean growthCenterEnabled = false;

    /**
     * Sizes the header's embedded-page container from the screen width. The width minus 20dp side
     * margins, 12dp paddings and four 8dp gaps, split four ways, gives one item's width; on a
     * 360dp-wide screen that is (360 - 40 - 24 - 32) / 4 = 66dp. Runs from initView after
     * flutterContainer is found, and does nothing if it is missing.
     */
    private void adjustFlutterContainerHeight() {
        if (flutterContainer != null) {
            ViewGroup.LayoutParams lp;
            double allowMinHeight, itemViewWidth;
            allowMinHeight = (ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(20.0F) * 2.0
                    - ScreenUtil2.dp2px(12.0F) * 2.0
                    - ScreenUtil2.dp2px(8.0F) * 4.0)
                    / 4.0;
            // Scales the item width by the 94:70 aspect ratio to get its height; 66dp gives about
            // 88.6dp. The divisor is widened to double so the ratio is not truncated by integer
            // division.
            itemViewWidth = allowMinHeight * (ScreenUtil2.dp2px(94.0F) / (double) ScreenUtil2.dp2px(70.0F));
            // Container height is the scaled item height plus 85dp, about 173.6dp on that 360dp
            // screen. The 7dp top and 10dp bottom margins are set on the same params object before
            // it is applied.
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (itemViewWidth + ScreenUtil2.dp2px(85.0F)));
            ((LinearLayout.LayoutParams) lp).topMargin = ScreenUtil2.dp2px(7.0F);
            ((LinearLayout.LayoutParams) lp).bottomMargin = ScreenUtil2.dp2px(10.0F);
            flutterContainer.setLayoutParams(lp);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_v2, container, false);
    }

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        return new TitleBarLayout.TitleBarBuilder(activity)
                .setTitleBarStyle(new DefaultTitleBarStyle(activity))
                .setTitleType("default")
                .setLayoutType("overlay_layout");
    }

    @Override
    protected void onTitleBarStyleCreated(DefaultTitleBarStyle titleBarStyle) {
        // Outside plugin mode the built-in title bar style is hidden and the layout's own titleBar
        // view is used. In plugin mode init hides that titleBar instead, so only one of the two
        // shows.
        if (!PluginUtils.isPlugin()) {
            titleBarStyle.setVisibility(View.GONE);
        }
        titleBarStyle.setTitleTextView("我的");
        titleBarStyle.setBackButtonVisible(View.VISIBLE);
        titleBarStyle.setRightImageVisibility(View.VISIBLE);
        titleBarStyle.setRightImage(R.drawable.icon_mine_custom_service);
        titleBarStyle.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // The right icon opens the feedback page directly, without the login and
                // phone-permission checks that the header's service icon applies.
                openCustomService();
            }
        });
    }

    @Override
    public void init() {
        growthCenterEnabled = PreferenceHelper.getInstance().getBoolean("growth_center_switch", false);

        recyclerView.addOnScrollListener(scrollListener);
        // Item animations are turned off, so data refreshes redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapters = new ArrayList<>();
        adapters.add(new MyChannelAdapter(getContext()));
        adapters.add(new MyBannerAdapter(getContext()));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(adapters);
        // The cast on the next line, and those in updateList and onCouponsCheckedChanged, expect
        // the recycler view's adapter to be this MultiTypeAdapter once attachTo has run.
        multiTypeAdapter.attachTo(recyclerView);
        // Title bar height is set in code from the screen utility rather than taken from the
        // layout.
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.getTitleBarHeight()));
        ((MultiTypeAdapter) recyclerView.getAdapter()).addHeaderView(headerView);
        // The read-state marker is set only here, once per init; resume and reshow do not update
        // it.
        updateReadState();

        // In plugin mode the header's settings, read-state and service views and the separate
        // title bar are hidden. Settings and the marker become INVISIBLE and still take space,
        // while the service icon and title bar become GONE.
        if (PluginUtils.isPlugin()) {
            settingsImage.setVisibility(View.INVISIBLE);
            readStateView.setVisibility(View.INVISIBLE);
            customServiceImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        }

        toLoginText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });

        customServiceImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Logged-out users go to login first. Logged-in users get the service page only
                // when checkPhonePermission did not show its dialog, so the tap that shows the
                // dialog opens nothing.
                if (LoginStatus.getInstance().needLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    if (!checkPhonePermission()) {
                        openCustomService();
                    }

                }
            }
        });
        settingsImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/accountset")
                        .navigate(getContext());
            }
        });
        fansLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                openFansPage();
            }
        });
        followLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                openFollowPage();
            }
        });
        growthCenterImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                openGrowthCenter();
            }
        });
        avatarImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                openPersonalPage();
            }
        });
        studyStoreImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                openReachStandard();
            }
        });
        // Forwards every checked change to onCouponsCheckedChanged, which ignores changes not made
        // by a press.
        showCouponsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCouponsCheckedChanged(buttonView, isChecked));

        // Inserts the embedded page when the header row is attached to a window. This covers data
        // that arrived before the header was laid out; showUserInfo covers the other order, and
        // isAdded keeps the page from being added twice.
        headerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (flutterFragment != null) {
                    if (!flutterFragment.isAdded()) {
                        getChildFragmentManager().b().s(R.id.flutter_container, flutterFragment).j();
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        titleBar = contentView.findViewById(R.id.title_bar);
        // Inflated with a null parent, so layout params are set by hand on the next line.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.mine_header_view, null, false);
        headerView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.userInfoContainer = headerView.findViewById(R.id.container_user_info);
        this.followContainer = headerView.findViewById(R.id.container_user_follow);
        this.dataContainer = headerView.findViewById(R.id.container_user_data);
        this.loginContainer = headerView.findViewById(R.id.container_user_login);
        this.fansLayout = headerView.findViewById(R.id.layout_fans);
        this.followLayout = headerView.findViewById(R.id.layout_follow);
        this.levelLayout = headerView.findViewById(R.id.layout_level);
        this.avatarImage = headerView.findViewById(R.id.image_user_avatar);
        this.toLoginText = headerView.findViewById(R.id.tv_to_login);
        this.userNameText = headerView.findViewById(R.id.tv_user_name);
        this.followNumText = headerView.findViewById(R.id.tv_follow_num);
        this.fansNumText = headerView.findViewById(R.id.tv_fans_num);
        this.customServiceImage = headerView.findViewById(R.id.image_custom_service);
        this.settingsImage = headerView.findViewById(R.id.image_settings);
        this.readStateView = headerView.findViewById(R.id.view_read_state);
        this.teacherLevelText = headerView.findViewById(R.id.tv_teacher_level);
        this.studyStoreImage = headerView.findViewById(R.id.image_study_store);
        this.companyAuthImage = headerView.findViewById(R.id.image_company_auth);
        this.showCouponsCheckBox = headerView.findViewById(R.id.showCoupons);
        this.flutterContainer = headerView.findViewById(R.id.flutter_container);
        this.bottomView = headerView.findViewById(R.id.view_bottom);
        this.growthCenterImage = headerView.findViewById(R.id.image_growth_center);
        // Formats the account balance with at least two and at most three decimals, for example
        // 12.5 as 12.50 and 3.14159 as 3.142. showUserInfo uses it, so it must exist before data
        // arrives.
        decimalFormat = new DecimalFormat("0.00#");
        adjustFlutterContainerHeight();
        // Placeholder items stay visible until showUserInfo replaces them with real values.
        initUserInfoItems();

    }

    /**
     * Created on the first refresh with this fragment as its view, then reused for every later
     * refresh.
     */
    private UserCenterPresenter presenter;

    /**
     * Runs from onResume and whenever the fragment is shown again, so the header and list reload
     * each time the page becomes visible.
     */
    private void refreshData() {
        if (presenter == null) {
            presenter = new UserCenterPresenter(this);
        }
        presenter.loadUserInfo();
        presenter.loadListData();
    }

    /**
     * Shows the read-state view when the stored find_new_version flag is true; otherwise keeps it
     * INVISIBLE, so it still takes space.
     */
    private void updateReadState() {
        if (this.readStateView != null) {
            if (PreferenceHelper.getInstance().getBoolean("find_new_version", false)) {
                this.readStateView.setVisibility(View.VISIBLE);
            } else {
                this.readStateView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void openCustomService() {
        QuestionPageLauncher.getInstance().openPage(getContext(), QuestionPageLauncher.TYPE_FEEDBACK);
    }

    /**
     * Opens the fans list in the web container. The page URL is built from the configured base URL
     * with the logged-in user's id and role=2; for id 42 it ends in fans?userId=42&role=2.
     */
    private void openFansPage() {
        String zUrl = ApiConfig.getInstance().getZUrl();
        long userId = AccountManager.getInstance2().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", zUrl + "/react/community/fans?userId=" + userId + "&role=2")
                .navigate(getContext());

    }

    /**
     * Same as openFansPage, but opens the followee list.
     */
    private void openFollowPage() {
        String zUrl = ApiConfig.getInstance().getZUrl();
        long userId = AccountManager.getInstance2().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", zUrl + "/react/community/followee?userId=" + userId + "&role=2")
                .navigate(getContext());
    }

    private void openGrowthCenter() {
        Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/growth/center")
                .navigate(getContext());
    }

    /**
     * Reached from the growth item in the growth-on item set.
     */
    private void openGrowthDetail() {
        String zUrl = ApiConfig.getInstance().getZUrl();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", zUrl + "/react/member/growth-detail")
                .navigate(getContext());
    }

    /**
     * Reached from the study-card item when the growth center is off.
     */
    private void openMemberCenter() {
        String zUrl = ApiConfig.getInstance().getZUrl();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", zUrl + "/react/member/center")
                .navigate(getContext());
    }

    /**
     * Opened from the studyStoreImage badge in the header.
     */
    private void openReachStandard() {
        String zUrl = ApiConfig.getInstance().getZUrl();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", zUrl + "/react/interaction/reach-standard")
                .navigate(getContext());
    }

    /**
     * Returns true only when the phone check is enabled, READ_PHONE_STATE is not granted and the
     * permission has never been asked for; in that case it shows the intro dialog. The caller
     * treats true as a reason not to open the service page on this tap.
     */
    private boolean checkPhonePermission() {
        boolean result = false;
        if (LoginStatus.getInstance().isPhoneCheckEnabled()) {
            boolean isRequest = PreferenceHelper.getInstance().getBoolean("IS_REQUEST_PHONE_PERMISSION", false);
            if (!PermissionHelper.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE) && !isRequest) {
                new PrivacyIntroDialog()
                        .setProtocolText(getString(R.string.permission_read_phone_state))
                        .setListener(new PrivacyIntroDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 100. Confirm and cancel both set the stored flag,
                                // so the intro dialog appears at most once while that flag stays
                                // set.
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                                PreferenceHelper.getInstance().putBoolean("IS_REQUEST_PHONE_PERMISSION", true);
                            }

                            @Override
                            public void onCancel() {
                                PreferenceHelper.getInstance().putBoolean("IS_REQUEST_PHONE_PERMISSION", true);
                            }
                        }).show(getFragmentManager());
                // Set as soon as the dialog is shown, before the user answers it.
                result = true;
            }
        }
        return result;
    }

    /**
     * Running sum of vertical scroll deltas in pixels since the list last rested at the top.
     */
    private long scrollOffset = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // When scrolling stops at the very top, the running sum is reset. This clears any
            // drift between the summed deltas and the real position and makes the bar fully opaque
            // again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0;
                    titleBar.setAlpha(1);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            scrollOffset += dy;
            // Every 80 pixels of scroll is one unit of fade. At 40px alpha is 0.5, so the bar is
            // half visible on a transparent background; at 120px alpha is 1.5, so the bar is drawn
            // at 0.5 on solid white.
            float alpha = scrollOffset / 80.0f;
            if (alpha > 1) {
                titleBar.setAlpha(alpha - 1);
                titleBar.setBackgroundColor(0xffffffff);
            } else {
                titleBar.setAlpha(1 - alpha);
                titleBar.setBackgroundColor(0x00ffffff);
            }
        }
    };

    /**
     * Only presses count: a change made while the box is not pressed, such as one set from code,
     * returns early. The first time a given user checks the box the list is redrawn once; after
     * that the box only shows or hides the embedded page container.
     */
    private void onCouponsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            long userId;

            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            // With no login info the key uses user id 0, so all such taps share one flag.
            userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
            // A missing flag defaults to true, so it counts as the first show. The flag is written
            // false before the redraw, which therefore happens once per user id.
            if (PreferenceHelper.getInstance().getBoolean("CouponsFirstShow" + userId, true)) {
                PreferenceHelper.getInstance().putBoolean("CouponsFirstShow" + userId, false);
                ((MultiTypeAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
            }
            flutterContainer.setVisibility(View.VISIBLE);
        } else {
            flutterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the main looper, so the delayed login dialog runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Removes any pending refreshRunnable when one-tap login is possible. Called from onPause.
     */
    public void stopAdTimer() {
        if (LoginPrefs.canOneLogin()) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * onResume calls this and onPause cancels it, so the dialog appears only if the page stays
     * resumed for the full delay.
     */
    public void startAdTimer() {
        if (LoginPrefs.canOneLogin()) {
            handler.postDelayed(refreshRunnable, 5000); // 5秒后执行
        }
    }

    private Runnable refreshRunnable = () -> {
        showPopupAd();
    };

    /**
     * On a failed dialog login, routes to the full login page marked with the float-login jump
     * key. It uses the app-wide context from AppGlobals rather than the fragment's.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginFailed() {
            super.onLoginFailed();
            Router.create(Uri.parse("zdapp://zhidao/zhidao/login"))
                    .with("login_jump_key", "type_float_login")
                    .navigate(AppGlobals.getContext());
        }

        @Override
        public void onLoginClosed() {
            super.onLoginClosed();
        }
    };

    /**
     * When the network is available, records the float login state as show and opens the login
     * dialog over the host activity, which reports back through loginCallback.
     */
    private void showPopupAd() {
        if (LoginPrefs.isNetworkAvailable()) {
            LoginPrefs.setFloatLoginState("show");
            LoginManager.getInstance().loginWithDialog(getActivity(), loginCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAdTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAdTimer();
        refreshData();
    }

    /*************************UI************************************/
    private View userInfoContainer;
    /**
     * These header views, like userInfoContainer above, are all found in initView from the
     * inflated header. The layout switches in hideUserInfo and showUserInfo null-check most of
     * them.
     */
    private View followContainer;
    /**
     * Holds the row of number items, which initUserInfoItems and showUserInfo rebuild from
     * scratch.
     */
    private ViewGroup dataContainer;
    private View loginContainer;
    private View fansLayout;
    private View followLayout;
    private View levelLayout;
    private FrameCircleImageView avatarImage;
    private TextView toLoginText;
    private TextView userNameText;
    private TextView followNumText;
    private TextView fansNumText;
    private ImageView customServiceImage;
    private ImageView settingsImage;
    private View readStateView;
    private TextView teacherLevelText;
    private ImageView studyStoreImage;
    private ImageView companyAuthImage;
    private CheckBox showCouponsCheckBox;
    /**
     * Container for the embedded growth-coupons page. adjustFlutterContainerHeight sizes it and
     * the coupons checkbox shows or hides it.
     */
    private FrameLayout flutterContainer;
    private LinearLayout bottomView;
    private ImageView growthCenterImage;
    /*************************UI************************************/

    private void openAccount(View view) {
        Router.create("zdapp://zhidao/user/account").navigate(getContext());
    }

    /**
     * Study-card item target; forwards to openMemberCenter.
     */
    private void onMemberCenterClick(View view) {
        openMemberCenter();
    }

    private void openCoupons(View view) {
        // Opens the coupon list with coupon type 3.
        Router.create("zdapp://zhidao/user/coupons").with("tag_coupon_type", 3).navigate(getContext());
    }

    private void openStudyRecord(View view) {
        startActivity(new Intent(getContext(), StudyRecordActivity.class));
    }

    /**
     * Same route as openAccount, but bound to the growth-on item set, as are the other FromItem
     * targets and onGrowthClick.
     */
    private void openAccountFromItem(View view) {
        Router.create("zdapp://zhidao/user/account").navigate(getContext());
    }

    private void openCouponsFromItem(View view) {
        Router.create("zdapp://zhidao/user/coupons").with("tag_coupon_type", 3).navigate(getContext());
    }

    private void onGrowthClick(View view) {
        openGrowthDetail();
    }

    private void openStudyRecordFromItem(View view) {
        startActivity(new Intent(getContext(), StudyRecordActivity.class));
    }

    /**
     * Builds the personal page URL. The user id is appended only when login info and its user both
     * exist; otherwise the URL ends with a bare userId= parameter.
     */
    private void openPersonalPage() {
        StringBuilder url = new StringBuilder();
        url.append(ApiConfig.getInstance().getZUrl()).append("/react/community/person?userId=");
        if (AccountManager.getInstance2().getLoginInfo() != null && AccountManager.getInstance2().getLoginInfo().getUser() != null) {
            url.append(AccountManager.getInstance2().getLoginInfo().getUser().getId());
        }
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url.toString())
                .navigate(getContext());
    }

    /**
     * Fills the number row with four zero placeholders in the same order as the growth-on layout:
     * account 0.00, coupons, growth and today's study in minutes. removeAllViews runs first, so
     * repeated calls do not stack items.
     */
    private void initUserInfoItems() {
        if (dataContainer != null) {
            dataContainer.removeAllViews();
            UserInfoItemView itemView;

            itemView = new UserInfoItemView(getContext());
            itemView.setTitle("账户");
            itemView.setNum("0.00");
            dataContainer.addView(itemView);

            itemView = new UserInfoItemView(getContext());
            itemView.setTitle("优惠券");
            itemView.setNum("0");
            dataContainer.addView(itemView);

            itemView = new UserInfoItemView(getContext());
            itemView.setTitle("成长值");
            itemView.setNum("0");
            dataContainer.addView(itemView);

            itemView = new UserInfoItemView(getContext());
            itemView.setTitle("今日学习");
            itemView.setNum("0");
            itemView.setUnit("分钟");
            dataContainer.addView(itemView);
        }
    }

    @Override
    public void hideUserInfo() {
        // 显示登录按钮
        if (this.userInfoContainer != null) {
            this.userInfoContainer.setVisibility(View.GONE);
        }
        if (this.followContainer != null) {
            this.followContainer.setVisibility(View.GONE);
        }
        if (this.dataContainer != null) {
            this.dataContainer.setVisibility(View.GONE);
        }
        if (this.loginContainer != null) {
            this.loginContainer.setVisibility(View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        if (growthCenterImage != null) {
            growthCenterImage.setVisibility(View.GONE);
        }
    }

    private DecimalFormat decimalFormat;

    /**
     * Cuts text longer than maxLength to its first maxLength - 1 characters plus two dots. With
     * maxLength 4, 12345 becomes 123.. and 1234 stays unchanged.
     */
    private String ellipsize(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, maxLength - 1) + ".." : text;
    }

    @Override
    public void showUserInfo(AppPersonalInfo data) {
        // 显示用户信息
        if (this.userInfoContainer != null) {
            this.userInfoContainer.setVisibility(View.VISIBLE);
        }
        if (this.followContainer != null) {
            this.followContainer.setVisibility(View.VISIBLE);
        }
        if (this.dataContainer != null) {
            this.dataContainer.setVisibility(View.VISIBLE);
        }
        if (this.loginContainer != null) {
            this.loginContainer.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (growthCenterImage != null) {
            // The growth image and coupons checkbox both follow the flag read in init.
            growthCenterImage.setVisibility(growthCenterEnabled ? View.VISIBLE : View.GONE);
        }
        if (showCouponsCheckBox != null) {
            showCouponsCheckBox.setVisibility(growthCenterEnabled ? View.VISIBLE : View.GONE);
        }
        if (data != null) {
            // Names longer than 10 characters show their first 9 characters and two dots.
            this.userNameText.setText(data.getUser() != null ? ellipsize(data.getUser().getShowName(), 10) : "");
            // The number row is rebuilt on every call, replacing the placeholders or the previous
            // items; old click listeners go away with their views.
            dataContainer.removeAllViews();
            // Growth off: account, study card, coupons and today's minutes.
            if (!growthCenterEnabled) {
                UserInfoItemView item = new UserInfoItemView(getContext());
                item.setTitle("账户");
                item.setNum(decimalFormat.format(data.getMyAccount()));
                item.setOnClickListener(this::openAccount);
                dataContainer.addView(item);

                item = new UserInfoItemView(getContext());
                item.setTitle("学习卡");
                item.setNum(String.valueOf(data.getStudyCardCount()));
                item.setOnClickListener(this::onMemberCenterClick);
                dataContainer.addView(item);

                item = new UserInfoItemView(getContext());
                item.setTitle("优惠券");
                item.setNum(String.valueOf(data.getCouponCount()));
                item.setOnClickListener(this::openCoupons);
                dataContainer.addView(item);

                item = new UserInfoItemView(getContext());
                item.setTitle("今日学习");
                item.setNum(ellipsize(String.valueOf(data.getStudyMinToday()), 4));
                item.setUnit("分钟");
                item.setOnClickListener(this::openStudyRecord);
                dataContainer.addView(item);
            } else {
                // Growth on: account, coupons, this month's growth with today's change as a label,
                // and today's minutes.
                UserInfoItemView item = new UserInfoItemView(getContext());
                item.setTitle("账户");
                item.setNum(decimalFormat.format(data.getMyAccount()));
                item.setOnClickListener(this::openAccountFromItem);
                dataContainer.addView(item);

                item = new UserInfoItemView(getContext());
                item.setTitle("优惠券");
                item.setNum(String.valueOf(data.getCouponCount()));
                item.setOnClickListener(this::openCouponsFromItem);
                dataContainer.addView(item);

                item = new UserInfoItemView(getContext());
                item.setTitle("成长值");
                item.setNum(String.valueOf(data.getGrowthCurrentMonth()));
                // Today's change is shown with an explicit sign and a space: 5 gives + 5 and -3
                // gives - 3. Zero sets no label.
                if (data.getGrowthToday() > 0) {
                    item.setLabel("+ " + data.getGrowthToday());
                } else if (data.getGrowthToday() < 0) {
                    item.setLabel("- " + data.getGrowthToday() * -1);
                }
                item.setOnClickListener(this::onGrowthClick);
                dataContainer.addView(item);

                item = new UserInfoItemView(getContext());
                item.setTitle("今日学习");
                // Minutes are cut to four characters, so 12345 shows as 123.. with the unit after
                // it.
                item.setNum(ellipsize(String.valueOf(data.getStudyMinToday()), 4));
                item.setUnit("分钟");
                item.setOnClickListener(this::openStudyRecordFromItem);
                dataContainer.addView(item);
            }

            // Follow and fan counts use the same four-character cut.
            this.followNumText.setText(ellipsize(String.valueOf(data.getFollowCount()), 4));
            this.fansNumText.setText(ellipsize(String.valueOf(data.getFollowerCount()), 4));
            //1 一星讲师 2 二星讲师 3 三星讲师 4 四星讲师 5 五星讲师
            if (data.getLecturerStar() == 0) {
                this.levelLayout.setVisibility(View.GONE);
            } else {
                // Star values 1 to 5 each get their own title. Any other non-zero value falls
                // through to the last branch and hides the badge, the same as 0.
                this.levelLayout.setVisibility(View.VISIBLE);
                if (data.getLecturerStar() == 1) {
                    this.teacherLevelText.setText("一星讲师");
                } else if (data.getLecturerStar() == 2) {
                    this.teacherLevelText.setText("二星讲师");
                } else if (data.getLecturerStar() == 3) {
                    this.teacherLevelText.setText("三星讲师");
                } else if (data.getLecturerStar() == 4) {
                    this.teacherLevelText.setText("四星讲师");
                } else if (data.getLecturerStar() == 5) {
                    this.teacherLevelText.setText("五星讲师");
                } else {
                    this.levelLayout.setVisibility(View.GONE);
                }
            }
            // Company and study-store badges show only for the value 1; any other value hides
            // them.
            this.companyAuthImage.setVisibility(data.getCompanyAuth() == 1 ? View.VISIBLE : View.GONE);
            this.studyStoreImage.setVisibility(data.getXuexiLabel() == 1 ? View.VISIBLE : View.GONE);
            this.avatarImage.setCircleImageUrl(data.getUser() != null ? data.getUser().getAvatar() : "");
            this.avatarImage.setFrameImageUrl(data.getUser() != null ? data.getUser().getAvatarFrame() : "");

            // Built from the first data that has a user, and again when another user's data comes;
            // later refreshes of the same user keep the fragment and its original arguments, so
            // level and activity changes after that are not passed in.
            if (data.getUser() != null && (flutterFragment == null || !String.valueOf(data.getUser().getUserId())
                    .equals(flutterFragment.getArguments().getString("ucId")))) {
                // The user's level is passed as both the starting page index and the current
                // level, along with the activity id from data. The ucId argument is the value that
                // the check above compares against on later calls.
                flutterFragment = (Fragment) Router.create("zhidao://flutter/runner/fragment?flutter_url=zhidao/widget/growth/coupons")
                        .with("ucId", String.valueOf(data.getUser().getUserId()))
                        .with("currentPageIndex", data.getUser().getLevel())
                        .with("currentLevel", data.getUser().getLevel())
                        .with("currentActivityId", data.getActicityId())
                        .getFragment(getContext());
            }
            // Inserted here only if the header is already in a window; otherwise the attach
            // listener from init inserts it later, and isAdded prevents a second insertion.
            if (headerView.isAttachedToWindow()) {
                if (flutterFragment != null) {
                    if (!flutterFragment.isAdded()) {
                        getChildFragmentManager().b().s(R.id.flutter_container, flutterFragment).j();
                    }
                }
            }
        }
    }

    @Override
    public void updateList(List<Object> list) {
        // Replaces the list rows that follow the header. Calls made before init has attached the
        // adapter are ignored.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((MultiTypeAdapter) recyclerView.getAdapter()).setDataList(list);
        }
    }
}
