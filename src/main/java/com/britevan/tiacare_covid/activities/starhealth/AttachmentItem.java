/*
 * Holds one attachment's data as four strings: a location, a title, a subtitle and a file id. The
 * file-style setters write into the display fields. setFilePath writes url, setFileName writes
 * title and setFileSize writes subtitle. After filling an item that way, getTitle returns the name
 * and getSubtitle returns the size.
 */
package com.britevan.tiacare_covid.activities.starhealth;

public class AttachmentItem {

    /* image url */
    private String url;

    private String title;

    private String subtitle;

    private String type;

    public AttachmentItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String fileId;

    /**
     * Returns the same field as getUrl, so the path and the url are always the same value.
     */
    public String getFilePath() {
        return url;
    }

    public void setFilePath(String filePath) {
        this.url = filePath;
    }

    public void setFileName(String fileName) {
        this.title = fileName;
    }

    public void setFileSize(String fileSize) {
        this.subtitle = fileSize;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
