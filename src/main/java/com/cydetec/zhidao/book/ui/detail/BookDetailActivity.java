/*
 * Shows the detail page for one e-book: cover, title, author, reading time, tags, star rating and
 * three swipeable tabs for introduction, catalogue and comments. onCreate builds the views, wires
 * the click and scroll listeners, shows a loading dialog, asks the EBookDetailViewModel to load
 * the book and observes its detail and progress data. onBookDetailLoaded then either shows a
 * full-screen error state or fills the header through bindBook, bindComment and bindTags.
 * Listening goes through BookUtils and BookCatalogPlayer, which play the book's audio from the
 * last saved breakpoint. Score changes from the rating dialog or from an EventBus event are
 * written into the cached detail bean, and the comment block is then redrawn.
 */
package com.cydetec.zhidao.book.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.book.model.BookLastUserResource;
import com.cydetec.zhidao.book.model.BookTagBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.util.BookCatalogPlayer;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.book.util.WebDialogHelper;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.BaseLayoutView;
import com.cydetec.zhidao.common.view.RoundImageView;
import com.cydetec.zhidao.common.view.imgetext.DynamicTextView;
import com.cydetec.zhidao.common.view.scrollview.AnchorScrollView;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.module.course.view.CourseSelfScoreView;
import com.cydetec.zhidao.module.course.view.CourseStarLevelView;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bookui.TabPagerAdapter;
import app.base2.AppGlobals;
import app.base2.BaseActivity;
import app.audio2.AudioPlayManager;
import book.detail.BookCatalogFragment;
import book.detail.BookCommentFragment;
import book.detail.BookIntroduceFragment;
import app.event.EventBusKt;
import app.dialog3.DialogHelper;
import app.dialog3.GlobalLoginDialog;
import app.display.DisplayUtil;
import ebook.detail.EBookDetailItem;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.course.EBookTracker;
import app.share.ActivityUtils;
import app.share.LoginManager;
import app.share.ViewUtil;
import ebook.viewmodel.EBookDetailViewModel;

/**
 * Registered with the router under two URI schemes for the same page, so either link opens this
 * screen; the desc text names the page as the cloud-classroom e-book detail page.
 */
@Route(value = {"lnapp://learnapp/page/book/detail", "learnapp://learnapp.example/page/book/detail"},
        desc = "云课堂-电子书详情页")
public class BookDetailActivity extends BaseActivity {

    // The activity itself, assigned in onCreate before initView so that addTab and the other
    // inflaters have a context when they run.
    private Context hostContext2;

    // Holds one inflated tab view per page; each view's tag is its index, which onTabClicked
    // passes to the ViewPager.
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private BookIntroduceFragment introFragment;
    private BookCatalogFragment catalogFragment;
    private BookCommentFragment commentFragment;

    private CourseCommentDialog commentRatingDialog;
    private View statusBarView, titleBackground;
    private AnchorScrollView anchorScrollView;

    private RelativeLayout backLayout, shareLayout;
    private ImageView newBadge, listenIcon;
    private WebDialogHelper shareHelper;
    private BookCatalogPlayer playbackHelper;
    private BaseLayoutView stateLayout;
    private EBookDetailViewModel viewModel;
    private RoundImageView bookCover;

    private DynamicTextView bookTitle;
    private RelativeLayout listenLayout, startReadLayout, commentLayout;

    private TextView introductionView, authorView, readerTimeView, startReadView;
    private CourseStarLevelView starLevelView;
    private CourseSelfScoreView selfScoreView;
    private LinearLayout tagContainer;
    // Bottom-sheet style prompt built in initPlayback and shown or dismissed from
    // updateLoginPrompt on every resume.
    private GlobalLoginDialog joinPromptDialog;

    // Scroll distance over which the title bar fades in; with 160dp equal to 480px, a scrollY of
    // 240 gives alpha 0.5.
    private final int fadeDistance = DisplayUtil.dpToPx(160);

