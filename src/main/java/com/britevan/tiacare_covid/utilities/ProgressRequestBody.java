package com.britevan.tiacare_covid.utilities;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Streams a file as a request body and reports the upload percentage while it is written. When
 * partCount files go in one request, each body counts for 1/partCount of the whole.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;
    private final int partCount;
    private final File file;
    private final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(int percentage);
    }

    public ProgressRequestBody(int partCount, File file, ProgressListener listener) {
        this.partCount = Math.max(partCount, 1);
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        String type = AppUtils.getMimeType(file.getPath());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                if (listener != null && total > 0) {
                    // the listeners update views: report on the main thread
                    int percentage = (int) (100 * uploaded / total / partCount);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(percentage));
                }
            }
        }
    }
}
