// Stand-in for the GuideView library (com.blog.www.guideview, a step-by-step guide overlay), which no
// registry serves: a plain replacement, written from this app's callers.
package com.blog.www.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A mask over the activity's window with the target view left clear, and the builder's pieces placed
 * beside the target. It lives in the window's content frame until dismissed.
 */
public class Guide {

    private final GuideBuilder builder;
    private boolean checkLocInWindow;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** true: the target's place is read from its location in the window (rather than on screen). */
    public void setShouldCheckLocInWindow(boolean check) {
        this.checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mask != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mask = new MaskView(activity, targetRect(content));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View piece = component.getView(inflater);
            if (piece != null) {
                mask.addPiece(piece, component);
            }
        }
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.visibilityListener != null) {
            builder.visibilityListener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (builder.visibilityListener != null) {
            builder.visibilityListener.onDismiss();
        }
    }

    /** The target's bounds in the content frame's coordinates, widened by the padding. */
    private Rect targetRect(ViewGroup content) {
        View target = builder.targetView;
        int[] t = new int[2];
        int[] c = new int[2];
        if (checkLocInWindow) {
            target.getLocationInWindow(t);
            content.getLocationInWindow(c);
        } else {
            target.getLocationOnScreen(t);
            content.getLocationOnScreen(c);
        }
        int left = t[0] - c[0];
        int top = t[1] - c[1];
        int pad = builder.highTargetPadding;
        return new Rect(left - pad, top - pad, left + target.getWidth() + pad, top + target.getHeight() + pad);
    }

    @SuppressLint("ViewConstructor")
    private final class MaskView extends FrameLayout {
        private final Rect target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context, Rect target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        void addPiece(View piece, Component component) {
            addView(piece, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            piece.setTag(component);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View piece = getChildAt(i);
                Component c = (Component) piece.getTag();
                int w = piece.getMeasuredWidth();
                int h = piece.getMeasuredHeight();
                int x;
                int y;
                switch (c.getAnchor()) {
                    case 1: // left of the target
                        x = target.left - w;
                        y = along(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case 3: // right of it
                        x = target.right;
                        y = along(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case 4: // below it
                        x = along(c.getFitPosition(), target.left, target.right, w);
                        y = target.bottom;
                        break;
                    case 5: // over it
                        x = along(c.getFitPosition(), target.left, target.right, w);
                        y = along(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case 2: // above it
                    default:
                        x = along(c.getFitPosition(), target.left, target.right, w);
                        y = target.top - h;
                        break;
                }
                x += Math.round(c.getXOffset() * density);
                y += Math.round(c.getYOffset() * density);
                piece.layout(x, y, x + w, y + h);
            }
        }

        private int along(int fit, int start, int end, int size) {
            if (fit == 32) {
                return start;
            }
            if (fit == 48) {
                return end - size;
            }
            return start + (end - start - size) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlayTarget) {
                if (builder.graphStyle == 1) {
                    float radius = Math.max(target.width(), target.height()) / 2f;
                    path.addCircle(target.exactCenterX(), target.exactCenterY(), radius, Path.Direction.CCW);
                } else {
                    path.addRect(new RectF(target), Path.Direction.CCW);
                }
            }
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && builder.autoDismiss) {
                dismiss();
                return true;
            }
            // Outside touches go through to the screen below only when the builder allows it.
            return !builder.outsideTouchable;
        }
    }
}