    // Inflates one tab, gives it an equal weight share of the row, and tags it with its index. The
    // first call gives index 0, so the order of the calls must match the order of the fragments
    // added to the adapter.
    private void addTab(String tabLabel) {
        View tabView = LayoutInflater.from(hostContext2).inflate(R.layout.layout_book_tab, null);
        ((TextView) tabView.findViewById(R.id.cd_tab_label)).setText(tabLabel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        tabContainer.addView(tabView, layoutParams);
        // Child count minus one is the index of the view just added, so the tab indices run 0, 1
        // and 2.
        tabView.setTag(tabContainer.getChildCount() - 1);
        tabView.setOnClickListener(v -> onTabClicked(v));
    }

    // Shows the loading dialog and starts the detail request. onBookDetailLoaded dismisses that
    // dialog on every result, including a null one.
    private void initPlayback() {
        playbackHelper = new BookCatalogPlayer(this);
        // The player calls back here when playback ends, so the activity can stop the audio
        // manager and reset the listen icon.
        playbackHelper.setCallback(() -> stopPlayback());
        joinPromptDialog = new GlobalLoginDialog()
                .setTipsText("加入学堂，成长为更棒的自己")
                .setHeight(0);
        DialogHelper.showDialog(hostContext2);
        viewModel.loadBookDetail();
    }

    private void onTabClicked(View view) {
        int index = (Integer) view.getTag();
        viewPager.setCurrentItem(index);
    }

    // Plays from the user's last saved position when the fetched resource has a positive id.
    // Otherwise it falls back to the song currently loaded in the audio manager, or an empty id,
    // starting at position 0.
    private void playLastResource(BookLastUserResource resource) {
        if (resource != null && resource.getResourceId() > 0) {
            int resourceId = resource.getResourceId();
            int breakpoint = resource.getBreakpoint();
            playbackHelper.loadAndPlay(viewModel.getBookIdString(), resourceId + "", breakpoint);
        } else {
            SongInfo info = AudioPlayManager.getInstance().getCurrentSong();
            String songId = info != null ? info.getSongId() + "" : "";
            playbackHelper.loadAndPlay(viewModel.getBookId() + "", songId, 0);
        }
    }

    // sortChapters runs before finish, as in onBackPressed, so the top-left button and the system
    // back key leave the page the same way.
    private void onBackClicked(View view) {
        viewModel.sortChapters();
        finish();
    }

    private void onShareClicked(View view) {
        viewModel.shareBook(hostContext2);
    }

    // The title background and status bar share one alpha, scrollY divided by fadeDistance. Once
    // the ratio reaches 1 both are fixed at fully opaque, so scrolling further never pushes alpha
    // above 1. scrollX is not used.
    private void updateTitleAlpha(int scrollX, int scrollY) {
        float alpha = scrollY / (float) fadeDistance;
        if (alpha >= 1f) {
            titleBackground.setAlpha(1f);
            statusBarView.setAlpha(1f);
            return;
        }
        titleBackground.setAlpha(alpha);
        statusBarView.setAlpha(alpha);
    }

    // Opens the cover at large thumbnail size in a web dialog. It does nothing until the detail
    // has loaded, and it creates the dialog helper once and reuses it on later taps.
    private void onCoverClicked(View view) {
        EBookDetailBean bean = viewModel.getBookDetail();
        if (bean == null) {
            return;
        }
        String coverUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.LARGE,
                bean.getCoverUrl());
        if (shareHelper == null) {
            shareHelper = new WebDialogHelper();
        }
        shareHelper.showWebDialog(this, coverUrl);
    }

    // The chapter index and the content-click flag are set before startLoad, so the load opens the
    // book from chapter 0 as a plain start-read tap.
    private void onStartReadClicked(View view) {
        viewModel.setChapterIndex(0);
        viewModel.setFromContentClick(false);
        viewModel.startLoad();
    }

    private void onListenClicked(View view) {
        onListenToggle();
    }

