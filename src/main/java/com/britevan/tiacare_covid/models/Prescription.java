/*
 * Describes a prescription entry: its upload date, attached file paths, uploader details, doctor
 * name and medicines, filled by Gson from JSON and passed between Android components as a
 * Parcelable. The same type also serves as a container, since prescription_list and
 * prescription_documents each hold further Prescription objects. Parceling writes the scalars
 * first, then the medicine list as a typed list, then the two nested lists as generic lists. The
 * Parcel constructor reads everything back in that same order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Prescription implements Parcelable {
    @SerializedName("uploaded_date")
    private String prescriptionDate;
    /**
     * The key is filePath in camel case, unlike the snake_case keys around it; one prescription
     * can reference several files.
     */
    @SerializedName("filePath")
    private ArrayList<String> filePath;
    /**
     * is_patient stays a string and no boolean parsing happens here, so callers compare the raw
     * value.
     */
    @SerializedName("is_patient")
    private String isPatient;
    /**
     * The JSON title field is stored as note, so getNote returns the title text.
     */
    @SerializedName("title")
    private String note;
    @SerializedName("added_by")
    private String addedBy;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("doctor_name")
    private String doctorName;
    /**
     * There is no annotation, so Gson matches a JSON key named medicines by the field name itself.
     */
    private ArrayList<Medication> medicines;
    @SerializedName("prescription_list")
    private ArrayList<Prescription> prescriptions;
    @SerializedName("prescription_documents")
    private ArrayList<Prescription> prescriptionDocuments;

    public Prescription() {
    }

    protected Prescription(Parcel in) {
        prescriptionDate = in.readString();
        // createStringArrayList returns null when a null list was written, so an absent file list
        // stays null.
        filePath = in.createStringArrayList();
        isPatient = in.readString();
        note = in.readString();
        addedBy = in.readString();
        createdBy = in.readString();
        doctorName = in.readString();
        medicines = in.createTypedArrayList(Medication.CREATOR);

        // Nested lists are created empty first because readList appends into an existing list. A
        // null list on the write side therefore comes back empty, not null.
        prescriptions = new ArrayList<>();
        // Each element was stored with its class name, and this class loader lets the Parcel find
        // Prescription to rebuild it.
        in.readList(prescriptions, Prescription.class.getClassLoader());

        prescriptionDocuments = new ArrayList<>();
        in.readList(prescriptionDocuments, Prescription.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prescriptionDate);
        dest.writeStringList(filePath);
        dest.writeString(isPatient);
        dest.writeString(note);
        dest.writeString(addedBy);
        dest.writeString(createdBy);
        dest.writeString(doctorName);
        // Writing a typed list relies on Medication being Parcelable, and the constructor reads it
        // back with Medication.CREATOR.
        dest.writeTypedList(medicines);

        dest.writeList(prescriptions);
        dest.writeList(prescriptionDocuments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Prescription> CREATOR = new Creator<Prescription>() {
        @Override
        public Prescription createFromParcel(Parcel in) {
            return new Prescription(in);
        }

        @Override
        public Prescription[] newArray(int size) {
            return new Prescription[size];
        }
    };

    public static Creator<Prescription> getCREATOR() {
        return CREATOR;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public ArrayList<Medication> getMedicines() {
        return medicines;
    }

    public String getNote() {
        return note;
    }

    public String getPrescriptionDate() {
        return prescriptionDate;
    }

    public ArrayList<Prescription> getPrescriptionDocuments() {
        return prescriptionDocuments;
    }

    public ArrayList<Prescription> getPrescriptions() {
        return prescriptions;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public void setMedicines(ArrayList<Medication> medicines) {
        this.medicines = medicines;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrescriptionDate(String prescriptionDate) {
        this.prescriptionDate = prescriptionDate;
    }

    public void setPrescriptionDocuments(ArrayList<Prescription> prescriptionDocuments) {
        this.prescriptionDocuments = prescriptionDocuments;
    }

    public void setPrescriptions(ArrayList<Prescription> prescriptions) {
        this.prescriptions = prescriptions;
    }
}
