/*
 * Draws a category/value chart onto a Canvas inside the content area that PlotRenderer passes to
 * renderPlot. Callers set up the two axes, categories, series and reference lines through setters
 * before drawing. Everything is painted in one pass: series first, then reference lines, then axes
 * and labels, so each later layer sits on top. The helpers x and y turn a category index and a
 * value into pixel coordinates, and every layer uses them. One Paint object is reused and reset
 * between layers.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.cydetec.zhidao.plot.renderer.Axis;
import com.cydetec.zhidao.plot.renderer.PlotRenderer;
import com.cydetec.zhidao.plot.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

import formatter.ValueFormatter;

/**
 * Line and area chart: the categories spread along the x axis, the values from 0 to the data axis' maximum
 * up the y axis; each series is a line through its values, its area below filled when asked.
 */
public class ChartRenderer extends PlotRenderer {
    private final Axis dataAxis = new Axis();
    private final Axis categoryAxis = new Axis();
    private List<String> categories = new ArrayList<>();
    private List<LineSeries> dataSource = new ArrayList<>();
    private List<ReferenceLine> referenceLines = new ArrayList<>();
    private XEnum.CrurveLineStyle curveLineStyle = XEnum.CrurveLineStyle.BEZIERCURVE;
    private int areaAlpha = 100;
    private ValueFormatter itemLabelFormatter;
    /**
     * Shared by all series and reference lines; each layer resets it first so no style, alpha or
     * dash effect carries over from the layer before.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Axis getDataAxis() {
        return dataAxis;
    }

    public Axis getCategoryAxis() {
        return categoryAxis;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<LineSeries> dataSource) {
        this.dataSource = dataSource;
    }

    public void setReferenceLines(List<ReferenceLine> referenceLines) {
        this.referenceLines = referenceLines;
    }

    public void setCurveLineStyle(XEnum.CrurveLineStyle curveLineStyle) {
        this.curveLineStyle = curveLineStyle;
    }

    public void setAreaAlpha(int areaAlpha) {
        this.areaAlpha = areaAlpha;
    }

    public void setItemLabelFormatter(ValueFormatter itemLabelFormatter) {
        this.itemLabelFormatter = itemLabelFormatter;
    }

    /**
     * Spreads the categories evenly from the left edge to the right edge. For example, width 300
     * with 4 categories gives offsets 0, 100, 200, 300. A single category sits on the left edge.
     */
    private float x(Content area, int index, int count) {
        return count <= 1 ? area.getLeft() : area.getLeft() + area.getWidth() * index / (count - 1);
    }

    private float y(Content area, double value) {
        // An axis maximum of zero or less falls back to 1, so the division below never divides by
        // zero.
        double max = dataAxis.getAxisMax() <= 0 ? 1 : dataAxis.getAxisMax();
        // Values are clamped to 0..max so points never leave the plot. For example, with max 100
        // and height 200: value 25 gives bottom − 50, value 150 gives bottom − 200, and −5 gives
        // the bottom.
        double clamped = Math.max(0, Math.min(max, value));
        return (float) (area.getBottom() - area.getHeight() * clamped / max);
    }

