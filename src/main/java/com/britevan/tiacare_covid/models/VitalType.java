/*
 * Describes one kind of vital sign and carries its latest reading, with a nested list of the same
 * type read from the doctor_schedules key. The descriptive fields cover its name, unit, icon,
 * colour, default value and bounds. Gson builds it from JSON, and it moves between components as a
 * Parcelable. A static slot also holds one instance that all code shares: getInstance creates an
 * empty one when the slot is null, setVitalType replaces it, and getVitalType returns whatever is
 * there, possibly null.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VitalType implements Parcelable {
    public static final Creator<VitalType> CREATOR = new Creator<VitalType>() {
        @Override
        public VitalType createFromParcel(Parcel source) {
            return new VitalType(source);
        }

        @Override
        public VitalType[] newArray(int size) {
            return new VitalType[size];
        }
    };
    /**
     * Static, so every caller in the process sees the same object until setVitalType swaps it.
     */
    private static VitalType vitalType;
    private String id;
    @SerializedName("name")
    private String vitalTypeName;
    @SerializedName("unit")
    private String vitalUnit;
    @SerializedName("icon_path")
    private String imagePath;
    @SerializedName("color_code")
    private String colorCode;
    @SerializedName("vital_head")
    private String vitalHead;
    @SerializedName("defaultvalue")
    private String defaultValue;
    @SerializedName("convert_unit")
    private String convertUnit;
    @SerializedName("drop_down_status")
    private String dropdownStatus;
    /**
     * lowest and highest stay strings and, like id, take their JSON keys from their field names.
     */
    private String lowest;
    private String highest;
    @SerializedName("latest_vital")
    private VitalData vital;
    @SerializedName("doctor_schedules")
    ArrayList<VitalType> vitalTypes;

    /**
     * Private, so outside code gets new objects only from getInstance, from parcels or from Gson,
     * which can call a private no-argument constructor through reflection.
     */
    private VitalType() {
    }

    protected VitalType(Parcel in) {
        this.id = in.readString();
        this.vitalTypeName = in.readString();
        this.vitalUnit = in.readString();
        this.imagePath = in.readString();
        this.colorCode = in.readString();
        this.vitalHead = in.readString();
        this.defaultValue = in.readString();
        this.convertUnit = in.readString();
        this.dropdownStatus = in.readString();
        this.lowest = in.readString();
        this.highest = in.readString();
        // readValue uses the type tag that writeValue stored to rebuild the reading, so a null
        // reading comes back as null; the class loader lets the platform find the reading's class.
        this.vital = (VitalData) in.readValue(VitalData.class.getClassLoader());
        // A nested list written as null comes back as null, not as an empty list.
        this.vitalTypes = in.createTypedArrayList(VitalType.CREATOR);
    }

    public static Creator<VitalType> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns the current shared object and creates an empty one only when the slot is null. After
     * setVitalType(x) it returns x; after setVitalType(null) it makes a fresh instance.
     */
    public static VitalType getInstance() {
        if (vitalType == null)
            vitalType = new VitalType();
        return vitalType;
    }

    /**
     * Unlike getInstance this never creates an object, so it returns null until the slot has been
     * filled.
     */
    public static VitalType getVitalType() {
        return vitalType;
    }

    public static void setVitalType(VitalType vitalType) {
        VitalType.vitalType = vitalType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getConvertUnit() {
        return convertUnit;
    }

    public void setConvertUnit(String convertUnit) {
        this.convertUnit = convertUnit;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDropdownStatus() {
        return dropdownStatus;
    }

    public void setDropdownStatus(String dropdownStatus) {
        this.dropdownStatus = dropdownStatus;
    }

    public String getHighest() {
        return highest;
    }

    public void setHighest(String highest) {
        this.highest = highest;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLowest() {
        return lowest;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    public VitalData getVital() {
        return vital;
    }

    public void setVital(VitalData vital) {
        this.vital = vital;
    }

    public String getVitalHead() {
        return vitalHead;
    }

    public void setVitalHead(String vitalHead) {
        this.vitalHead = vitalHead;
    }

    public String getVitalTypeName() {
        return vitalTypeName;
    }

    public void setVitalTypeName(String vitalTypeName) {
        this.vitalTypeName = vitalTypeName;
    }

    public ArrayList<VitalType> getVitalTypes() {
        return vitalTypes;
    }

    public void setVitalTypes(ArrayList<VitalType> vitalTypes) {
        this.vitalTypes = vitalTypes;
    }

    public String getVitalUnit() {
        return vitalUnit;
    }

    public void setVitalUnit(String vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    /**
     * Must mirror the parcel constructor: eleven strings, then the reading through writeValue,
     * then the nested list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.vitalTypeName);
        dest.writeString(this.vitalUnit);
        dest.writeString(this.imagePath);
        dest.writeString(this.colorCode);
        dest.writeString(this.vitalHead);
        dest.writeString(this.defaultValue);
        dest.writeString(this.convertUnit);
        dest.writeString(this.dropdownStatus);
        dest.writeString(this.lowest);
        dest.writeString(this.highest);
        dest.writeValue(this.vital);
        dest.writeTypedList(this.vitalTypes);
    }
}
