/*
 * Renders text as a PDF417 barcode BitMatrix using the ZXing encoder. encode checks the format,
 * sets up a PDF417 encoder from any hints, and passes it to encodeScaled. encodeScaled encodes the
 * text, turns the symbol to match the requested orientation, picks the largest whole scale that
 * fits, and has renderMatrix draw it inside the margin.
 */
package app.barcode2;

import com.google.zxing.pdf417.encoder.Dimensions;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This class renders a PDF417 code as a {@link BitMatrix}.
 */
public final class PDF417Writer implements Writer {

  /**
   * Encodes at error correction level 2 and measures the symbol at the base module scale of 2 by
   * 8; the margin is added around the result, not taken out of width and height.
   */
  private static BitMatrix encodeScaled(PDF417 encoder, String contents, int width, int height, int margin) throws WriterException {
    encoder.generateBarcodeLogic(contents, 2);

    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(2, 8);
    boolean rotated = false;
    // Rotates when the target's orientation differs from the symbol's: a target 200 wide and 400
    // tall with a 100×60 symbol gives true ^ false, so the symbol becomes 60×100.
    if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
      originalScale = rotate90(originalScale);
      rotated = true;
    }

    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    // Integer division keeps the tighter fit: 400×200 over 100×60 gives 4 and 3, so scale is 3. A
    // scale of 0 or 1 uses the base matrix, so the output can be larger than requested.
    int scale = scaleX < scaleY ? scaleX : scaleY;

    if (scale > 1) {
      // Multiplying both base factors by scale keeps their 2:8 ratio; the new matrix is unrotated,
      // so it is rotated again if needed.
      byte[][] scaledMatrix =
          encoder.getBarcodeMatrix().getScaledMatrix(scale * 2, scale * 4 * 2);
      if (rotated) {
        scaledMatrix = rotate90(scaledMatrix);
      }
      return renderMatrix(scaledMatrix, margin);
    }
    return renderMatrix(originalScale, margin);
  }

  // 将矩阵中值为1的格子写入带边距的BitMatrix，从最底行开始
  private static BitMatrix renderMatrix(byte[][] matrix, int margin) {
    int matrixWidth = matrix[0].length;
    int matrixHeight = matrix.length;
    int outputWidth = margin << 1;
    int width = outputWidth + matrixWidth;
    int height = outputWidth + matrixHeight;

    BitMatrix imageData = new BitMatrix(width, height);
    imageData.clear();
    // The output is the matrix plus twice the margin on each axis, and y counts upward, so the
    // picture is mirrored top to bottom.
    int y = imageData.getHeight() - margin - 1;
    for (int i = 0; i < matrixHeight; i++) {
      for (int j = 0; j < matrixWidth; j++) {
        if (matrix[i][j] == 1) {
          imageData.set(j+margin,y);
        }
      }
      y--;
    }
    return imageData;
  }

  /**
   * Quarter turn: input row i, column j goes to row j, column rows-1-i, so a 2×3 input becomes 3×2
   * with input[0][0] at result[0][1].
   */
  private static byte[][] rotate90(byte[][] input) {
    byte[][] result = new byte[input[0].length][input.length];
    for (int i = 0; i < input.length; i++) {
      int inputRow = input.length - i - 1;
      for (int j = 0; j < input[0].length; j++) {
        result[j][inputRow] = input[i][j];
      }
    }
    return result;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                               Map<EncodeHintType,?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = 30;

    // Each hint is cast to its expected type, so a value of another type throws
    // ClassCastException, and an unknown charset name throws from Charset.forName.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact((Boolean) hints.get(EncodeHintType.PDF417_COMPACT));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction((Compaction) hints.get(EncodeHintType.PDF417_COMPACTION));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = ((Number) hints.get(EncodeHintType.MARGIN)).intValue();
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName((String) hints.get(EncodeHintType.CHARACTER_SET)));
      }
    }

    return encodeScaled(encoder, contents, width, height, margin);
  }

}
