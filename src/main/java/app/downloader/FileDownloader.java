/*
 * Runs a blocking OkHttp GET through one shared client, checks the status, makes the parent
 * folder, then streams the body to the file in 8 KB chunks while reporting the running byte count.
 * Because execute() blocks, callers must be off the main thread; every failure surfaces as an
 * IOException.
 */
package app.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.update.DownloadProgressDialog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (the app's update package) to a path on the calling thread, telling the
 * progress dialog the size and the bytes received.
 */
public class FileDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(String url, String path, DownloadProgressDialog progress) throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            // Non-2xx answers fail here before anything is written, e.g. a 404 throws "download
            // failed: HTTP 404".
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, and the dialog receives that
            // value as it is.
            long total = body.contentLength();
            if (progress != null) {
                progress.setTotal(total);
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long received = 0;
            byte[] buffer = new byte[8192];
            // An existing file at path is overwritten from its start, and a failure partway
            // through leaves the bytes received so far in it.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    received += read;
                    if (progress != null) {
                        progress.setProgress(received);
                    }
                }
            }
        } finally {
            // Closing the response releases the connection even when the status check or the copy
            // throws.
            response.close();
        }
    }
}
