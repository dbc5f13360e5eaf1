/*
 * Shows a paged e-book reader: it looks up the book's cached chapters in BookCacheManager by the
 * "bookId" extra, turns them into TxtChapter objects and hands them to PageLoader, which lays out
 * the pages that PageView draws. Touches on PageView take one of three paths: a still tap
 * hit-tested into a click bean for the view model, a downward pull that stretches the top bar to
 * add or delete a bookmark on release, or anything else left to PageView for page turning.
 * ReadToolView callbacks change font size, background, search, catalog and bookmark jumps and
 * notes, and view model LiveData reports save results back. Reading is reported to
 * VideoWatchTracker every 10 s and at lifecycle points, and the chapter and page position is
 * cached in onDestroy for the next opening. onCreate's order matters: bookId is read before the
 * widgets and book load use it, and pageLoader is taken from the view before anything touches it.
 */
package com.cydetec.zhidao.book.ui.reader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.cydetec.router2.annotation.Route
import com.cydetec.zhidao.R
import com.cydetec.zhidao.base.util.ColorUtil
import app.share.KeyboardUtil2
import com.cydetec.zhidao.book.model.BookChapterBean
import com.cydetec.zhidao.book.model.BookCateLogTreeBean
import com.cydetec.zhidao.book.model.BookFontPointBean
import com.cydetec.zhidao.book.model.BookMarkResultBean
import com.cydetec.zhidao.book.model.BookNoteRecordBean
import com.cydetec.zhidao.book.model.BookPageStoreBean
import com.cydetec.zhidao.book.model.BookSearchBean
import com.cydetec.zhidao.book.ui.note.BookNoteActivity
import com.cydetec.zhidao.book.ui.reader.bean.BookBean
import com.cydetec.zhidao.book.ui.reader.bean.BookRecordBean
import com.cydetec.zhidao.book.ui.reader.bean.PageMode
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle
import com.cydetec.zhidao.book.ui.reader.bean.TxtChapter
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine
import com.cydetec.zhidao.book.ui.reader.bean.TxtPage
import com.cydetec.zhidao.book.ui.reader.page.PageLoader
import com.cydetec.zhidao.book.ui.reader.page.PageView
import com.cydetec.zhidao.book.ui.reader.widget.ReadGuideView
import com.cydetec.zhidao.book.ui.reader.widget.ReadToolView
import com.cydetec.zhidao.book.util.BookCatalogPlayer
import com.cydetec.zhidao.book.util.BookHelper
import com.cydetec.zhidao.common.util.GsonUtil
import app.audio2.AudioPlayManager
import app.base2.BaseActivity
import app.bookcache.BookCacheManager
import com.cydetec.zhidao.book.ui.reader.viewmodel.BookReaderViewModel
import bookdialog.NoteEditDialog
import app.course.EBookTracker
import app.course.VideoWatchTracker
import app.dialog3.DialogHelper
import app.display.DisplayUtil
import org.jsoup.Jsoup as HtmlParser
import app.share.ViewUtil
import com.cydetec.common.ui.utils.ToastUtil

import kotlin.math.min

import org.jsoup.nodes.Document

/**
 * 电子书详情页
 */
@SuppressLint("SourceLockedOrientationActivity")
@Route(desc = "知书苑-电子书详情页", value = ["zdapp://zhidao/page/book/reader", ""])
class BookReaderActivity : BaseActivity() {

    /**
     * Root layout of the reader; initWidgets sets its height to screen height plus status bar
     * height.
     */
    private var readerLayout: ConstraintLayout? = null

    /**
     * These four views form the pull-down bookmark indicator inside topBar: the spacer height, the
     * arrow rotation and the hint text all follow the pull distance in moveBookmarkBar.
     */
    private var bookmarkSpace: View? = null
    private var bookmarkArrow: ImageView? = null
    private var bookmarkText: TextView? = null
    private var bookmarkStatus: ImageView? = null

    // 为 true 时尚未进入下拉书签状态
    private var dragMode = true

    /**
     * Taken from pageView in initWidgets; because it is lateinit, any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pageLoader: PageLoader
    /**
     * Its layout height is the visible pull distance in pixels; it starts at 0 and
     * animateBookmarkPull returns it to 0.
     */
    private var topBar: View? = null
    private lateinit var pageView: PageView
    private var readTool: ReadToolView? = null
    private var readerRoot: RelativeLayout? = null
    /**
     * Set true by any touch on the page and set false by the font, progress and progress-start
     * tool callbacks; onPageChanged hides the tool bar only while it is true.
     */
    private var touching = false
    /**
     * Set by the BookCatalogPlayer callback to true only when no audio was playing; onResume
     * records lastPauseTime only while it is true, and isRecentlyResumed depends on it.
     */
    private var needLoginCheck = false
    private var lastPauseTime: Long? = null
    /**
     * When true, position restoring opens the chapter given by the intent instead of the cached
     * chapter and page; restorePageAfterStyle clears it after one use.
     */
    private var fromContentClick = false
    private var chapterIndex = -1
    /**
     * Cleared for 800 ms after a handled tap, so a second tap inside that window is ignored.
     */
    private var tapEnabled = true
    /**
     * Becomes true in onBookLoaded, so onResume restarts the reading timer only once the book has
     * loaded.
     */
    private var needTimer = false
    private var bookId = -1
    /**
     * Page position remembered before a note is created or the note screen is opened; it is passed
     * to setBookmarkPage after a note is saved or deleted.
     */
    private var bookmarkPageIndex = -1
    private lateinit var activityContext: FragmentActivity
    private var bookViewModel: BookReaderViewModel? = null
    private var bookStatHelper: BookCatalogPlayer? = null
    private var chapterList: List<BookChapterBean>? = null

