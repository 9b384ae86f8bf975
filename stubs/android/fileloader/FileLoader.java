// Stand-in for the FileLoader library (not served; the app imports it as `fileloader`): entry point.
package fileloader;

import android.content.Context;

import fileloader.builder.FileLoadBuilder;

public class FileLoader {
    public static FileLoadBuilder with(Context context) {
        return new FileLoadBuilder(context);
    }
}
