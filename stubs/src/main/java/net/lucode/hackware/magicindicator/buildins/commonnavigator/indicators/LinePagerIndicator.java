// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, served only by JitPack):
// a bar under the chosen title (MODE_EXACTLY: lineWidth wide, centred; else the title's width).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private int mLineHeight;
    private int mLineWidth;
    private int mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> mPositions = new ArrayList<>();
    private int mSelected;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
    }

    public int getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
    }

    /** The bar's colour (the first one given). */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            mPaint.setColor(colors[0]);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titlePositions) {
        mPositions.clear();
        mPositions.addAll(titlePositions);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected < 0 || mSelected >= mPositions.size()) {
            return;
        }
        Rect title = mPositions.get(mSelected);
        float left = title.left;
        float right = title.right;
        // MODE_WRAP_CONTENT falls to the title's full width here, as MODE_MATCH_EDGE does; the
        // library fits the bar to the title's content.
        if (mMode == MODE_EXACTLY) {
            float center = (title.left + title.right) / 2f;
            left = center - mLineWidth / 2f;
            right = center + mLineWidth / 2f;
        }
        float bottom = getHeight();
        canvas.drawRoundRect(new RectF(left, bottom - mLineHeight, right, bottom), mRoundRadius, mRoundRadius, mPaint);
    }
}