    private var bookmarkPulled = false          // 是否拉到足够高，松手需保存
    /**
     * Upper bound in pixels for the pulled top bar height.
     */
    private val bookmarkMaxHeight = DisplayUtil.dpToPx(300)
    /**
     * True while the spring-back animation runs; it blocks a new pull from starting until
     * onAnimationEnd clears it.
     */
    private var isPageTurning = false
    /**
     * Y of the previous move event, so dy is the change since the last event rather than since the
     * press.
     */
    private var lastTouchY = 0
    private var bookmarkAnimator: ValueAnimator? = null
    /**
     * Current pull distance in pixels, between 0 and bookmarkMaxHeight; a value above 0 on
     * ACTION_UP starts the spring-back.
     */
    private var scrollOffset = 0


    /**
     * Rotates relative to the current angle, so a +180 turn followed by a -180 turn brings the
     * arrow back; onAnimationEnd also forces it to 0.
     */
    private fun rotateBookmarkArrow(angle: Float, duration: Long) {
        val arrow = bookmarkArrow ?: return
        val from = arrow.rotation
        val anim = ObjectAnimator.ofFloat(arrow, "rotation", from, from + angle).apply {
            this.duration = duration
        }
        anim.start()
    }

    /**
     * Toggles the bookmark on the current page: if the page already has one, the bookmarks built
     * from its lines are deleted, otherwise one is saved, anchored at the page's first or last
     * id-bearing line and keyed by chapter and page position. The result comes back through
     * bookMarkLiveData.
     */
    private fun saveBookmark() {
        val fontPoint = findFontPoint()
        // findFontPoint returns a placeholder with hasId false when no line on the page can anchor
        // a bookmark, and such pages are refused here.
        if (fontPoint == null || fontPoint.isHasId() == false) {
            ToastUtil.showToast("这一页不能打书签噢，试试在前后页打书签")
            return
        }
        val page = pageLoader.currentPage()
        if (page != null && page!!.isCurrentPageHasBookMark) {
            val lines = BookHelper.buildBookMarks(getCurrentCatalogId(), page!!.lines)
            bookViewModel?.deleteBookMark(getCurrentCatalogId(), lines)

        } else {
            // Indexes chapterList with the same chapterPosition that findFontPoint uses on
            // bookPageStoreList, so the two lists are expected to line up by chapter.
            val chapter: TxtChapter = pageLoader.chapterList[pageLoader.chapterPosition()]
            val records = BookHelper.buildNoteRecords(chapter, fontPoint)
            val pageKey = BookCacheManager.getInstance().makePageKey(pageLoader.chapterPosition(), pageLoader.pagePosition())
            bookViewModel?.saveBookMark(getCurrentCatalogId(), records, fontPoint, pageKey)
        }
    }

    /**
     * Asks the view model first whether the selected records may take a note and returns silently
     * if not. On submit, the records go to saveNote both as a Gson JSON string and as the list,
     * and the chapter is refreshed so the new note is drawn; the save result arrives through
     * bookNoteSaveLiveData.
     */
    private fun showAddNoteDialog(bookNoteRecordBeans: MutableList<BookNoteRecordBean>?) {
        val vm = bookViewModel
        if (vm != null && !vm.isNoteCanSave(bookNoteRecordBeans, 0)) {
            return
        }
        val dialog = NoteEditDialog(this)
        dialog.listener = object : NoteEditDialog.NoteSubmitListener {
            override fun onNoteSubmitted(content: String) {
                val current = pageLoader.curChapter()
                bookViewModel?.saveNote(content, current.catalogId, GsonUtil.getGson().toJson(bookNoteRecordBeans), bookNoteRecordBeans)
                pageLoader.refreshChapter()
            }
        }
        dialog.applyThemeColor()
        dialog.show()
        dialog.setContent("")
    }

    /**
     * A null or empty term returns before the old results are cleared, so earlier results stay
     * visible. Otherwise it rebuilds the shared search results from every page of every stored
     * chapter, adding one BookSearchBean for each paragraph fragment on a page that contains the
     * term, and then refreshes the tool's result list.
     */
    private fun searchBook(searchString: String?) {
        if (searchString == null || TextUtils.isEmpty(searchString)) return
        BookCacheManager.getInstance().clearSearchResults()

        // The index of a page store is used by collectRecordTexts as an index into
        // pageLoader.chapterList, so stores and chapters must share positions.
        for ((pageIndex, pageStore) in pageLoader.bookPageStoreList.withIndex()) {
            val pages = pageStore.pageList ?: continue
            for ((idx, page) in pages.withIndex()) {
                // The returned list is reused by the next call, so it is consumed completely in
                // this iteration before the next page is scanned.
                val texts = collectRecordTexts(pageIndex, pageStore.chapterId, page)
                if (texts.isEmpty()) continue
                for (content in texts) {
                    // ignoreCase is false, so the match is case-sensitive: "Read" does not match
                    // "read".
                    if (content.indexOf(searchString, 0, false) != -1) {
                        val item = BookSearchBean()
                        val pageStoreBean = pageStore as BookPageStoreBean
                        item.setChapterId(pageStoreBean.chapterId)
                        item.setChapterPageIndex(pageStoreBean.chapterIndex)
                        // idx is the page's position within its chapter, which jumpToSearchResult
                        // later uses to land on the page.
                        item.setPageIndex(idx)
                        item.setChapterName(pageStoreBean.chapterName)
                        item.setAllContent(content)
                        item.setSelectContent(searchString)
                        BookCacheManager.getInstance().addSearchResult(item)
                    }
                }
            }
        }
        readTool?.refreshContents()
    }

