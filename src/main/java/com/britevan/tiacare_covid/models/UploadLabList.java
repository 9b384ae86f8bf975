/*
 * Plain holder for one row of uploaded lab documents. It keeps a title and an update date and
 * time, two parallel sets of image, file size and file name fields (one prefixed insurance, one
 * prefixed refferal), and a generic image, filename, notes and document type. Every value is a
 * string, and nothing is validated or derived. Each getter returns exactly what its setter stored,
 * or null if it was never set. Its fields overlap those of UploadInsuranceDetails and
 * UploadRefferalDetails, but it shares no code with them.
 */
package com.britevan.tiacare_covid.models;

public class UploadLabList {
    /**
     * Capitalised field name. getTitle and setTitle are the only way to reach it.
     */
    private String Title;

    private String updatedDate;

    private String updatedTime;

    private String insuracanceImage;

    private String refferalImage;

    private String insuranceFileSize;

    private String refferalFileSize;

    private String insuranceFilename;

    private String refferalFilename;

    private String notes;

    private String image;

    private String filename;

    /**
     * Free-form type label. No set of allowed values is enforced here.
     */
    private String documentType;


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }


    public String getInsuracanceImage() {
        return insuracanceImage;
    }

    public void setInsuracanceImage(String insuracanceImage) {
        this.insuracanceImage = insuracanceImage;
    }

    public String getRefferalImage() {
        return refferalImage;
    }

    public void setRefferalImage(String refferalImage) {
        this.refferalImage = refferalImage;
    }

    public String getInsuranceFileSize() {
        return insuranceFileSize;
    }

    public void setInsuranceFileSize(String insuranceFileSize) {
        this.insuranceFileSize = insuranceFileSize;
    }

    public String getRefferalFileSize() {
        return refferalFileSize;
    }

    public void setRefferalFileSize(String refferalFileSize) {
        this.refferalFileSize = refferalFileSize;
    }

    public String getInsuranceFilename() {
        return insuranceFilename;
    }

    public void setInsuranceFilename(String insuranceFilename) {
        this.insuranceFilename = insuranceFilename;
    }

    public String getRefferalFilename() {
        return refferalFilename;
    }

    public void setRefferalFilename(String refferalFilename) {
        this.refferalFilename = refferalFilename;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