    @Override
    protected void renderPlot(Canvas canvas, Content area) {
        int count = categories.size();
        // the series' areas and lines
        for (LineSeries series : dataSource) {
            List<Double> values = series.getValues();
            // Values past the number of categories are not drawn, and a series with no values, or
            // a chart with no categories, draws nothing.
            int n = Math.min(values.size(), count);
            if (n == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                float px = x(area, i, count);
                float py = y(area, values.get(i));
                if (i == 0) {
                    line.moveTo(px, py);
                } else if (curveLineStyle == XEnum.CrurveLineStyle.BEZIERCURVE) {
                    float prevX = x(area, i - 1, count);
                    float prevY = y(area, values.get(i - 1));
                    float midX = (prevX + px) / 2;
                    // Both control points sit at the midpoint's x, one at each end's height. The
                    // curve therefore leaves and enters each point flat and stays between the two
                    // values without overshooting.
                    line.cubicTo(midX, prevY, midX, py, px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (series.isFillArea()) {
                // The fill copies the line and closes it along the bottom edge from the last point
                // back to the first. It is drawn before the line, so the line stays on top.
                Path fill = new Path(line);
                fill.lineTo(x(area, n - 1, count), area.getBottom());
                fill.lineTo(x(area, 0, count), area.getBottom());
                fill.close();
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(series.getAreaColor());
                // Set after setColor, because setColor also takes the alpha from the colour; this
                // way the area's transparency comes from areaAlpha.
                paint.setAlpha(areaAlpha);
                canvas.drawPath(fill, paint);
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(series.getLineWidth());
            paint.setColor(series.getLineColor());
            canvas.drawPath(line, paint);
            // Dots and labels reuse the line's colour and stroke width, since the paint is not
            // reset here; only its style changes for each dot.
            for (int i = 0; i < n; i++) {
                float px = x(area, i, count);
                float py = y(area, values.get(i));
                if (series.getDotStyle() != XEnum.DotStyle.HIDE) {
                    // RING draws an outline; any other style that is not hidden draws a filled
                    // dot. The radius is 1.5 times the line width, e.g. 7.5 for width 5.
                    paint.setStyle(series.getDotStyle() == XEnum.DotStyle.RING ? Paint.Style.STROKE : Paint.Style.FILL);
                    canvas.drawCircle(px, py, series.getLineWidth() * 1.5f, paint);
                }
                if (series.isLabelVisible()) {
                    String text = itemLabelFormatter == null ? String.valueOf(values.get(i)) : itemLabelFormatter.format(values.get(i));
                    Paint labelPaint = dataAxis.getTickLabelPaint();
                    // Centred on the point horizontally, with its baseline 10 pixels above the
                    // point.
                    canvas.drawText(text, px - labelPaint.measureText(text) / 2, py - 10, labelPaint);
                }
            }
        }
        // reference lines
        for (ReferenceLine reference : referenceLines) {
            // A reference without a value is skipped. Because y clamps, a value above the axis
            // maximum is drawn at the top and one below zero at the bottom.
            if (reference.getValue() == null) {
                continue;
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(reference.getColor());
            paint.setStrokeWidth(reference.getWidth());
            if (reference.getLineStyle() == XEnum.LineStyle.DASH) {
                // Dashes are 12 on and 8 off; DOT below uses 3 on and 6 off. SOLID keeps a plain
                // stroke because the paint was reset.
                paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
            } else if (reference.getLineStyle() == XEnum.LineStyle.DOT) {
                paint.setPathEffect(new DashPathEffect(new float[]{3, 6}, 0));
            }
            float py = y(area, reference.getValue());
            Path path = new Path();
            path.moveTo(area.getLeft(), py);
            path.lineTo(area.getRight(), py);
            canvas.drawPath(path, paint);
        }
        // the axes and their labels
        canvas.drawLine(area.getLeft(), area.getTop(), area.getLeft(), area.getBottom(), dataAxis.getAxisPaint());
        canvas.drawLine(area.getLeft(), area.getBottom(), area.getRight(), area.getBottom(), categoryAxis.getAxisPaint());
        Paint dataLabels = dataAxis.getTickLabelPaint();
        // With no step count set, the step equals the maximum, giving labels at 0 and the maximum
        // only. Otherwise, e.g. max 100 and step 25 give 0, 25, 50, 75, 100.
        double step = dataAxis.getAxisSteps() <= 0 ? dataAxis.getAxisMax() : dataAxis.getAxisSteps();
        // When the step and the maximum are both zero or less, the step > 0 guard keeps the loop
        // from running forever, and no labels are drawn.
        for (double v = 0; step > 0 && v <= dataAxis.getAxisMax(); v += step) {
            String text = dataAxis.getLabel(v);
            // An empty label also drops that tick mark.
            if (text == null || text.isEmpty()) {
                continue;
            }
            float py = y(area, v);
            if (dataAxis.isTicksVisible()) {
                canvas.drawLine(area.getLeft() - 8, py, area.getLeft(), py, dataAxis.getAxisPaint());
            }
            // Right-aligned against the axis and set left of it by the margin. Lowering the
            // baseline by a third of the text size roughly centres the text on the tick.
            canvas.drawText(text, area.getLeft() - dataAxis.getTickLabelMargin() - dataLabels.measureText(text),
                    py + dataLabels.getTextSize() / 3, dataLabels);
        }
        Paint categoryLabels = categoryAxis.getTickLabelPaint();
        // Every category gets a tick and a label, even when no series reaches that far.
        for (int i = 0; i < count; i++) {
            String text = categories.get(i);
            float px = x(area, i, count);
            if (categoryAxis.isTicksVisible()) {
                canvas.drawLine(px, area.getBottom(), px, area.getBottom() + 8, categoryAxis.getAxisPaint());
            }
            // Centred under the tick. Adding the text size puts the baseline a full line below the
            // margin, so the text's top clears the axis.
            canvas.drawText(text, px - categoryLabels.measureText(text) / 2,
                    area.getBottom() + categoryAxis.getTickLabelMargin() + categoryLabels.getTextSize(), categoryLabels);
        }
    }
}
