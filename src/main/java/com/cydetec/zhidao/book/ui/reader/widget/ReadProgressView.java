/*
 * Shows the reader's page-progress bar: a SeekBar whose position is drawn by resizing a coloured
 * fill view, a "page/total" label, and previous and next tap areas at the two ends. Page state
 * lives in BookCacheManager, where the value written by setMaxBookCount acts as the current page
 * and getCurrentBookIndex as the page total. A drag writes the page there while sliding, and a tap
 * steps it by one and then calls updateProgress to move the bar. The tracking flag keeps
 * programmatic setProgress calls from remapping the page, so only user drags do that. The listener
 * hears each tap step and the end of each drag, and applyTheme recolours the bar from PageStyle.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.common.drawable.CommonRelativeLayout;

import app.bookcache.BookCacheManager;
import app.display.DisplayUtil;
import com.cydetec.zhidao.common.drawable.CommonDrawable;
import com.cydetec.common.ui.utils.ToastUtil;

public class ReadProgressView extends FrameLayout {

    private SeekBar seekBar;
    private CommonRelativeLayout progressView;
    private View leftTempView;
    private TextView pageText;
    private LinearLayout progressContainer;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private CommonRelativeLayout seekBarBg;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. onProgressChanged remaps the
     * page only while it is set, so a setProgress made outside a drag never rewrites the stored
     * page.
     */
    private boolean tracking = false;

    public interface ReadProgressListener {
        void onPageChanged(boolean isToNext);
        void onTrackingStopped();
    }
    /**
     * Optional callback that can also be assigned through setOnReadProgressListener; every call
     * site checks for null, so leaving it unset only skips the notifications.
     */
    public ReadProgressListener listener;

    public ReadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化控件
     *
     */
    private void initSeekBar() {
        // Sizing the fill for 0 keeps it in step with the bar before the first updateProgress; at
        // 0 the fill is 16dp wide, under the 32dp cutoff, so it starts hidden.
        seekBar.setProgress(0);
        setProgressWidth(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires for both drags and setProgress calls: the fill always follows, but the page is
            // recomputed only during a drag.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setProgressWidth(progress);
                if (tracking){
                    setChangePage(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            // Only the release is reported; by this point BookCacheManager already holds the page
            // chosen during the drag.
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (listener != null){
                    listener.onTrackingStopped();
                }
            }
        });
    }

    /**
     * Target for the container's click listener. Registering any listener makes the container
     * clickable, so taps on the bar's background are consumed instead of passing to views behind
     * it.
     */
    private static void ignoreClick(View v) {
        // Do nothing
    }

    private void bindClicks() {
        progressContainer.setOnClickListener(ReadProgressView::ignoreClick);
        leftLayout.setOnClickListener(this::onPrevClick);
        rightLayout.setOnClickListener(this::onNextClick);
    }

    private void onPrevClick(View view) {
        prevPage();
    }

    private void onNextClick(View view) {
        nextPage();
    }

    /**
     * Advances one page unless the current page already equals the total; in that case it writes
     * back the same value and shows a toast instead of notifying. Tracking is cleared first so the
     * following updateProgress is not treated as a drag. For example, at page 3 of 7 it stores 4
     * and moves the bar to 57.
     */
    private void nextPage() {
        tracking = false;
        int maxBookCount = BookCacheManager.getInstance().getMaxBookCount();
        int currentBookCount = BookCacheManager.getInstance().getCurrentBookIndex();

        if (maxBookCount == currentBookCount) {
            BookCacheManager.getInstance().setMaxBookCount(currentBookCount);
            ToastUtil.showToast("翻到底了");
        } else {
            BookCacheManager.getInstance().setMaxBookCount(maxBookCount + 1);
            updateProgress();
            if (listener != null){
                listener.onPageChanged(true);
            }
        }
    }

    /**
     * Steps back one page. Any current value of 1 or below is set to 1 with a toast, so a stored 0
     * or negative page is reset rather than decremented.
     */
    private void prevPage() {
        tracking = false;
        int maxBookCount = BookCacheManager.getInstance().getMaxBookCount();

        if (maxBookCount <= 1) {
            BookCacheManager.getInstance().setMaxBookCount(1);
            ToastUtil.showToast("已经到第一页了");
        } else {
            BookCacheManager.getInstance().setMaxBookCount(maxBookCount - 1);
            updateProgress();
            if (listener != null){
                listener.onPageChanged(false);
            }
        }
    }

    /**
     * Maps a 0..100 drag position to a page number and stores it. The ends are pinned so that 0
     * gives page 1 and 100 gives the last page. In between the value is truncated, so with 7
     * pages, progress 50 gives page 3. A low progress that would truncate to page 0 gives page
     * 1, for example 10 with 7 pages.
     */
    private void setChangePage(int progress) {
        BookCacheManager.getInstance().getMaxBookCount();
        int currentBookCount = BookCacheManager.getInstance().getCurrentBookIndex();
        int currentPage;
        if (progress == 0){
            currentPage = 1;
        }else if (progress == 100){
            currentPage = currentBookCount;
        }else {
            currentPage = Math.max(1, (int) ((progress / 100.0f) * currentBookCount));
        }
        // Written on every drag step, so the stored page follows the thumb live while the label
        // shows it as page/total.
        BookCacheManager.getInstance().setMaxBookCount(currentPage);
        pageText.setText(currentPage + "/" + currentBookCount);
    }

    /**
     * 根据进度设置view的宽度
     *
     * @param progress 进度
     */
    private void setProgressWidth(int progress) {
        // The fill width tracks progress over the screen width less 64dp, plus a fixed 16dp start.
        // On a 360dp-wide screen, progress 50 gives 296 × 0.5 = 148dp, so 164dp in all; progress 0
        // gives 16dp.
        float progressMaxWidth = ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(48) - DisplayUtil.dpToPx(16)) * 1.0f);
        // 当前view的宽度
        int currentProgressWidth = (int) (progressMaxWidth * (progress * 1.0f / 100));
        int leftTempWidth = DisplayUtil.dpToPx(16);
        int totalProgressWidth = currentProgressWidth + leftTempWidth;

        ViewGroup.LayoutParams fragmentViewLayoutParams = progressView.getLayoutParams();
        fragmentViewLayoutParams.width = totalProgressWidth;

        // Below 32dp the fill is made INVISIBLE, which keeps its space in the layout.
        if (totalProgressWidth < DisplayUtil.dpToPx(32)) {
            progressView.setVisibility(INVISIBLE);
        } else {
            progressView.setVisibility(VISIBLE);
        }
        // Near each end only one tap area shows. On a 360dp screen any progress up to 14 keeps the
        // width at or below 60dp (16 + 296 × 0.14 ≈ 57dp), so only the next-page area is visible.
        if (totalProgressWidth <= DisplayUtil.dpToPx(60)) {
            leftLayout.setVisibility(GONE);
            rightLayout.setVisibility(VISIBLE);
        } else {
            if (totalProgressWidth >= (DisplayUtil.getScreenWidth() * 0.79733336f)) {
                leftLayout.setVisibility(VISIBLE);
                rightLayout.setVisibility(GONE);
            } else {
                leftLayout.setVisibility(VISIBLE);
                rightLayout.setVisibility(VISIBLE);
            }
        }
        // Reassigning the params applies the new width by requesting a new layout.
        progressView.setLayoutParams(fragmentViewLayoutParams);
    }

    /**
     * Inflates with a null root, so the layout root's own layout_ attributes are ignored and
     * addView gives it FrameLayout's default params. The views must be looked up before
     * initSeekBar, because it immediately resizes progressView and toggles leftLayout and
     * rightLayout.
     */
    public void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reader_progress_view, null);
        seekBar = view.findViewById(R.id.seek_bar);
        progressView = view.findViewById(R.id.v_progress);
        pageText = view.findViewById(R.id.tv_page);
        progressContainer = view.findViewById(R.id.ll_progress_container);
        leftLayout = view.findViewById(R.id.rl_left);
        rightLayout = view.findViewById(R.id.rl_right);
        seekBarBg = view.findViewById(R.id.rl_seek_bg);
        leftTempView = view.findViewById(R.id.v_left_temp);
        addView(view);
        initSeekBar();
        bindClicks();
    }

    /**
     * Recolours from the current PageStyle scheme and builds new rounded drawables on each call.
     * The night thumb is used only when the colour type is exactly "color_night"; any other type
     * gets the default thumb.
     */
    public void applyTheme(){
        String colorType = PageStyle.INSTANCE.getCurrentColorType();
        PageColorScheme pageColorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        progressContainer.setBackgroundColor(pageColorScheme.getToolBackgroundColor());
        CommonDrawable seekBgDrawable = new CommonDrawable();
        seekBgDrawable.setColor(pageColorScheme.getProgressSeekBgColor());
        seekBgDrawable.setCornerRadius(DisplayUtil.dpToPx(20));
        seekBarBg.setBackground(seekBgDrawable);
        CommonDrawable leftTempDrawable = new CommonDrawable();
        leftTempDrawable.setColor(pageColorScheme.getProgressSeekColor());
        leftTempDrawable.setCornerRadius(DisplayUtil.dpToPx(50));
        leftTempView.setBackground(leftTempDrawable);
        CommonDrawable seekDrawable = new CommonDrawable();
        seekDrawable.setColor(pageColorScheme.getProgressSeekColor());
        seekDrawable.setCornerRadius(DisplayUtil.dpToPx(20));
        progressView.setBackground(seekDrawable);
        if (colorType.equals("color_night")){
            Drawable drawable = getResources().getDrawable(R.drawable.custom_seekbar_thumb_night);
            seekBar.setThumb(drawable);
            seekBar.invalidate();
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.custom_seekbar_thumb);
            seekBar.setThumb(drawable);
            seekBar.invalidate();
        }

    }

    /**
     * Moves the bar to page/total as a truncated percentage; for example, page 3 of 7 gives 42.
     * Called outside a drag, the resulting onProgressChanged only resizes the fill and leaves the
     * stored page alone.
     */
    public void updateProgress(){
        int maxBookCount = BookCacheManager.getInstance().getMaxBookCount();
        int currentBookCount = BookCacheManager.getInstance().getCurrentBookIndex();
        seekBar.setProgress((int) ((maxBookCount /(currentBookCount * 1.0f)) * 100));
        pageText.setText(maxBookCount + "/" + currentBookCount);
    }

    public void setOnReadProgressListener(ReadProgressView.ReadProgressListener listener) {
        this.listener = listener;
    }
}
