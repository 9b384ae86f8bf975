/*
 * Describes an uploaded lab document. Gson fills it from the annotated JSON keys, and the class
 * travels between Android components as a Parcelable. The result_data key holds nested
 * LabOrderUpload objects, so one instance can act as a wrapper around a list of documents. Reading
 * from a Parcel and writing to one follow the same positional order, and the nested list sits
 * between documentType and uploadeddate in both.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabOrderUpload implements Parcelable {
    @SerializedName("file_path")
    String filepath;

    @SerializedName("title")
    String title;

    @SerializedName("filename")
    String filename;

    @SerializedName("description")
    String description;

    @SerializedName("file_id")
    String fileId;
    @SerializedName("document_type")
    String documentType;

    /**
     * A list of the same type, so a response wrapper and its document entries share this class.
     */
    @SerializedName("result_data")
    ArrayList<LabOrderUpload> resultdata;

    @SerializedName("uploaded_date")
    String uploadeddate;

    @SerializedName("document_name")
    String documentName;

    @SerializedName("created_by")
    String createdby;

    /**
     * Reads the fields in the order writeToParcel writes them. Moving or adding a field on one
     * side only would misalign every value after it.
     */
    protected LabOrderUpload(Parcel in) {
        filepath = in.readString();
        title = in.readString();
        filename = in.readString();
        description = in.readString();
        fileId = in.readString();
        documentType = in.readString();
        // readList only adds into an existing list, so one is created here. A null list written by
        // writeList reads back as empty, not null.
        resultdata = new ArrayList<LabOrderUpload>();
        // The class loader lets the Parcel find LabOrderUpload again from the class name that
        // writeList stored with each element.
        in.readList(resultdata, LabOrderUpload.class.getClassLoader());
        uploadeddate = in.readString();
        documentName = in.readString();
        createdby = in.readString();
    }

    public static final Creator<LabOrderUpload> CREATOR = new Creator<LabOrderUpload>() {
        @Override
        public LabOrderUpload createFromParcel(Parcel in) {
            return new LabOrderUpload(in);
        }

        @Override
        public LabOrderUpload[] newArray(int size) {
            return new LabOrderUpload[size];
        }
    };

    /**
     * A no-argument constructor, so instances can be built and then filled through the setters.
     */
    public LabOrderUpload() {

    }

    public String getCreatedby() {
        return createdby;
    }

    public String getDescription() {
        return description;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public ArrayList<LabOrderUpload> getResultdata() {
        return resultdata;
    }

    public String getTitle() {
        return title;
    }

    public String getUploadeddate() {
        return uploadeddate;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setResultdata(ArrayList<LabOrderUpload> resultdata) {
        this.resultdata = resultdata;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadeddate(String uploadeddate) {
        this.uploadeddate = uploadeddate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(filepath);
        parcel.writeString(title);
        parcel.writeString(filename);
        parcel.writeString(description);
        parcel.writeString(fileId);
        parcel.writeString(documentType);
        // Nested uploads are written recursively through writeList, between documentType and
        // uploadeddate, matching the read side.
        parcel.writeList(resultdata);
        parcel.writeString(uploadeddate);
        parcel.writeString(documentName);
        parcel.writeString(createdby);
    }
}
