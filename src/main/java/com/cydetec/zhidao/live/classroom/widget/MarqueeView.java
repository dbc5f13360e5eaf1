/*
 * Cycles short text pages in a ViewFlipper placed between an optional left icon and an optional
 * close icon, configured from MarqueeView XML attributes. startMessages shows a list as given,
 * while showMessage cuts one string into pages that fit the width; both post restart. restart
 * rebuilds the flipper with the first page and, when there is more than one page, starts flipping
 * with the chosen animations. Each time an incoming animation ends, the next page's TextView is
 * filled and added if new, so the flipper holds at most three children, which are reused. Closing
 * hides the view until resetDismissed, and an optional Lifecycle starts and stops flipping.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;

import java.util.ArrayList;
import java.util.List;

import com.cydetec.zhidao.base.util.NetworkUtils2;

/**
 * 跑马灯
 */
public class MarqueeView extends LinearLayout implements LifecycleObserver {

    private ImageView leftIcon;
    private ImageView closeIcon;
    private ViewFlipper flipper;
    /**
     * Index of the page most recently put into a TextView. It is stored as that view's tag, so
     * getPosition reports the page shown.
     */
    private int messageIndex;
    private List<String> messages = new ArrayList<>();
    /**
     * Set while an in-animation runs; a second one starting meanwhile is cancelled.
     */
    private boolean animating;
    private Typeface typeface;

    /**
     * Flip interval, 3000 unless mvInterval is set; applied once at the end of readAttributes.
     */
    private int interval = 3000;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private boolean singleLine;
    /**
     * mvDirection 0 to 3 selects bottom-in, top-in, right-in or left-in, each with the opposite
     * out animation.
     */
    private int direction = 0;
    private int inAnim = R.anim.anim_marquee_view_bottom_in;
    private int outAnim = R.anim.anim_marquee_view_top_out;
    /**
     * animDuration overrides the animation files only when mvAnimDuration was given; otherwise
     * their own durations stay.
     */
    private boolean hasAnimDuration = false;
    private int animDuration = 1000;
    /**
     * Size in sp, used as the text size and also as the assumed width of one character when
     * splitAndStart cuts pages.
     */
    private int textSize = 14;
    private int textColor = Color.BLACK;
    private Lifecycle lifecycle;
    private OnItemClickListener itemClickListener;

