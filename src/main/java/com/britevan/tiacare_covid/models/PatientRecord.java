/*
 * Carries one uploaded patient document: its id, file path, date, title, description and type,
 * filled by Gson from the JSON keys named in the annotations. It can pass between Android
 * components as a Parcelable. A record may hold child records of the same shape, so a response can
 * nest a list of documents under one parent object. The Parcel constructor reads the fields back
 * in exactly the order writeToParcel writes them, and CREATOR is the entry point the platform uses
 * to rebuild an instance.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientRecord implements Parcelable {
    @SerializedName("id")
    String recordId;
    /**
     * The JSON key image_path is stored here, and getRecordUrl returns it unchanged.
     */
    @SerializedName("image_path")
    String recordUrl;
    @SerializedName("date")
    String uploadDate;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;

    @SerializedName("document_type")
    String documentType;

    /**
     * Child records of this same type; Gson builds them recursively and leaves the field null when
     * the key is absent.
     */
    @SerializedName("records")
    ArrayList<PatientRecord> recordArrayList;

    public PatientRecord() {
    }

    protected PatientRecord(Parcel in) {
        recordUrl = in.readString();
        uploadDate = in.readString();
        title = in.readString();
        description = in.readString();
        recordId = in.readString();
        documentType = in.readString();
        // The list is created before reading because readList fills an existing list. If the
        // writer held null, no items follow, so the field comes back empty rather than null.
        recordArrayList = new ArrayList<>();
        // The class loader lets the Parcel resolve the PatientRecord class name it stored with
        // each element, including nested ones.
        in.readList(recordArrayList, PatientRecord.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordUrl);
        dest.writeString(uploadDate);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(recordId);
        dest.writeString(documentType);
        dest.writeList(recordArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientRecord> CREATOR = new Creator<PatientRecord>() {
        @Override
        public PatientRecord createFromParcel(Parcel in) {
            return new PatientRecord(in);
        }

        @Override
        public PatientRecord[] newArray(int size) {
            return new PatientRecord[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public String getDocumentType() {
        return documentType;
    }

    public ArrayList<PatientRecord> getRecordArrayList() {
        return recordArrayList;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setRecordArrayList(ArrayList<PatientRecord> recordArrayList) {
        this.recordArrayList = recordArrayList;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }
}
