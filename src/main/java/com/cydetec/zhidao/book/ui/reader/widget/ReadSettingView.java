/*
 * Shows the reader settings panel: two colour-scheme buttons, day and night, and a font-size
 * slider that snaps to the positions 0, 33, 66 and 100, which stand for sizes 12, 16, 20 and 24.
 * At inflation the current colour type and text size are read from PageStyle to mark the selected
 * button and place the slider. setProgressWidth then sizes the fill, shifts the thumb layout and,
 * through setSeekText, updates the label and the pending fontSize. Colour taps save the scheme to
 * PageStyle and notify at once, while the font size is reported only when a drag ends.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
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

import app.share.ViewUtil;

import app.display.DisplayUtil;
import com.cydetec.zhidao.common.drawable.CommonDrawable;

@SuppressLint("SetTextI18n")
public class ReadSettingView extends FrameLayout {

    private View progressView;
    private RelativeLayout seekLayout;
    private LinearLayout colorLayout;
    private LinearLayout contentLayout;
    private SeekBar seekBar;
    private TextView seekText;
    private LinearLayout containerLayout;
    private View color1View;
    private RelativeLayout nightColorLayout;
    private TextView colorTitle;
    private TextView fontTitle;
    private CommonRelativeLayout fontBg;
    private TextView bigFontText;
    private TextView smallFontText;

    /**
     * Pending size reported by onStopTrackingTouch. getCurrentProgress overwrites it with the
     * stored size, and setSeekText overwrites it whenever the slider lands on a step.
     */
    private int fontSize = 16;

    /**
     * Slider positions for the four steps; setSeekText maps them to sizes 12, 16, 20 and 24, and
     * the snapping in setupSeekBar only ever produces these values.
     */
    private int progress16 = 0;
    private int progress17 = 33;
    private int progress20 = 66;
    private int progress24 = 100;

    private int sliderProgress = 33;

    public interface ReadSettingListener {
        /**
         * 主题颜色
         *
         * @param style 颜色编号
         */
        void onColorSelected(int style);

        /**
         * 字号大小
         *
         * @param fontSize 字号大小
         */
        void onTextSizeSelected(int fontSize);
    }

    public ReadSettingListener listener;

    public ReadSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public ReadSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Maps the stored text size to its slider step and copies that size into fontSize. A size
     * other than 12, 16, 20 or 24 gives step 0, which setupSeekBar then displays and setSeekText
     * turns into size 12.
     */
    private int getCurrentProgress() {
        int currentTextSize = PageStyle.INSTANCE.getCurrentTextSize();
        fontSize = currentTextSize;
        int currentProgress = 0;
        if (currentTextSize == 12) {
            currentProgress = progress16;
        } else if (currentTextSize == 16) {
            currentProgress = progress17;
        } else if (currentTextSize == 20) {
            currentProgress = progress20;
        } else if (currentTextSize == 24) {
            currentProgress = progress24;
        }
        return currentProgress;
    }

    /**
     * Marks the colour button before placing the slider; any colour type other than exactly
     * "color_night" selects the day button.
     */
    private void setupSeekBar() {
        String colorType = PageStyle.INSTANCE.getCurrentColorType();
        if (colorType.equals("color_night")) {
            updateColorButtons(false, false, true);
        } else {
            updateColorButtons(true, false, false);
        }
        sliderProgress = getCurrentProgress();
        seekBar.setProgress(sliderProgress);
        setProgressWidth(sliderProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Snaps raw progress to a step: 0–19 to 0, 20–49 to 33, 50–77 to 66, and 78 and up to
            // 100, so 55 becomes 66. The setProgress call can fire this callback again, but each
            // step snaps to itself, so it settles.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap the raw progress to one of the four font size steps
                int snapped;
                if (progress >= 0 && progress < 20) {
                    snapped = progress16;
                } else if (progress >= 20 && progress < 33) {
                    snapped = progress17;
                } else if (progress >= 33 && progress < 49.5) {
                    snapped = progress17;
                } else if (progress >= 49.5 && progress < 66) {
                    snapped = progress20;
                } else if (progress >= 66 && progress < 78) {
                    snapped = progress20;
                } else {
                    snapped = progress24;
                }
                seekBar.setProgress(snapped);
                setProgressWidth(snapped);
                sliderProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Reports the size only on release, using the fontSize last set by setSeekText, so the
            // steps passed through during a drag never reach the listener.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onTextSizeSelected(fontSize);
                }
            }
        });
    }

    /**
     * The look-ups must come before setupSeekBar, which immediately touches the colour buttons,
     * the fill and the thumb layout.
     */
    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.ll_setting_content);
        color1View = view.findViewById(R.id.v_color1);
        nightColorLayout = view.findViewById(R.id.rl_color_night);
        seekBar = view.findViewById(R.id.seek_bar);
        progressView = view.findViewById(R.id.v_progress);
        seekLayout = view.findViewById(R.id.rl_seek);
        seekText = view.findViewById(R.id.tv_seek);
        containerLayout = view.findViewById(R.id.ll_container);
        colorTitle = view.findViewById(R.id.tv_color_title);
        colorLayout = view.findViewById(R.id.ll_color);
        fontTitle = view.findViewById(R.id.tv_font_title);
        fontBg = view.findViewById(R.id.cl_font_bg);
        bigFontText = view.findViewById(R.id.tv_big_font);
        smallFontText = view.findViewById(R.id.tv_small_font);
        ViewUtil.setViewVisible(colorTitle, true);
        ViewUtil.setViewVisible(colorLayout, true);
        int lineHeight = 160;

        ViewUtil.setMinHeight(contentLayout, DisplayUtil.dpToPx(lineHeight));
        setupSeekBar();
    }

    /**
     * Saves the day scheme "color_day_grey" and reports 1, while night saves "color_night" and
     * reports 3. The scheme is saved before the listener runs, so PageStyle already holds it when
     * the listener is called.
     */
    private void onDayClick(View view) {
        updateColorButtons(true, false, false);
        PageStyle.INSTANCE.saveCurrentColorScheme("color_day_grey");
        if (listener != null) {
            listener.onColorSelected(1);
        }
    }

    private void onNightClick(View view) {
        updateColorButtons(false, false, true);
        PageStyle.INSTANCE.saveCurrentColorScheme("color_night");
        if (listener != null) {
            listener.onColorSelected(3);
        }
    }

    private void updateColorButtons(boolean day, boolean grey, boolean night) {
        if (day) {
            color1View.setBackgroundResource(R.drawable.zd_bg_reader_color1_select);
        } else {
            color1View.setBackgroundResource(R.drawable.zd_bg_reader_color1);
        }
        if (night) {
            nightColorLayout.setBackgroundResource(R.drawable.zd_bg_reader_color3_select);
        } else {
            nightColorLayout.setBackgroundResource(R.drawable.zd_bg_reader_color3);
        }
    }

    /**
     * Views are wired and the slider placed before the inflated tree is attached. Inflating with a
     * null root drops the layout root's own layout_ attributes.
     */
    public void inflateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reader_setting, null);
        initViews(view);
        bindClicks();
        addView(view);
    }

    private void bindClicks() {
        // A no-op click listener makes the content area clickable, so taps on the panel's blank
        // parts are consumed rather than reaching views behind it.
        contentLayout.setOnClickListener(ReadSettingView::ignoreClick);
        color1View.setOnClickListener(this::onDayClick);
        nightColorLayout.setOnClickListener(this::onNightClick);
    }

    private static void ignoreClick(View v) {
        // Do nothing
    }

    /**
     * Rebuilds the fill and track drawables from the current PageStyle scheme on each call. The
     * thumb image is set as the background of seekLayout, which setProgressWidth moves, rather
     * than on the SeekBar itself.
     */
    public void applyTheme() {
        String colorType = PageStyle.INSTANCE.getCurrentColorType();
        PageColorScheme pageColorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        containerLayout.setBackgroundColor(pageColorScheme.getToolBackgroundColor());
        colorTitle.setTextColor(pageColorScheme.getSettingTitleFontColor());
        fontTitle.setTextColor(pageColorScheme.getSettingTitleFontColor());
        CommonDrawable seekBgDrawable = new CommonDrawable();
        seekBgDrawable.setColor(pageColorScheme.getProgressSeekBgColor());
        seekBgDrawable.setCornerRadius(DisplayUtil.dpToPx(20));
        fontBg.setBackground(seekBgDrawable);
        CommonDrawable seekDrawable = new CommonDrawable();
        seekDrawable.setColor(pageColorScheme.getProgressSeekColor());
        seekDrawable.setCornerRadius(DisplayUtil.dpToPx(20));
        progressView.setBackground(seekDrawable);
        seekText.setTextColor(pageColorScheme.getSeekTextColor());
        smallFontText.setTextColor(pageColorScheme.getToolFontColor());
        bigFontText.setTextColor(pageColorScheme.getToolFontColor());
        if (colorType.equals("color_night")) {
            seekLayout.setBackgroundResource(R.drawable.custom_seekbar_thumb_night);
        } else {
            seekLayout.setBackgroundResource(R.drawable.custom_seekbar_thumb);
        }
    }

    /**
     * Works out two widths: the fill spans the screen less 64dp plus a fixed 16dp start, and the
     * thumb layout's left margin spans the screen less 80dp. On a 360dp screen, step 33 gives a
     * fill of 296 × 0.33 ≈ 97dp + 16 = 113dp and a margin of 280 × 0.33 ≈ 92dp.
     */
    private void setProgressWidth(int progress) {
        float progressMaxWidth = ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(48) - DisplayUtil.dpToPx(16)) * 1.0f);
        float seekMaxWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(48) - DisplayUtil.dpToPx(32)) * 1.0f;
        int currentProgressWidth = (int) (progressMaxWidth * (progress * 1.0f / 100));
        int leftTempWidth = DisplayUtil.dpToPx(16);
        int totalProgressWidth = currentProgressWidth + leftTempWidth;

        ViewGroup.LayoutParams fragmentViewLayoutParams = progressView.getLayoutParams();
        fragmentViewLayoutParams.width = totalProgressWidth;
        // At step 0 the fill is only 16dp, under the 32dp cutoff, so it is hidden.
        if (totalProgressWidth < DisplayUtil.dpToPx(32)) {
            progressView.setVisibility(INVISIBLE);
        } else {
            progressView.setVisibility(VISIBLE);
        }
        progressView.setLayoutParams(fragmentViewLayoutParams);
        float seekLeftMargin = seekMaxWidth * (progress * 1.0f / 100);
        // Negative progress would give a negative margin, so it is clamped to 0.
        if (seekLeftMargin < 0) {
            seekLeftMargin = 0;
        }
        // The cast requires seekLayout's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekLayout.getLayoutParams();
        layoutParams.leftMargin = (int) seekLeftMargin;
        seekLayout.setLayoutParams(layoutParams);
        setSeekText(progress);
    }

    /**
     * Only exact step values change the label and fontSize; any other progress leaves both as they
     * were.
     */
    private void setSeekText(int progress) {
        if (progress == progress16) {
            seekText.setText("12");
            fontSize = 12;
        } else if (progress == progress17) {
            seekText.setText("16");
            fontSize = 16;
        } else if (progress == progress20) {
            seekText.setText("20");
            fontSize = 20;
        } else if (progress == progress24) {
            seekText.setText("24");
            fontSize = 24;
        }
    }

    public void setOnReadSettingListener(ReadSettingListener listener) {
        this.listener = listener;
    }
}