    /**
     * progress is the new size in dp; an unchanged value returns early so the book is not
     * paginated again. The current chapter and page are cached before updatePage, and
     * restorePageAfterStyle reads those cached values when loading finishes, so the reader stays
     * on the same spot under the new size.
     */
    private fun changeTextSize(progress: Int) {
        if (progress == PageStyle.currentTextSize) return
        PageStyle.saveCurrentTextSize(progress)
        // The stored size is in dp and PageLoader takes pixels, so it is converted here.
        pageLoader.setTextSize(DisplayUtil.dpToPx(progress), 0.5f)
        DialogHelper.showDialogCancelableDelayed(hostContext, false, 5000)
        val chapter = pageLoader.chapterPosition()
        val page = pageLoader.pagePosition()
        BookCacheManager.getInstance().saveChapterIndex(bookId.toString(), chapter)
        BookCacheManager.getInstance().saveChapterPageIndex(bookId.toString(), page)
        pageLoader.updatePage(false, 8)
    }

    /**
     * Reads the book id, target chapter and content-click flag from the intent, and the rest of
     * the screen depends on these values. The BookCatalogPlayer callback stops and releases
     * playing audio; when nothing is playing it marks needLoginCheck and reports progress and stop
     * instead, then refreshes the music icon either way.
     */
    private fun initViewModel() {
        activityContext = this
        bookViewModel = ViewModelProviders.of(this).get(BookReaderViewModel::class.java)
        bookId = intent.getIntExtra("bookId", -1)
        chapterIndex = intent.getIntExtra("bookChapterIndex", -1)
        fromContentClick = intent.getBooleanExtra("isFContentClick", false)
        bookViewModel?.setBookId(bookId)
        bookStatHelper = BookCatalogPlayer(activityContext)
        bookStatHelper?.setCallback {
            if (AudioPlayManager.getInstance().isPlaying) {
                AudioPlayManager.getInstance().stopAndRelease()
                needLoginCheck = false
            } else {
                needLoginCheck = true
                reportReadingProgress()
                reportReadingStop()
            }
            readTool?.refreshMusicStatus()
        }
        bookViewModel?.setWaterMark(this)
    }


    /**
     * Looks up the views and collapses topBar and the bookmark spacer to 0 so the pull indicator
     * starts hidden. The reader, guide and tool views are sized to screen height plus status bar
     * height, because setupWindow hides the status bar and the content fills that area too. The
     * root's padding ends at 0.
     */
    private fun initWidgets() {
        readerLayout = findViewById(R.id.cl_reader)
        topBar = findViewById(R.id.rl_top)
        bookmarkSpace = findViewById(R.id.v_bookmark)
        bookmarkArrow = findViewById(R.id.iv_bookmark_arrow)
        bookmarkText = findViewById(R.id.tv_bookmark)
        bookmarkStatus = findViewById(R.id.iv_bookmark_status)
        val scrollView = findViewById<ScrollView>(R.id.scrollView)

        topBar?.layoutParams?.height = 0
        topBar?.requestLayout()
        bookmarkSpace?.layoutParams?.height = 0
        bookmarkSpace?.requestLayout()

        topBar?.setBackgroundColor(ColorUtil.parseColor(""))
        readerRoot = findViewById(R.id.reader_root)
        readerRoot?.setPadding(0, 69, 0, 0)

        pageView = findViewById(R.id.page_view)
        readTool = findViewById(R.id.read_setting)
        val readGuideView: ReadGuideView = findViewById(R.id.read_guide)

        readerLayout?.let {
            ViewUtil.setViewHeight(it, DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight())
        }
        ViewUtil.setViewHeight(readGuideView, DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight())
        readTool?.let {
            ViewUtil.setViewHeight(it, DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight())
        }

        // pageLoader becomes usable only from this point; initPageView and initReader run after
        // this method for that reason.
        pageLoader = pageView.pageLoader
        readTool?.setData(bookId)
        val isShowAudio = intent.getBooleanExtra("isShowAudio", false)
        readTool?.setShowAudio(isShowAudio)
        readerRoot?.setPadding(0, 0, 0, 0)
    }

