/*
 * Holds one series' data and drawing options. The label, values and line width are fixed at
 * construction; the rest can be changed through setters. The values list is kept as given, so a
 * caller's later changes to it show up at the next draw.
 */
package chart;

import com.cydetec.zhidao.plot.renderer.XEnum;

import java.util.List;

/** One line of a line/area chart: a value for each category. */
public class LineSeries {
    private final String label;
    private final List<Double> values;
    private final float lineWidth;
    private int lineColor;
    private int areaColor;
    private boolean fillArea;
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private XEnum.Direction gradientDirection = XEnum.Direction.VERTICAL;
    /**
     * Labels above the points are off unless enabled.
     */
    private boolean labelVisible;

    /** @param lineWidth the line's width in pixels, 0 for the default */
    public LineSeries(String label, List<Double> values, int lineWidth, int color) {
        this.label = label;
        this.values = values;
        // A width of zero or less becomes 5 pixels. Dots are drawn at 1.5 times this width, so 7.5
        // pixels by default.
        this.lineWidth = lineWidth > 0 ? lineWidth : 5;
        // Line and area start with the same colour; setAreaColor lets the fill differ.
        this.lineColor = color;
        this.areaColor = color;
    }

    public String getLabel() {
        return label;
    }

    public List<Double> getValues() {
        return values;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public boolean isFillArea() {
        return fillArea;
    }

    public void setFillArea(boolean fillArea) {
        this.fillArea = fillArea;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    public void setDotStyle(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public XEnum.Direction getGradientDirection() {
        return gradientDirection;
    }

    public void setGradientDirection(XEnum.Direction gradientDirection) {
        this.gradientDirection = gradientDirection;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }
}
