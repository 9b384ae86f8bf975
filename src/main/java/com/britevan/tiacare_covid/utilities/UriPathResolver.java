package com.britevan.tiacare_covid.utilities;

import android.content.Context;
import android.net.Uri;

/**
 * The path helper under the name the registration screens use: see FilePathUtils.getPath.
 */
public class UriPathResolver extends FilePathUtils {

    /** The file path, or the Uri text itself when no path can be had. */
    public static String getPathOrUri(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path != null ? path : String.valueOf(uri);
    }
}
