/*
 * Draws a seven-point area chart of two integer series with a dashed reference line. setData pads
 * both lists to seven values and wraps them in filled line series. It then calls
 * configureRenderer, which gives the series, the labels from loadLabels and the axis settings to
 * one ChartRenderer. drawChart only renders, and onSizeChanged passes the view size to that same
 * renderer, so setData has to run before a draw can show any data.
 */
package com.cydetec.zhidao.plot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.plot.renderer.XEnum;

import chart.ChartRenderer;
import chart.LineSeries;
import chart.ReferenceLine;

import formatter.LabelFormatter;
import formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class AreaChartView extends ChartView {
    private String tag = "AreaChartView";
    /**
     * Shared by configureRenderer, drawChart and onSizeChanged; it is created once per view and
     * configured again on each setData call.
     */
    private ChartRenderer renderer = new ChartRenderer();
    private LinkedList<String> xLabels = new LinkedList<String>();
    private LinkedList<LineSeries> series = new LinkedList<LineSeries>();
    /**
     * Each configureRenderer call adds one line to this list and passes the list to the renderer.
     */
    private List<ReferenceLine> referenceLines = new LinkedList<ReferenceLine>();

    public AreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * leftAxisMaxValue sets the top of the value axis and leftAxisChartValue places the dashed
     * reference line. Any exception while configuring is caught and logged, leaving the renderer
     * with whatever settings were applied before it.
     */
    private void configureRenderer(int leftAxisMaxValue, final int leftAxisChartValue) {
        try {
            int[] padding = getBarLnDefaultSpadding();
            renderer.setPadding(padding[0], padding[1], padding[2], padding[3]);
            renderer.setCategories(xLabels);
            renderer.setDataSource(series);
            renderer.setCurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            //最大值为0时使用默认值100
            if (leftAxisMaxValue == 0) {
                renderer.getDataAxis().setAxisMax(100);
            } else {
                renderer.getDataAxis().setAxisMax(leftAxisMaxValue);
            }
            renderer.getDataAxis().setAxisSteps(1);
            renderer.getDataAxis().hideTicks();
            renderer.getCategoryAxis().hideTicks();
            renderer.getDataAxis().getTickLabelPaint().setColor(Color.parseColor("#9B9B9B"));
            renderer.getCategoryAxis().getTickLabelPaint().setColor(Color.parseColor("#9B9B9B"));
            renderer.getDataAxis().getAxisPaint().setColor(Color.parseColor("#9B9B9B"));
            renderer.getCategoryAxis().getAxisPaint().setColor(Color.parseColor("#9B9B9B"));
            renderer.getCategoryAxis().getAxisPaint().setStrokeWidth(2.75f);
            renderer.getDataAxis().getAxisPaint().setStrokeWidth(2.75f);
            renderer.getCategoryAxis().getTickLabelPaint().setTextSize(30);
            renderer.getDataAxis().getTickLabelPaint().setTextSize(30);
            renderer.getCategoryAxis().setTickLabelMargin(20);
            renderer.setAreaAlpha(205);


            //标准线
            ReferenceLine index = new ReferenceLine("", Double.valueOf(leftAxisChartValue), Color.rgb(204, 204, 204), 3);
            // The reference line sits at leftAxisChartValue on the value axis, in grey with a
            // width of 3, drawn dashed.
            index.setLineStyle(XEnum.LineStyle.DASH);
            referenceLines.add(index);
            renderer.setReferenceLines(referenceLines);


            renderer.getDataAxis().setLabelFormatter(new LabelFormatter() {
                @Override
                public String format(String value) {
                    Double dValue = Double.parseDouble(value);
                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                    return decimalFormat.format(dValue).toString();
                }
            });

            // A tick whose value is above or below leftAxisChartValue gets an empty label. With a
            // value of 60, only the tick at 60 shows text, rounded to a whole number by the "#0"
            // pattern.
            renderer.getDataAxis().setLabelFormatter(new LabelFormatter() {
                @Override
                public String format(String value) {
                    Double dValue = Double.parseDouble(value);
                    //只显示标准线对应的刻度
                    if (Double.compare(dValue, leftAxisChartValue) == -1 || Double.compare(dValue, leftAxisChartValue) == 1) {
                        return "";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                    return decimalFormat.format(dValue).toString();
                }
            });

            // Values printed at data points are rounded to whole numbers by "#0", so 12.6 becomes
            // "13".
            renderer.setItemLabelFormatter(new ValueFormatter() {

                @Override
                public String format(Double value) {
                    Double dValue = value;
                    DecimalFormat decimalFormat = new DecimalFormat("#0");
                    return decimalFormat.format(dValue).toString();
                }
            });
        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
        }
    }

    private void init() {
        loadLabels();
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
     * Appends the seven category labels "1" to "7", which line up with the seven values setData
     * pads to; init calls it once per view.
     */
    public void loadLabels() {

        xLabels.add("1");
        xLabels.add("2");
        xLabels.add("3");
        xLabels.add("4");
        xLabels.add("5");
        xLabels.add("6");
        xLabels.add("7");

    }

    /*
     * 图表默认边距
     */
    protected int[] getBarLnDefaultSpadding() {
        // Four dp paddings converted to pixels and passed to renderer.setPadding in this order.
        return new int[]{ScreenUtil2.dp2px(40), ScreenUtil2.dp2px(0),
                ScreenUtil2.dp2px(40), ScreenUtil2.dp2px(20)};
    }

    /**
     * Both lists are changed in place: each is padded at the front with zeros up to seven entries,
     * so [a,b,c,d,e] becomes [0,0,a,b,c,d,e]. A list that already has seven or more entries is
     * left as it is, because its surplus is zero or negative.
     */
    public void setData(List<Integer> people, List<Integer> card, int leftAxisMaxValue, int leftAxisChartValue) {
        int surplus = 7 - people.size();
        for (int i = 0; i < surplus; i++) {
            people.add(0, 0);
        }
        int surplusCard = 7 - card.size();
        for (int i = 0; i < surplusCard; i++) {
            card.add(0, 0);
        }
        // The series take Double values, so each Integer is converted in order.
        List<Double> xDataSetPeople = new LinkedList<Double>();
        for (Integer value : people) {
            xDataSetPeople.add(value.doubleValue());
        }

        List<Double> xDataSetCard = new LinkedList<Double>();
        for (Integer value : card) {
            xDataSetCard.add(value.doubleValue());
        }
        String mLableName = "";
        // people becomes a filled series with a blue line over a light blue area, shaded in a
        // vertical gradient, with its dots hidden.
        LineSeries lineSeries = new LineSeries(mLableName, xDataSetPeople, 0, Color.YELLOW);
        lineSeries.setDotStyle(XEnum.DotStyle.HIDE);
        boolean mIsCurve = true;
        lineSeries.setFillArea(mIsCurve);
        int style = Color.rgb(44, 157, 241);
        lineSeries.setLineColor(style);
        int areaColor = Color.rgb(190, 223, 248);
        lineSeries.setAreaColor(areaColor);
        lineSeries.setGradientDirection(XEnum.Direction.VERTICAL);
        // card gets the same settings with a teal line and a pale teal area.
        LineSeries lineSeriesCash = new LineSeries(mLableName, xDataSetCard, 0, Color.YELLOW);
        lineSeriesCash.setDotStyle(XEnum.DotStyle.HIDE);
        mIsCurve = true;
        lineSeriesCash.setFillArea(mIsCurve);
        int styleCash = Color.rgb(55, 231, 218);
        lineSeriesCash.setLineColor(styleCash);
        int areaColorCash = Color.rgb(201, 246, 244);
        lineSeriesCash.setAreaColor(areaColorCash);
        lineSeriesCash.setGradientDirection(XEnum.Direction.VERTICAL);
        // card's series is added before people's, so it comes first in the data source.
        series.add(lineSeriesCash);
        series.add(lineSeries);
        // Configuring only after both series are in the list means the renderer receives the
        // complete data source.
        configureRenderer(leftAxisMaxValue, leftAxisChartValue);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change is passed on, so the renderer lays out to the view's current size.
        renderer.setChartSize(w, h);
    }
}
