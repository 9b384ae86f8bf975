// Stand-in for the FileLoader library (not served): a loaded body.
package fileloader.response;

public class FileResponse<T> {
    private final int status;
    private final T body;

    public FileResponse(int status, T body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public T getBody() {
        return body;
    }
}
