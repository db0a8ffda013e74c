/*
 * OkHttp calls writeTo to stream the file in 8 KB chunks, and after each chunk the listener is
 * told how far along it is. The content type is guessed from the file name, with
 * application/octet-stream as the fallback.
 */
package com.torritra.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports how much of the file has been written.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        /**
         * percent is 0 to 100 of the bytes written so far; size is the whole file length in bytes.
         */
        void onProgress(int percent, int size);
    }

    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    // Integer division rounds down. For a 20,000-byte file, the chunks report
                    // 8192*100/20000 = 40, then 81, then 100.
                    listener.onProgress((int) (total == 0 ? 100 : written * 100 / total), (int) total);
                }
            }
        }
    }
}
