/*
 * Turns a text string into an Aztec barcode and draws it into a BitMatrix at least as large as the
 * requested size. The five-argument encode reads the charset, error-correction percentage and
 * layer count from the hints. When a hint is absent it uses ISO-8859-1, 33 and 0. encodeAztec then
 * checks the format, converts the text to bytes and runs the ZXing encoder. renderMatrix enlarges
 * each module by one whole-number factor and centres the result.
 */
package app.barcode.aztec;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

public final class AztecWriter implements Writer {

    /**
     * Default charset, used when no CHARACTER_SET hint is given.
     */
    private static final Charset ISO_CHARSET = Charset.forName("ISO-8859-1");

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                                          BarcodeFormat format,
                                          int width,
                                          int height,
                                          Map<EncodeHintType,?> hints) {
        // Each hint value is cast directly, so a CHARACTER_SET value that is not a String, or an
        // ERROR_CORRECTION or AZTEC_LAYERS value that is not a Number, throws ClassCastException.
        // An unknown charset name makes Charset.forName throw. A layer count of 0 lets the ZXing
        // encoder choose the symbol size itself.
        String charset = hints == null ? null :
                (String) hints.get(EncodeHintType.CHARACTER_SET);
        Number eccPercent = hints == null ? null : (Number) hints.get(EncodeHintType.ERROR_CORRECTION);
        Number layers = hints == null ? null : (Number) hints.get(EncodeHintType.AZTEC_LAYERS);
        return encodeAztec(contents, format, width, height, charset == null ? ISO_CHARSET : Charset.forName(charset),
                eccPercent == null ? 33 : eccPercent.intValue(), layers == null ? 0 : layers.intValue());
    }

    private static BitMatrix encodeAztec(String contents,
                                                BarcodeFormat format,
                                                int width,
                                                int height,
                                                Charset charset,
                                                int eccPercent,
                                                int layers) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }

        // Characters the charset cannot represent are replaced during conversion instead of
        // raising an error.
        byte[] bytes = contents.getBytes(charset);

        AztecCode aztec = Encoder.encode(bytes, eccPercent, layers);

        return renderMatrix(aztec, width, height);
    }

    private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
        BitMatrix matrix = aztec.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // A requested size smaller than the symbol is raised to the symbol size, so a width or
        // height of 0 still yields one pixel per module.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // The scale is the same on both axes, so modules stay square. For example, a 23x23 symbol
        // in a 100x80 request gives min(4, 3) = 3, which leaves 31 spare columns and 11 spare
        // rows.
        int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        // The leftover space is split evenly, and integer division drops the odd pixel. In the
        // 23x23 into 100x80 example this gives a left padding of 15 and a top padding of 5.
        int leftPadding = (outputWidth - matrixWidth * scale) / 2;
        int topPadding = (outputHeight - matrixHeight * scale) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        // Each set module becomes a filled scale-by-scale square. Unset modules stay clear,
        // because the new matrix starts all clear.
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
                if (matrix.get(inputX,inputY)) {
                    output.setRegion(outputX, outputY, scale, scale);
                }
            }
        }
        return output;
    }

}
