/*
 * Draws a round radar chart from lists of labels and values. setData replaces the labels and
 * series, builds a filled and an outlined area series, and calls configureChart. configureChart
 * gives them, with fixed axis and paint settings, to one RadarRenderer and calls applySettings.
 * drawChart only renders, and onSizeChanged passes the view size to that renderer.
 */
package com.cydetec.zhidao.plot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.plot.renderer.XEnum;

import chart.RadarAreaSeries;
import chart.RadarRenderer;

import formatter.LabelFormatter;
import formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class RadarChartView extends ChartView {
    private String tag = "RadarChartView";
    /**
     * Shared by configureChart, drawChart and onSizeChanged.
     */
    private RadarRenderer renderer = new RadarRenderer();

    private List<String> labels = new LinkedList<>();
    private List<RadarAreaSeries> series = new LinkedList<>();

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * The value axis runs to a fixed maximum of 10 in steps of 2 whatever the data is. Any
     * exception while configuring is caught and logged.
     */
    private void configureChart() {
        try {
            int[] padding = getPieDefaultSpadding();
            renderer.setPadding(padding[0], padding[1], padding[2], padding[3]);
            renderer.setCategories(labels);
            renderer.setDataSource(series);
            renderer.setChartType(XEnum.RadarChartType.ROUND);
            renderer.setLabelOffset(20);
            renderer.getDataAxis().setAxisMax(10);
            renderer.getDataAxis().setAxisSteps(2);
            renderer.getDataAxis().setTickLabelMargin(15);
            renderer.getDataAxis().getTickLabelPaint().setColor(Color.parseColor("#9B9B9B"));
            renderer.getGridPaint().setColor(Color.parseColor("#EEEEEE"));
            renderer.getLabelPaint().setColor(Color.parseColor("#4A4E59"));
            renderer.getLabelPaint().setFakeBoldText(false);
            renderer.getLabelPaint().setTextSize(24.0f);
            renderer.getCategoryAxis().hideTicks();
            // Axis tick labels are rounded to whole numbers by "#0".
            renderer.getDataAxis().setLabelFormatter(new LabelFormatter() {
                @Override
                public String format(String value) {
                    Double dValue = Double.parseDouble(value);
                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                    return decimalFormat.format(dValue).toString();
                }
            });
            // Item labels are whole numbers in brackets, so 7.4 gives "[7]".
            renderer.setItemLabelFormatter(new ValueFormatter() {
                @Override
                public String format(Double value) {
                    Double dValue = value;
                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                    return "[" + decimalFormat.format(dValue).toString() + "]";
                }
            });
            // applySettings runs last, after every setting above is in place.
            renderer.applySettings();
        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
        }
    }

    @Override
    public void drawChart(Canvas canvas) {

        try {
            // Rendering errors are logged instead of propagating out of the draw call.
            renderer.render(canvas);

        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
        }
    }

    /**
     * Four dp paddings converted to pixels and passed to renderer.setPadding in this order.
     */
    protected int[] getPieDefaultSpadding() {
        return new int[]{ScreenUtil2.dp2px(30), ScreenUtil2.dp2px(40),
                ScreenUtil2.dp2px(30), ScreenUtil2.dp2px(30)};
    }

    /**
     * 参数传入数据
     * @param labelsList   标签文字
     * @param valuesList   数据
     */
    public void setData(List<String> labelsList, List<Double> valuesList) {
        // Both lists are cleared first, so each call replaces the previous chart instead of adding
        // to it.
        labels.clear();
        series.clear();
        for (String str : labelsList) {
            labels.add(str);
        }

        LinkedList<Double> valuesListinnerCircle = new LinkedList<Double>();
        LinkedList<Double> valuesListouterCircle = new LinkedList<Double>();

        // Each value is copied into new lists, so the series are built on these lists and not on
        // valuesList itself.
        for (Double i : valuesList) {
            valuesListinnerCircle.add(i);
            valuesListouterCircle.add(i);
        }

        String mLableName = "";

        // The first series fills its area and the second strokes it; point labels are hidden on
        // both.
        RadarAreaSeries dataSeriesInerCircle = new RadarAreaSeries(mLableName, valuesListinnerCircle, Color.parseColor("#37E7DA"),XEnum.DataAreaStyle.FILL);
        dataSeriesInerCircle.setLabelVisible(false);
        RadarAreaSeries dataSeriesOuterCircle = new RadarAreaSeries(mLableName, valuesListinnerCircle, Color.parseColor("#05D9CB"), XEnum.DataAreaStyle.STROKE);
        dataSeriesOuterCircle.setLabelVisible(false);

        series.add(dataSeriesInerCircle);
        series.add(dataSeriesOuterCircle);

        configureChart();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderer.setChartSize(w, h);
    }

}
