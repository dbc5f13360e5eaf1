/*
 * The label, value, colour and width are fixed; only the line style can change. When drawn, the
 * value is clamped to the data axis range.
 */
package chart;

import com.cydetec.zhidao.plot.renderer.XEnum;

/** A horizontal line across a chart at one value of the data axis. */
public class ReferenceLine {
    private final String label;
    /**
     * A boxed Double so it can be null; a null value is skipped when drawing.
     */
    private final Double value;
    private final int color;
    private final float width;
    /**
     * SOLID unless set; DASH and DOT switch the stroke to dashes of different lengths.
     */
    private XEnum.LineStyle lineStyle = XEnum.LineStyle.SOLID;

    public ReferenceLine(String label, Double value, int color, int width) {
        this.label = label;
        this.value = value;
        this.color = color;
        this.width = width;
    }

    public String getLabel() {
        return label;
    }

    public Double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public XEnum.LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(XEnum.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }
}
