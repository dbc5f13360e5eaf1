/*
 * Provides the reader's overlay toolbar: a top bar with back, share, note and bookmark buttons,
 * and a bottom bar whose tabs open one of three sliding panels (contents, progress, settings) plus
 * an audio button. Taps on the bars and callbacks from the three panel views become calls on one
 * ReadToolListener, which the hosting screen sets. Panels open and close by animating their layout
 * height with ValueAnimator, and a panel counts as open whenever its height is above zero, so
 * resetPanelHeights is the shared way to close them all. The view starts GONE.
 * toggleToolVisibility shows it with slide animations, and hideToolBar slides it out and hides it
 * once those animations end. Book id, catalog id and note count are set from outside or fetched
 * here, and colours follow the global PageStyle theme.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookInfoBean;
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.model.BookNoteBean;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.share.ViewUtil;
import app.share.WeChatShareHelper;

import app.display.DisplayUtil;

import app.audio2.AudioPlayManager;

import app.bookcache.BookCacheManager;

import app.net.ApiConfig;

import app.course.EBookTracker;

import com.cydetec.common.ui.utils.ToastUtil;

/**
 * 阅读器工具栏视图，用来提供除了阅读之外的其他操作
 * 如：设置、目录等
 */
public class ReadToolView extends FrameLayout {

    /**
     * Target height in pixels for the contents panel: screen height less 160dp. It is set in
     * initView before any panel can open.
     */
    int maxPanelHeight = 0;
    
    private Context context;
    private WeChatShareHelper shareHelper;

    /**
     * Stays -1 until setData supplies the book. It is turned into a string for the contents view,
     * cache lookups, audio checks and the share link.
     */
    private int bookId = -1;
    /**
     * Current chapter, passed to the contents view each time it opens. It is empty until
     * setCatalogId is called.
     */
    private String catalogId = "";
    private int noteCount = 0;

    public ReadToolListener toolListener;

    private Animation slideTopIn;
    private Animation slideTopOut;
    private Animation slideBottomIn;
    private Animation slideBottomOut;
    
    /**
     * Duration in ms for every panel height animation. The bar slide-out animations are shortened
     * separately to 200ms.
     */
    private int animDuration = 300;
    
    private ConstraintLayout topSettingLayout;
    private LinearLayout bottomSettingLayout;

    private RelativeLayout backLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout noteLayout;
    private RelativeLayout bookmarkLayout;
    
    private ImageView backIcon;
    private ImageView noteIcon;
    private ImageView bookmarkIcon;
    private ImageView shareIcon;
    
    private TextView noteCountText;
    
    private LinearLayout contentsLayout;
    private LinearLayout progressLayout;
    private LinearLayout settingLayout;
    private LinearLayout musicLayout;
    
    private TextView contentsText;
    private TextView progressText;
    private TextView settingText;
    private TextView musicText;

    private ReadContentsView contentsView;
    private ReadProgressView progressView;
    private ReadSettingView settingView;
    private View contentBgView;

    /**
     * Whether the current page has a bookmark, kept so updateBookmarkIcon can redraw it after a
     * theme change.
     */
    private boolean bookmarked = false;
    private ImageView contentsIcon;
    private ImageView progressIcon;
    private ImageView settingIcon;
    private ImageView musicIcon;

    /**
     * Stays true until a note count request succeeds. While it is true, each show of the toolbar
     * requests the count again, so a failed request is retried on the next show.
     */
    private boolean needNoteRefresh = true;

    /**
     * Callbacks to the hosting screen. Every call site here checks for null first, so without a
     * listener the forwarded events are simply dropped.
     */
    public interface ReadToolListener {
        void onProgressStart();
        // 返回按钮点击
        void onBackClicked();
        // 书签按钮点击
        void onShareClicked();
        // 笔记按钮点击
        void onNoteClicked();
        // 搜索词被选中
        void onSearchResultSelected(BookSearchBean searchBean);
        // 书签项被选中
        void onBookmarkSelected(BookMarkResultBean bookMarkResult);
        // 章节被选中
        void onChapterSelected(String mCatalogId);

        // 目录：目录中的某一项被点击
        void onCatalogItemClick(int from, BookCateLogTreeBean caLogTree);
        // 阅读器：播放音频
        void onPlayMusic();

        void onProgressDragChanged(boolean isDragging);
        /**
         * 设置字体大小
         *
         * @param fontIndex 当前字号的下标
         */
        void onFontSizeChanged(int fontIndex);

