/*
 * Collects recorded audio in one shared in-memory buffer and writes it out as a raw PCM or WAV
 * file, with helpers for resampling, loudness and WAV-to-PCM conversion. cacheAudio appends
 * chunks; storeAudio then takes the whole buffer, writes it through constructPcm or constructWav,
 * and resets it so the next recording starts empty. The addWavHead helpers write single header
 * fields in little-endian order and only print I/O errors. wavToPcm reads a whole file through
 * inputStreamToByte and drops the 44-byte header.
 */
package com.ke.live.framework.core.audio.record

import com.ke.live.basic.utils.FileUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

object RecorderUtil {

    private val TAG = RecorderUtil::class.java.simpleName

    /**
     * Created on first use and shared by cacheAudio and storeAudio for the life of the process.
     */
    private val mByteArrayOutputStream by lazy {
        ByteArrayOutputStream()
    }

    private fun addWavHeadByte(out: OutputStream, value: Byte) {
        try {
            out.write(value.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addWavHeadChar(out: OutputStream, value: Char) {
        try {
            out.write(value.code)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addWavHeadChars(out: OutputStream, value: CharArray) {
        try {
            for (c in value) {
                out.write(c.code)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Little-endian, lowest byte first: 16000 (0x3E80) is written as 0x80, 0x3E, 0x00, 0x00.
     */
    private fun addWavHeadInt(out: OutputStream, value: Int) {
        val b1: Int = value shr 0 and 0xFF
        val b2: Int = value shr 8 and 0xFF
        val b3: Int = value shr 16 and 0xFF
        val b4: Int = value shr 24 and 0xFF
        try {
            out.write(b1)
            out.write(b2)
            out.write(b3)
            out.write(b4)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the low 16 bits are written, lowest byte first; for example 1 becomes 0x01, 0x00.
     */
    private fun addWavHeadShort(out: OutputStream, value: Int) {
        val b1: Int = value shr 0 and 0xFF
        val b2: Int = value shr 8 and 0xFF
        try {
            out.write(b1)
            out.write(b2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun cacheAudio(audioByte: ByteArray?) {
        // A null chunk is skipped, and a failed write is only printed.
        if (audioByte != null) {
            try {
                mByteArrayOutputStream.write(audioByte)
                mByteArrayOutputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun constructPcm(out: OutputStream, byteData: ByteArray, sampleRate: Int) {
        // 存储普通的 PCM
        try {
            // Only exactly 8000 triggers the downsampling; any other rate writes the bytes
            // unchanged.
            if (sampleRate == 8000) {
                //转换成8K的音频
                out.write(convert16KTo8K(byteData))
            } else {
                out.write(byteData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 构建 wav 音频格式
     */
    private fun constructWav(out: OutputStream, byteData: ByteArray, sampleRate: Int, nChannel: Int) {
        /**********************************************************
        wav 格式组成：44 字节头 + 音频数据
        PCM数据格式
        详细规定了音频PCM数据的相关属性，里面具体属性含义如下：
        通道数  2个字节，值为1时，表示单声道；值为2时，表示双声道；
        采样率  4个字节，每个声道的采样频率；采样频率与音质成正比，采样频率与音质的正比关系并不是线性关系，在人类可接受限度内，采样频率越高，音质越好；
        传输速率    4个字节；值为采样频率×采样精度×通道数÷8；播放软件利用此值可以估计缓冲区的大小；
        数据块的调整数 2个字节；值为通道数×采样精度÷8；播放软件需要一次处理多个该值大小的字节数据，以便将其值用于缓冲区的调整；
        采样精度    2个字节；存储每个采样数据的二进位数值，例如采样精度是4个byte，4x8=32byte；
         *********************************************************/
        // 存储 wav
        addWavHeadChars(out, "RIFF".toCharArray())
        // 长度 4
        addWavHeadInt(out, byteData.size + 44 - 8)
        // wav 标识 4
        addWavHeadChars(out, "WAVE".toCharArray())
        // fmt 4
        addWavHeadChars(out, "fmt".toCharArray())
        // fmt 标识末尾的空格
        addWavHeadByte(out, 32.toByte())
        // fmt 的真正的内容长度 固定为 16 4
        addWavHeadInt(out, 16)
        // PCM 类型 2
        addWavHeadShort(out, 1)
        // 通道数 2
        addWavHeadShort(out, nChannel)
        // 采样率 4
        addWavHeadInt(out, sampleRate)
        // 传输速率，值为采样频率×采样精度×通道数÷8;4
        addWavHeadInt(out, sampleRate * 2)
        //数据块的调整数
        addWavHeadShort(out, 2)
        // 采样精度 2
        addWavHeadShort(out, 16)
        // data 4
        addWavHeadChars(out, "data".toCharArray())
        // 数据长度 4
        addWavHeadInt(out, byteData.size)
        // 数据内容
        try {
            // The audio follows the 44-byte header: 12 bytes for RIFF, size and WAVE, 24 for the
            // fmt chunk, and 8 for the data tag and length. For one second at storeAudio's 16000
            // Hz mono 16-bit, 32000 data bytes give a RIFF size of 32036 and a byte rate of 32000.
            out.write(byteData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun convert16KTo8K(data16K: ByteArray?): ByteArray? {
        // Null or empty input returns null rather than an empty array.
        if (data16K == null || data16K.size == 0) {
            return null
        }
        // The output is half the input size. Each pass copies the first two bytes of a 4-byte
        // group, keeping every other 16-bit sample; for example i = 4 fills data8K[2..3] from
        // data16K[4..5].
        val data8K = ByteArray(data16K.size / 2)
        var i = 0
        while (i + 4 < data16K.size) {
            for (j in 0..1) {
                data8K[i / 4 * 2 + j] = data16K[i + j]
            }
            i += 4
        }
        return data8K
    }

    // 当前 buffer 的音量
    @JvmStatic
    fun getVoiceDecibel(buffer: ShortArray?): Double {
        // Null or empty buffers count as silence and return 0.0.
        if (buffer == null || buffer.size == 0) return 0.0
        // 平方和
        var squareSum = 0L
        buffer.forEach {
            // The Short product is promoted to Int, and 32767² fits there; the sum is kept as a
            // Long so long buffers do not overflow.
            squareSum += (it * it).toLong()
        }
        // 平方和除以数据总长度，得到音量大小。
        val mean = squareSum.toDouble() / buffer.size

        if (mean > 0) {
            // The result is the mean square in decibels: if every sample is 100, the mean is 10000
            // and the result is 40.0. A zero mean returns 0.0 instead of log10(0).
            return 10 * Math.log10(mean)
        }
        return 0.0
    }

    private fun inputStreamToByte(fis: FileInputStream): ByteArray? {
        val bos = ByteArrayOutputStream()
        try {
            // The buffer is sized to the whole file, so a normal file is read in one pass.
            val size = fis.channel.size()
            val buf: ByteArray
            if (size <= Integer.MAX_VALUE) {
                buf = ByteArray(size.toInt())
            } else {
                // Above the Int range, the read loop runs through an 8-byte buffer instead; the
                // read overwrites the bytes set here.
                buf = ByteArray(8)
                for (i in 0..7) {
                    val offset = 64 - (i + 1) * 8
                    buf[i] = (size shr offset and 0xffL).toByte()
                }
            }
            // read returns -1 at end of stream, and only the len bytes actually read are appended.
            var len = fis.read(buf)
            while (len != -1) {
                bos.write(buf, 0, len)
                len = fis.read(buf)
            }
            return bos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            // A read failure yields null, and bos is still closed in finally.
            return null
        } finally {
            try {
                bos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 根据 byte 数组判断是否有效音频
     */
    @JvmStatic
    fun isAvailable(data: ByteArray?): Boolean {
        // 数据空
        if (data == null || data.size == 0) return false
        // 只要存在值为 1 的字节即视为有效
        for (byte in data) {
            if (byte.toInt() == 1) {
                return true
            }
        }

        return false
    }

    /**
     * 存储音频
     */
    @JvmStatic
    fun storeAudio(
        filePath: String,
        fileName: String,
        @AudioStoreFormat storeFormat: String
    ): String {
        // filePath is joined directly to fileName, so it must end with a separator.
        FileUtil.createDir(filePath)
        var realFilePath = ""
        if (storeFormat == AudioFormat.pcm) {
            realFilePath = filePath + fileName + ".pcm"
        } else if (storeFormat == AudioFormat.wav) {
            realFilePath = filePath + fileName + ".wav"
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(File(realFilePath))
            // 数据内容
            val byteData = mByteArrayOutputStream.toByteArray()
            // 按照格式存储
            if (storeFormat == AudioFormat.pcm) {
                // The rate passed is 1, not 8000, so constructPcm writes the cached bytes
                // unchanged.
                constructPcm(fos, byteData, 1)
            } else if (storeFormat == AudioFormat.wav) {
                // The header declares 16000 Hz, one channel and 16-bit samples.
                constructWav(fos, byteData, 16000, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The shared buffer is reset so the next recording starts empty;
                // ByteArrayOutputStream.close has no effect on its contents.
                mByteArrayOutputStream.reset()
                fos?.close()
                mByteArrayOutputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        // The path is returned even if writing failed, because exceptions are only printed.
        return realFilePath
    }

    @JvmStatic
    fun wavToPcm(wavFilePath: String?, pcmFilePath: String?): String? {
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            fis = FileInputStream(wavFilePath)
            fos = FileOutputStream(pcmFilePath)
            // The whole file is held in memory; a null result or a file shorter than 44 bytes
            // throws inside this try and is only printed.
            val bytes = inputStreamToByte(fis)
            // 去掉 header 44
            fos.write(bytes!!.copyOfRange(44, bytes.size))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis!!.close()
                fos!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // pcmFilePath is returned whether or not the conversion succeeded.
        return pcmFilePath
    }


}
