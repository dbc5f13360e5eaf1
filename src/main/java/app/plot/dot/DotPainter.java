/*
 * Draws one chart marker of the configured shape at a screen point and returns its bounding
 * rectangle. drawDot reads the size and style from a DotStyleConfig, computes a square box of
 * half-width size around the point, and dispatches to a helper for that shape. Some helpers write
 * their own bounds, and drawX reads the box set earlier. A single shared instance reuses one Path,
 * one RectF and one lazily made Paint across all calls, so the returned rectangle is overwritten
 * by the next call. The ring styles also change the color of that shared Paint.
 */
package app.plot.dot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.cydetec.zhidao.plot.renderer.XEnum;

import app.plot.util.Scale2Screen;

/**
 * 根据用户设置的点的样式，在图形上绘制点
 *  
 *
 */
public class DotPainter {
    protected Paint paint = null;
    private Path path = null;
    private RectF bounds = new RectF();
    /**
     * Lazily created under the class lock. Because it is shared, all callers draw through the same
     * path, bounds and paint objects.
     */
    private static DotPainter instance;

    public static synchronized DotPainter getInstance() {
        if (instance == null) {
            instance = new DotPainter();
        }
        return instance;
    }


    /**
     * Creates the path on first use and clears it afterwards, so shapes from earlier calls never
     * join a new one.
     */
    private void resetPath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
    }


    /**
     * Draws a plus sign whose arms reach size on each side of the centre. For example, size 10 at
     * (50,50) gives a line from (40,50) to (60,50) and another from (50,40) to (50,60).
     */
    private void drawCross(Canvas canvas, Paint paint, float size, float xCoord, float yCoord) {
        float sx = 0;
        float sy = 0;
        sx = xCoord - size;
        sy = yCoord;
        float ex = xCoord + size;
        float ey = yCoord;
        canvas.drawLine(sx, sy, ex, ey, paint);

        sx = xCoord;
        sy = yCoord - size;
        ex = xCoord;
        ey = yCoord + size;
        canvas.drawLine(sx, sy, ex, ey, paint);
    }

    private void drawDiamond(Canvas canvas, Paint paint, float size, float xCoord, float yCoord) {
        resetPath();
        float left = xCoord - size;
        float right = xCoord + size;
        // These steps reduce to the midpoint, which equals xCoord. For example, left 40 and right
        // 60 give 20/2+40=50.
        float x = right - left;
        x = x / 2;
        x += left;
        float top = yCoord - size;
        float bottom = yCoord + size;
        path.moveTo(x, top);
        path.lineTo(left, yCoord);
        path.lineTo(x, bottom);
        path.lineTo(right, yCoord);
        path.lineTo(x, top);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    private void drawSquare(Canvas canvas, Paint paint, float size, float xCoord, float yCoord) {
        // This sets the caller's paint to FILL, and that setting stays on the paint after the
        // call.
        paint.setStyle(Paint.Style.FILL);
        bounds.left = xCoord - size;
        bounds.top = yCoord - size;
        bounds.right = xCoord + size;
        bounds.bottom = yCoord + size;
        canvas.drawRect(bounds, paint);
    }

    /**
     * Draws the outer disc with the caller's paint, then covers its centre with a disc of 0.7×size
     * in the fill color. The inner disc uses the shared paint, whose color is left changed.
     */
    private void drawRing(Canvas canvas, Paint paint, float size, DotStyleConfig styleConfig, float xCoord, float yCoord) {
        canvas.drawCircle(xCoord, yCoord, size, paint);
        float ringSize = 0.7f;
        getPaint().setColor(styleConfig.getFillColor());
        canvas.drawCircle(xCoord, yCoord, size * ringSize, getPaint());
    }

    /**
     * Works like drawRing and then adds a central dot of 0.3×size in the stroke color. For size 10
     * the radii are 10, 7 and 3.
     */
    private void drawRing2(Canvas canvas, Paint paint, float size, DotStyleConfig styleConfig, float xCoord, float yCoord) {
        canvas.drawCircle(xCoord, yCoord, size, paint);
        float ringSize = 0.7f;
        getPaint().setColor(styleConfig.getFillColor());
        canvas.drawCircle(xCoord, yCoord, size * ringSize, getPaint());
        getPaint().setColor(styleConfig.getStrokeColor());
        size = size * 0.3f;
        canvas.drawCircle(xCoord, yCoord, size, getPaint());
    }

    private void drawTriangle(Canvas canvas, Paint paint, float size, float xCoord, float yCoord) {
        // 只有底边的纵坐标使用缩放后的尺寸
        float scaledSize = Scale2Screen.getInstance().scale(size, 2.0f);
        resetPath();
        float sx = 0;
        float sy = 0;
        // The base corners sit size to each side of xCoord and scaledSize below the point. The
        // apex sits 1.5×size above it: for size 10 at y=50, ty is 35.
        sx = xCoord - size;
        sy = yCoord + scaledSize;
        path.moveTo(sx, sy);
        float tx = xCoord;
        float ty = yCoord - (size / 2 + size);
        path.lineTo(tx, ty);
        float ex = xCoord + size;
        float ey = yCoord + scaledSize;
        path.lineTo(ex, ey);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        bounds.left = sx;
        bounds.top = ty;
        bounds.right = ex;
        bounds.bottom = ey;
    }

    /**
     * Draws no box of its own. It joins opposite corners of the bounds, which drawDot has already
     * set to the box of half-width size around the point.
     */
    private void drawX(Canvas canvas, Paint paint) {
        float sx = 0;
        float sy = 0;
        sx = bounds.left;
        sy = bounds.top;
        float ex = bounds.right;
        float ey = bounds.bottom;
        canvas.drawLine(sx, sy, ex, ey, paint);
        sx = bounds.left;
        sy = bounds.bottom;
        ex = bounds.right;
        ey = bounds.top;
        canvas.drawLine(sx, sy, ex, ey, paint);
    }

    /**
     * Lazily builds a white, filled, anti-aliased paint. The ring helpers reuse it and recolor it
     * for their inner circles.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }
        return paint;
    }


    /**
     * 在图形上画点
     *
     * @param canvas
     * @param styleConfig 点的样式配置信息，width, height... 类型
     * @param xCoord      点的坐标
     * @param yCoord      点的坐标
     * @param paint       画笔，包括颜色，抗锯齿等信息
     * @return
     */
    public RectF drawDot(Canvas canvas, DotStyleConfig styleConfig, float xCoord, float yCoord, Paint paint) {
        float size = styleConfig.getDotSize();
        // A zero or negative size draws nothing and returns a new empty rectangle instead of the
        // shared bounds.
        if (Float.compare(size, 0) == 0 || Float.compare(size, 0) == -1) {
            return new RectF(0, 0, 0, 0);
        }
        // This is the square of half-width size around the centre. For example, size 10 at
        // (100,60) gives left 90, top 50, right 110, bottom 70.
        float startX = xCoord - size;
        float startY = yCoord - size;
        float endX = xCoord + size;
        float endY = yCoord + size;
        // Only DOT, RING, RING2, X and CROSS get their bounds here. TRIANGLE, PRISMATIC and RECT set bounds
        // inside their own draw methods.
        if (XEnum.DotStyle.DOT == styleConfig.getStyle() || XEnum.DotStyle.RING == styleConfig.getStyle() || XEnum.DotStyle.RING2 == styleConfig.getStyle() || XEnum.DotStyle.X == styleConfig.getStyle() || XEnum.DotStyle.CROSS == styleConfig.getStyle()) {
            bounds.left = startX;
            bounds.top = startY;
            bounds.right = endX;
            bounds.bottom = endY;
        }
        switch (styleConfig.getStyle()) {
            case DOT:
                canvas.drawCircle(xCoord, yCoord, size, paint);
                break;
            case RING:
                drawRing(canvas, paint, size, styleConfig, xCoord, yCoord);
                break;
            case RING2:
                drawRing2(canvas, paint, size, styleConfig, xCoord, yCoord);
                break;
            case TRIANGLE:
                drawTriangle(canvas, paint, size, xCoord, yCoord);
                break;
            case PRISMATIC://棱形/菱形
                drawDiamond(canvas, paint, size, xCoord, yCoord);
                break;
            case RECT:
                drawSquare(canvas, paint, size, xCoord, yCoord);
                break;
            case X:
                drawX(canvas, paint);
                break;
            case CROSS:
                drawCross(canvas, paint, size, xCoord, yCoord);
                break;
        }

        // Returns the shared field itself. A caller that keeps the rectangle must copy it before
        // the next drawDot call.
        return bounds;
    }
}
