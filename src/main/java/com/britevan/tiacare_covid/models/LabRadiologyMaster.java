/*
 * Models a prescription-style record with an id, a creation time, a doctor name and a prescription
 * id. It holds nested lists of lab and radiology entries of its own type, investigation details as
 * LabRadiology, and medication items. Gson fills it from the annotated keys, and the id field is
 * matched by its own name. Parcel reading and writing use typed lists, which rely on each element
 * type's CREATOR, and follow a shared order that differs from the order the fields are declared
 * in.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabRadiologyMaster implements Parcelable {
    public LabRadiologyMaster(){

    }
    /**
     * No SerializedName, so Gson fills this field only from a JSON key named id.
     */
    String id;

    @SerializedName("created_at")
    String createdAt;


    @SerializedName("doctor_name")
    String doctorName;

    @SerializedName("prescription_id")
    String prescriptionId;

    /**
     * The lab and radiology lists reuse this same class for their entries, so a top-level record
     * and its children share one shape.
     */
    @SerializedName("lab")
    ArrayList<LabRadiologyMaster> labArrayList;

    @SerializedName("radiology")
    ArrayList<LabRadiologyMaster> radiologyArrayList;

    @SerializedName("investigation_details")
    ArrayList<LabRadiology> labRadiologyArrayList;

    @SerializedName("items")
    ArrayList<MedicationItems> medicationItemsList;

    @SerializedName("file_path")
    String labOrderFile;

    /**
     * The read order is: four strings, then the investigation, lab, radiology and medication
     * lists, then the file path. This matches writeToParcel, not the declaration order of the
     * fields.
     */
    protected LabRadiologyMaster(Parcel in) {
        id = in.readString();
        createdAt = in.readString();
        doctorName = in.readString();
        prescriptionId = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so null lists stay
        // null after a round trip.
        labRadiologyArrayList = in.createTypedArrayList(LabRadiology.CREATOR);
        // Uses this class's own CREATOR, so nested lab entries are rebuilt by this same
        // constructor, recursively.
        labArrayList = in.createTypedArrayList(CREATOR);
        radiologyArrayList = in.createTypedArrayList(CREATOR);
        // The medication list is rebuilt through MedicationItems.CREATOR, so its element layout is
        // set by that class's writeToParcel.
        medicationItemsList = in.createTypedArrayList(MedicationItems.CREATOR);
        labOrderFile = in.readString();
    }

    public static final Creator<LabRadiologyMaster> CREATOR = new Creator<LabRadiologyMaster>() {
        @Override
        public LabRadiologyMaster createFromParcel(Parcel in) {
            return new LabRadiologyMaster(in);
        }

        @Override
        public LabRadiologyMaster[] newArray(int size) {
            return new LabRadiologyMaster[size];
        }
    };

    public static Creator<LabRadiologyMaster> getCREATOR() {
        return CREATOR;
    }

    public String getCreatedAt() {
        return createdAt;
    }


    public String getDoctorName() {
        return doctorName;
    }

    public String getId() {
        return id;
    }

    public ArrayList<LabRadiologyMaster> getLabArrayList() {
        return labArrayList;
    }


    public String getLabOrderFile() {
        return labOrderFile;
    }

    public ArrayList<LabRadiology> getLabRadiologyArrayList() {
        return labRadiologyArrayList;
    }

    public ArrayList<MedicationItems> getMedicationItemsList() {
        return medicationItemsList;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public ArrayList<LabRadiologyMaster> getRadiologyArrayList() {
        return radiologyArrayList;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabArrayList(ArrayList<LabRadiologyMaster> labArrayList) {
        this.labArrayList = labArrayList;
    }

    public void setLabOrderFile(String labOrderFile) {
        this.labOrderFile = labOrderFile;
    }

    public void setLabRadiologyArrayList(ArrayList<LabRadiology> labRadiologyArrayList) {
        this.labRadiologyArrayList = labRadiologyArrayList;
    }

    public void setMedicationItemsList(ArrayList<MedicationItems> medicationItemsList) {
        this.medicationItemsList = medicationItemsList;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public void setRadiologyArrayList(ArrayList<LabRadiologyMaster> radiologyArrayList) {
        this.radiologyArrayList = radiologyArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList stores no class names, only each element's own fields. Each list must
     * therefore be read back with the CREATOR of the element type it was written with.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(createdAt);
        parcel.writeString(doctorName);
        parcel.writeString(prescriptionId);
        parcel.writeTypedList(labRadiologyArrayList);
        parcel.writeTypedList(labArrayList);
        parcel.writeTypedList(radiologyArrayList);
        parcel.writeTypedList(medicationItemsList);
        parcel.writeString(labOrderFile);
    }
}