    // Maps the view model's progress codes onto the loading dialog. Code 10 shows it after an 800
    // ms delay, code 20 shows it at once and code 100 dismisses it. Any other value leaves the
    // dialog as it is.
    private void onLoadingStateChanged(Integer state) {
        if (state == 10) {
            DialogHelper.showDialogWithMessageDelayed(this,
                    "正努力为你翻开书本,请耐心等候…", 800);
        } else if (state == 20) {
            DialogHelper.showDialogWithMessage(this, "正努力为你翻开书本,请耐心等候…");
        } else if (state == 100) {
            DialogHelper.dismissDialog();
        }
    }

    private void onCommentScoreClicked(View view) {
        onSelfScoreClicked();
    }

    // The icon is only refreshed while the listen row is visible, which bindBook allows only for
    // books with a voice channel. The selected icon means this book is the one now playing.
    private void updateListenIcon() {
        if (listenLayout.getVisibility() == View.VISIBLE) {
            boolean isActive = BookUtils.isCurrentlyPlaying(viewModel.getBookIdString());
            listenIcon.setBackgroundResource(isActive ? R.drawable.icon_reader_music_select : R.drawable.icon_reader_music_black);
        }
    }

    // Dismisses the loading dialog first, so a null result still clears it. An offline book shows
    // the invalid-course text, and a book the user may not see shows the view model's permission
    // hint. Both error states close the activity from their button, and only a visible, online
    // book is bound to the views.
    private void onBookDetailLoaded(EBookDetailBean bean) {
        DialogHelper.dismissDialog();
        if (bean == null) {
            return;
        }
        if (bean.isOffline()) {
            stateLayout.setVisibility(View.VISIBLE);
            stateLayout.setErrorText(getString(R.string.course_detail_course_invalid2));
            // In plugin mode the error layout is not full-screen, since the host supplies its own
            // bars.
            stateLayout.setFullScreen(!PluginUtils.isPlugin());
            stateLayout.setOnBaseLayoutListener(() -> finish());
        } else if (!bean.isVisible()) {
            stateLayout.setVisibility(View.VISIBLE);
            stateLayout.setFullScreen(!PluginUtils.isPlugin());
            stateLayout.setErrorText(viewModel.buildPermissionHint(hostContext2));
            stateLayout.setOnBaseLayoutListener(() -> finish());
        } else {
            stateLayout.setVisibility(View.GONE);
            bindBook(bean);
        }
    }

    private void updateLoginPrompt() {
        if (LoginManager.getInstance().isLogin()) {
            if (joinPromptDialog != null && !joinPromptDialog.isAdded()) {
                joinPromptDialog.show(getSupportFragmentManager());
            }
            startReadLayout.setVisibility(View.GONE);
        } else {
            if (joinPromptDialog != null) {
                joinPromptDialog.dismiss();
            }
            startReadLayout.setVisibility(View.VISIBLE);
        }
    }

