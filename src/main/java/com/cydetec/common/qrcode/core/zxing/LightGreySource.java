/*
 * Wraps a luminance source so ZXing reads rows at double brightness, while the full matrix passes
 * through unchanged. Crops and rotations are delegated, and their results are wrapped in an
 * inverted source. So only rows read from this object itself are brightened, and invert hands back
 * the wrapped source.
 */
package com.cydetec.common.qrcode.core.zxing;

import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;

/**
 * 行数据提亮，裁剪和旋转后的结果反色
 */
public class LightGreySource extends LuminanceSource {
    static long startTime = System.currentTimeMillis();
    public  static int stepX = 2;
    public static int stepY = 2;

    private final LuminanceSource delegate;

    /**
     * Takes its width and height from the delegate, which the row loop relies on.
     */
    public LightGreySource(LuminanceSource delegate) {
        super(delegate.getWidth(), delegate.getHeight());
        this.delegate = delegate;
    }

    public LuminanceSource crop(int left, int top, int width, int height) {
        return new InvertedLuminanceSource(delegate.crop(left, top, width, height));
    }

    public byte[] getMatrix() {
        return delegate.getMatrix();
    }

    /**
     * Row values are doubled as unsigned luminance and saturate at 255. For example, 48 becomes
     * 96, while 80 becomes 160. Values of 128 or more, such as 160, become 255.
     */
    public byte[] getRow(int y, byte[] row) {
        row = delegate.getRow(y, row);

        // Writes into a copy so the array the delegate returned stays unaltered.
        row = row.clone();
        int width = getWidth();
        float factor = 2f;
        for (int x = 0; x < width; x ++) {

            row[x] = (byte) Math.min(255, (int) ((row[x] & 0xFF) * factor));
        }

        return row;
    }

    /**
     * Returns the wrapped source as is, without brightening or inversion.
     */
    public LuminanceSource invert() {
        return delegate;
    }

    public boolean isCropSupported() {
        return delegate.isCropSupported();
    }

    public boolean isRotateSupported() {
        return delegate.isRotateSupported();
    }

    public LuminanceSource rotateCounterClockwise() {
        return new InvertedLuminanceSource(delegate.rotateCounterClockwise());
    }

    public LuminanceSource rotateCounterClockwise45() {
        return new InvertedLuminanceSource(delegate.rotateCounterClockwise45());
    }
}