        /**
         * 设置页面亮度
         *
         * @param brightness 亮度
         */
        void onBrightnessChanged(int brightness);
    }

    public ReadToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with no parent, so the root's own layout attributes are dropped and
     * addView supplies the frame's defaults. Views are bound before animations and listeners are
     * set up because both use the bound fields. The toolbar stays hidden until
     * toggleToolVisibility shows it.
     */
    public void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_reader_tool, null);

        // For example, a 2000px screen at density 3 gives 2000 - 480 = 1520px for the contents
        // panel.
        maxPanelHeight = DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(160);
        bindViews(view);
        initAnimations();
        bindListeners();
        addView(view);
        setVisibility(View.GONE);
    }

    /**
     * Loads the four bar animations once; the guard on slideTopIn stops a second initView from
     * reloading them. The out animations are cut to 200ms to match the delay hideToolBar waits
     * before setting the view GONE.
     */
    private void initAnimations() {
        // 初始化动画
        if (slideTopIn != null) return;

        slideTopIn = AnimationUtils.loadAnimation(context, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
        slideTopOut.setDuration(200);
        slideBottomOut.setDuration(200);
    }

    /**
     * Looks up children by id in the inflated root, which is not yet attached to this view.
     */
    private void bindViews(View view) {
        topSettingLayout = view.findViewById(R.id.cl_top_setting);
        bottomSettingLayout = view.findViewById(R.id.cl_bottom_setting);

        backIcon = view.findViewById(R.id.iv_back);
        noteIcon = view.findViewById(R.id.iv_note);
        bookmarkIcon = view.findViewById(R.id.iv_bookmark);
        shareIcon = view.findViewById(R.id.iv_share);

        contentsLayout = view.findViewById(R.id.ll_contents);
        progressLayout = view.findViewById(R.id.ll_progress);
        settingLayout = view.findViewById(R.id.ll_setting);
        settingText = view.findViewById(R.id.tv_setting);
        settingIcon = view.findViewById(R.id.iv_setting);
        musicLayout = view.findViewById(R.id.ll_music);

        bookmarkLayout = view.findViewById(R.id.rl_bookmark);
        contentBgView = view.findViewById(R.id.v_reader_content_bg);

        contentsView =  view.findViewById(R.id.read_contents_view);
        settingView = view.findViewById(R.id.read_setting_view);
        progressView = view.findViewById(R.id.read_progress_view);

        backLayout = view.findViewById(R.id.rl_back);
        shareLayout = view.findViewById(R.id.rl_share);
        noteLayout = view.findViewById(R.id.rl_note);

        noteCountText = view.findViewById(R.id.tv_note_num);

        contentsIcon = view.findViewById(R.id.iv_contents);
        contentsText = view.findViewById(R.id.tv_contents);

        progressIcon = view.findViewById(R.id.iv_progress);
        progressText = view.findViewById(R.id.tv_progress);

        musicIcon = view.findViewById(R.id.iv_music);
        musicText = view.findViewById(R.id.tv_music);

        // 设置顶部设置栏的高度
        ViewUtil.setHeight(topSettingLayout, DisplayUtil.dpToPx(88.0F));
    }

    /**
     * Only hides the search keyboard of the contents view; panel heights and visibility are left
     * unchanged.
     */
    public void resetContents() {
        if (contentsView != null) {
            contentsView.hideSearchKeyboard();
        }
    }

    /**
     * 展示目录栏
     */
    private void showContents(){
        // 不显示进度和设置
        resetPanelHeights();
        // Only the contents panel is visible. The other two are GONE and already at height zero
        // from resetPanelHeights.
        setPanelVisibility(true, false, false);

        contentBgView.setVisibility(View.VISIBLE);
        // Chapter and book id are handed over before refreshData so the reload uses the current
        // values.
        contentsView.setChapterId(catalogId);
        contentsView.setBookContentsData(bookId + "");
        contentsView.refreshData();
        setContentsStatus(true);
        setProgressStatus(false);
        setSettingStatus(false);

        // Grows the panel from 0 to maxPanelHeight over animDuration. Each frame writes the height
        // into the layout params and requests layout.
        ValueAnimator anim = ValueAnimator.ofInt(0, maxPanelHeight);
        anim.setDuration(animDuration);
        anim.addUpdateListener(animation -> {
            int height = (Integer)animation.getAnimatedValue();
            contentsView.getLayoutParams().height = height;
            contentsView.requestLayout();
        });
        anim.start();
    }

    /**
     * Sets all three panels to height zero. The click handlers treat a height above zero as open,
     * so this is what makes each panel count as closed, even though visibility is not touched.
     */
    private void resetPanelHeights() {
        settingView.getLayoutParams().height = 0;
        settingView.requestLayout();
        contentsView.getLayoutParams().height = 0;
        contentsView.requestLayout();
        progressView.getLayoutParams().height = 0;
        progressView.requestLayout();

    }

    /**
     * Callers pass exactly one true, so at most one panel takes space at a time.
     */
    private void setPanelVisibility(boolean showContents, boolean showProgress, boolean showSettings) {
        contentsView.setVisibility(showContents ? View.VISIBLE : View.GONE);
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        settingView.setVisibility(showSettings ? View.VISIBLE : View.GONE);
    }

    /**
     * Collapses the contents panel, then flips the whole toolbar: hides it if visible, otherwise
     * shows it.
     */
    public void dismissContentsAndToggle() {
        hideContents();
        toggleToolVisibility();
    }

    /**
     * 隐藏目录栏
     */
    private void hideContents() {
        // The dim background goes away at once while the panel height animates down.
        contentBgView.setVisibility(View.GONE);
        contentsView.hideSearchKeyboard();

        // Starts from the full maxPanelHeight rather than the current height.
        ValueAnimator anim = ValueAnimator.ofInt(maxPanelHeight, 0);
        anim.setDuration(animDuration);
        anim.addUpdateListener(animation -> updateContentsHeight(animation));
        anim.start();
    }

    private void hideView() {
        setVisibility(GONE);
    }

    /**
     * Once the animated height drops under 5px the panel is set GONE. The last frame is 0, so a
     * completed collapse always ends with the panel GONE.
     */
    private void updateContentsHeight(ValueAnimator animation) {
        int height = (Integer)animation.getAnimatedValue();
        contentsView.getLayoutParams().height = height;
        contentsView.requestLayout();

        if (height < 5) {
            contentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the bottom-bar tabs, the top-bar buttons and the three panel views. Panel callbacks
     * read toolListener at event time, so a listener set after construction still receives them.
     */
    private void bindListeners() {
        // 底部各模块操作
        contentsLayout.setOnClickListener(v -> onContentsClick(v));
        progressLayout.setOnClickListener(v -> onProgressClick(v));
        settingLayout.setOnClickListener(v -> onSettingClick(v));
        musicLayout.setOnClickListener(v -> onMusicClick(v));
        contentBgView.setOnClickListener(v -> onBackgroundClick(v));

        // The font size index and colour position pass through unchanged, as onFontSizeChanged and
        // onBrightnessChanged.
        settingView.setOnReadSettingListener(new ReadSettingView.ReadSettingListener() {
            @Override
            public void onTextSizeSelected(int selectId) {
                if (toolListener != null) {
                    toolListener.onFontSizeChanged(selectId);
                }
            }

            @Override
            public void onColorSelected(int position) {
                if (toolListener != null) {
                    toolListener.onBrightnessChanged(position);
                }
            }
        });

        // 拦截顶部设置栏事件
        topSettingLayout.setOnClickListener(v -> onTopSettingClick(v));
        backLayout.setOnClickListener(v -> onBackClick(v));
        shareLayout.setOnClickListener(v -> onShareClick(v));
        noteLayout.setOnClickListener(v -> onNoteClick(v));
        contentsView.setOnContentListener(new ReadContentsView.ContentListener() {
            @Override
            public void onSearchResultClick(BookSearchBean searchBean) {
                if (toolListener != null) {
                    toolListener.onSearchResultSelected(searchBean);
                }
            }

            @Override
            public void onBookmarkClick(BookMarkResultBean bookMarkResultBean) {
                if (toolListener != null) {
                    toolListener.onBookmarkSelected(bookMarkResultBean);
                }
            }

            @Override
            public void onSearch(String mCatalogId) {
                if (toolListener != null) {
                    toolListener.onChapterSelected(mCatalogId);
                }
            }

            // Picking a catalog item first collapses the contents panel, then reports the choice
            // along with its from value.
            @Override
            public void onContentClick(int from, BookCateLogTreeBean caLogTree) {
                hideContents();
                if (toolListener != null) {
                    toolListener.onCatalogItemClick(from, caLogTree);
                }
            }
        });

        // A stop of tracking is reported as onProgressStart, and a page change as
        // onProgressDragChanged with the dragging flag.
        progressView.setOnReadProgressListener(new ReadProgressView.ReadProgressListener() {
            @Override
            public void onTrackingStopped() {
                if (toolListener != null) {
                    toolListener.onProgressStart();
                }
            }

            @Override
            public void onPageChanged(boolean isDragging) {
                if (toolListener != null) {
                    toolListener.onProgressDragChanged(isDragging);
                }
            }
        });

        // The bookmark button forwards to the listener's onShareClicked.
        bookmarkLayout.setOnClickListener(view -> onBookmarkClick(view));
    }

    /**
     * Toggles on the panel's current height: above zero collapses it, otherwise it opens, which
     * also closes the other panels.
     */
    private void onContentsClick(View view) {
        // 目录栏的点击事件
        if (contentsView.getLayoutParams().height > 0) {
            hideContents();
            setContentsStatus(false);
        } else {
            showContents();
            setContentsStatus(true);
        }
    }

    /**
     * The progress panel opens only when the cache manager's current book index is positive.
     * Otherwise a toast says the total page count could not be computed, and no panel changes.
     */
    private void onProgressClick(View view) {
        // 进度栏的点击事件
        if (BookCacheManager.getInstance().getCurrentBookIndex() > 0) {
            if (progressView.getLayoutParams().height > 0) {
                hideProgress();
                setProgressStatus(false);
            } else {
                showProgress();
                setProgressStatus(true);
            }
        } else {
            ToastUtil.showToast("计算总页数失败，进度功能无法使用");
        }
    }

    /**
     * Same height-based toggle as for contents; opening settings closes the other panels first.
     */
    private void onSettingClick(View view) {
        // 设置栏的点击事件
        if (settingView.getLayoutParams().height > 0) {
            hideSetting();
            setSettingStatus(false);
        } else {
            showSetting();
            setSettingStatus(true);
        }
    }

    /**
     * Starts or stops audio, then hides the whole toolbar.
     */
    private void onMusicClick(View view) {
        // 音频按钮的点击事件
        playMusic();
        hideToolBar();
    }

    /**
     * Does nothing, but registering it makes the top bar clickable, so taps on its empty areas
     * stop at the bar instead of reaching the reader underneath.
     */
    private static void onTopSettingClick(View view) {

    }

    /**
     * Tapping the dim area outside the contents panel collapses the panel.
     */
    private void onBackgroundClick(View view) {
        // 点击目录背景时收起目录
        hideContents();
    }

    private void onBackClick(View view) {
        if (toolListener != null) {
            toolListener.onBackClicked();
        }
    }

    /**
     * Opens the share dialog, then hides the toolbar without waiting for the user's choice.
     */
    private void onShareClick(View view) {
        // 分享本书的详情页链接
        shareBook();
        hideToolBar();
    }

    /**
     * Notifies the listener first, then hides the toolbar.
     */
    private void onNoteClick(View view) {
        onNoteRequested();
        hideToolBar();
    }

    private void onBookmarkClick(View view) {
        if (toolListener != null) {
            toolListener.onShareClicked();
        }
    }

    /**
     * 分享
     */
    public void shareBook() {
        // A new helper is made on each share. The link is the configured base URL plus the detail
        // path and the book id.
        shareHelper = new WeChatShareHelper(context);
        final String url = ApiConfig.getInstance().getZUrl() + "/wechat/eBook/detail/" + bookId;

        shareHelper.showShareDialog(new WeChatShareHelper.ShareListener() {
            @Override
            public void onWeChatShare() {
                // Book info is read from the cache manager when the user picks a target, not when
                // the dialog opens.
                BookInfoBean bookInfo = BookCacheManager.getInstance().getBookInfo(bookId + "");
                String coverUrl = bookInfo.getBookSmallCoverUrl();
                // Falls back to the full cover when the small cover URL is empty or null.
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = bookInfo.getBookCoverUrl();
                }

                // The first argument is false here and true in onCircleShare; that is the only
                // difference between the two targets. The title embeds the book name, and the
                // description is the book introduction.
                shareHelper.sendWebpageWithUrlThumb(false, url, coverUrl,
                        "我在示例学院学习【" + bookInfo.getBookName() + "】，邀请你一起学习", bookInfo.getBookIntroduce());
            }

            @Override
            public void onCircleShare() {
                BookInfoBean bookInfo = BookCacheManager.getInstance().getBookInfo(bookId + "");
                String coverUrl = bookInfo.getBookSmallCoverUrl();
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = bookInfo.getBookCoverUrl();
                }
                shareHelper.sendWebpageWithUrlThumb(true, url, coverUrl,
                        "我在示例学院学习【" + bookInfo.getBookName() + "】，邀请你一起学习", bookInfo.getBookIntroduce());
            }
        });
    }

    /**
     * 显示/隐藏控制栏。如果控制面板是显示的，就把它隐藏；如果是隐藏的，就把它显示出来。
     */
    public void toggleToolVisibility() {
        // Showing plays the slide-in animations on both bars; hiding goes through hideToolBar.
        if (getVisibility() == View.VISIBLE) {
            // 隐藏工具栏
            hideToolBar();
        } else {
            setVisibility(View.VISIBLE);
            topSettingLayout.startAnimation(slideTopIn);
            bottomSettingLayout.startAnimation(slideBottomIn);

            // The note count is fetched only until one request succeeds; refreshNoteCount forces a
            // new one.
            if (needNoteRefresh) {
                // 请求笔记数量
                getRequestNoteList();
            }
        }
    }

    // 隐藏底部和顶部栏
    public void hideToolBar() {
        // Does nothing when the toolbar is already hidden.
        if (getVisibility() == View.VISIBLE) {
            topSettingLayout.startAnimation(slideTopOut);
            bottomSettingLayout.startAnimation(slideBottomOut);

            contentsView.hideSearchKeyboard();

            // 收起各面板
            resetPanelHeights();
            // Panels snap to zero height without animation, and all three tabs are drawn
            // unselected.
            setSettingStatus(false);
            setProgressStatus(false);
            setContentsStatus(false);

            // Waits 200ms, matching the shortened slide-out duration, so the bars finish animating
            // before the view goes GONE.
            postDelayed(() -> hideView(), 200);
        }
    }

    /**
     * 设置当前页是否有书签
     *
     */
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        updateBookmarkIcon();
    }

    /**
     * A set bookmark uses one icon in every theme. The unset icon has a night variant, chosen when
     * the color type is "color_night".
     */
    private void updateBookmarkIcon() {
        if (bookmarked) {
            bookmarkIcon.setBackgroundResource(R.drawable.icon_reader_bookmark_select);
        } else {
            if (PageStyle.INSTANCE.getCurrentColorType().equals("color_night")) {
                bookmarkIcon.setBackgroundResource(R.drawable.icon_reader_bookmark_night);
            } else {
                bookmarkIcon.setBackgroundResource(R.drawable.icon_reader_bookmark_unselect);
            }
        }
    }

    /**
     * Highlights the audio tab when BookUtils reports this book as playing.
     */
    public void refreshMusicStatus() {
        setMusicStatus(BookUtils.isCurrentlyPlaying(bookId + ""));
    }

    public void setShowAudio(boolean showAudio) {
        musicLayout.setVisibility(showAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * Each press is tracked. If this book is playing, audio is stopped and released here and the
     * tab is reset. Otherwise starting playback is left to the listener, and the tab is not
     * highlighted here.
     */
    private void playMusic() {
        EBookTracker.INSTANCE.trackEbookPageEntered(bookId + "");
        if (BookUtils.isCurrentlyPlaying(bookId + "")) {
            // 如果当前在播放，则停止
            AudioPlayManager.getInstance().stopAndRelease();
            setMusicStatus(false);
        } else {
            if (toolListener != null) {
                toolListener.onPlayMusic();
            }
        }
    }

    /**
     * True only while the toolbar is VISIBLE, so it still counts as shown during the 200ms
     * slide-out.
     */
    public boolean getShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Always sends the request, whatever needNoteRefresh holds.
     */
    public void refreshNoteCount() {
        getRequestNoteList();
    }

    public void setCatalogId(String catalog) {
        catalogId = catalog;
    }

    /**
     * Stores the id used by every later request and lookup here; until this is called they use -1.
     */
    public void setData(int bookIdInt) {
        bookId = bookIdInt;
    }

    public void refreshContents() {
        contentsView.showSearchResults();
    }

    /**
     * Sets the single ReadToolListener; calling it again replaces the previous one.
     */
    public void setOnReadSettingListener(ReadToolListener listener) {
        toolListener = listener;
    }

    /**
     * 通知笔记按钮被点击
     */
    private void onNoteRequested() {
        if (toolListener != null) {
            toolListener.onNoteClicked();
        }
    }

    /**
     * 展示进度条
     */
    private void showProgress(){
        // Same sequence as showContents but for an 85dp panel. The dim background is hidden
        // because only the contents panel uses it.
        resetPanelHeights();
        setPanelVisibility(false, true, false);
        contentBgView.setVisibility(View.GONE);
        // The progress view refreshes its values before it opens.
        progressView.updateProgress();
        setContentsStatus(false);
        setProgressStatus(true);
        setSettingStatus(false);

        ValueAnimator anim = ValueAnimator.ofInt(0, DisplayUtil.dpToPx(85));
        anim.setDuration(animDuration);
        anim.addUpdateListener(animation -> updateProgressHeight(animation));
        anim.start();
    }

    /**
     * Animates from the full 85dp down to zero. The view stays VISIBLE at height zero afterwards.
     */
    private void hideProgress() {
        ValueAnimator anim = ValueAnimator.ofInt(DisplayUtil.dpToPx(85), 0);
        anim.setDuration(animDuration);
        anim.addUpdateListener(animation -> collapseProgressHeight(animation));
        anim.start();
    }

    private void updateProgressHeight(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        progressView.getLayoutParams().height = height;
        progressView.requestLayout();
    }

    /**
     * Same body as updateProgressHeight. Unlike the contents collapse, it never sets the view
     * GONE.
     */
    private void collapseProgressHeight(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        progressView.getLayoutParams().height = height;
        progressView.requestLayout();
    }

    private void updateSettingHeight(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        settingView.getLayoutParams().height = height;
        settingView.requestLayout();
    }

    /**
     * 展示设置
     */
    private void showSetting() {
        // The settings panel opens to 160dp, and hideSetting starts from that same 160dp.
        resetPanelHeights();
        setPanelVisibility(false, false, true);
        contentBgView.setVisibility(View.GONE);
        setContentsStatus(false);
        setProgressStatus(false);
        setSettingStatus(true);

        ValueAnimator anim = ValueAnimator.ofInt(0, DisplayUtil.dpToPx(160));
        anim.setDuration(animDuration);
        anim.addUpdateListener(animation -> updateSettingHeight(animation));
        anim.start();
    }

    /**
     * 请求笔记列表，获取数量
     */
    private void getRequestNoteList(){
        // Only the total count from the response is used; the request is tagged "book_note_list".
        HttpRequestHelper.request(
                "book_note_list",
                RetrofitUtil.createService(BookApiService.class)
                        .getNoteList(1, 1, bookId, 20, 2, 2),
                new HttpCallback2<BookNoteBean>() {
                    @Override
                    public void onFailure(HttpCode errBody) {
                    }

                    @Override
                    public void onSuccess(BookNoteBean data) {
                        // Clearing the flag stops further automatic requests when the toolbar is
                        // shown.
                        needNoteRefresh = false;
                        noteCount = data.getTotalCount();
                        String countStr = noteCount + "";
                        // With zero notes the number is made INVISIBLE, so the badge still keeps
                        // its space in the layout.
                        noteCountText.setText(countStr);
                        // 没有笔记时隐藏数量
                        noteCountText.setVisibility(noteCount > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
        );
    }

    /**
     * 隐藏设置栏
     */
    private void hideSetting() {
        ValueAnimator anim = ValueAnimator.ofInt(DisplayUtil.dpToPx(160), 0);
        anim.setDuration(animDuration);
        anim.addUpdateListener(animation -> collapseSettingHeight(animation));
        anim.start();
    }

    /**
     * 更新设置高度
     */
    private void collapseSettingHeight(ValueAnimator animation){
        int height = (Integer) animation.getAnimatedValue();
        settingView.getLayoutParams().height = height;
        settingView.requestLayout();
    }

    /**
     * 目录状态切换
     * @param isSelect 是否选中
     */
    private void setContentsStatus(boolean isSelect) {
        // A selected tab gets a fixed highlight colour and its select drawable in every theme. An
        // unselected tab takes the font colour of the current page scheme, and a night drawable
        // when the color type is "color_night". The progress, setting and music methods follow the
        // same rule.
        if (isSelect) {
            contentsText.setTextColor(0xFF3072F6);
            contentsIcon.setBackgroundResource(R.drawable.icon_reader_contents_select);
        } else {
            String colorType = PageStyle.INSTANCE.getCurrentColorType();
            PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
            contentsText.setTextColor(colorScheme.getToolFontColor());

            if (colorType.equals("color_night")) {
                contentsIcon.setBackgroundResource(R.drawable.icon_reader_contents_night);
            } else {
                contentsIcon.setBackgroundResource(R.drawable.icon_reader_contents);
            }
        }
    }

    /**
     * 音乐状态切换
     * @param isSelect 是否选中
     */
    private void setMusicStatus(boolean isSelect) {
        if (isSelect) {
            musicText.setTextColor(0xFF3072F6);
            musicIcon.setBackgroundResource(R.drawable.icon_reader_music_select);
        } else {
            String colorType = PageStyle.INSTANCE.getCurrentColorType();
            PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
            musicText.setTextColor(colorScheme.getToolFontColor());

            if (colorType.equals("color_night")) {
                musicIcon.setBackgroundResource(R.drawable.icon_reader_music_night);
            } else {
                musicIcon.setBackgroundResource(R.drawable.icon_reader_music);
            }
        }
    }
    /**
     * 进度状态切换
     * @param statusOn 是否选中
     */
    private void setProgressStatus(boolean statusOn) {
        if (statusOn) {
            progressText.setTextColor(0xFF3072F6);
            progressIcon.setBackgroundResource(R.drawable.icon_reader_progress_select);
        } else {
            String colorType = PageStyle.INSTANCE.getCurrentColorType();
            PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
            progressText.setTextColor(colorScheme.getToolFontColor());

            if (colorType.equals("color_night")) {
                progressIcon.setBackgroundResource(R.drawable.icon_reader_progress_night);
            } else {
                progressIcon.setBackgroundResource(R.drawable.icon_reader_progress);
            }
        }
    }
    /**
     * 设置状态切换
     * @param statusOn 是否选中
     */
    private void setSettingStatus(boolean statusOn) {
        if (statusOn) {
            settingText.setTextColor(0xFF3072F6);
            settingIcon.setBackgroundResource(R.drawable.icon_reader_setting_select);
        } else {
            String colorType = PageStyle.INSTANCE.getCurrentColorType();
            PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
            settingText.setTextColor(colorScheme.getToolFontColor());

            if (colorType.equals("color_night")) {
                settingIcon.setBackgroundResource(R.drawable.icon_reader_setting_night);
            } else {
                settingIcon.setBackgroundResource(R.drawable.icon_reader_setting);
            }
        }
    }

    /**
     * 更换模式
     * @param isForce 设置项是否为选中状态
     */
    public void setToolColor(boolean isForce) {
        // Recolours both bars and the top icons from the current PageStyle scheme, then has each
        // panel apply the theme.
        String readColorType = PageStyle.INSTANCE.getCurrentColorType();
        PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();

        topSettingLayout.setBackgroundColor(colorScheme.getToolBackgroundColor());
        bottomSettingLayout.setBackgroundColor(colorScheme.getToolBackgroundColor());
        noteCountText.setTextColor(colorScheme.getToolFontColor());

        if (readColorType.equals("color_night")) {
            backIcon.setBackgroundResource(R.drawable.icon_reader_back_night);
            noteIcon.setBackgroundResource(R.drawable.icon_reader_note_night);
            shareIcon.setBackgroundResource(R.drawable.icon_reader_share_night);
        } else {
            backIcon.setBackgroundResource(R.drawable.icon_reader_back);
            noteIcon.setBackgroundResource(R.drawable.icon_reader_note);
            shareIcon.setBackgroundResource(R.drawable.icon_reader_share);
        }

        // 更换各模块模式
        contentsView.applyTheme();
        progressView.applyTheme();
        settingView.applyTheme();

        // 默认状态，全都为false，在设置当前选中
        setSettingStatus(isForce);
        // Progress, contents and audio are drawn unselected here; refreshMusicStatus can restore
        // the audio highlight afterwards.
        setProgressStatus(false);
        setContentsStatus(false);
        setMusicStatus(false);

        // The unset bookmark icon has a night variant, so it is redrawn after the theme change.
        updateBookmarkIcon();
    }

}