    /**
     * Configures simulation page turning, text size (stored dp converted to px) and background
     * from PageStyle, then installs the touch handler. The handler returns true only when a tap
     * was consumed; every other event returns false, so PageView goes on handling page turns.
     */
    private fun initPageView() {
        pageLoader.setPageMode(PageMode.SIMULATION)
        pageLoader.setTextSize(DisplayUtil.dpToPx(PageStyle.currentTextSize), 0.5f)
        pageLoader.setPageBackground(PageStyle.currentColorScheme)
        pageView.setTouchListener(object : PageView.TouchListener {
            override fun onScrollFinished() {
                refreshToolState()
            }

            override fun onTouchEvent(event: MotionEvent?): Boolean {
                touching = true
                val x = event?.x ?: 0f
                val y = event?.y ?: 0f

                // ========== Action Down ==========
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    // Each press resets the pull state so a pull never carries over from an
                    // earlier gesture.
                    pageView.setVerticalScroll(false)
                    bookmarkArrow?.tag = null
                    setTouchMoved(false)
                    touchStartX = x.toInt()
                    touchStartY = y.toInt()
                    lastTouchY = y.toInt()
                    scrollOffset = 0             // 每次按下重置
                    isPageTurning = false
                    dragMode = true
                    bookmarkPulled = false
                }

                // ========== Action Move ==========
                if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                    // A touch counts as moved once either axis passes the system touch slop, and
                    // it stays moved until the next press or release.
                    val slop = ViewConfiguration.get(activityContext).scaledTouchSlop
                    if (!isTouchMoved()) {
                        setTouchMoved(kotlin.math.abs(touchStartX - event.x) > slop || kotlin.math.abs(touchStartY - event.y) > slop)
                    }

                    val deltaY = event.y.toInt()
                    val deltaX = event.x - touchStartX
                    val dy = deltaY - lastTouchY

                    // A pull starts only when a single move step goes down by more than the slop,
                    // horizontal drift is under 15 dp, the tool bar is hidden, the loader is idle
                    // and no spring-back is running. Example: with a 24 px slop, a step of dy 30
                    // and drift 10 px enters pull mode; that step is not applied, and later steps
                    // go to moveBookmarkBar.
                    if (dragMode) {
                        // 触发下拉的情况
                        if (dy > slop && kotlin.math.abs(deltaX) < DisplayUtil.dpToPx(15) && readTool?.let { !it!!.show } == true) {
                            if (!pageLoader.isBusy() && !isPageTurning) {
                                scrollOffset = 0
                                dragMode = false
                            }
                        }
                    } else {
                        moveBookmarkBar(dy.toDouble())
                    }

                    // Updated after dy is computed so the next event measures only its own
                    // movement.
                    lastTouchY = deltaY

                    if (isTouchMoved()) readTool?.hideToolBar()
                }

                // ========== Action Up ==========
                if (event?.action == MotionEvent.ACTION_UP) {
                    // A tap counts only when PageView is not scrolling and the finger stayed
                    // within the slop; getClickBean hit-tests the release point.
                    if (!pageView.isScrolling()) {
                        if (!isTouchMoved()) {
                            val clickBean = pageLoader.getClickBean(x, y)
                            if (clickBean != null && isTapEnabled()) {
                                // Both the loader and the tap flag stay locked for 800 ms so a
                                // quick second tap does not fire the same action again.
                                pageLoader.setClickLocked(true)
                                tapEnabled = false
                                pageView.postDelayed({
                                    setTapEnabled(true)
                                    pageLoader.setClickLocked(false)
                                }, 800)
                                if ("type_click_note" == clickBean.type) {
                                    // For note taps the page is remembered so bookNoteSaveLiveData
                                    // can return to it after the save.
                                    bookmarkPageIndex = pageLoader.pagePosition()
                                }
                                bookViewModel?.setTouchJump(clickBean, pageLoader.pagePosition(), activityContext)
                                readTool?.hideToolBar()
                                return true
                            }
                        }
                    }

                    setTouchMoved(false)

                    // After a pull, the bar springs back and pull detection is re-armed, but only
                    // when PageView is not animating a page turn.
                    if (scrollOffset > 0) {
                        val s = pageView?.isAnimating
                        if (s == false) {
                            isPageTurning = true
                            animateScrollBack()
                            dragMode = true
                        }
                    }
                }

                return false
            }
        })
    }

    /**
     * Note save success re-marks the remembered page and refreshes the note count. A bookmark
     * result true only refreshes the page, while false also reloads the book content; either way
     * the tool's bookmark icon shows the result. A jump upload event reports progress and stop.
     */
    private fun initViewModelObservers() {
        bookViewModel?.bookNoteSaveLiveData?.observe(this) { s ->
            if (s) {
                pageLoader.setBookmarkPage(bookmarkPageIndex)
                readTool?.refreshNoteCount()
            }
        }

        bookViewModel?.bookMarkLiveData?.observe(this) { s ->
            if (s) {
                pageLoader.refreshPage()
            } else {
                pageLoader.refreshPage()
                pageLoader.reloadBookContent()
            }
            readTool?.setBookmarked(s)
        }

        bookViewModel?.bookJumpUploadLiveData?.observe(this) {
            reportReadingProgress()
            reportReadingStop()
        }
    }

    /**
     * Installs the loader callbacks that drive loading. onBookLoaded dismisses the loading dialog,
     * restores the position and starts the reading timer; onChaptersRequested reloads the chapter
     * when only one chapter is loaded; page changes clear the cached current book id and reload
     * pages; onReadingStopped sends the progress, stop and done reports.
     */
    private fun initPageLoader() {
        pageLoader.setCallback(object : PageLoader.LoaderCallback {
            override fun onRecordLoaded(bean: BookRecordBean) {}
            override fun onBookLoaded(isError: Boolean) {
                needTimer = true
                DialogHelper.dismissDialog()
                pageLoader.refreshPage()
                restorePageAfterStyle(isError)
                startReadingTimer()
            }

            override fun onChaptersRequested(requestChapters: List<TxtChapter>) {
                if (pageLoader.loadedChapterCount() == 1) {
                    pageLoader.reloadChapter()
                }
            }

            override fun onChaptersLoaded(chapters: List<TxtChapter>?) {
                restoreReadPosition()
            }

            override fun onPageRefresh(chapterPageCount: Int) {
                pageLoader.reloadPages()
            }

            override fun onPageChanged(pageIndex: Int) {
                BookCacheManager.getInstance().setCurrentBookId("")
                pageLoader.reloadPages()
                if (touching) {
                    readTool?.hideToolBar()
                }
            }

            override fun onNotesLoaded(noteRecordBeans: MutableList<BookNoteRecordBean>?, pageIndex: Int) {
                bookmarkPageIndex = pageIndex
                showAddNoteDialog(noteRecordBeans)
            }

            override fun onChapterOpened(chapterIndex: Int) {
            }

            override fun onReadingStopped() {
                reportReadingProgress()
                reportReadingStop()
                reportReadingPause()
            }
        })
    }

    /**
     * Resets BookCacheManager's shared reader state to one book at index 0 with no active search.
     * initPageLoader runs before loadBook so the callback is in place when startLoading reports
     * back.
     */
    private fun initReader() {
        readTool?.setToolColor(false)
        BookCacheManager.getInstance().setCurrentBookIndex(0)
        BookCacheManager.getInstance().setMaxBookCount(1)
        BookCacheManager.getInstance().clearSearchResults()
        BookCacheManager.getInstance().setSearchActive(false)
        BookCacheManager.getInstance().setCurrentBookId("")
        initPageLoader()
        loadBook()
        initReadTool()
    }

    /**
     * Closes the screen when the cache has no info for this book or its chapter key list is empty.
     * Otherwise it builds a TxtChapter for each cached chapter bean, with the book id as a string,
     * gives the book to PageLoader, shows a cancelable loading dialog and starts loading;
     * completion arrives in onBookLoaded.
     */
    private fun loadBook() {
        val bookInfoCache = BookCacheManager.getInstance().getBookInfo(bookId.toString())
        if (bookInfoCache == null || bookInfoCache!!.chapterKeyList == null || bookInfoCache!!.chapterKeyList.size == 0) {
            finish()
            return
        }
        EBookTracker.trackEbookPage(bookId.toString(), bookInfoCache!!.getBookName())
        val chapters = ArrayList<TxtChapter>()
        chapterList = BookCacheManager.getInstance().buildChapters(bookInfoCache!!.chapterKeyList, bookId.toString())
        for (bean in chapterList.orEmpty()) {
            val chapter = TxtChapter()
            chapter.bookId = bookId.toString()
            chapter.catalogId = bean.catalogId
            chapter.title = bean.title
            chapter.content = bean.content
            chapters.add(chapter)
        }
        val book = BookBean()
        book.id = bookId.toString()
        book.bookChapterList = chapters
        pageLoader.setBook(book)
        DialogHelper.showDialogWithMessageCancelable(this, "正努力为你翻开书本，请耐心等候……", false, 5000)
        pageLoader.startLoading()
    }

    /**
     * Runs from onBookLoaded. The chapter requested by the intent is opened once and the flag is
     * cleared, so later loads, such as after a font change, use the cached chapter and page. A
     * failed load goes through openPosition, and a successful one goes through skipToPosition.
     */
    private fun restorePageAfterStyle(isError: Boolean) {
        if (fromContentClick) {
            pageLoader.openChapter(chapterIndex)
            fromContentClick = false
        } else {
            val chapterIndex = BookCacheManager.getInstance().getChapterIndex(bookId.toString())
            val chapterPageIndex = BookCacheManager.getInstance().getChapterPageIndex(bookId.toString())
            if (isError) {
                pageLoader.openPosition(chapterIndex, chapterPageIndex)
            } else {
                pageLoader.skipToPosition(chapterIndex, chapterPageIndex)
            }
        }
    }

    /**
     * Runs from onChaptersLoaded and, unlike restorePageAfterStyle, leaves fromContentClick set,
     * so the intent chapter is opened again until onBookLoaded clears the flag.
     */
    private fun restoreReadPosition() {
        if (fromContentClick) {
            pageLoader.openChapter(chapterIndex)
        } else {
            val chapterIndex = BookCacheManager.getInstance().getChapterIndex(bookId.toString())
            val chapterPageIndex = BookCacheManager.getInstance().getChapterPageIndex(bookId.toString())
            pageLoader.openPosition(chapterIndex, chapterPageIndex)
        }
    }

    /**
     * Called from onBookLoaded and, once needTimer is set, from every onResume; onPause removes
     * the repeating task.
     */
    private fun startReadingTimer() {
        VideoWatchTracker.getInstance().startWatch()
        scheduleAutoRefresh()
    }

    /**
     * Collects the text of the paragraphs shown on one page. The page's lines are grouped by
     * record id, skipping lines without one, in page order. The chapter's HTML is parsed with
     * Jsoup, and each top-level p element whose id matches a group is cut from its first line's
     * start index to its last line's end index. For example, lines spanning 10 to 45 give
     * substring(10, 45), the part visible on this page. Both collections are fields, cleared and
     * refilled on each call.
     */
    private fun collectRecordTexts(pageIndex: Int, chapterId: String, page: TxtPage?): List<String> {
        matchedContents.clear()
        paragraphLines.clear()
        if (page != null && page.lines != null) {
            for (line in page.lines!!) {
                if (TextUtils.isEmpty(line.getRecordId())) continue
                val id = line.getRecordId()
                val lines = paragraphLines.getOrPut(id!!) { ArrayList() }
                lines.add(line)
            }
        }
        val chapter = pageLoader.chapterList[pageIndex]
        // Text is taken only when the chapter at this index has the store's chapter id; otherwise
        // the returned list is empty.
        if (chapter.catalogId == chapterId) {
            val doc: Document = HtmlParser.parse(chapter.content)
            val paragraphs = doc.body().children()
            val ids: Set<String> = paragraphLines.keys.toSet()
            for (element in paragraphs) {
                if (element.tagName() != "p") continue
                val paragraphId = element.attr("id")
                if (!ids.contains(paragraphId)) continue
                val lines = paragraphLines[paragraphId]
                if (lines == null || lines.isEmpty()) continue
                val html = element.text()
                val start = lines[0].getLineStartIndex()
                val end = lines[lines.size - 1].getLineEndIndex()
                // Offsets that fall outside the paragraph text skip the paragraph instead of
                // throwing from substring.
                if (start < 0 || end > html!!.length) continue
                val content = html.substring(start, end)
                matchedContents.add(content)
            }
        }
        return matchedContents
    }

    /**
     * Reports the current chapter as the latest resource. A chapter id that does not parse as an
     * Int gives null and nothing is sent; a missing chapter maps to 0, which is also skipped. For
     * example, "123" reports bookId with catalog 123.
     */
    fun reportReadingProgress() {
        val catalogId = getCatalogIdAsInt()
        if (catalogId == null) return
        if (catalogId != 0) {
            VideoWatchTracker.getInstance().reportLatestResource(bookId, catalogId, -1, 20)
        }
    }

    /**
     * Marks the current chapter as done, with the same null and 0 filtering as
     * reportReadingProgress.
     */
    fun reportReadingPause() {
        val catalogId = getCatalogIdAsInt()
        if (catalogId == null) return
        if (catalogId != 0) {
            VideoWatchTracker.getInstance().reportResourceDone(catalogId)
        }
    }

    /**
     * Stops watch tracking for the current chapter, with the same null and 0 filtering.
     */
    fun reportReadingStop() {
        val catalogId = getCatalogIdAsInt()
        if (catalogId == null) return
        if (catalogId != 0) {
            VideoWatchTracker.getInstance().stopWatch(catalogId)
        }
    }

    private var touchMoved = false
    /**
     * Press position in pixels, compared against the slop and the horizontal drift limit.
     */
    private var touchStartX = 0
    private var touchStartY = 0

    fun setTouchMoved(b: Boolean) {
        touchMoved = b
    }

    fun setTapEnabled(enabled: Boolean) {
        tapEnabled = enabled
    }

    fun isTouchMoved(): Boolean {
        return touchMoved
    }

    fun isTapEnabled(): Boolean {
        return tapEnabled
    }


    /**
     * Wires the reading tool. Catalog, bookmark and search jumps wait 400 ms before moving the
     * loader and then close the contents panel. The note button opens BookNoteActivity with
     * request code 111, whose result is handled in onActivityResult, and the share button toggles
     * the bookmark.
     */
    private fun initReadTool() {
        readTool?.setOnReadSettingListener(object : ReadToolView.ReadToolListener {
            override fun onCatalogItemClick(chapterIndex2: Int, bean: BookCateLogTreeBean?) {
                pageView?.postDelayed({
                    pageLoader.openChapter(chapterIndex2)
                    readTool?.dismissContentsAndToggle()
                    reportReadingProgress()
                    reportReadingStop()
                }, 400)
            }

            override fun onProgressDragChanged(dragging: Boolean) {
                touching = false
                pageLoader.setProgressDragging(dragging)
            }

            override fun onBookmarkSelected(bookmark: BookMarkResultBean?) {
                pageView!!.postDelayed({
                    pageLoader.jumpToBookmark(bookmark)
                    readTool?.dismissContentsAndToggle()
                }, 400)
            }

            override fun onSearchResultSelected(bean: BookSearchBean?) {
                pageView.postDelayed({
                    pageLoader.jumpToSearchResult(bean)
                    readTool?.dismissContentsAndToggle()
                }, 400)
            }

            // Despite the callback name, this runs a text search for the entered string and then
            // hides the soft keyboard.
            override fun onChapterSelected(searchString: String?) {
                searchBook(searchString)
                KeyboardUtil2.hideKeyboard(activityContext)
            }

            override fun onFontSizeChanged(progress: Int) {
                touching = false
                changeTextSize(progress)
            }

            // Only types 1 and 3 change the page background; any other type only recolors the
            // tool.
            override fun onBrightnessChanged(type: Int) {
                readTool?.setToolColor(true)
                when (type) {
                    1 -> pageLoader.setPageBackground(PageStyle.dayGreyColor)
                    3 -> pageLoader.setPageBackground(PageStyle.nightColor)
                }
            }

            override fun onPlayMusic() {
                val chapterId = pageLoader.curChapter().catalogId
                // Starts audio for the current chapter through BookCatalogPlayer, whose callback
                // later updates needLoginCheck and the music icon.
                bookStatHelper?.loadAndPlay(bookId.toString(), chapterId, 0)
            }

            override fun onProgressStart() {
                touching = false
                pageLoader.hideMenu()
            }

            override fun onNoteClicked() {
                bookmarkPageIndex = pageLoader.pagePosition()
                val intent = Intent(activityContext, BookNoteActivity::class.java)
                intent.putExtra("relationId", bookId)
                intent.putExtra("isSingleNote", false)
                intent.putExtra("catalogId", getCurrentCatalogId())
                startActivityForResult(intent, 111)
                reportReadingProgress()
                reportReadingStop()
            }

            override fun onBackClicked() {
                readTool?.hideToolBar()
                finish()
            }

            override fun onShareClicked() {
                saveBookmark()
            }
        })
    }

    /**
     * The first report runs 10 s after this call; autoRefreshTask then posts itself again every 10
     * s.
     */
    private fun scheduleAutoRefresh() {
        handler.postDelayed(autoRefreshTask, 10000)
    }

    /**
     * TIME_TICK is sent once a minute and only reaches receivers registered in code, so it is
     * registered here and unregistered in onDestroy.
     */
    private fun registerTimeTick() {
        val filter = IntentFilter()
        filter.addAction("android.intent.action.TIME_TICK")
        registerReceiver(timeTickReceiver, filter)
    }

    /**
     * Runs when a page scroll finishes: it syncs the bookmark icon with the new page, toggles the
     * tool bar, refreshes the music icon and passes the chapter's catalog id to the view model and
     * the tool.
     */
    private fun refreshToolState() {
        val page = pageLoader.currentPage()
        if (page != null) {
            readTool?.setBookmarked(page!!.isCurrentPageHasBookMark)
        }
        readTool?.toggleToolVisibility()
        readTool?.refreshMusicStatus()
        val chapter = pageLoader.curChapter()
        bookViewModel?.setCatalogId(chapter.catalogId)
        readTool?.setCatalogId(chapter.catalogId)
    }


    // 松手后书签条收回动画
    private fun animateBookmarkPull(targetHeight: Int) {
        // A second release while the animation runs is ignored. The height runs from targetHeight
        // to 0 over 180 ms, and the spacer follows as the height minus 26 dp, capped at 30 dp. At
        // 3x density, 26 dp is 78 px and 30 dp is 90 px, so a height of 120 gives 42 and a height
        // of 200 gives 90. At the end the arrow, vertical scrolling and isPageTurning are reset,
        // and the bookmark toggles only if the pull passed the save threshold.
        if (bookmarkAnimator?.isRunning == true) return
        bookmarkAnimator = ValueAnimator.ofInt(targetHeight, 0).apply {
            duration = 180L
            addUpdateListener {
                val height = it.animatedValue as Int
                val spaceHeight = if (height > DisplayUtil.dpToPx(26)) height - DisplayUtil.dpToPx(26) else 0
                val cappedSpace = min(DisplayUtil.dpToPx(30).toDouble(), spaceHeight.toDouble()).toInt()
                bookmarkSpace?.layoutParams?.height = cappedSpace
                bookmarkSpace?.requestLayout()
                topBar?.layoutParams?.height = height
                topBar?.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    bookmarkArrow?.tag = null
                    bookmarkArrow?.rotation = 0f
                    pageView.setVerticalScroll(false)
                    isPageTurning = false
                    if (bookmarkPulled) {
                        // 保存书签动作
                        bookmarkPulled = false
                        saveBookmark()
                    }
                }
            })
        }
        bookmarkAnimator?.start()
    }

    // 下拉书签条
    private fun moveBookmarkBar(dy: Double) {
        // Applies half of the finger movement for a resisting feel and clamps the bar between 0
        // and bookmarkMaxHeight. Example at 3x density: dy 40 adds 20 px, so 200 becomes 220 and
        // the spacer is min(90, 220 - 78) = 90. The tag keeps the arrow from flipping again until
        // the pull crosses back over 66 dp (198 px), and the hint text switches at the same point.
        if (pageView.isAnimating) return
        pageView.setVerticalScroll(true)
        val totalDy = dy * 0.5f

        val before = topBar!!.layoutParams.height
        var afterTop = before + totalDy.toInt()
        if (afterTop <= 0) afterTop = 0

        scrollOffset = min(bookmarkMaxHeight.toDouble(), afterTop.toDouble()).toInt()
        if (scrollOffset > DisplayUtil.dpToPx(26)) {
            var delta = scrollOffset - DisplayUtil.dpToPx(26)
            delta = min(DisplayUtil.dpToPx(30).toDouble(), delta.toDouble()).toInt()
            bookmarkSpace?.layoutParams?.height = delta
            bookmarkSpace?.requestLayout()
        } else {
            var delta = DisplayUtil.dpToPx(26) - scrollOffset
            if (delta < 0) delta = 0
            bookmarkSpace?.layoutParams?.height = delta
            bookmarkSpace?.requestLayout()
        }
        // Crossing above 66 dp flips the arrow once and changes the hint to release-to-add or
        // release-to-delete, depending on whether the page already has a bookmark.
        if (scrollOffset > DisplayUtil.dpToPx(66) && bookmarkArrow?.tag == null) {
            rotateBookmarkArrow(180f, 60L)
            bookmarkArrow?.tag = "rotated"
            val page = pageLoader.currentPage()
            if (page != null) {
                if (page!!.isCurrentPageHasBookMark) {
                    bookmarkText?.text = "松手删除书签"
                    bookmarkStatus?.setBackgroundResource(R.drawable.icon_reader_bookmark_scroll_select)
                } else {
                    bookmarkText?.text = "松手添加书签"
                    bookmarkStatus?.setBackgroundResource(R.drawable.icon_reader_bookmark_scroll_select)
                }
            }
        } else if (scrollOffset <= DisplayUtil.dpToPx(66) && bookmarkArrow?.tag != null) {
            rotateBookmarkArrow(-180f, 60L)
            bookmarkArrow?.tag = null
            val page = pageLoader.currentPage()
            if (page != null) {
                if (page!!.isCurrentPageHasBookMark) {
                    bookmarkText?.text = "下拉删除书签"
                    bookmarkStatus?.setBackgroundResource(R.drawable.icon_reader_bookmark_scroll_select)
                } else {
                    bookmarkText?.text = "下拉添加书签"
                    bookmarkStatus?.setBackgroundResource(R.drawable.icon_reader_bookmark_scroll_unselect)
                }
            }

        }


        // Release saves or deletes only above 70 dp, 210 px at 3x density, a little past the 66 dp
        // point where the arrow flips.
        bookmarkPulled = scrollOffset > DisplayUtil.dpToPx(70)

        topBar?.layoutParams?.height = scrollOffset
        topBar?.requestLayout()
    }


    // 回弹
    private fun animateScrollBack() {
        // The only caller runs when scrollOffset is above 0, so in practice the animation starts
        // from the current pull height.
        val from = if (scrollOffset < 0) 2 else scrollOffset
        animateBookmarkPull(from)
    }


    /**
     * Window setup comes before setContentView; after that, the view model and intent values, then
     * the widgets (which provide pageLoader), then the touch handling, loading, observers and the
     * time tick receiver.
     */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.activity_book_read)
        initViewModel()
        initWidgets()
        initPageView()
        initReader()
        initViewModelObservers()
        registerTimeTick()
    }

    /**
     * Goes full screen with the status bar hidden through ImmersionBar, pans instead of resizing
     * for the keyboard and locks portrait; onResume applies the orientation and input mode again.
     */
    private fun setupWindow() {
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun useTitleBar(): Boolean {
        return false
    }

    /**
     * Finds an anchor for a bookmark on the current page: the first font line, else the last one,
     * else a placeholder marked hasId false that carries only the page's card id, which
     * saveBookmark refuses.
     */
    private fun findFontPoint(): BookFontPointBean? {
        val store = pageLoader.bookPageStoreList[pageLoader.chapterPosition()]
        val pages = store.pageList
        val page: TxtPage = pages[pageLoader.pagePosition()]
        var line: TxtLine? = BookHelper.findFirstFontLine(page.lines)
        if (line != null) {
            return BookHelper.toFontPoint(line)
        }
        line = BookHelper.findLastFontLine(page.lines)
        if (line != null) {
            return BookHelper.toFontPoint(line)
        }
        val fake = BookFontPointBean()
        fake.setHasId(false)
        fake.setCardId(BookHelper.findCardId(page.lines))
        return fake
    }

    /**
     * Scratch collections reused by collectRecordTexts on every call; their contents hold only the
     * last page processed.
     */
    private val paragraphLines: MutableMap<String, MutableList<TxtLine>> = LinkedHashMap()
    private val matchedContents: ArrayList<String> = ArrayList()

    fun getParagraphLines(): MutableMap<String, MutableList<TxtLine>> {
        return paragraphLines
    }

    /**
     * Handles the note screen (request 111). deleteType 1 re-marks the remembered page and
     * refreshes the note count, 2 only refreshes the count, and any other value removes one note
     * by chapter id and note id, defaulting the id to -1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            val type = data.getIntExtra("deleteType", 0)
            if (type != 1) {
                if (type == 2) {
                    readTool?.refreshNoteCount()
                } else {
                    val chapterId = data.getStringExtra("note_chapterId")
                    val recordId = data.getLongExtra("note_id", -1)
                    if (!TextUtils.isEmpty(chapterId)) {
                        pageLoader.removeNote(chapterId!!, recordId)
                    }
                }
            } else {
                pageLoader.setBookmarkPage(bookmarkPageIndex)
                readTool?.refreshNoteCount()
            }
        }
    }

    override fun onBackPressed() {
        readTool?.resetContents()
        super.onBackPressed()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private val handler = Handler()

    /**
     * Reports progress and stop, then posts itself again 10 s later; onPause and onDestroy end the
     * chain by removing it.
     */
    private val autoRefreshTask = object : Runnable {
        override fun run() {
            reportReadingProgress()
            reportReadingStop()
            handler.postDelayed(this, 10000)
        }
    }

    private val timeTickReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_TIME_TICK) {
                // Redraws the current page once a minute.
                pageLoader.refreshPage()
            }
        }
    }

    init {
        DisplayUtil.dpToPx(2)
    }

    /**
     * The progress report is skipped when isRecentlyResumed says the screen came back less than
     * 3.8 s ago; the stop report is sent regardless. The receiver and timer are released, and the
     * chapter and page position are cached for the next opening.
     */
    override fun onDestroy() {
        if (!isRecentlyResumed()) {
            reportReadingProgress()
        }

        reportReadingStop()
        handler.removeCallbacks(autoRefreshTask)
        unregisterReceiver(timeTickReceiver)
        BookCacheManager.getInstance().saveChapterIndex(bookId.toString(), pageLoader.chapterPosition())
        BookCacheManager.getInstance().saveChapterPageIndex(bookId.toString(), pageLoader.pagePosition())
        super.onDestroy()
    }


    // 距上次记录的恢复时间是否不足3.8秒
    private fun isRecentlyResumed(): Boolean {
        // True only when needLoginCheck is set and lastPauseTime, which onResume records, is less
        // than 3800 ms old. For example, resuming at t and being destroyed at t + 2000 returns
        // true.
        if (!needLoginCheck || lastPauseTime == null) return false
        return System.currentTimeMillis() - lastPauseTime!! < 3800
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(autoRefreshTask)
    }

    /**
     * Restarts the reading timer only after the book has loaded, and records the resume time when
     * needLoginCheck is set and no audio is playing.
     */
    override fun onResume() {
        super.onResume()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (needTimer) {
            startReadingTimer()
        }
        if (needLoginCheck && !AudioPlayManager.getInstance().isPlaying) {
            lastPauseTime = System.currentTimeMillis()
        }
    }

    /**
     * A missing chapter maps to "0" and therefore 0, which callers skip; a non-numeric id gives
     * null.
     */
    private fun getCatalogIdAsInt(): Int? {
        val catalogId = pageLoader.curChapter()?.catalogId ?: "0"
        return catalogId.toIntOrNull()
    }

    /**
     * String form of the current catalog id, falling back to "0" when there is no chapter or no
     * id.
     */
    fun getCurrentCatalogId(): String {
        val chapter: TxtChapter? = pageLoader.curChapter()
        return if (chapter != null) {
            val catalogId = chapter.catalogId
            if (catalogId != null) catalogId else "0"
        } else "0"
    }
}
