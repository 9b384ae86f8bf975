/*
 * doInBackground opens the connection and rejects any status other than 200. It then streams the
 * body into the file in 4096-byte chunks and reports true. Any exception is logged and reported as
 * false, and finally always disconnects. onPostExecute turns true into onSuccess; a failure gives
 * the caller no call at all.
 */
package com.britevan.tiacare_covid.utilities;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file in the background: execute(url, filePath). The callback runs on the
 * main thread only when the whole file was written.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {
    private final DownloadCallback callback;

    public interface DownloadCallback {
        void onSuccess();
    }

    public FileDownloadTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // A 404 or 204, for example, returns false before the output file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            // try-with-resources closes both streams even when a read or write throws, before the
            // finally disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(params[1])) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A null callback is allowed; the download then runs without telling anyone.
        if (success && callback != null) callback.onSuccess();
    }
}
