/*
 * Callback interface for audio byte chunks with their length, start parameters and stop.
 */
package app.audio;

/**
 * 音频数据监听接口
 */
public interface AudioDataListener {
    void onData(byte[] data, int length);
    void onStart(int sampleRate, int channels, int bitsPerSample);
    void onStop();
}
