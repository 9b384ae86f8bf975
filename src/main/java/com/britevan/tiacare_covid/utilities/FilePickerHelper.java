package com.britevan.tiacare_covid.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Turns a picked Uri into a local file path for the listener. A file the device already holds is
 * reported at once. Anything else (a cloud or unknown provider, or any content Uri from Android
 * 10 on, where _data paths can't be opened) is copied into the cache on a background thread,
 * with start, progress and result reported on the activity's main thread.
 */
public class FilePickerHelper {
    private final Context context;
    private final FilePickerListener listener;
    private final Activity activity;

    public FilePickerHelper(Context context, FilePickerListener listener, Activity activity) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
    }

    public void handleFile(Uri uri, int sdkInt) {
        String path = ("file".equalsIgnoreCase(uri.getScheme()) || sdkInt < Build.VERSION_CODES.Q) ? FilePathUtils.getLocalPath(context, uri) : null;
        if (path != null) {
            listener.onFilePicked(path, false, false, true, "");
            return;
        }
        final boolean driveFile = String.valueOf(uri.getAuthority()).startsWith("com.google.android.apps.docs");
        listener.onUriReturned();
        listener.onPickStarted();
        new Thread(() -> {
            String copy = FilePathUtils.copyToCache(context, uri);
            activity.runOnUiThread(() -> {
                listener.onPickProgress(100);
                listener.onFilePicked(copy, driveFile, !driveFile, copy != null, copy != null ? "" : "File could not be read");
            });
        }).start();
    }
}
