/*
 * Plain holder for one uploaded insurance image: an image id, the image value, its file size and
 * its file name, all kept as strings. It has no JSON key annotations, does not implement
 * Parcelable, and its setters store values without any checks.
 */
package com.britevan.tiacare_covid.models;

public class UploadInsuranceDetails {
    private String imageid;
    private String insuracanceImage;
    private String insuranceFileSize;
    private String insuranceFilename;

    public String getImageid() {
        return imageid;
    }

    public String getInsuracanceImage() {
        return insuracanceImage;
    }

    public String getInsuranceFileSize() {
        return insuranceFileSize;
    }

    public String getInsuranceFilename() {
        return insuranceFilename;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setInsuracanceImage(String insuracanceImage) {
        this.insuracanceImage = insuracanceImage;
    }

    public void setInsuranceFileSize(String insuranceFileSize) {
        this.insuranceFileSize = insuranceFileSize;
    }

    public void setInsuranceFilename(String insuranceFilename) {
        this.insuranceFilename = insuranceFilename;
    }
}
