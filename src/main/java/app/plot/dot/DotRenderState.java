/*
 * Holds the drawing state for chart points: a style config created in the constructor, plus three
 * paints built only when first requested. The text paint is blue, size 18 and centered. The stroke
 * and fill paints are blue with width 5. All of them are anti-aliased. Each getter returns the
 * same Paint object on every call, so changes a caller makes to it last.
 */
package app.plot.dot;

import android.graphics.Color;
import android.graphics.Paint;

import com.cydetec.zhidao.plot.renderer.XEnum;

/**
 * 图上点的状态相关的类
 *  
 *
 */
public class DotRenderState {
    private Paint strokePaint = null;
    private Paint textPaint = null;
    private Paint fillPaint = null;
    private DotStyleConfig config = null;

    public DotRenderState() {
        config = new DotStyleConfig();
    }

    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.BLUE);
            textPaint.setTextSize(18);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }

    }

    private void initStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(Color.BLUE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(5);
        }
    }

    public Paint getTextPaint() {
        initTextPaint();
        return textPaint;
    }

    public Paint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(Color.BLUE);
            fillPaint.setAntiAlias(true);
            fillPaint.setStrokeWidth(5);
        }
        return fillPaint;
    }


    public XEnum.DotStyle getDotStyle() {
        return config.getStyle();
    }

    public Paint getStrokePaint() {
        initStrokePaint();
        return strokePaint;
    }

    public DotStyleConfig getConfig() {
        return config;
    }

    /**
     * Writes into the config made in the constructor, so getConfig and getDotStyle both reflect
     * the change.
     */
    public void setDotStyle(XEnum.DotStyle style) {
        this.config.setStyle(style);
    }
}
