/*
 * Keeps the chart's size and padding and derives from them the plot area that subclasses draw
 * into; setPadding and setChartSize both recompute it, so they may come in any order. The pan
 * offset and zoom are stored as given and applied in render around renderPlot, inside a canvas
 * save and restore. bounded and scalable are only stored here.
 */
package com.cydetec.zhidao.plot.renderer;

import android.graphics.Canvas;

/**
 * Base of the chart renderers: the chart's size and padding give the plot area; a pan offset and a zoom
 * (set by the touch handler) are applied to the canvas before the chart draws itself.
 */
public abstract class PlotRenderer {

    /** The plot area inside the padding. */
    public static class Content {
        private float left;
        private float top;
        private float right;
        private float bottom;

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getRight() {
            return right;
        }

        public float getBottom() {
            return bottom;
        }

        /**
         * Width and height are never negative, because layout clamps right and bottom.
         */
        public float getWidth() {
            return right - left;
        }

        public float getHeight() {
            return bottom - top;
        }
    }

    private final Content content = new Content();
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private float width;
    private float height;
    /**
     * Pan offset in pixels, x then y.
     */
    private final float[] offset = new float[]{0f, 0f};
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float zoomCenterX;
    private float zoomCenterY;
    private boolean bounded = true;
    private boolean scalable = false;

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        layout();
    }

    public void setChartSize(float width, float height) {
        this.width = width;
        this.height = height;
        layout();
    }

    /**
     * E.g. a chart 100 wide with left padding 30 and right padding 80 gives right = max(30, 20) =
     * 30, an area zero wide, and render then draws nothing.
     */
    private void layout() {
        content.left = paddingLeft;
        content.top = paddingTop;
        content.right = Math.max(paddingLeft, width - paddingRight);
        content.bottom = Math.max(paddingTop, height - paddingBottom);
    }

    public Content getContent() {
        return content;
    }

    public float getLeft() {
        // The chart's own bounds start at 0,0; padding only moves the plot area.
        return 0;
    }

    public float getTop() {
        return 0;
    }

    public float getRight() {
        return width;
    }

    public float getBottom() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The array itself is returned, so writing into it changes the offset that the next render
     * uses.
     */
    public float[] getOffset() {
        return offset;
    }

    /**
     * Replaces the offset rather than adding to it, so callers pass the total pan so far.
     */
    public void translateBy(float x, float y) {
        offset[0] = x;
        offset[1] = y;
    }

    /**
     * The scale factors are absolute too; centerX and centerY are the pivot that stays fixed on
     * screen while zooming.
     */
    public void zoomAt(float scaleX, float scaleY, float centerX, float centerY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        zoomCenterX = centerX;
        zoomCenterY = centerY;
    }

    public boolean isBounded() {
        return bounded;
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    /** The settings are read when drawing; kept for the callers that end their setup with it. */
    public void applySettings() {
    }

    /** Draws the chart, shifted and zoomed as the gestures left it. Nothing is drawn before the chart has a size. */
    public boolean render(Canvas canvas) {
        if (canvas == null || content.getWidth() <= 0 || content.getHeight() <= 0) {
            return false;
        }
        // The transform is undone with restoreToCount so the view's later drawing is not shifted
        // or zoomed.
        int save = canvas.save();
        // Translating before scaling keeps the offset in screen pixels, so the zoom does not scale
        // it.
        canvas.translate(offset[0], offset[1]);
        canvas.scale(scaleX, scaleY, zoomCenterX, zoomCenterY);
        renderPlot(canvas, content);
        canvas.restoreToCount(save);
        return true;
    }

    /**
     * Subclasses draw into area in unshifted chart coordinates, because the pan and zoom are
     * already on the canvas.
     */
    protected abstract void renderPlot(Canvas canvas, Content area);
}
