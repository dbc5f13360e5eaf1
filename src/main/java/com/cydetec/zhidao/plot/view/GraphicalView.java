/*
 * Base view for charts: subclasses put all their drawing in drawChart, which runs on every onDraw,
 * so a redraw is started with invalidate.
 */
package com.cydetec.zhidao.plot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** A view that a chart draws itself on. */
public abstract class GraphicalView extends View {

    public GraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        // The View's own drawing runs first, so the chart is drawn over it.
        super.onDraw(canvas);
        drawChart(canvas);
    }
}
