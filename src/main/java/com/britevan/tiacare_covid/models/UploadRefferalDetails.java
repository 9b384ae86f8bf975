/*
 * Plain holder for one uploaded referral image that mirrors UploadInsuranceDetails with
 * referral-prefixed fields: an image id, the image value, its file size and its file name, all
 * strings. It has no JSON annotations, does not implement Parcelable, and does no checks in its
 * setters.
 */
package com.britevan.tiacare_covid.models;

public class UploadRefferalDetails {

    private String imageid;
    private String refferalImage;
    private String refferalFileSize;
    private String refferalFilename;

    public String getImageid() {
        return imageid;
    }

    public String getRefferalFileSize() {
        return refferalFileSize;
    }

    public String getRefferalFilename() {
        return refferalFilename;
    }

    public String getRefferalImage() {
        return refferalImage;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setRefferalFileSize(String refferalFileSize) {
        this.refferalFileSize = refferalFileSize;
    }

    public void setRefferalFilename(String refferalFilename) {
        this.refferalFilename = refferalFilename;
    }

    public void setRefferalImage(String refferalImage) {
        this.refferalImage = refferalImage;
    }
}
