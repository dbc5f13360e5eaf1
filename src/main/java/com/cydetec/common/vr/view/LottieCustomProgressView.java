/*
 * Plays a Lottie animation clipped to a lens shape that slides sideways as customProgress changes;
 * callers set the value and the next onDraw moves the clip.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class LottieCustomProgressView extends LottieAnimationView {

    public float customProgress;
    private Paint mPaint=new Paint();
    public LottieCustomProgressView(Context context) {
        super(context);
    }

    public LottieCustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#ff00ff"));
        mPaint.setStrokeWidth(10);
    }
    int height = 60;
    Path path = new Path();
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int width = canvas.getWidth();
        path.reset();
        // Starts at x = -width + p*width + 100, mid-height: p 0 gives -width+100 and p 1 gives
        // 100. The curves run right bowing down and back bowing up, so the lens is 60 px thick at
        // its middle.
        path.moveTo(-width + customProgress * width + 100, canvas.getHeight() / 2);
        path.rQuadTo(width / 2, height, width, 0);
        path.rQuadTo(-width / 2, -height, -width, 0);
        path.close();
        // The path is reset at the start of each frame, so the clip holds only the current shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();

    }

    public void setCustomProgress(float p){
        // Does not invalidate; the value shows on the next draw.
        customProgress = p;
    }
}
