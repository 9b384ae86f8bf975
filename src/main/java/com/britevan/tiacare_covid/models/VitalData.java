/*
 * Holds one recorded vital value as the server returns it and Gson parses it. It keeps the vital's
 * name, value and unit, the update and prescription times, who added or edited it, a physician
 * name and a color code, all as strings. Several fields accept two JSON key spellings through Gson
 * alternate names, so one class can read responses that name the same value differently. It
 * implements Parcelable, and the parcel constructor reads eleven strings in exactly the order
 * writeToParcel writes them. Parcel keeps no field names, so both sequences must be edited
 * together.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VitalData implements Parcelable {

    public static Parcelable.Creator<VitalData> getCREATOR() {
        return CREATOR;
    }

    /**
     * Gson fills this from vital_id, or from vital_master_id when that key is used instead.
     * Serialization writes vital_id.
     */
    @SerializedName(value ="vital_id", alternate = "vital_master_id")

    private String vital_id;
    /**
     * The primary key here is camelCase vitalName, and vital_name is accepted as the alternate.
     */
    @SerializedName(value ="vitalName", alternate = "vital_name")

    private String vitalName;
    @SerializedName("vital_value")

    private String vitalValue;
    /**
     * Bound to updated_at, even though the field is named time.
     */
    @SerializedName("updated_at")
    private String time;



    @SerializedName("added_by")
    private String addedBy;

    @SerializedName("edited_by")
    private String updatedBy;

    @SerializedName("patient_added")
    private String patientAdded;

    /**
     * Accepts either vitalUnit or unit, and writes vitalUnit.
     */
    @SerializedName(value = "vitalUnit", alternate = "unit")
    private String vitalUnit;
    /**
     * Has no SerializedName, so Gson matches the key color_code by the field's own name.
     */
    private String color_code;
    @SerializedName("physician_name")
    private String physicianName;

    /**
     * Prescription date-time kept as a raw string. No format is parsed here.
     */
    @SerializedName("vital_prescription_date_time")
    private String vitalDate;

    /**
     * No-argument constructor used by callers and by Gson before it fills the fields by
     * reflection.
     */
    public VitalData() {
    }

    /**
     * Reads the eleven strings in the same order writeToParcel writes them, so each value lands in
     * the field it came from.
     */
    protected VitalData(Parcel in) {
        vital_id = in.readString();
        vitalName = in.readString();
        vitalValue = in.readString();
        time = in.readString();
        addedBy = in.readString();
        updatedBy = in.readString();
        patientAdded = in.readString();
        vitalUnit = in.readString();
        color_code = in.readString();
        physicianName = in.readString();
        vitalDate = in.readString();
    }

    public static final Creator<VitalData> CREATOR = new Creator<VitalData>() {
        @Override
        public VitalData createFromParcel(Parcel in) {
            return new VitalData(in);
        }

        @Override
        public VitalData[] newArray(int size) {
            return new VitalData[size];
        }
    };

    public String getVital_id() {
        return vital_id;
    }

    public void setVital_id(String vital_id) {
        this.vital_id = vital_id;
    }

    public String getVitalName() {
        return vitalName;
    }

    public void setVitalName(String vitalName) {
        this.vitalName = vitalName;
    }

    public String getVitalValue() {
        return vitalValue;
    }

    public void setVitalValue(String vitalValue) {
        this.vitalValue = vitalValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getPatientAdded() {
        return patientAdded;
    }

    public void setPatientAdded(String patientAdded) {
        this.patientAdded = patientAdded;
    }

    public String getVitalUnit() {
        return vitalUnit;
    }

    public void setVitalUnit(String vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getVitalDate() {
        return vitalDate;
    }

    public void setVitalDate(String vitalDate) {
        this.vitalDate = vitalDate;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in the parcel constructor's read order. Null strings are allowed
     * and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vital_id);
        dest.writeString(vitalName);
        dest.writeString(vitalValue);
        dest.writeString(time);
        dest.writeString(addedBy);
        dest.writeString(updatedBy);
        dest.writeString(patientAdded);
        dest.writeString(vitalUnit);
        dest.writeString(color_code);
        dest.writeString(physicianName);
        dest.writeString(vitalDate);
    }

}
