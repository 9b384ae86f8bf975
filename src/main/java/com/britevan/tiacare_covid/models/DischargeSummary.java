/*
 * Models a discharge-summary payload that Gson fills from JSON and that can be passed between
 * Android components as a Parcelable. One class serves both as a response wrapper and as an entry.
 * Three list fields hold further DischargeSummary objects, so a parsed response forms a tree whose
 * leaves carry dates, names, file paths and notes. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and it rebuilds the nested lists recursively through the
 * same CREATOR. Any new field must therefore be added at the same position in both methods.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DischargeSummary implements Parcelable {

    /**
     * Filled from the JSON key "uploaded_date", not from a key matching the field name;
     * getDichargeDate and setDichargeDate expose it.
     */
    @SerializedName("uploaded_date")
    private String dichargeDate;
    /**
     * uploadedBy is filled from the "doctor_name" key.
     */
    @SerializedName("doctor_name")
    private String uploadedBy;
    @SerializedName("filePath")
    private ArrayList<String> filePath;
    @SerializedName("file_name")
    private String fileName;
    /**
     * Kept as a String, so a JSON boolean or number here arrives as its text form and must be
     * compared as text.
     */
    @SerializedName("is_patient")
    private String isPatient;
    @SerializedName("title")
    private String note;

    /**
     * Three self-typed lists let one object hold the "discharge_summary",
     * "discharge_summary_documents" and "clinical_assessment" arrays of a response; each stays
     * null when its key is absent from the JSON.
     */
    @SerializedName("discharge_summary")
    private ArrayList<DischargeSummary> dischargeSummaries;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("form_id")
    private String formId;
    /**
     * With no annotation, Gson maps this field to a JSON key named "id".
     */
    private String id;

    @SerializedName("discharge_summary_documents")
    private ArrayList<DischargeSummary> dischargeSummaryDocuments;
    @SerializedName("clinical_assessment")
    private ArrayList<DischargeSummary> clinicalSummary;


    /**
     * No-argument constructor for code that builds an instance and fills it through the setters.
     */
    public DischargeSummary(){

    }


    /**
     * Reads twelve values in the same sequence writeToParcel wrote them; swapping any two lines
     * hands every later field the wrong data. A list that was written as null comes back null from
     * createTypedArrayList.
     */
    protected DischargeSummary(Parcel in) {
        dichargeDate = in.readString();
        uploadedBy = in.readString();
        filePath = in.createStringArrayList();
        fileName = in.readString();
        isPatient = in.readString();
        note = in.readString();
        dischargeSummaries = in.createTypedArrayList(DischargeSummary.CREATOR);
        createdBy = in.readString();
        formId = in.readString();
        id = in.readString();
        // CREATOR here is the same object as DischargeSummary.CREATOR above, so each nested entry
        // is rebuilt by this constructor again, recursing down the tree.
        dischargeSummaryDocuments = in.createTypedArrayList(CREATOR);
        clinicalSummary = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<DischargeSummary> CREATOR = new Creator<DischargeSummary>() {
        @Override
        public DischargeSummary createFromParcel(Parcel in) {
            return new DischargeSummary(in);
        }

        @Override
        public DischargeSummary[] newArray(int size) {
            return new DischargeSummary[size];
        }
    };

    /**
     * Static accessor returning the shared CREATOR instance itself.
     */
    public static Creator<DischargeSummary> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<DischargeSummary> getClinicalSummary() {
        return clinicalSummary;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDichargeDate() {
        return dichargeDate;
    }

    public ArrayList<DischargeSummary> getDischargeSummaries() {
        return dischargeSummaries;
    }

    public ArrayList<DischargeSummary> getDischargeSummaryDocuments() {
        return dischargeSummaryDocuments;
    }

    public String getFileName() {
        return fileName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public String getFormId() {
        return formId;
    }

    public String getId() {
        return id;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public String getNote() {
        return note;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setClinicalSummary(ArrayList<DischargeSummary> clinicalSummary) {
        this.clinicalSummary = clinicalSummary;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDichargeDate(String dichargeDate) {
        this.dichargeDate = dichargeDate;
    }

    public void setDischargeSummaries(ArrayList<DischargeSummary> dischargeSummaries) {
        this.dischargeSummaries = dischargeSummaries;
    }

    public void setDischargeSummaryDocuments(ArrayList<DischargeSummary> dischargeSummaryDocuments) {
        this.dischargeSummaryDocuments = dischargeSummaryDocuments;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used here; writeTypedList serialises each nested DischargeSummary
     * by calling this method on it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dichargeDate);
        parcel.writeString(uploadedBy);
        parcel.writeStringList(filePath);
        parcel.writeString(fileName);
        parcel.writeString(isPatient);
        parcel.writeString(note);
        parcel.writeTypedList(dischargeSummaries);
        parcel.writeString(createdBy);
        parcel.writeString(formId);
        parcel.writeString(id);
        parcel.writeTypedList(dischargeSummaryDocuments);
        parcel.writeTypedList(clinicalSummary);
    }
}
