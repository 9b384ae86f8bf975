// Stand-in for the FileLoader library (not served): downloads the URL with OkHttp into the app's cache
// directory on a background thread and reports the file (or the error) on the main thread.
package fileloader.builder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import fileloader.listener.FileRequestListener;
import fileloader.request.FileLoadRequest;
import fileloader.response.FileResponse;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class FileLoadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String uri;

    public FileLoadBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public FileLoadBuilder load(String uri) {
        this.uri = uri;
        return this;
    }

    public void asFile(FileRequestListener<File> listener) {
        String name = Uri.parse(String.valueOf(uri)).getLastPathSegment();
        File dir = new File(context.getCacheDir(), "fileloader");
        File target = new File(dir, Integer.toHexString(String.valueOf(uri).hashCode()) + "_" + (name == null ? "file" : name));
        FileLoadRequest request = new FileLoadRequest(uri, target);
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(uri).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                dir.mkdirs();
                try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                    sink.writeAll(response.body().source());
                }
                FileResponse<File> result = new FileResponse<>(response.code(), target);
                mainHandler.post(() -> listener.onLoad(request, result));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(request, e));
            }
        }, "fileloader").start();
    }
}
