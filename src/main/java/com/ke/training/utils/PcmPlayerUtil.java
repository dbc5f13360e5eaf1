/*
 * Turns raw PCM audio at a URL into a playable temporary WAV file and reports the result on the
 * main thread. runPcmToWav hands a Runnable to ThreadUtils.executeFast that writes a header built
 * by getWavHeader, then copies the downloaded bytes after it. It then posts either onSuccess with
 * a descriptor for the file or onFailure through MainThreadHandler. The listener is read only when
 * those posts run, so it must be set with setOnPcm2WavListener before the posted callback runs.
 */
package com.ke.training.utils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.ThreadUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PcmPlayerUtil {

    private String url;
    private OnPcm2WavListener onPcm2WavListener;

    public PcmPlayerUtil(String url) {
        this.url = url;
    }

    /**
     * 开始转换
     */
    public void runPcmToWav() {
        ThreadUtils.executeFast(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection urlConnection = new URL(url).openConnection();
                    // Marked with deleteOnExit rather than deleted after use, so the file still
                    // exists while the descriptor handed to onSuccess is read.
                    final File tempFile = File.createTempFile("temp", ".wav");
                    tempFile.deleteOnExit();
                    // The header sizes come from the reported content length. They match the PCM
                    // bytes copied below only when that length equals the body actually read.
                    byte[] myByte = getWavHeader(urlConnection.getContentLength());
                    // 获得FileOutputSteam对象
                    FileOutputStream wavFos = new FileOutputStream(tempFile);
                    // 将WAV头写入到文件中
                    wavFos.write(myByte, 0, myByte.length);


                    // 读音频文件
                    InputStream inputStream = urlConnection.getInputStream();

                    // Copies in 100 KB chunks; read returns -1 only at end of stream, and each
                    // write uses the count actually read.
                    byte[] inputByte = new byte[1024 * 100];
                    // 整个音频流读取完成
                    int bufferRead = 0;
                    while ((bufferRead = inputStream.read(inputByte)) != -1) {
                        // 往文件里打写入字节流
                        wavFos.write(inputByte, 0, bufferRead);
                    }
                    inputStream.close();
                    wavFos.close();

                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPcm2WavListener != null) {
                                try {
                                    // The descriptor comes from a FileInputStream opened here, the
                                    // type the AudioPlayerUtil descriptor constructor accepts.
                                    FileDescriptor fileDescriptor = new FileInputStream(tempFile).getFD();
                                    onPcm2WavListener.onSuccess(fileDescriptor);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure in opening, downloading or writing lands here, and the listener
                    // gets onFailure on the main thread.
                    LogUtil.d("PcmPlayerUtil", "PCM to WAV Error " + e.toString());
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPcm2WavListener != null) {
                                onPcm2WavListener.onFailure();
                            }
                        }
                    });
                }
            }
        });

    }

    public PcmPlayerUtil setOnPcm2WavListener(OnPcm2WavListener onPcm2WavListener) {
        this.onPcm2WavListener = onPcm2WavListener;
        return this;
    }

    /**
     * 生成pcm音频数据对应的wav文件头，组合成wav音频文件
     * （16000Hz，16bit，单声道，PCM编码）
     */
    private byte[] getWavHeader(int size) {
        // For 16000 Hz mono 16-bit PCM, BlockAlign is 1 * 16 / 8 = 2 bytes and AvgBytesPerSec is 2
        // * 16000 = 32000. So 320000 data bytes give 10 seconds of audio and a fileLength of
        // 320036.
        try {
            WaveHeader waveHeader = new WaveHeader();
            // 文件长度
            waveHeader.fileLength = size + 36; // WAV文件大小：PCM文件大小 + 44 - 8
            waveHeader.FmtHdrLeth = 16; // fmt块长度，固定为16
            // 采样位数
            waveHeader.BitsPerSample = 16;
            // 音频的数据为单声道，则声道为1，双声道则为2
            waveHeader.Channels = 1;
            // 编码方式，PCM编码为1
            waveHeader.FormatTag = 1;
            // 采样频率 16kHz
            waveHeader.SamplesPerSec = 16000;
            // 每个采样帧的字节数：声道数目*采样位数/8
            waveHeader.BlockAlign = (short) (waveHeader.Channels * waveHeader.BitsPerSample / 8);
            // 每秒所需要的字节数
            waveHeader.AvgBytesPerSec = waveHeader.BlockAlign * waveHeader.SamplesPerSec;
            // 音频的数据大小
            waveHeader.DataHdrLeth = size;

            return waveHeader.getHeader();
        } catch (Exception e) {
            LogUtil.d("PcmPlayerUtil", "getWavHeader Error");
        }
        // On any error in building the header an empty array comes back, and the file is then
        // written with no header.
        return new byte[0];
    }

    public interface OnPcm2WavListener {
        void onSuccess(FileDescriptor fileDescriptor);
        void onFailure();
    }
}
