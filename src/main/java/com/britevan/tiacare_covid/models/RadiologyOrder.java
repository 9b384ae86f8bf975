/*
 * Represents a radiology entry with its name, type, attached file paths, is_patient value, first
 * and last names, doctor, result status, title, and upload and creation dates. Gson maps these
 * from JSON as strings and string lists. The type doubles as a container, since radiology_list and
 * radiology_documents each hold more RadiologyOrder objects. writeToParcel emits the twelve scalar
 * and string-list fields first and the two nested lists last. The Parcel constructor reads them
 * back in that identical order, and that order alone ties each value to its field.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RadiologyOrder implements Parcelable {
    /**
     * The JSON key radiology_name maps to name, which getName returns.
     */
    @SerializedName("radiology_name")
    private String name;
    @SerializedName("type")
    private String typeName;
    /**
     * The camel-case key filePath holds every file attached to the entry.
     */
    @SerializedName("filePath")
    private ArrayList<String> filePath;
    @SerializedName("is_patient")
    private String isPatient;
    /**
     * first_name, last_name and created_at carry no annotation, so Gson matches JSON keys spelled
     * exactly like the fields.
     */
    private String first_name;
    private String last_name;
    @SerializedName("doctor_name")
    private String doctorName;
    /**
     * result_status is kept as raw text; no set of allowed values is enforced here.
     */
    @SerializedName("result_status")
    private String status;
    /**
     * The JSON title is stored in note, the same mapping Prescription uses.
     */
    @SerializedName("title")
    private String note;
    /**
     * uploaded_date and created_at are separate unparsed strings, and neither defaults to the
     * other.
     */
    @SerializedName("uploaded_date")
    private String radiologyOrderDate;
    @SerializedName("created_by")
    private String createdBy;
    private String created_at;
    @SerializedName("radiology_list")
    private ArrayList<RadiologyOrder> radiologyOrders;
    @SerializedName("radiology_documents")
    private ArrayList<RadiologyOrder> radiologyDocuments;

    public RadiologyOrder() {
    }

    protected RadiologyOrder(Parcel in) {
        name = in.readString();
        typeName = in.readString();
        // A string list written as null comes back null here.
        filePath = in.createStringArrayList();
        isPatient = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        doctorName = in.readString();
        status = in.readString();
        note = in.readString();
        radiologyOrderDate = in.readString();
        createdBy = in.readString();
        created_at = in.readString();

        // The lists are created empty before readList fills them, so a null list on the write side
        // is restored as an empty one.
        radiologyOrders = new ArrayList<>();
        // The class loader resolves the class name stored with each element, so nested orders are
        // rebuilt through CREATOR.
        in.readList(radiologyOrders, RadiologyOrder.class.getClassLoader());

        radiologyDocuments = new ArrayList<>();
        in.readList(radiologyDocuments, RadiologyOrder.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(typeName);
        dest.writeStringList(filePath);
        dest.writeString(isPatient);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(doctorName);
        dest.writeString(status);
        dest.writeString(note);
        dest.writeString(radiologyOrderDate);
        dest.writeString(createdBy);
        dest.writeString(created_at);

        // Generic writeList records each element's class name before its data, which is why the
        // reader needs a class loader rather than a CREATOR.
        dest.writeList(radiologyOrders);
        dest.writeList(radiologyDocuments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RadiologyOrder> CREATOR = new Creator<RadiologyOrder>() {
        @Override
        public RadiologyOrder createFromParcel(Parcel in) {
            return new RadiologyOrder(in);
        }

        @Override
        public RadiologyOrder[] newArray(int size) {
            return new RadiologyOrder[size];
        }
    };

    public static Creator<RadiologyOrder> getCREATOR() {
        return CREATOR;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<RadiologyOrder> getRadiologyDocuments() {
        return radiologyDocuments;
    }

    public String getRadiologyOrderDate() {
        return radiologyOrderDate;
    }

    public ArrayList<RadiologyOrder> getRadiologyOrders() {
        return radiologyOrders;
    }

    public String getStatus() {
        return status;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRadiologyDocuments(ArrayList<RadiologyOrder> radiologyDocuments) {
        this.radiologyDocuments = radiologyDocuments;
    }

    public void setRadiologyOrderDate(String radiologyOrderDate) {
        this.radiologyOrderDate = radiologyOrderDate;
    }

    public void setRadiologyOrders(ArrayList<RadiologyOrder> radiologyOrders) {
        this.radiologyOrders = radiologyOrders;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
