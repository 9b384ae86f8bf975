// Stand-in for the FileLoader library (not served): load callbacks, called on the main thread.
package fileloader.listener;

import fileloader.request.FileLoadRequest;
import fileloader.response.FileResponse;

public interface FileRequestListener<T> {
    void onLoad(FileLoadRequest request, FileResponse<T> response);

    void onError(FileLoadRequest request, Throwable t);
}
