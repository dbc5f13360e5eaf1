/*
 * Computes loudness from 16-bit samples and buffers raw audio bytes into one shared in-memory
 * stream. It writes that buffer to disk as raw PCM or as a mono 16 kHz 16-bit WAV. Callers append
 * chunks with cacheAudio and then call storeAudio. storeAudio writes the file and empties the
 * buffer in its finally block, so the next recording starts empty. It also strips a fixed 44-byte
 * header to turn WAV into PCM, and it has byte-level helpers for resampling and flag checks.
 */
package com.ke.live.framework.core.audio

import com.ke.live.basic.utils.FileUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Arrays

object RecorderUtil {
    private val TAG = RecorderUtil::class.java.simpleName

    /**
     * Shared across all callers, so cached chunks from different sources are mixed together.
     */
    private val mByteArrayOutputStream by lazy {
        ByteArrayOutputStream()
    }

    @JvmStatic
    fun getVoiceDecibel(lin: ShortArray?): Double {
        if (lin == null || lin.isEmpty()) {
            return 0.0
        }

        val len = lin.size
        var volumeSize = 0L
        for (i in lin) {
            volumeSize += (i * i).toLong()
        }
        // This is the mean square of the samples: for [100, -100] the sum is 20000, the mean is
        // 10000, and the result is 40.0.
        val avgVolume = volumeSize.toDouble() / len

        // All-zero samples would give log10(0), so they return 0.0 instead.
        return if (avgVolume > 0) 10 * Math.log10(avgVolume) else 0.0
    }

    @JvmStatic
    fun cacheAudio(bytes: ByteArray?) {
        if (bytes != null) {
            try {
                mByteArrayOutputStream.write(bytes)
                mByteArrayOutputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun storeAudio(filePath: String, fileName: String, storeFormat: String): String {
        // The path is joined by plain concatenation, so filePath must end with a separator.
        FileUtil.createDir(filePath)
        val fullFilePath = when (storeFormat) {
            AudioFormat.pcm -> {
                "$filePath$fileName.pcm"
            }
            AudioFormat.wav -> {
                "$filePath$fileName.wav"
            }
            else -> {
                ""
            }
        }

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(File(fullFilePath))
            val bytes = mByteArrayOutputStream.toByteArray()
            when (storeFormat) {
                AudioFormat.pcm -> {
                    // A third argument other than 8000 writes the bytes unchanged.
                    constructPcm(fos, bytes, 1)
                }
                AudioFormat.wav -> {
                    constructWav(fos, bytes, 16000, 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
                // Clearing here discards the cached audio even when the write failed.
                mByteArrayOutputStream.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return fullFilePath
    }

    private fun constructWav(
        out: OutputStream,
        byteArray: ByteArray,
        sampleRate: Int,
        mode: Int
    ) {
        // The RIFF size counts everything after its own 8 bytes, which is data plus 36. For one
        // second of 16 kHz mono 16-bit audio, 32000 bytes gives 32036.
        val byteSize = byteArray.size + 44 - 8
        addWavHeadChars(out, charArrayOf('R', 'I', 'F', 'F'))
        addWavHeadInt(out, byteSize)
        addWavHeadChars(out, charArrayOf('W', 'A', 'V', 'E'))
        // These three letters plus the space byte form the 4-byte "fmt " chunk ID.
        addWavHeadChars(out, charArrayOf('f', 'm', 't'))
        addWavHeadByte(out, (' ').toByte())
        // The fmt chunk length is 16, and format code 1 means uncompressed PCM.
        addWavHeadInt(out, 16)
        addWavHeadShort(out, 1)
        addWavHeadShort(out, mode) // 单声道1 双声道2
        addWavHeadInt(out, sampleRate)
        // The byte rate is sampleRate × 2 bytes, e.g. 32000, and the block align is 2.
        addWavHeadInt(out, sampleRate * 1 * 16 / 8)
        addWavHeadShort(out, 1 * 16 / 8)
        addWavHeadShort(out, 16)
        addWavHeadChars(out, charArrayOf('d', 'a', 't', 'a'))
        addWavHeadInt(out, byteArray.size)
        try {
            out.write(byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun constructPcm(out: OutputStream, byteArray: ByteArray, sampleRate: Int) {
        try {
            out.write(if (sampleRate == 8000) convert16KTo8K(byteArray) else byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addWavHeadInt(out: OutputStream, value: Int) {
        try {
            // Little-endian order: 32036 (0x7D24) is written as 24 7D 00 00.
            out.write(value shr 0 and 0xff)
            out.write(value shr 8 and 0xff)
            out.write(value shr 16 and 0xff)
            out.write(value shr 24 and 0xff)
        } catch (e: Exception) {
            e.printStackTrace()
        }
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
            out.write(value.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addWavHeadChars(out: OutputStream, value: CharArray) {
        try {
            for (i in value.indices) {
                out.write(value[i].toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addWavHeadShort(out: OutputStream, value: Int) {
        try {
            out.write(value shr 0 and 0xff)
            out.write(value shr 8 and 0xff);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 16K音频转8K音频
     * @param audioData ByteArray?
     * @return ByteArray?
     */
    @JvmStatic
    fun convert16KTo8K(audioData: ByteArray?): ByteArray? {
        if (audioData == null || audioData.isEmpty()) return null

        // Input bytes i and i+1 go to output i/2 and i/2+1, for i stepping by 4 while i+4 is below
        // the size. For example, i=4 fills output 2 and 3, so one 2-byte sample of every two is
        // kept.
        val byteData = ByteArray(audioData.size / 2)
        var i = 0
        while (i + 4 < audioData.size) {
            for (j in 0..1) {
                byteData[i / 4 * 2 + j] = audioData[i + j]
            }
            i += 4
        }
        return byteData
    }

    @JvmStatic
    fun wavToPcm(wavPath: String, pcmPath: String): String {
        var `in`: FileInputStream? = null
        var out: FileOutputStream? = null
        try {
            `in` = FileInputStream(wavPath)
            out = FileOutputStream(pcmPath)
            val data = inputStreamToByte(`in`)
            // This assumes the canonical 44-byte header. Any extra chunks would remain in the PCM.
            out.write(Arrays.copyOfRange(data!!, 44, data.size)) //去除44个wav文件头取生成pcm文件
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `in`!!.close()
                out!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return pcmPath
    }

    private fun inputStreamToByte(`is`: FileInputStream): ByteArray? {
        val bytestream = ByteArrayOutputStream()
        var ch = 0
        var data = ByteArray(0)
        try {
            // The buffer is sized to the whole file, so one read usually fills it.
            val size = `is`.channel.size()
            data = if (size <= Integer.MAX_VALUE) {
                ByteArray(size.toInt())
            } else { // 否则申请8字节
                ByteArray(8).also {
                    for (i in 0..7) {
                        it[i] = (size shr (64 - (i + 1) * 8) and 0xffL).toByte()
                    }
                }
            }
            // a zero-length buffer makes read() return 0, so stop on anything but a positive count
            while (`is`.read(data).also { ch = it } > 0) {
                bytestream.write(data, 0, ch)
            }
            return bytestream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                bytestream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 判断数组中是否有值为1的元素
     * @param data ByteArray
     * @return Boolean
     */
    @JvmStatic
    fun isAvailable(data: ByteArray?): Boolean {
        if (data == null)
            return false
        if (data.isEmpty())
            return false
        for (i in data) {
            if (i.toInt() == 1) {
                return true
            }
        }
        return false
    }
}
