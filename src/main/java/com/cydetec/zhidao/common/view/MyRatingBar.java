/*
 * Creates five TextViews once, each showing a full, half or empty star glyph. setScore clamps the
 * score to 0..5 and picks each star's glyph from how much of the score lies past that star.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars for a score from 0 to 5; a half point shows a half-filled star (★ full, ☆ empty,
 * ⯪ half).
 */
public class MyRatingBar extends LinearLayout {
    private static final int STARS = 5;
    /**
     * The clamped value, returned by getScore.
     */
    private float score;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setTextColor(Color.parseColor("#FFB300"));
            addView(star);
        }
        setScore(0);
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = Math.max(0, Math.min(STARS, score));
        for (int i = 0; i < STARS; i++) {
            // Example 3.6: stars 0 to 2 have a fill of 1 or more and are full, star 3 has 0.6 and
            // is half, and star 4 has -0.4 and is empty. With 3.4, star 3 has 0.4 and is empty, so
            // scores round down to the half star.
            float fill = this.score - i;
            ((TextView) getChildAt(i)).setText(fill >= 1 ? "★" : fill >= 0.5f ? "⯪" : "☆");
        }
    }

    /** Same as setScore; the stars are not animated. */
    public void setRating(float score, boolean animate) {
        setScore(score);
    }
}
