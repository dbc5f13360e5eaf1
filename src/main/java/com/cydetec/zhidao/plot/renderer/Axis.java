/*
 * Holds the drawing settings of one chart axis: paints for its line and tick labels, the maximum
 * value, the step between ticks, the gap to the labels and whether tick marks show. Renderers read
 * these while drawing and take label text from getLabel.
 */
package com.cydetec.zhidao.plot.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import formatter.LabelFormatter;

/** An axis of a chart: its line, its tick labels, and for a data axis the range and step. */
public class Axis {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults: a range up to 100 in steps of 10, that is ten intervals.
     */
    private double axisMax = 100;
    private double axisSteps = 10;
    private int tickLabelMargin = 10;
    private boolean ticksVisible = true;
    private LabelFormatter labelFormatter;

    public Axis() {
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        tickLabelPaint.setColor(Color.GRAY);
        tickLabelPaint.setTextSize(24);
    }

    /**
     * The paints are returned live, so changing their colour or size changes how the axis is
     * drawn.
     */
    public Paint getAxisPaint() {
        return axisPaint;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public void setAxisMax(double axisMax) {
        this.axisMax = axisMax;
    }

    public double getAxisSteps() {
        return axisSteps;
    }

    public void setAxisSteps(double axisSteps) {
        this.axisSteps = axisSteps;
    }

    public int getTickLabelMargin() {
        return tickLabelMargin;
    }

    public void setTickLabelMargin(int tickLabelMargin) {
        this.tickLabelMargin = tickLabelMargin;
    }

    /** Hides the tick marks; the tick labels stay. */
    public void hideTicks() {
        ticksVisible = false;
    }

    public boolean isTicksVisible() {
        return ticksVisible;
    }

    public void setLabelFormatter(LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    /** The label of a value, through the formatter when one is set. */
    public String getLabel(double value) {
        // String.valueOf always shows a double's decimal part, e.g. 100 gives "100.0"; the
        // formatter receives this text, not the number.
        String text = String.valueOf(value);
        return labelFormatter == null ? text : labelFormatter.format(text);
    }
}