    /**
     * Once the close icon is tapped, every setVisibility call is ignored until resetDismissed.
     */
    private boolean dismissed = false;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        // This blocks VISIBLE as well as hiding. The close click therefore calls
        // setVisibility(GONE) before setting dismissed, or the hide would be swallowed.
        if (dismissed) {
            return;
        }
        super.setVisibility(visibility);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        int iconId = typedArray.getResourceId(R.styleable.MarqueeView_mvDrawable, 0);
        int closeIconId = typedArray.getResourceId(R.styleable.MarqueeView_mvRightDrawable, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // Children are added in order: the left icon if mvDrawable is set, then the flipper taking
        // the remaining width via weight 1, then the close icon if mvRightDrawable is set.
        if (iconId != 0) {
            leftIcon = new ImageView(context);
            leftIcon.setImageResource(iconId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScreenUtil2.dp2px(5);
            addView(leftIcon, params);
        }
        flipper = new ViewFlipper(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(flipper, params);
        if (closeIconId != 0) {
            closeIcon = new ImageView(context);
            closeIcon.setImageResource(closeIconId);
            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    dismissed = true;
                }
            });
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScreenUtil2.dp2px(0);
            addView(closeIcon, params);
        }
        interval = typedArray.getInteger(R.styleable.MarqueeView_mvInterval, interval);
        hasAnimDuration = typedArray.hasValue(R.styleable.MarqueeView_mvAnimDuration);
        animDuration = typedArray.getInteger(R.styleable.MarqueeView_mvAnimDuration, animDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeView_mvSingleLine, false);
        if (typedArray.hasValue(R.styleable.MarqueeView_mvTextSize)) {
            // The attribute is read as a dimension in pixels and converted back to sp for the
            // textSize field.
            textSize = ScreenUtil2.px2sp((int) typedArray.getDimension(R.styleable.MarqueeView_mvTextSize, textSize));
        }
        textColor = typedArray.getColor(R.styleable.MarqueeView_mvTextColor, textColor);
        int fontId = typedArray.getResourceId(R.styleable.MarqueeView_mvTextFont, 0);
        if (fontId != 0) {
            typeface = NetworkUtils2.getFont(context, fontId);
        }
        // mvGravity 0 is left, 1 is centre and 2 is right, each vertically centred; other values
        // keep the left default.
        switch (typedArray.getInt(R.styleable.MarqueeView_mvGravity, 0)) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        // Unknown direction values keep the default pair.
        if (typedArray.hasValue(R.styleable.MarqueeView_mvDirection)) {
            direction = typedArray.getInt(R.styleable.MarqueeView_mvDirection, direction);
            switch (direction) {
                case 0:
                    inAnim = R.anim.anim_marquee_view_bottom_in;
                    outAnim = R.anim.anim_marquee_view_top_out;
                    break;
                case 1:
                    inAnim = R.anim.anim_marquee_view_top_in;
                    outAnim = R.anim.anim_marquee_view_bottom_out;
                    break;
                case 2:
                    inAnim = R.anim.anim_marquee_view_right_in;
                    outAnim = R.anim.anim_marquee_view_left_out;
                    break;
                case 3:
                    inAnim = R.anim.anim_marquee_view_left_in;
                    outAnim = R.anim.anim_marquee_view_right_out;
                    break;
                default:
                    break;
            }
        } else {
            // Without mvDirection, anim_bottom_in is used instead of the bottom-in animation that
            // direction 0 selects.
            inAnim = R.anim.anim_bottom_in;
            outAnim = R.anim.anim_marquee_view_top_out;
        }
        typedArray.recycle();
        flipper.setFlipInterval(interval);
    }

    /**
     * Fresh Animation objects are loaded on each call, so restart attaches its listener to the
     * in-animation set here.
     */
    private void setAnimations(int in, int out) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), in);
        if (hasAnimDuration) {
            animation.setDuration(animDuration);
        }
        this.flipper.setInAnimation(animation);
        animation = AnimationUtils.loadAnimation(getContext(), out);
        if (hasAnimDuration) {
            animation.setDuration(animDuration);
        }
        this.flipper.setOutAnimation(animation);
    }

    private void splitAndStart(final String message, final int inRes, final int outRes) {
        // An empty or null message stops flipping and clears messages, but the page already in the
        // flipper stays displayed.
        if (TextUtils.isEmpty(message)) {
            flipper.stopFlipping();
            messages = null;
            return;
        }

        final int length = message.length();
        // The width is measured after layout, so a call before layout gives a width that the check
        // below rejects, and nothing happens.
        int widthWithoutPadding = ScreenUtil2.px2dp(getWidth() - getPaddingLeft() - getPaddingRight());
        int padding = ScreenUtil2.dp2px(15f);
        widthWithoutPadding -= padding;
        // Returns early, leaving the current messages untouched, when the computed width cannot
        // hold one character.
        if (widthWithoutPadding < textSize) return;
        // limit is the number of characters per page, and the early return keeps it at least 1.
        // For example, a width of 280 with textSize 14 gives a limit of 20. A 45-character message
        // gives count 2, plus 1 for the remainder of 5, so the pages hold 20, 20 and 5 characters.
        int limit = widthWithoutPadding / textSize;
        List<String> splitMessages = new ArrayList<>();
        if (length <= limit) {
            splitMessages.add(message);
        } else {
            int count = length / limit;
            if (length % limit != 0) {
                count++;
            }
            for (int i = 0; i < count; i++) {
                splitMessages.add(message.substring(i * limit, Math.min((i + 1) * limit, length)));
            }
        }
        // The pages replace the list rather than refill it, so that a list given to setMessages is
        // left as it was.
        this.messages = splitMessages;
        // restart is posted rather than called, so it runs later from the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                restart(inRes, outRes);
            }
        });
    }

    /**
     * Any current children and flipping are discarded, and only the first page is added. A single
     * page is shown without flipping or new animations.
     */
    private void restart(int inRes, int outRes) {
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.clearAnimation();
        if (messages == null || messages.isEmpty()) return;
        messageIndex = 0;
        View v = this.obtainTextView(messages.get(messageIndex));
        flipper.addView(v);
        if (this.messages.size() > 1) {
            setAnimations(inRes, outRes);
            flipper.startFlipping();
        }
        // This hooks the in-animation so that, as each page arrives, the following page is
        // prepared in the next child slot.
        if (this.flipper.getInAnimation() != null) {
            this.flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // If a new page arrives while one is still coming in, the newer animation is
                    // cancelled and the flag stays set.
                    if (animating) {
                        animation.cancel();
                    }
                    animating = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The messages may have been cleared while this page came in.
                    if (hasNoMessages()) {
                        animating = false;
                        return;
                    }
                    // The index advances cyclically; with three pages, it goes 1, 2, then back to
                    // 0.
                    messageIndex++;
                    if (messageIndex >= messages.size()) {
                        messageIndex = 0;
                    }
                    View nextView = obtainTextView(messages.get(messageIndex));
                    // A reused view is already in the flipper, and only a new view is added, which
                    // caps the flipper at three children.
                    if (nextView.getParent() == null) {
                        flipper.addView(nextView);
                    }
                    animating = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private TextView obtainTextView(String message) {
        // 复用下一个位置的子 View，没有时再创建
        TextView v = (TextView) flipper.getChildAt((flipper.getDisplayedChild() + 1) % 3);
        if (v == null) {
            v = new TextView(getContext());
            v.setGravity(Gravity.CENTER_VERTICAL | gravity);
            v.setTextColor(textColor);
            v.setTextSize(textSize);
            v.setIncludeFontPadding(true);
            v.setSingleLine(singleLine);
            if (singleLine) v.setMaxLines(1);
            if (typeface != null) {
                v.setTypeface(typeface);
            }
            // The listener is set only when the view is created, so reused views keep it. The
            // position comes from the currently displayed view, not from the view that was
            // clicked.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getPosition(), (TextView) v);
                    }
                }
            });
        }
        v.setText(message);
        // Records the page index that getPosition reads back.
        v.setTag(messageIndex);
        return v;
    }

    /**
     * True for both a null list and an empty one; the lifecycle start and the animation listener
     * rely on both cases.
     */
    public boolean hasNoMessages() {
        return messages == null || messages.isEmpty();
    }

    public void resetDismissed() {
        this.dismissed = false;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    /**
     * Returns the live reference: after showMessage this is the page list, and after an empty
     * message it is null.
     */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * Only stores the list without restarting; items are picked up as later in-animations end.
     */
    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    /**
     * The current view's tag is always set by obtainTextView; a flipper with no children has no
     * current view.
     */
    public int getPosition() {
        return (int) flipper.getCurrentView().getTag();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        // onDestroy removes this observer again. onStart starts flipping only while there are
        // messages, and onStop stops it.
        lifecycle.addObserver(this);
    }

    /**
     * 启动跑马灯
     *
     * @param messages 跑马灯轮播的数据集
     */
    public void startMessages(List<String> messages) {
        // Uses the animations chosen from the XML attributes.
        startMessagesWithAnim(messages, inAnim, outAnim);
    }

    /**
     * 启动跑马灯
     *
     * @param messages 跑马灯轮播的数据集
     * @param inRes    item 进入文本框的方向
     * @param outRes   item 退出文本框的方向
     */
    public void startMessagesWithAnim(final List<String> messages, final int inRes, final int outRes) {
        // A null or empty list stops flipping but leaves the displayed page. Otherwise the list
        // itself is stored, not copied, and restart is posted.
        if (messages == null || messages.isEmpty()) {
            flipper.stopFlipping();
            this.messages = null;
        } else {
            setMessages(messages);
            post(new Runnable() {
                @Override
                public void run() {
                    restart(inRes, outRes);
                }
            });
        }
    }

    public void showMessage(String message) {
        showMessageWithAnim(message, inAnim, outAnim);
    }

    /**
     * 单次展示消息
     */
    public void showMessageWithAnim(String message, int inRes, int outRes) {
        // The message is cut into pages only when the view already has a usable width; see
        // splitAndStart.
        splitAndStart(message, inRes, outRes);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        flipper.stopFlipping();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Unlike restart, this starts flipping even when there is only one page.
        if (!hasNoMessages()) {
            flipper.startFlipping();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        flipper.stopFlipping();
    }

}
