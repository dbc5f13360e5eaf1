/*
 * Base for one-dimensional barcode writers. A subclass turns the text into a boolean module
 * pattern through encodeContent; encode then checks the size, picks the quiet-zone margin and
 * renders the pattern into a BitMatrix. The margin comes from getDefaultMargin(), which subclasses
 * such as EanWriter override, unless an EncodeHintType.MARGIN hint replaces it. fillRuns helps
 * subclasses build the pattern from run widths.
 */
package zxing.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract class OneDimensionalWriter implements Writer {

    // Scales the module pattern to the requested size and centers it horizontally.
    private static BitMatrix renderBarcode(boolean[] code, int width, int height, int sideMargin) {
        int inputWidth = code.length;
        // Output is at least as wide as the pattern plus margin; e.g. 95 modules, margin 9 and
        // width 200 give 200, while width 0 gives 104.
        int outputWidth = Math.max(width, inputWidth + sideMargin);
        // A height of 0 still yields a one-row matrix.
        int outputHeight = Math.max(1, height);

        // Each module becomes multiple whole pixels: 200 / 104 = 1, and leftPadding = (200 - 95) /
        // 2 = 52, so the unused pixels form the side margins.
        int multiple = outputWidth / (inputWidth + sideMargin);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    // Writes runs of alternating color with the given widths; returns the total width written.
    protected static int fillRuns(boolean[] all, int start, int[] sources, boolean color) {
        // The caller must size all so that start plus the sum of sources fits; e.g. {1, 1, 1} with
        // color true writes true, false, true and returns 3.
        int offset = start;
        int sumRuns = 0;
        for (int sourceRun : sources) {
            for (int k = 0; k < sourceRun; k++) {
                all[offset++] = color;
            }
            sumRuns += sourceRun;
            color = !color;
        }
        return sumRuns;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        // Zero width or height passes this check, and renderBarcode raises them to its minimums.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + "x" + height);
        }
        int sideMargin = getDefaultMargin();
        if (hints != null) {
            // A MARGIN hint that is not an Integer fails this cast with ClassCastException.
            Integer setMargin = (Integer) hints.get(EncodeHintType.MARGIN);
            if (setMargin != null) {
                sideMargin = setMargin;
            }
        }
        return renderBarcode(encodeContent(contents), width, height, sideMargin);
    }

    public int getDefaultMargin() {
        return 10;
    }

    public abstract boolean[] encodeContent(String content);
}
