/*
 * Models patient document data that Gson parses from JSON and that can be passed between Android
 * components as a Parcelable. A response can carry the list of document types as SpinnerPreset
 * entries and the patient's documents as nested Document objects. The remaining strings describe
 * one document. The Parcel constructor reads nine fields in the order writeToParcel writes them.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Document implements Parcelable {

    /**
     * title and date have no annotation, so they map to JSON keys with the same names; filePath
     * below likewise maps to "filePath".
     */
    private String title, date;
    /**
     * type is read from the "resultType" key.
     */
    @SerializedName("resultType")
    private String type;
    /**
     * uploadedBy comes from "added_by", while doctorName and createdBy come from their own keys.
     */
    @SerializedName("added_by")
    private String uploadedBy;
    @SerializedName("doctor_name")
    private String doctorName;
    private ArrayList<String> filePath;
    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("document_types")
    private ArrayList<SpinnerPreset> documentTypes;

    @SerializedName("patient_documents")
    private ArrayList<Document> patientDocuments;


    public Document(){

    }

    /**
     * Mirrors writeToParcel step for step; changing the order in only one of the two methods
     * misassigns every later field.
     */
    protected Document(Parcel in) {
        title = in.readString();
        uploadedBy = in.readString();
        doctorName = in.readString();
        date = in.readString();
        type = in.readString();
        filePath = in.createStringArrayList();
        createdBy = in.readString();
        // readList only appends into an existing list, so one is created first. If documentTypes
        // was written as null, it comes back as an empty list rather than null.
        documentTypes=new ArrayList<>();
        in.readList(documentTypes,SpinnerPreset.class.getClassLoader());
        // Each nested document is rebuilt by this same constructor through CREATOR.
        patientDocuments = in.createTypedArrayList(Document.CREATOR);
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDate() {
        return date;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public ArrayList<SpinnerPreset> getDocumentTypes() {
        return documentTypes;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public ArrayList<Document> getPatientDocuments() {
        return patientDocuments;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDocumentTypes(ArrayList<SpinnerPreset> documentTypes) {
        this.documentTypes = documentTypes;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public void setPatientDocuments(ArrayList<Document> patientDocuments) {
        this.patientDocuments = patientDocuments;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(uploadedBy);
        parcel.writeString(doctorName);
        parcel.writeString(date);
        parcel.writeString(type);
        parcel.writeStringList(filePath);
        parcel.writeString(createdBy);
        // writeList stores each element with a type tag through writeValue, unlike the typed lists
        // used elsewhere. The constructor therefore reads it back with readList and a class
        // loader.
        parcel.writeList(documentTypes);
        parcel.writeTypedList(patientDocuments);
    }
}
