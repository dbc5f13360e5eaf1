/*
 * Fixed at construction except for label visibility. Values past the number of categories are not
 * drawn, and the rest are clamped to the axis range.
 */
package chart;

import com.cydetec.zhidao.plot.renderer.XEnum;

import java.util.List;

/** One area of a radar chart: a value for each category, filled or outlined. */
public class RadarAreaSeries {
    private final String label;
    private final List<Double> values;
    private final int color;
    private final XEnum.DataAreaStyle style;
    /**
     * Value labels are on by default, unlike LineSeries, where they start off.
     */
    private boolean labelVisible = true;

    public RadarAreaSeries(String label, List<Double> values, int color, XEnum.DataAreaStyle style) {
        this.label = label;
        this.values = values;
        this.color = color;
        this.style = style;
    }

    public String getLabel() {
        return label;
    }

    public List<Double> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public XEnum.DataAreaStyle getStyle() {
        return style;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }
}
