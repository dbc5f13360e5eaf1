/*
 * A RelativeLayout that paints its own rounded background as a linear gradient chosen by a
 * colour-name key. setBackGroundType stores the key and invalidates, and onDraw rebuilds the
 * gradient from the current width and height on each draw. A key that matches no branch, including
 * the initial empty one, leaves a white-to-white fill.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;

public class DiscoveryGradientLayout extends RelativeLayout {
    private String backgroundType = "";

    public DiscoveryGradientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without clearing this flag the gradient would never
        // be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first, so the gradient covers whatever the base class drew, while
        // child views are drawn afterwards on top of it.
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        Paint paint = new Paint();
        // Fallback shader, kept when backgroundType matches none of the branches below.
        LinearGradient linearGradient = new LinearGradient(0, 0, w, h,
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white),
                Shader.TileMode.CLAMP);
        if (backgroundType.equals("yellow")) {
            // The gradient axis runs from (0, 0.4h) to (w, 0.6h), and CLAMP extends the end
            // colours past it; in a 300x100 view it goes from (0, 40) to (300, 60).
            linearGradient = new LinearGradient(0, h * 0.4f, w, h * 0.6f,
                    getResources().getColor(R.color.yellow_ffb530),
                    getResources().getColor(R.color.yellow_ffd235),
                    Shader.TileMode.CLAMP);
        } else if (backgroundType.equals("blue")) {
            linearGradient = new LinearGradient(0, h * 0.4f, w, h * 0.6f,
                    getResources().getColor(R.color.blue_0f88ee),
                    getResources().getColor(R.color.blue_11bef5),
                    Shader.TileMode.CLAMP);
        } else if (backgroundType.equals("orange")) {
            linearGradient = new LinearGradient(0, h * 0.4f, w, h * 0.6f,
                    getResources().getColor(R.color.orange_ff8500),
                    getResources().getColor(R.color.orange_ffBB00),
                    Shader.TileMode.CLAMP);
        } else if (backgroundType.equals("green")) {
            linearGradient = new LinearGradient(0, h * 0.4f, w, h * 0.6f,
                    getResources().getColor(R.color.blue_34B6D0),
                    getResources().getColor(R.color.blue_3fedc),
                    Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradient);
        RectF rect = new RectF(0, 0, w, h);

        // The corner radius of 6 is in pixels, not dp, so corners look smaller on denser screens.
        canvas.drawRoundRect(rect, 6, 6, paint);
    }

    public void setBackGroundType(String type) {
        // Null or empty input selects the "blue" gradient instead of the white fallback.
        if (TextUtils.isEmpty(type)) {
            this.backgroundType = "blue";
        } else {
            this.backgroundType = type;
        }
        invalidate();
    }
}
