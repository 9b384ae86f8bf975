package com.britevan.tiacare_covid.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path the upload code can open. UriPathUtils and UriPathResolver
 * are the same helper under other names.
 */
public class FilePathUtils {

    /**
     * The local path, else (e.g. a cloud document) the path of a copy in the cache. Null when
     * nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        String path = getLocalPath(context, uri);
        return path != null ? path : copyToCache(context, uri);
    }

    /**
     * file: gives its path; a primary external-storage document its file; a content Uri its
     * readable _data column. Null otherwise.
     */
    static String getLocalPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                if (new File(path).canRead()) return path;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
            if (path != null && new File(path).canRead()) return path;
        }
        return null;
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(column) >= 0)
                return cursor.getString(cursor.getColumnIndex(column));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) name = "file_" + System.currentTimeMillis();
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) os.write(buffer, 0, read);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
