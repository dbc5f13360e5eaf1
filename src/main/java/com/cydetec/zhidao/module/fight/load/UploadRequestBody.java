/*
 * OkHttp request body that streams a file in chunks of at most 2048 bytes. After each chunk it
 * reports cumulative progress and checks a cancel flag. The length is fixed at construction from
 * the file size, and writeTo stops once that many bytes have been sent, the source runs out, or
 * cancel has been called. cancel() can be called from another thread to end the upload after the
 * current chunk.
 */
package com.cydetec.zhidao.module.fight.load;

import com.cydetec.zhidao.module.fight.load.interfaces.IProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadRequestBody extends RequestBody {

    /**
     * Upper bound for each read. Smaller chunks mean more frequent progress callbacks.
     */
    private final int SEGMENT_SIZE = 2048;

    private IProgressListener listener;
    private long totalLength;
    /**
     * The constructor fills in only dataFile. writeTo prefers dataStream, then dataByte, then
     * dataFile, whichever is non-null first.
     */
    private File dataFile = null;
    private InputStream dataStream = null;
    private byte[] dataByte = null;

    private String contentType = "text/plain";

    private boolean isCancel = false;

    public UploadRequestBody(File file, IProgressListener listener){
        dataFile = file;
        this.listener = listener;
        // Captured once. If the file does not exist, File.length() returns 0, so writeTo sends
        // nothing and reports no progress.
        totalLength = file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() throws IOException {
        return totalLength;
    }

    public void cancel() {
        // Read by writeTo after each chunk, so the body stops early and sends fewer than
        // contentLength() bytes.
        isCancel = true;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        long byteAlreadySend = 0L;
        long byteToSend = 0L;
        Source source = null;
        try {
            if (dataStream != null) {
                source = Okio.source(dataStream);
            } else if (dataByte != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(dataByte);
                source = Okio.source(input);
            } else if (dataFile != null) {
                source = Okio.source(dataFile);
            } else {
                throw new IllegalArgumentException("Source is null");
            }

            // Worked example for a 5000-byte file: the reads ask for 2048, 2048 and then 904
            // bytes, and progress is reported as 2048, 4096 and 5000 of 5000.
            while (byteAlreadySend < totalLength) {
                byteToSend = Math.min(totalLength - byteAlreadySend,
                        SEGMENT_SIZE);
                long readCount = source.read(bufferedSink.buffer(),
                        byteToSend);
                // If the source holds fewer bytes than totalLength, the loop ends here instead of
                // spinning.
                if (readCount == -1) {
                    break;
                }
                byteAlreadySend += readCount;
                // Flushing each chunk pushes it onward before progress is reported, so progress
                // follows data written rather than data only buffered.
                bufferedSink.flush();

                if (listener != null) {
                    listener.onProgress(byteAlreadySend, totalLength);
                }

                if(isCancel)
                    break;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Closed on success, cancel and error alike. The sink belongs to OkHttp and is not
            // closed here.
            if (source != null) {
                source.close();
            }
        }

    }
}
