/*
 * Holds one upload entry as four strings: a location, a description, a label and a file id. The
 * file-style setters alias the display fields. setFilePath writes url, setFileName writes
 * description and setFileSize writes label, while getFilePath returns url. onDescriptionChanged
 * ignores its argument, so only setDescription changes the description.
 */
package com.britevan.tiacare_covid.activities.starhealth;

public class UploadItem {

    /* image url */
    private String url;

    /* image description */
    private String description;

    private String label;

    public String getDescription() {
        return description;
    }

    public void onDescriptionChanged(String description) {
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Has no file-style alias and changes only through setFileId.
     */
    private String fileId;

    public String getFilePath() {
        return url;
    }

    public void setFilePath(String filePath) {
        this.url = filePath;
    }

    public void setFileName(String fileName) {
        this.description = fileName;
    }

    public void setFileSize(String fileSize) {
        this.label = fileSize;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
