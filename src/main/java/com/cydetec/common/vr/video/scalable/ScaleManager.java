/*
 * Computes the matrix for a texture that is already stretched to fill the view. It scales back to
 * the video's own proportions, then applies the chosen mode's factor, pivoting on the view's
 * center.
 */
package com.cydetec.common.vr.video.scalable;

import android.graphics.Matrix;

/**
 * The matrix that places a video of one size in a view of another size for a ScalableType.
 */
public class ScaleManager {
    private final Size mViewSize;
    private final Size mVideoSize;

    public ScaleManager(Size viewSize, Size videoSize) {
        mViewSize = viewSize;
        mVideoSize = videoSize;
    }

    public Matrix getScaleMatrix(ScalableType type) {
        float viewW = mViewSize.getWidth();
        float viewH = mViewSize.getHeight();
        float videoW = mVideoSize.getWidth();
        float videoH = mVideoSize.getHeight();
        Matrix matrix = new Matrix();
        // Any zero or negative size gives the identity matrix, which leaves the picture stretched
        // as with FIT_XY.
        if (viewW <= 0 || viewH <= 0 || videoW <= 0 || videoH <= 0) {
            return matrix;
        }
        // The texture is first stretched to the view (FIT_XY); the factors below undo that stretch.
        float sx = videoW / viewW;
        float sy = videoH / viewH;
        float scale;
        switch (type) {
            case FIT_XY:
                return matrix;
            case CENTER_CROP:
                // For a 1000x500 view and a 500x500 video, sx is 0.5 and sy is 1. Crop uses scale
                // max(2, 1) = 2, giving 1x2, so the width fills the view and the height overflows.
                // Fit uses scale 1, giving a centered 500x500 square.
                scale = Math.max(viewW / videoW, viewH / videoH);
                break;
            case CENTER_INSIDE:
                // Unlike FIT_CENTER this never enlarges, so a video smaller than the view keeps
                // its own pixel size.
                scale = Math.min(1f, Math.min(viewW / videoW, viewH / videoH));
                break;
            case FIT_CENTER:
            default:
                scale = Math.min(viewW / videoW, viewH / videoH);
                break;
        }
        matrix.setScale(sx * scale, sy * scale, viewW / 2f, viewH / 2f);
        return matrix;
    }
}
