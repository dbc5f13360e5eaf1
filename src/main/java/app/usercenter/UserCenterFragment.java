/*
 * Builds the user-center ("My") screen. It shows a logged-in or logged-out header, rows of entry
 * points that open login, native activities, router routes or web pages, and a block of lecturer
 * statistics. onCreate prepares the API service, the two activity web URLs and a shared static
 * train-classroom flag. initView binds the views and decides which rows the plugin or app mode
 * shows. onResume and onHiddenChanged then refresh the user data, cache size, version dot and
 * server-backed blocks from AccountManager, PreferenceHelper and network callbacks. ToggleEvent
 * messages on the main thread trigger partial refreshes.
 */
package app.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.api.user.UserApiService;
import com.cydetec.zhidao.base.util.network.NetworkCallback;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.LecturerInfo;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.bean.common.VersionInfo;
import com.cydetec.zhidao.bean.user.StudyShopRank;
import com.cydetec.zhidao.common.view.CircleImageView;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.cydetec.zhidao.module.examination.activity.ExamListActivity;
import com.cydetec.zhidao.module.user.activity.AboutUsActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.account2.AccountRepository;
import app.base2.BaseLayoutFragment;
import app.common.QuestionPageLauncher;
import compat.ColorCompat;
import app.dialog3.CommonDialog;
import app.event.EventBusKt;
import app.event.ToggleEvent;
import app.image2.ImageLoader2;
import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.AppInfoUtil;
import app.share.ClickUtil;
import app.share.FileUtils2;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import app.update.UpdateDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single click listener for every row bound in initView; onClick tells rows apart by
 * view id.
 */
