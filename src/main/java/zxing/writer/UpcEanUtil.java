/*
 * Shared UPC/EAN tables of bar and space run widths, plus a checksum test, on top of OneDReader.
 * The static block fills lAndGPatterns once when the class loads: entries 0 to 9 are the lPatterns
 * rows themselves, and entries 10 to 19 are reversed copies of them.
 */
package zxing.writer;

import com.google.zxing.FormatException;
import com.google.zxing.oned.OneDReader;

public abstract class UpcEanUtil extends OneDReader {
    static final int[] guardPattern = {1, 1, 1};
    static final int[] middleGuardPattern = {1, 1, 1, 1, 1};
    /**
     * Rows 0 to 9 each list four run widths that sum to 7 modules.
     */
    static final int[][] lPatterns = {
            {3, 2, 1, 1},
            {2, 2, 2, 1},
            {2, 1, 2, 2},
            {1, 4, 1, 1},
            {1, 1, 3, 2},
            {1, 2, 3, 1},
            {1, 1, 1, 4},
            {1, 3, 1, 2},
            {1, 2, 1, 3},
            {3, 1, 1, 2}
    };
    static final int[][] lAndGPatterns = new int[20][];

    static {
        // Copies references, so entries 0 to 9 share their arrays with lPatterns.
        System.arraycopy(lPatterns, 0, lAndGPatterns, 0, 10);
        for (int i = 10; i < 20; i++) {
            // e.g. entry 10 reverses {3, 2, 1, 1} into {1, 1, 2, 3}.
            int[] widths = lPatterns[i - 10];
            int[] reversedWidths = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            lAndGPatterns[i] = reversedWidths;
        }
    }

    static boolean isValidChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        // Empty input counts as invalid rather than raising an error.
        if (length == 0) {
            return false;
        }
        int sum = 0;
        // Scans from the right: the second-to-last digit and every second digit before it get
        // weight 3, while the last digit and its alternates get weight 1; e.g. 036000291452 gives
        // 3 × 14 + 18 = 60, which is valid.
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            // A non-digit throws FormatException instead of returning false.
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

}
