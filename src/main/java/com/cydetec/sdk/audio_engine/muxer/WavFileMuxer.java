/*
 * Writes PCM into a RIFF/WAVE file through a RandomAccessFile. addTrack truncates the file and
 * writes a header, processDataNext appends samples and counts them in dataSize, and onDestory
 * seeks back to 0 and rewrites the header with the final sizes before closing. Calls must follow
 * that order; processDataNext and onDestory return false while addTrack has not opened a file.
 */
package com.cydetec.sdk.audio_engine.muxer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A WAV file of the recording: the target path with ".wav" added when it has no such suffix, a 44-byte header
 * for the track's format, the PCM, and the header's sizes written at the end.
 */
public class WavFileMuxer implements IMuxer {
    private String targetFilePath;
    private RandomAccessFile file;
    private int sampleRate;
    private int bitsPerSample;
    private int channelCount;
    /**
     * Bytes of PCM written so far; it fills the RIFF and data size fields whenever the header is
     * written.
     */
    private long dataSize;

    @Override
    public boolean onInit(String targetFilePath) {
        if (targetFilePath == null) {
            return false;
        }
        this.targetFilePath = targetFilePath.endsWith(".wav") ? targetFilePath : targetFilePath + ".wav";
        return true;
    }

    @Override
    public String getTargetFilePath() {
        return targetFilePath;
    }

    @Override
    public boolean addTrack(int sampleRate, int sampleFormat, int channelCount) {
        this.sampleRate = sampleRate;
        // sampleFormat is used directly as the bits per sample (8, 16, 32) in the header.
        this.bitsPerSample = sampleFormat;
        this.channelCount = channelCount;
        try {
            File target = new File(targetFilePath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            file = new RandomAccessFile(target, "rw");
            // Truncates any old file at the path so no stale bytes remain past the new data.
            file.setLength(0);
            writeHeader();
            return true;
        } catch (IOException e) {
            file = null;
            return false;
        }
    }

    @Override
    public boolean processDataNext(byte[] data, int size) {
        if (file == null) {
            return false;
        }
        try {
            file.write(data, 0, size);
            dataSize += size;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onDestory() {
        if (file == null) {
            return false;
        }
        try {
            // The header has the same 44 bytes both times, so rewriting it at offset 0 replaces
            // only the header and leaves the PCM after it untouched.
            file.seek(0);
            writeHeader();
            file.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Cleared even on failure, so a second onDestory returns false instead of using a
            // closed file.
            file = null;
        }
    }

    /**
     * RandomAccessFile writes big-endian, so every number is byte-reversed into WAV's
     * little-endian order. Example: 16000 Hz, 16 bits, mono gives byteRate 32000 and block align
     * 2. The RIFF size 36 + dataSize is the 36 header bytes after that field plus the data.
     */
    private void writeHeader() throws IOException {
        int byteRate = sampleRate * channelCount * bitsPerSample / 8;
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes((int) (36 + dataSize)));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channelCount));
        file.writeInt(Integer.reverseBytes(sampleRate));
        file.writeInt(Integer.reverseBytes(byteRate));
        file.writeShort(Short.reverseBytes((short) (channelCount * bitsPerSample / 8)));
        file.writeShort(Short.reverseBytes((short) bitsPerSample));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes((int) dataSize));
    }
}
