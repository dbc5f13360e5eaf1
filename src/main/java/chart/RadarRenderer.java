/*
 * Draws a radar chart in the content area that PlotRenderer passes to renderPlot. The grid and
 * category labels come first, then the data axis labels, then each series on top. Points are
 * placed in polar coordinates around the area's centre, scaled so the axis maximum reaches half
 * the shorter side. angle gives each spoke's direction and is shared by the grid, labels and
 * series. Callers can restyle the grid and the category labels through the two paints the getters
 * return; the series paint is reset for each series.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.cydetec.zhidao.plot.renderer.Axis;
import com.cydetec.zhidao.plot.renderer.PlotRenderer;
import com.cydetec.zhidao.plot.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

import formatter.ValueFormatter;

/**
 * Radar chart: one spoke a category (the first one straight up, clockwise), rings (or polygons) at each step
 * of the data axis, each series an area whose corners lie at its values along the spokes.
 */
public class RadarRenderer extends PlotRenderer {
    private final Axis dataAxis = new Axis();
    private final Axis categoryAxis = new Axis();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> categories = new ArrayList<>();
    private List<RadarAreaSeries> dataSource = new ArrayList<>();
    private XEnum.RadarChartType chartType = XEnum.RadarChartType.RADAR;
    /**
     * Gap in pixels between the end of a spoke and its category label.
     */
    private int labelOffset = 10;
    private ValueFormatter itemLabelFormatter;

    public RadarRenderer() {
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(2);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(24);
    }

    public Axis getDataAxis() {
        return dataAxis;
    }

    public Axis getCategoryAxis() {
        return categoryAxis;
    }

    public Paint getGridPaint() {
        return gridPaint;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<RadarAreaSeries> dataSource) {
        this.dataSource = dataSource;
    }

    public void setChartType(XEnum.RadarChartType chartType) {
        this.chartType = chartType;
    }

    public void setLabelOffset(int labelOffset) {
        this.labelOffset = labelOffset;
    }

    public void setItemLabelFormatter(ValueFormatter itemLabelFormatter) {
        this.itemLabelFormatter = itemLabelFormatter;
    }

    private static double angle(int index, int count) {
        // Starts at −π/2, which points straight up because screen y grows downwards, and steps
        // clockwise. For example, 4 categories give up, right, down, left.
        return -Math.PI / 2 + 2 * Math.PI * index / count;
    }

    @Override
    protected void renderPlot(Canvas canvas, Content area) {
        int count = categories.size();
        if (count == 0) {
            return;
        }
        float cx = area.getLeft() + area.getWidth() / 2;
        float cy = area.getTop() + area.getHeight() / 2;
        // Half the shorter side, so the outer ring touches the narrower edge and fits inside the
        // area.
        float radius = Math.min(area.getWidth(), area.getHeight()) / 2;
        double max = dataAxis.getAxisMax() <= 0 ? 1 : dataAxis.getAxisMax();
        // A maximum of zero or less falls back to 1, and a missing step means one ring at the
        // maximum. The step is therefore always positive and both loops below end.
        double step = dataAxis.getAxisSteps() <= 0 ? max : dataAxis.getAxisSteps();

        // grid: a ring (or polygon) at each step, a spoke a category
        for (double v = step; v <= max + 1e-9; v += step) {
            float r = (float) (radius * v / max);
            // ROUND draws circles; any other type draws polygons through the spoke points at the
            // same radius.
            if (chartType == XEnum.RadarChartType.ROUND) {
                canvas.drawCircle(cx, cy, r, gridPaint);
            } else {
                Path ring = new Path();
                for (int i = 0; i < count; i++) {
                    float px = (float) (cx + r * Math.cos(angle(i, count)));
                    float py = (float) (cy + r * Math.sin(angle(i, count)));
                    if (i == 0) {
                        ring.moveTo(px, py);
                    } else {
                        ring.lineTo(px, py);
                    }
                }
                ring.close();
                canvas.drawPath(ring, gridPaint);
            }
        }
        for (int i = 0; i < count; i++) {
            double a = angle(i, count);
            canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(a)), (float) (cy + radius * Math.sin(a)), gridPaint);
            // the category's name beyond the spoke's end
            String text = categories.get(i);
            float lx = (float) (cx + (radius + labelOffset) * Math.cos(a));
            float ly = (float) (cy + (radius + labelOffset) * Math.sin(a));
            float w = labelPaint.measureText(text);
            // Labels on the right start at the point, labels on the left end at it, and the rest
            // are centred on it. The ±0.1 band catches the top and bottom spokes, whose cosine is
            // not exactly zero in floating point.
            float tx = Math.cos(a) > 0.1 ? lx : (Math.cos(a) < -0.1 ? lx - w : lx - w / 2);
            // Likewise, labels below the centre hang under the point, labels above sit on it, and
            // side labels are lowered a third of the text size to centre on the spoke.
            float ty = Math.sin(a) > 0.1 ? ly + labelPaint.getTextSize() : (Math.sin(a) < -0.1 ? ly : ly + labelPaint.getTextSize() / 3);
            canvas.drawText(text, tx, ty, labelPaint);
        }
        // the data axis' labels along the first spoke
        Paint tickLabels = dataAxis.getTickLabelPaint();
        // Starts at the first step, so 0 at the centre gets no label. The labels sit right of the
        // upward spoke, set off by the tick-label margin.
        for (double v = step; v <= max + 1e-9; v += step) {
            String text = dataAxis.getLabel(v);
            if (text == null || text.isEmpty()) {
                continue;
            }
            float r = (float) (radius * v / max);
            canvas.drawText(text, cx + dataAxis.getTickLabelMargin(), cy - r + tickLabels.getTextSize() / 3, tickLabels);
        }
        // the series
        for (RadarAreaSeries series : dataSource) {
            List<Double> values = series.getValues();
            int n = Math.min(values.size(), count);
            if (n == 0) {
                continue;
            }
            Path shape = new Path();
            for (int i = 0; i < n; i++) {
                // Clamped to 0..max so no corner goes past the outer ring; without the clamp, a
                // negative value would land on the opposite side.
                double v = Math.max(0, Math.min(max, values.get(i)));
                float r = (float) (radius * v / max);
                float px = (float) (cx + r * Math.cos(angle(i, count)));
                float py = (float) (cy + r * Math.sin(angle(i, count)));
                if (i == 0) {
                    shape.moveTo(px, py);
                } else {
                    shape.lineTo(px, py);
                }
                if (series.isLabelVisible()) {
                    String text = itemLabelFormatter == null ? String.valueOf(values.get(i)) : itemLabelFormatter.format(values.get(i));
                    // The text starts at the corner with its baseline on it, rather than centred.
                    canvas.drawText(text, px, py, labelPaint);
                }
            }
            // Closing joins the last corner back to the first; with fewer values than categories,
            // the spokes that have no value are left out.
            shape.close();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(series.getColor());
            if (series.getStyle() == XEnum.DataAreaStyle.FILL) {
                paint.setStyle(Paint.Style.FILL);
                // Set after setColor, which would otherwise set the alpha from the colour. Filled
                // areas are therefore always translucent, so overlapping series stay visible.
                paint.setAlpha(100);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
            }
            canvas.drawPath(shape, paint);
        }
    }
}