public class UserCenterFragment extends BaseLayoutFragment
        implements View.OnClickListener {

    /**
     * Header views: layoutUser holds the logged-in profile and layoutUserNo the logged-out prompt;
     * refreshAccountVisibility shows exactly one of the two.
     */
    RelativeLayout layoutUser;
    LinearLayout layoutUserNo;
    TextView tvUserLogin;
    CircleImageView imageUserAvatar;
    TextView textUserName;
    TextView textLjMember;

    RelativeLayout layoutMyAccount;

    View myCourseHistory;
    View myCourseFavourite;
    View myCoursePaid;

    RelativeLayout layoutMyExam;

    RelativeLayout layoutMyActivityOrders;
    RelativeLayout layoutUserActivity;
    RelativeLayout layoutCoupons;
    RelativeLayout layoutExamination;

    RelativeLayout layoutEnterprise;
    RelativeLayout layoutAccountSetting;
    RelativeLayout layoutTrainClassroom;
    View dividerTrainClassroom;
    /**
     * Static, so its value is shared by every instance for the life of the process. Null means the
     * server has not answered yet, and refreshTrainClassroomVisibility treats null as disabled.
     */
    public static Boolean trainClassroomEnabled;
    RelativeLayout layoutCleanCache;
    TextView textCacheSize;
    RelativeLayout layoutFeedback;
    RelativeLayout layoutAboutUs;
    RelativeLayout layoutCheckUpdate;
    LinearLayout layoutAboutFeedback;

    View viewReadState;
    View updateViewReadState;
    TextView textVersion;

    /**
     * Image cache size in bytes, measured in updateCacheSize on each resume; clearCache reads this
     * value instead of measuring again.
     */
    long cacheSize;

    /**
     * Built once in onCreate from the configured base URL; the layout_useractivity and
     * layout_my_activity_orders rows pass them to the web route.
     */
    private StringBuilder userActivityUrl;
    private StringBuilder orderUrl;
    /**
     * Created in onCreate; loadStudyShopRank needs it, so it must not run before onCreate.
     */
    private UserApiService userApiService;
    /**
     * Four statistic slots filled by loadLecturerInfo; their texts, labels and click targets
     * depend on whether the user is a lecturer.
     */
    private LinearLayout actionLayoutOne;
    private LinearLayout actionLayoutTwo;
    private LinearLayout actionLayoutThree;
    private LinearLayout actionLayoutFour;
    private ImageView studyShopLabel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    protected void onTitleBarStyleCreated(DefaultTitleBarStyle style) {

        // Outside plugin mode the title bar is hidden, but it is still configured below, so the
        // title and back button are in place if the style is shown later.
        if (!PluginUtils.isPlugin()) {
            // 不是插件模式，隐藏
            style.setVisibility(View.GONE);
        }

        style.setTitleTextView("我的");
        style.setBackButtonVisible(View.VISIBLE);
        style.setOnTitleBarClickListener(new DefaultTitleBarStyle.OnTitleBarClickListener() {

            @Override
            public void onLeftClick(View optionView) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onRightClick(View optionView) {

            }

            @Override
            public void onTitleClick(View optionView) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accountActionEvent(ToggleEvent toggleEvent) {
        // Counts other than 0, 1, 5, 7 and 8 match no case and are ignored.
        switch (toggleEvent.getCount()) {
            case 0:
            case 1:
                refreshUserInfo();
                break;
            case 5:
                refreshUnreadState();
                break;
            case 8:
                // 更新组织信息
                if (toggleEvent.getValues() != null) {
                    // The "delay" entry must be a boxed Long. The cast unboxes it, so an Integer
                    // value throws ClassCastException and a missing entry throws
                    // NullPointerException before anything is posted.
                    long delay = (long) toggleEvent.getValues().get("delay");
                    // Posted on the main looper, so it also runs while the view is destroyed.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed task touches no views, only AccountManager, which is why
                            // it can run after the fragment's views are gone.
                            AccountManager.getInstance2().fetchOrganizationInfo();
                        }
                    }, delay);
                }
                break;
            case 7:
                // emptyHook has an empty body, so event 7 changes nothing on screen.
                emptyHook();
                break;
        }
    }

    private void emptyHook() {
    }


    @Override
    public void initView(View containerView) {
        // Runs once per created view. Every lookup below must find its id in fragment_user_center,
        // or the setOnClickListener calls that follow throw NullPointerException.
        layoutMyAccount = containerView.findViewById(R.id.layout_my_account);

        layoutUser = containerView.findViewById(R.id.layout_user);
        tvUserLogin = containerView.findViewById(R.id.tv_user_login);
        layoutUserNo = containerView.findViewById(R.id.layout_user_no);

        imageUserAvatar = containerView.findViewById(R.id.image_user_avatar);
        textUserName = containerView.findViewById(R.id.text_user_name);
        textLjMember = containerView.findViewById(R.id.text_lj_member);

        layoutCoupons = containerView.findViewById(R.id.layout_coupons);

        myCourseHistory = containerView.findViewById(R.id.my_course_history);
        myCourseFavourite = containerView.findViewById(R.id.my_course_favourite);
        myCoursePaid = containerView.findViewById(R.id.my_course_paid);

        layoutAccountSetting = containerView.findViewById(R.id.layout_account_setting);
        layoutTrainClassroom = containerView.findViewById(R.id.layout_train_classroom);
        dividerTrainClassroom = containerView.findViewById(R.id.divider_train_classroom);
        layoutCleanCache = containerView.findViewById(R.id.layout_clean_cache);
        textCacheSize = containerView.findViewById(R.id.text_cache_size);
        layoutFeedback = containerView.findViewById(R.id.layout_feedback);
        layoutAboutUs = containerView.findViewById(R.id.layout_about_us);
        layoutCheckUpdate = containerView.findViewById(R.id.layout_check_update);

        layoutMyExam = containerView.findViewById(R.id.layout_my_exam);
        layoutExamination = containerView.findViewById(R.id.layout_examination);

        layoutEnterprise = containerView.findViewById(R.id.layout_enterprise);
        viewReadState = containerView.findViewById(R.id.view_read_state);
        updateViewReadState = containerView.findViewById(R.id.updateview_read_state);
        textVersion = containerView.findViewById(R.id.account_versipn_tv);

        layoutMyActivityOrders = containerView.findViewById(R.id.layout_my_activity_orders);
        layoutUserActivity = containerView.findViewById(R.id.layout_useractivity);

        layoutAboutFeedback = containerView.findViewById(R.id.layout_about_feedback);
        // All rows share this fragment as listener; onClick starts with a fast-click guard that
        // covers every one of them.
        layoutMyAccount.setOnClickListener(this);
        layoutCoupons.setOnClickListener(this);
        myCourseHistory.setOnClickListener(this);
        myCourseFavourite.setOnClickListener(this);
        myCoursePaid.setOnClickListener(this);
        layoutUser.setOnClickListener(this);
        tvUserLogin.setOnClickListener(this);
        layoutAccountSetting.setOnClickListener(this);
        layoutTrainClassroom.setOnClickListener(this);
        layoutCleanCache.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutAboutUs.setOnClickListener(this);
        layoutCheckUpdate.setOnClickListener(this);
        layoutMyExam.setOnClickListener(this);
        layoutExamination.setOnClickListener(this);
        layoutEnterprise.setOnClickListener(this);
        layoutMyActivityOrders.setOnClickListener(this);
        layoutUserActivity.setOnClickListener(this);

        // Row visibility by mode is decided only here. refreshAccountVisibility later switches the
        // header but not these rows, so a login made while this view exists leaves enterprise and
        // coupons as set here.
        if (PluginUtils.isPlugin()) {
            // 作为插件的时候
            layoutEnterprise.setVisibility(View.GONE);
            layoutAccountSetting.setVisibility(View.GONE);
            layoutAboutFeedback.setVisibility(View.VISIBLE);
        } else {
            // 作为应用的时候
            layoutFeedback.setVisibility(View.GONE);
            layoutAboutUs.setVisibility(View.GONE);
            layoutAboutFeedback.setVisibility(View.GONE);
            // In app mode the enterprise and coupon rows depend on the login state at view
            // creation: logged out hides both, logged in shows both.
            if (LoginManager.getInstance().isLoggedOut()) {
                // 未登录，隐藏我的优惠券和企业认证
                layoutEnterprise.setVisibility(View.GONE);
                layoutCoupons.setVisibility(View.GONE);
            } else {
                layoutEnterprise.setVisibility(View.VISIBLE);
                layoutCoupons.setVisibility(View.VISIBLE);
            }
        }
        TextView tvUserAccountLabel = containerView.findViewById(R.id.tv_user_account);


        // The statistic slots are only bound here; their contents and visibility are set when
        // loadLecturerInfo's response arrives.
        actionLayoutOne = containerView.findViewById(R.id.ll_user_action_1);

        actionLayoutTwo = containerView.findViewById(R.id.ll_user_action_2);

        actionLayoutThree = containerView.findViewById(R.id.ll_user_action_3);

        actionLayoutFour = containerView.findViewById(R.id.ll_user_action_4);

        studyShopLabel = containerView.findViewById(R.id.tv_user_study_store_label);

    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickUtil reports as too quick, so a double tap cannot open two screens.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Most branches below follow one rule: when logged out, open LoginActivity instead of the
        // target, so the target code can assume login info exists.
        if (id == R.id.layout_my_account) {
            // 我的账户
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                createRouter("zdapp://zhidao/user/account").navigate(this);
            }
        } else if (id == R.id.my_course_history) {
            // 我的课程 -> 学习历史
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                openLearningHistory();
            }
        } else if (id == R.id.my_course_favourite) {
            // 我的课程 -> 收藏
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                openCollectedCourses();
            }
        } else if (id == R.id.my_course_paid) {
            // 我的课程 -> 已购课程
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                openPurchasedCourses();
            }
        } else if (id == R.id.layout_user) {
            // There is no login check here, yet openUserProfile reads the logged-in user. This
            // relies on layoutUser being visible only while logged in (see
            // refreshAccountVisibility).
            openUserProfile();
        } else if (id == R.id.layout_account_setting) {
            // 账号设置
            if (PluginUtils.isPlugin()) return;
            // The plugin check just above returns first, so this route opens only in app mode; the
            // row is also hidden in plugin mode by initView.
            openAccountSettings();
        } else if (id == R.id.layout_clean_cache) {
            // 清除缓存
            clearCache();
        } else if (id == R.id.layout_feedback) {
            // 问题反馈
            openFeedback();
        } else if (id == R.id.layout_about_us) {
            // 关于我们
            openAboutUs();
        } else if (id == R.id.layout_check_update) {
            // 检查更新
            checkUpdate();
        } else if (id == R.id.layout_coupons) {
            // 我的优惠券
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                // Any exception from building or navigating the coupon route is caught and
                // ignored, so the tap then does nothing. The extra tag_coupon_type is sent as 3.
                try {
                    createRouter("zdapp://zhidao/user/coupons").with("tag_coupon_type", 3).navigate(this);
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.layout_examination) {
            // 考试列表
            openExamListRoute();
        } else if (id == R.id.layout_enterprise) {
            // 企业认证
            showEnterpriseAuthDialog();

        } else if (id == R.id.layout_my_exam) {
            // 我的考试
            // 未登录跳转登录页
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                openExamList();
            }
        } else if (id == R.id.layout_my_activity_orders) {
            //活动订单,跳转到h5页面
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                // orderUrl and userActivityUrl are built in onCreate, so this branch depends on
                // onCreate having run.
                createRouter("zdapp://zhidao/web/index").with("openUrl", orderUrl.toString())
                        .with("WEB_TITLE", "活动订单").navigate(this);
            }
        } else if (id == R.id.layout_useractivity) {
            //我的活动,跳转到h5页面
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                createRouter("zdapp://zhidao/web/index").with("openUrl", userActivityUrl)
                        .with("WEB_TITLE", "我的活动").navigate(this);
            }
        } else if (id == R.id.layout_train_classroom) {
            // 培训班课堂
            if (LoginManager.getInstance().isLoggedOut()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                // Example: with base URL B, the page opened is "B/react/train-class", titled from
                // the train_classroom string.
                String url = ApiConfig.getInstance().getZUrl() + "/react/train-class";
                createRouter("zdapp://zhidao/web/index")
                        .with("openUrl", url)
                        .with("WEB_TITLE", getString(R.string.train_classroom))
                        .navigate(this);
            }
        } else if (id == R.id.tv_user_login) {
            // The logged-out prompt's login text opens login directly, with no state check.
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in initView so that it survives view recreation and exists
        // before any onResume load.
        userApiService = RetrofitUtil.createService(UserApiService.class);
        // Paired with removeStickyEvent in onDestroy; ToggleEvent delivery to accountActionEvent
        // runs on the main thread as its annotation states.
        EventBusKt.postSticky(this);
        // Both builders start with the same base URL and then get a mode-specific suffix.
        userActivityUrl = new StringBuilder(ApiConfig.getInstance().getZUrl());
        orderUrl = new StringBuilder(ApiConfig.getInstance().getZUrl());
        // Example with base B: plugin mode gives
        // "B/public/link.html?url=B/wechat/offline/signList" (the target is wrapped in a link
        // page); app mode gives "B/wechat/offline/signList". The order list works the same way
        // with orderList.
        if (PluginUtils.isPlugin()) {
            userActivityUrl.append("/public/link.html?url=")
                    .append(ApiConfig.getInstance().getZUrl())
                    .append("/wechat/offline/signList");
            orderUrl.append("/public/link.html?url=")
                    .append(ApiConfig.getInstance().getZUrl())
                    .append("/wechat/offline/orderList");
        } else {
            userActivityUrl.append("/wechat/offline/signList");
            orderUrl.append("/wechat/offline/orderList");
        }
        //更新个人信息
        AccountRepository.getInstance().requestUserInfo();
        // The flag is fetched only while it is still null, so the first instance that gets a
        // success answer fills it for all later instances; after a failure the next onCreate tries
        // again.
        if (trainClassroomEnabled == null) {
            loadTrainClassroomFlag();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the postSticky made in onCreate, keeping the two calls balanced across the
        // fragment's life.
        EventBusKt.removeStickyEvent(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // show/hide transactions do not call onResume, so the server-backed blocks and the header
        // are refreshed here when the fragment becomes visible again.
        if (!hidden) {
            loadLecturerInfo();
            loadStudyShopRank();
            refreshAccountVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads local state (cache, login info, preferences) and starts new
        // requests. Several of these steps touch views, so they depend on initView having run.
        updateCacheSize();
        refreshUserInfo();
        refreshUnreadState();
        refreshEnterpriseBindHint();
        emptyHook();
        refreshTrainClassroomVisibility();
        AccountRepository.getInstance().requestAccountBalance();
        AccountManager.getInstance2().fetchOrganizationInfo();
        // find_new_version is written by checkUpdate: true shows the red dot and "新版本", and false
        // or unset shows "v" plus the installed version name.
        if (PreferenceHelper.getInstance().getBoolean("find_new_version", false)) {
            updateViewReadState.setVisibility(View.VISIBLE);
            textVersion.setText("新版本");
        } else {
            updateViewReadState.setVisibility(View.GONE);
            textVersion.setText("v" + AppInfoUtil.getVersionName(getContext()));
        }
        // 讲师信息
        loadLecturerInfo();
        loadStudyShopRank();
        refreshAccountVisibility();
    }

    private void refreshAccountVisibility() {
        // Exactly one of the two header layouts is visible at a time, chosen from the current
        // login state.
        if (LoginManager.getInstance().isLoggedOut()) {
            // 显示未登录页面
            layoutUserNo.setVisibility(View.VISIBLE);
            layoutUser.setVisibility(View.GONE);
        } else {
            // 显示已登录页面
            layoutUserNo.setVisibility(View.GONE);
            layoutUser.setVisibility(View.VISIBLE);
            // In plugin mode the logged-in header drops all its padding.
            if (PluginUtils.isPlugin()) {
                layoutUser.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void refreshEnterpriseBindHint() {

        // When login info or its user is missing, the method returns and the hint keeps whatever
        // text it had.
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        if (loginInfo == null) return;

        LoginUserInfo loginUserInfo = loginInfo.getUser();
        if (loginUserInfo == null) return;

        // Looked up through getView() each call, so this needs the view to exist; onResume
        // guarantees that.
        TextView textView = getView().findViewById(R.id.enterprise_bind_hint);
        if (loginUserInfo.isLjBinding()) {
            textView.setText("已认证");
        } else {
            textView.setText("未认证企业");
        }
    }

    private void refreshTrainClassroomVisibility() {
        // Null and false both hide the row and its divider; only an explicit true from the server
        // shows them.
        boolean enable = trainClassroomEnabled != null && trainClassroomEnabled;
        layoutTrainClassroom.setVisibility(enable ? View.VISIBLE : View.GONE);
        dividerTrainClassroom.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void refreshUnreadState() {
        // A missing preference counts as 0, so the dot appears only for a stored count of at least
        // 1.
        if (PreferenceHelper.getInstance().getInt("FIGHT_UNREAD_NUMBER", 0) > 0) {
            viewReadState.setVisibility(View.VISIBLE);
        } else {
            viewReadState.setVisibility(View.GONE);
        }
    }


    private void updateCacheSize() {
        // Stored in the field as well so that clearCache can tell whether there is anything to
        // clear.
        long cacheSize = ImageLoader2.getCacheSize(getContext());
        this.cacheSize = cacheSize;
        // Zero is shown as "0M" directly; every other size goes through FileUtils2.formatFileSize.
        String cacheSizeStr = (0 == cacheSize) ? "0M" : FileUtils2.formatFileSize(cacheSize);
        textCacheSize.setText(cacheSizeStr);
    }

    private void showEnterpriseAuthDialog() {
        // Information-only dialog: both buttons get null listeners and a touch outside also
        // dismisses it.
        CommonDialog dialog = new CommonDialog.Builder(getContext())
                .setTitle2("企业认证说明")
                .setContent("  使用录入企业的手机号登录可自动获取企业认证，查看内部培训内容。\n" +
                        "  注意：部分账号需要在录入企业后，次日完成自动认证，请静候状态更新。")
                .setCancelButton(null, null)
                .setConfirmButton("确定", null)
                .setCanceledOnTouchOutside(true)
                .create();
        dialog.show();
    }

    private void refreshUserInfo() {
        // Without login info nothing changes, so the name, avatar and badge keep their previous
        // values.
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        if (loginInfo == null) return;
        LoginUserInfo loginUserInfo = loginInfo.getUser();
        if (loginUserInfo != null) {
            textUserName.setText(loginUserInfo.getShowName());
            Drawable defaultImage = ColorCompat.getDrawable(getContext(), R.mipmap.icon_user_avatar_default);
            ImageLoader2.load(getContext(), loginUserInfo.getAvatar(), defaultImage, defaultImage, imageUserAvatar);
        }
        // With no token info the member badge is hidden even when the user is bound.
        if (loginInfo.getTokenInfo() == null) {
            textLjMember.setVisibility(View.GONE);
            return;
        }
        // The badge shows only when token info exists, a user exists and that user is bound.
        if (loginUserInfo != null && loginUserInfo.isLjBinding()) {
            textLjMember.setVisibility(View.VISIBLE);
        } else {
            textLjMember.setVisibility(View.GONE);
        }
    }

    /**
     * 已购课程(付费)
     */
    private void openPurchasedCourses() {
        // Shared rule for the course, history, favourites and about entries: a stored
        // go_flutter_page above 0 opens the Flutter container route, while 0 or unset opens the
        // native screen.
        if(PreferenceHelper.getInstance().getInt("go_flutter_page", 0)>0){
            IRouter router = Router
                    .create("zhidao://flutter/base/container?flutter_url=zhidao/page/pruchasedcourses");
            router.navigate(getContext());
        }
        else {
            // The native fallback opens CourseListActivity with type 64; the history and
            // favourites entries use 16 and 32.
            Intent intent = new Intent(activity, CourseListActivity.class);
            intent.putExtra("type", 64);
            startActivity(intent);
        }
    }

    /**
     * 学习历史
     */
    private void openLearningHistory() {
        if(PreferenceHelper.getInstance().getInt("go_flutter_page", 0)>0){
            IRouter router = Router
                    .create("zhidao://flutter/base/container?flutter_url=zhidao/page/learninghistories");
            router.navigate(getContext());
        }
        else {
            Intent intent = new Intent(activity, CourseListActivity.class);
            intent.putExtra("type", 16);
            startActivity(intent);
        }
    }

    /**
     * 收藏(已收藏课程)
     */
    private void openCollectedCourses() {
        if(PreferenceHelper.getInstance().getInt("go_flutter_page", 0)>0){
            IRouter router = Router
                    .create("zhidao://flutter/base/container?flutter_url=zhidao/page/collectioncourses");
            router.navigate(getContext());
        }
        else {
            Intent intent = new Intent(activity, CourseListActivity.class);
            intent.putExtra("type", 32);
            startActivity(intent);
        }
    }

    private void openAboutUs() {
        if(PreferenceHelper.getInstance().getInt("go_flutter_page", 0)>0){
            IRouter router = Router
                    .create("zhidao://flutter/base/container?flutter_url=zhidao/page/aboutus");
            router.navigate(getContext());
        }
        else {
            startActivity(new Intent(activity, AboutUsActivity.class));
        }
    }

    private void openAccountSettings() {
        // Always the Flutter container; go_flutter_page is not checked here.
        IRouter router = Router
                .create("zhidao://flutter/base/container?flutter_url=zhidao/page/accountset");
        router.navigate(getContext());
    }

    private void openUserProfile() {
        String url = ApiConfig.getInstance().getZUrl();
        // Reads the user through a chain with no null checks, so callers must ensure a logged-in
        // user exists. Example: base B and id 42 give "B/react/community/person?userId=42".
        long userId = AccountManager.getInstance2().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url + "/react/community/person?userId=" + userId)
                .navigate(this);
    }

    private void openExamListRoute() {
        // Used by the examination row without any login check, unlike openExamList, which onClick
        // reaches only when logged in.
        IRouter router = createRouter("zdapp://zhidao/exam/list");
        router.navigate(this);
    }

    private void openExamList() {
        Intent i = new Intent(getContext(), ExamListActivity.class);
        startActivity(i);
    }

    private void openFeedback() {
        // Opens the shared question page in feedback mode.
        QuestionPageLauncher.getInstance().openPage(getContext(), QuestionPageLauncher.TYPE_FEEDBACK);
    }

    private void clearCache() {
        // Uses the size measured at the last resume; zero means only the toast is shown.
        if (cacheSize == 0) {
            ToastUtil.showToast("当前没有可以清理的缓存");
            return;
        }
        // After clearing, the label is set to "0M" directly instead of measuring again.
        ImageLoader2.clearCache();
        ToastUtil.showToast("缓存已清除");
        textCacheSize.setText("0M");
    }

    private void loadTrainClassroomFlag() {
        // The Boolean result of this call becomes the train-classroom flag.
        ApiRepository.getInstance().refreshToken(new HttpCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Writes the static flag, then applies it at once so the row appears without
                // waiting for another resume.
                trainClassroomEnabled = data;
                refreshTrainClassroomVisibility();
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    private void checkUpdate() {
        // The request sends the app channel and 0. The callbacks read any success as "a new
        // version exists" and any failure as "none".
        HttpRequestHelper.request("getVersionInfo", RetrofitUtil.createService(ConfigApiService.class)
                .getVersionInfo(AppInfoUtil.getChannel(), 0), new HttpCallback2<VersionInfo>() {

            @Override
            public void onFailure(HttpCode code) {
                // Every failure clears the stored flag, then posts GetUnReadMsg so other listeners
                // re-read it, and resets the dot and version text.
                PreferenceHelper.getInstance().putBoolean("find_new_version", false);
                EventBusKt.postEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
                updateViewReadState.setVisibility(View.GONE);
                textVersion.setText("v" + AppInfoUtil.getVersionName(getContext()));
                // Only a connect error shows the network message; every other failure code is
                // reported to the user as no new version.
                if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtil.showResToast(R.string.network_error);
                } else {
                    ToastUtil.showResToast(R.string.update_no_new_version);
                }
            }

            @Override
            public void onSuccess(VersionInfo versionInfo) {
                // Stores the flag first, so onResume keeps showing "新版本" after the update dialog
                // is closed.
                PreferenceHelper.getInstance().putBoolean("find_new_version", true);
                EventBusKt.postEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
                updateViewReadState.setVisibility(View.VISIBLE);
                textVersion.setText("新版本");
                // The response can arrive after the fragment has detached; the dialog is skipped
                // then, while the flag and event above are still written.
                if (getContext() != null) {
                    new UpdateDialog(getContext(), versionInfo).show();
                }
            }
        });
    }

    /**
     * 打开讲师版--笔记
     */
    private void openNotes() {
        // The user id travels as a string under "ucId" in the route bundle; the login chain must
        // be non-null, as in openUserProfile.
        Bundle bundle = new Bundle();
        bundle.putString("ucId", String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId()));
        Router.create("zhidao://flutter/prirevio/container?flutter_url=zhidao/page/learn/community/note")
                .with(bundle).navigate(this);
    }

    /**
     * 粉丝
     */
    private void openFans() {
        // Example: base B and id 42 give "B/react/community/fans?userId=42&role=2".
        String url = ApiConfig.getInstance().getZUrl();
        long userId = AccountManager.getInstance2().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url + "/react/community/fans?userId=" + userId + "&role=2")
                .navigate(this);
    }

    /**
     * 关注
     */
    private void openFollowees() {
        // Same pattern as openFans with the followee page, e.g.
        // "B/react/community/followee?userId=42&role=2".
        String url = ApiConfig.getInstance().getZUrl();
        long userId = AccountManager.getInstance2().getLoginInfo().getUser().getId();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url + "/react/community/followee?userId=" + userId + "&role=2")
                .navigate(this);
    }

    /**
     * 讲师相关数据
     */
    private void loadLecturerInfo() {
        // Asked again on every resume and every un-hide, and each answer re-sets all slot texts
        // and listeners, so the latest response wins.
        RetrofitUtil.createService(ConfigApiService.class)
                .requestLectureInfo()
                .enqueue(new NetworkCallback<LecturerInfo, Object>(null) {
                    @Override
                    public void onSuccess(LecturerInfo lecturerInfo, Object resultMsg, HttpCall<?> call) {
                        super.onSuccess(lecturerInfo, resultMsg, call);
                        // Lecturers get four slots (notes, courses, follows, followers). Other
                        // users get three (notes, follows, followers), so the follows and
                        // followers numbers move one slot to the left.
                        if (lecturerInfo.isLecturerRole()) {
                            /*作为讲师*/
                            actionLayoutOne.setVisibility(View.VISIBLE);
                            actionLayoutTwo.setVisibility(View.VISIBLE);
                            actionLayoutThree.setVisibility(View.VISIBLE);
                            actionLayoutFour.setVisibility(View.VISIBLE);
                            /*数据设置*/
                            //笔记
                            TextView actionTextOne = actionLayoutOne.findViewById(R.id.tv_user_action_text_one);
                            actionTextOne.setText(String.valueOf(lecturerInfo.getNoteCount()));
                            TextView actionCountOne = actionLayoutOne.findViewById(R.id.tv_user_action_count_one);
                            actionCountOne.setText("笔记");
                            actionLayoutOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNotes();
                                }
                            });
                            //课程
                            TextView actionTextTwo = actionLayoutTwo.findViewById(R.id.tv_user_action_text_two);
                            actionTextTwo.setText(String.valueOf(lecturerInfo.getCourseCount()));
                            TextView actionCountTwo = actionLayoutTwo.findViewById(R.id.tv_user_action_count_two);
                            actionCountTwo.setText("课程");
                            actionLayoutTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = ApiConfig.getInstance().getZUrl();
                                    // The course page is keyed by the lecturer id from the
                                    // response, not the logged-in user id. Example: id 7 gives
                                    // "B/react/community/all-course?lecturerId=7".
                                    long userId = lecturerInfo.getLecturerId();
                                    Router.create("zhidao://zhidaovip.com/web/index")
                                            .with("openUrl", url + "/react/community/all-course?lecturerId=" + userId)
                                            .navigate(getContext());
                                }
                            });
                            //关注
                            TextView actionTextThree = actionLayoutThree.findViewById(R.id.tv_user_action_text_three);
                            actionTextThree.setText(String.valueOf(lecturerInfo.getFollowCount()));
                            TextView actionCountThree = actionLayoutThree.findViewById(R.id.tv_user_action_count_three);
                            actionCountThree.setText("关注");
                            actionLayoutThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openFollowees();
                                }
                            });
                            //粉丝
                            TextView actionTextFour = actionLayoutFour.findViewById(R.id.tv_user_action_text_four);
                            actionTextFour.setText(String.valueOf(lecturerInfo.getFollowerCount()));
                            TextView actionCountFour = actionLayoutFour.findViewById(R.id.tv_user_action_count_four);
                            actionCountFour.setText("粉丝");
                            actionLayoutFour.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openFans();
                                }
                            });
                        } else {
                            /*非讲师*/
                            actionLayoutOne.setVisibility(View.VISIBLE);
                            actionLayoutTwo.setVisibility(View.VISIBLE);
                            actionLayoutThree.setVisibility(View.VISIBLE);
                            // INVISIBLE, not GONE, so the empty fourth slot keeps its space and
                            // the other three keep the same positions as in the lecturer layout.
                            actionLayoutFour.setVisibility(View.INVISIBLE);
                            /*数据设置*/
                            //笔记
                            TextView actionTextOne = actionLayoutOne.findViewById(R.id.tv_user_action_text_one);
                            actionTextOne.setText(String.valueOf(lecturerInfo.getNoteCount()));
                            TextView actionCountOne = actionLayoutOne.findViewById(R.id.tv_user_action_count_one);
                            actionCountOne.setText("笔记");
                            actionLayoutOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNotes();
                                }
                            });
                            //关注
                            TextView actionTextTwo = actionLayoutTwo.findViewById(R.id.tv_user_action_text_two);
                            actionTextTwo.setText(String.valueOf(lecturerInfo.getFollowCount()));
                            TextView actionCountTwo = actionLayoutTwo.findViewById(R.id.tv_user_action_count_two);
                            actionCountTwo.setText("关注");
                            actionLayoutTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openFollowees();
                                }
                            });
                            //粉丝
                            TextView actionTextThree = actionLayoutThree.findViewById(R.id.tv_user_action_text_three);
                            actionTextThree.setText(String.valueOf(lecturerInfo.getFollowerCount()));
                            TextView actionCountThree = actionLayoutThree.findViewById(R.id.tv_user_action_count_three);
                            actionCountThree.setText("粉丝");
                            actionLayoutThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openFans();
                                }
                            });
                        }
                    }

                    // Errors add nothing beyond the superclass handling, so the slots keep the
                    // state of the last success or the layout's initial state.
                    @Override
                    public void onError(Object request, Throwable throwable, HttpCall<?> call) {
                        super.onError(request, throwable, call);
                    }
                });
    }

    /**
     * 学习商店数据
     */
    private void loadStudyShopRank(){
        // Runs through the service created in onCreate, under the request name "getStudyShopRank".
        HttpRequestHelper.requestWithName("getStudyShopRank", userApiService.getStudyShopRank(), new HttpCallback2<StudyShopRank>() {
            @Override
            public void onSuccess(StudyShopRank studyShopRank) {
                // A null body counts the same as a failure and changes nothing.
                if (studyShopRank!=null){
                    // The label is only ever shown here. A later answer with isStudyShop false
                    // does not hide it again, and each true answer replaces its click listener.
                    if (studyShopRank.isStudyShop()){
                        studyShopLabel.setVisibility(View.VISIBLE);
                        studyShopLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openStudyShopPage();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    private void openStudyShopPage(){
        // Example: base B gives "B/react/interaction/reach-standard", opened through the web
        // route.
        String url = ApiConfig.getInstance().getZUrl();
        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url + "/react/interaction/reach-standard")
                .navigate(this);
    }
}
