/*
 * Default dot appearance: size 10, red stroke, white fill, plain DOT style; only the style can be
 * changed.
 */
package app.plot.dot;

import android.graphics.Color;

import com.cydetec.zhidao.plot.renderer.XEnum;

/**
 * 点的样式类，主要包含点的缺省参数
 *  
 *
 */
public class DotStyleConfig {
    //点的缺省信息
    private float dotSize = 10;
    private int strokeColor = Color.RED;
    private int fillColor = Color.WHITE;
    protected XEnum.DotStyle style = XEnum.DotStyle.DOT;

    public float getDotSize() {
        return dotSize;
    }

    public XEnum.DotStyle getStyle() {
        return style;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStyle(XEnum.DotStyle style) {
        this.style = style;
    }
}
