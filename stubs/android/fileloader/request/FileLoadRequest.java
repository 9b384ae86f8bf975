// Stand-in for the FileLoader library (not served): the URL being loaded and the file it goes to.
package fileloader.request;

import java.io.File;

public class FileLoadRequest {
    private final String uri;
    private final File target;

    public FileLoadRequest(String uri, File target) {
        this.uri = uri;
        this.target = target;
    }

    public String getUri() {
        return uri;
    }
}