    // Fills the header from the loaded bean and records a view event. The cover uses the middle
    // thumbnail size, with the placeholder shown while it loads and if it fails.
    private void bindBook(EBookDetailBean bean) {
        EBookTracker.INSTANCE.trackEbookView(bean);
        String coverUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, bean.getCoverUrl());
        ImageLoader2.display(hostContext2, coverUrl, R.drawable.icon_placeholder,
                R.drawable.icon_placeholder, bookCover, 0);
        // A chosen value of 1 adds the featured icon, and a leading space keeps the icon clear of
        // the name.
        boolean isChosen = bean.getChosen() == 1;
        Drawable icon = isChosen ? hostContext2.getDrawable(R.mipmap.icon_jingxuan) : null;
        String titleWithPrefix = isChosen ? " " + bean.getName() : bean.getName();
        bookTitle.setText(bean.getName());
        bookTitle.setTextWithIcon(icon, titleWithPrefix);
        ViewUtil.setText(introductionView, bean.getIntroduction());
        ViewUtil.setText(authorView, bean.getAuthor());
        // The stored time is divided by 60 for the minutes label, and Math.abs keeps the shown
        // value non-negative.
        String timeText = "建议阅读时间：" + Math.abs(bean.getTime() / 60) + "分钟";
        readerTimeView.setText(timeText);
        // The listen row, and with it updateListenIcon, only appears when the voice channel flag
        // is 1. Likewise the new badge needs a latest flag of 1.
        listenLayout.setVisibility(bean.getVoiceChannel() == 1 ? View.VISIBLE : View.GONE);
        newBadge.setVisibility(bean.getLatest() == 1 ? View.VISIBLE : View.GONE);
        // Any positive last-read catalogue entry switches the button label from start reading to
        // continue reading.
        if (bean.getLastLearnCatalog() > 0) {
            startReadView.setText("继续阅读");
        } else {
            startReadView.setText("开始阅读");
        }
        bindComment(bean);
        bindTags(bean);
    }

    // Hides the tag row when there are no tags. Otherwise it clears the row first so a rebind does
    // not duplicate views, then adds at most three tag views. Null entries are skipped and do not
    // count toward the three, and an empty name is shown as blank text.
    private void bindTags(EBookDetailBean bean) {
        List<BookTagBean> tags = bean.getCourseTags();
        if (tags == null || tags.isEmpty()) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        tagContainer.removeAllViews();
        for (BookTagBean tag : tags) {
            if (tag == null) {
                continue;
            }
            View tagView = LayoutInflater.from(hostContext2).inflate(R.layout.layout_book_tag, null, false);
            ((TextView) tagView.findViewById(R.id.tv_tag))
                    .setText(TextUtils.isEmpty(tag.getName()) ? "" : tag.getName());
            tagContainer.addView(tagView);
            // The check runs after each add, so the loop ends once the third view is in the row.
            if (tagContainer.getChildCount() >= 3) {
                return;
            }
        }
    }

    // Records the click first. Tapping while this book is playing stops and releases the audio and
    // resets the icon. Otherwise it asks BookUtils for the user's last resource and plays it
    // asynchronously through playLastResource.
    private void onListenToggle() {
        EBookTracker.INSTANCE.trackEbookClick(viewModel.getBookDetail());
        boolean isLoggedIn = LoginManager.getInstance().isLogin();
        if (isLoggedIn) {
            Router.create(Uri.parse("learnapp://learnapp.example/learnapp/login")).navigate(AppGlobals.getContext());
            return;
        }
        if (BookUtils.isCurrentlyPlaying(viewModel.getBookIdString())) {
            AudioPlayManager.getInstance().stopAndRelease();
            listenIcon.setBackgroundResource(R.drawable.icon_reader_music_black);
        } else {
            int bookId = viewModel.getBookId();
            BookUtils.fetchLastResource(bookId, resource -> playLastResource(resource));
        }
    }

    // Connects the back, share, cover, start-read and listen buttons, the title fade on scroll,
    // and the tab highlight that follows page swipes.
    private void bindListeners() {
        backLayout.setOnClickListener(v -> onBackClicked(v));
        shareLayout.setOnClickListener(v -> onShareClicked(v));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                updateTabSelection();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        anchorScrollView.setScrollListener((scrollX, scrollY) -> updateTitleAlpha(scrollX, scrollY));
        bookCover.setOnClickListener(v -> onCoverClicked(v));
        startReadView.setOnClickListener(v -> onStartReadClicked(v));
        listenLayout.setOnClickListener(v -> onListenClicked(v));
    }

    // Both observers are tied to this activity's lifecycle, so detail and progress updates stop
    // reaching the views once it is destroyed.
    private void observeViewModel() {
        viewModel.bookDetailData.observe(this, bean -> onBookDetailLoaded(bean));
        viewModel.progressData.observe(this, state -> onLoadingStateChanged(state));
    }

    // Also caches the bean in the audio manager. The star rating and the user's own score appear
    // only when comment info exists and comments are enabled, and otherwise the whole comment
    // block is hidden. The click listener is set again on each call, so redraws from
    // onScoreChanged keep it.
    private void bindComment(EBookDetailBean bean) {
        AudioPlayManager.getInstance().cacheBookDetail(bean);
        CourseCommentInfo commentInfo = bean.getCommentInfo();
        boolean showComment = commentInfo != null && commentInfo.isEnableComment();
        if (showComment) {
            commentLayout.setVisibility(View.VISIBLE);
            starLevelView.setVisibility(View.VISIBLE);
            starLevelView.refreshTextColor();
            starLevelView.setFromType(1);
            starLevelView.setScore(commentInfo.score, true, null);
            selfScoreView.setVisibility(View.VISIBLE);
            selfScoreView.setFromType(1);
            selfScoreView.setInnerBackgroud(getResources().getDrawable(R.drawable.bg_book_my_star));
            selfScoreView.setData(commentInfo.myScore);
            selfScoreView.setOnClickListener(v -> onCommentScoreClicked(v));
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private void showCommentDialog() {
        if (LoginManager.getInstance().isLogin()) {
            return;
        }
        // Stops a second rating dialog from opening on top of one that is still showing.
        if (commentRatingDialog != null && commentRatingDialog.isShowing()) {
            return;
        }
        // The dialog needs the bean's star data, so nothing opens until the detail with comment
        // info has loaded. A new dialog is built for each opening.
        EBookDetailBean bean = viewModel.getBookDetail();
        if (bean == null || bean.getCommentInfo() == null) {
            return;
        }
        commentRatingDialog = new CourseCommentDialog(this);
        int bookId = viewModel.getBookId();
        commentRatingDialog.showDialog(bean.getCommentInfo().stars, 20, bookId,
                "", "", 0L, true,
                score -> onScoreChanged(score));
        commentRatingDialog.show();
    }

    private void stopPlayback() {
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopAndRelease();
        }
        listenIcon.setBackgroundResource(R.drawable.icon_reader_music_select);
    }

    private void onSelfScoreClicked() {
        boolean isLoggedIn = LoginManager.getInstance().isLogin();
        if (isLoggedIn) {
            startActivity(new Intent(hostContext2, LoginActivity.class));
        } else {
            showCommentDialog();
        }
    }

    // Stores the new score in the cached bean and redraws the comment block. It ignores calls that
    // arrive while the activity is finishing or destroyed, or before the comment info exists,
    // since the event path can call it at those times.
    private void onScoreChanged(float myScore) {
        EBookDetailBean bean = viewModel.getBookDetail();
        if (isFinishing() || isDestroyed() || bean == null || bean.getCommentInfo() == null) {
            return;
        }
        bean.getCommentInfo().myScore = myScore;
        bindComment(bean);
    }

    // Finds all views, sizes the bars for plugin or standalone mode, and builds the three tabs and
    // their fragments in matching order, then highlights the current tab.
    private void initView() {
        FrameLayout unstableLayout = findViewById(R.id.cd_unstable);
        View topBar = findViewById(R.id.v_bar_top);
        statusBarView = findViewById(R.id.v_staus_bar);
        anchorScrollView = findViewById(R.id.cd_anchor_scroll);

        // In plugin mode the host draws the bars, so only the 44dp title height offsets the anchor
        // scroll. Standalone mode adds the status bar height to that offset and sizes the two bar
        // views to it.
        if (PluginUtils.isPlugin()) {
            statusBarView.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            anchorScrollView.setRangeOffSet(DisplayUtil.dpToPx(44.0F));
        } else {
            statusBarView.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            ViewUtil.setHeight(statusBarView, DisplayUtil.getStatusBarHeight());
            ViewUtil.setHeight(topBar, DisplayUtil.getStatusBarHeight());
            anchorScrollView.setRangeOffSet(DisplayUtil.getStatusBarHeight() + DisplayUtil.dpToPx(44.0F));
        }

        stateLayout = findViewById(R.id.baseView);
        backLayout = findViewById(R.id.rl_back);
        shareLayout = findViewById(R.id.rl_share);
        listenLayout = findViewById(R.id.rl_listen);
        listenIcon = findViewById(R.id.iv_listen);
        newBadge = findViewById(R.id.course_item_new);
        bookCover = findViewById(R.id.iv_book);
        bookTitle = findViewById(R.id.tv_book_title);
        introductionView = findViewById(R.id.tv_introduction);
        authorView = findViewById(R.id.tv_author);
        readerTimeView = findViewById(R.id.tv_reader_time);
        starLevelView = findViewById(R.id.view_star);
        selfScoreView = findViewById(R.id.view_self_score);
        commentLayout = findViewById(R.id.view_comment);
        tagContainer = findViewById(R.id.ll_tag);
        titleBackground = findViewById(R.id.v_title_bg);
        startReadLayout = findViewById(R.id.rl_start_read);
        startReadView = findViewById(R.id.tv_start_read);
        tabContainer = findViewById(R.id.cd_tab_container);
        // The row is cleared before the tabs are added, so the child indices start at 0.
        tabContainer.removeAllViews();
        viewPager = findViewById(R.id.cd_viewpager);

        // The adapter and fragments are created only if they are still null, so existing instances
        // are reused.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        }

        addTab("介绍");
        addTab("目录");
        addTab("评论");

        if (introFragment == null) {
            introFragment = new BookIntroduceFragment();
        }
        if (catalogFragment == null) {
            catalogFragment = new BookCatalogFragment();
        }
        if (commentFragment == null) {
            commentFragment = new BookCommentFragment();
        }

        pagerAdapter.addFragment(introFragment, "介绍");
        pagerAdapter.addFragment(catalogFragment, "目录");
        pagerAdapter.addFragment(commentFragment, "评论");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of the current page alive, so all three fragments
        // stay in memory while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.notifyDataSetChanged();

        // Called once here because the page listener only fires on later changes, so the first tab
        // starts highlighted.
        updateTabSelection();
    }

    // Colours the selected tab blue and shows its indicator. Every other tab gets the dark text
    // colour and a hidden indicator. Tab index i matches page i because addTab and addFragment are
    // called in the same order.
    private void updateTabSelection() {
        int selectedIndex = viewPager.getCurrentItem();
        int childCount = tabContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View tabChild = tabContainer.getChildAt(index);
            TextView tabText = tabChild.findViewById(R.id.cd_tab_label);
            View indicator = tabChild.findViewById(R.id.cd_tab_indicator);
            if (selectedIndex == index) {
                tabText.setTextColor(getResources().getColor(R.color.blue_3072F6));
                tabText.getPaint().setFakeBoldText(true);
                indicator.setVisibility(View.VISIBLE);
            } else {
                tabText.setTextColor(getResources().getColor(R.color.black_333333));
                tabText.getPaint().setFakeBoldText(true);
                indicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the detail when request code 1011 returns, whatever its result code.
        if (requestCode == 1011) {
            viewModel.loadBookDetail();
        }
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        viewModel.sortChapters();
        super.onBackPressed();
    }

    // The status bar is made transparent before setContentView, and only when the activity runs
    // standalone. hostContext2 and the view model must both be set before initView and
    // initPlayback, which use them.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PluginUtils.isPlugin()) {
            ActivityUtils.setStatusBarTransparent(getWindow());
        }
        setContentView(R.layout.activity_book_detail);
        hostContext2 = this;
        viewModel = ViewModelProviders.of(this).get(EBookDetailViewModel.class);
        viewModel.setBookIdFromIntent(getIntent());
        viewModel.setCanNavigate(true);
        initView();
        bindListeners();
        // initPlayback starts the load before the observers are attached by observeViewModel on
        // the next line.
        initPlayback();
        observeViewModel();
        EventBusKt.postSticky(this);
    }

    @Override
    protected void onDestroy() {
        // Navigation is switched off in the view model before the activity is torn down.
        viewModel.setCanNavigate(false);
        super.onDestroy();
        EventBusKt.removeStickyEvent(this);
    }

    // Runs on the main thread because it touches views. Only type 104 events are handled: the
    // progress value becomes the user's score, and a detail bean in the event, when present, goes
    // through the same binding path as a fresh load.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOfCourseComment(EBookDetailItem event) {
        if (event.getType() != 104) {
            return;
        }
        onScoreChanged(event.getProgress());
        if (event.getDetail() != null) {
            onBookDetailLoaded(event.getDetail());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    // Refreshed on every resume, because login and playback state can change while another screen
    // is in front.
    @Override
    protected void onResume() {
        super.onResume();
        updateLoginPrompt();
        updateListenIcon();
    }
}
