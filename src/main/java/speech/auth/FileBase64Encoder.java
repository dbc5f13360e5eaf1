/*
 * Two static conversions with no shared state: a whole file to Base64 text, and a byte buffer to
 * 16-bit samples.
 */
package speech.auth;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A recording as the speech service takes it (the file's bytes in Base64), and 16-bit PCM as samples.
 */
public final class FileBase64Encoder {

    private FileBase64Encoder() {
    }

    /** The file's bytes in Base64 (no line breaks), or null when it cannot be read. */
    public static String encodeFileToBase64(File file) {
        try {
            // Reads the whole file into memory at once.
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            DebugLog.logError("FileBase64Encoder", "cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** Little-endian 16-bit PCM as samples (an odd last byte is dropped). */
    public static short[] toShortArray(byte[] buffer) {
        short[] samples = new short[buffer.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked to stop sign extension, while the high byte keeps its sign.
            // Bytes 0x34, 0x12 give 0x1234, and bytes 0x00, 0xFF give -256.
            samples[i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        return samples;
    }
}
