/*
 * Holds one set of vital-sign readings as text and passes it between Android components as a
 * Parcelable. Gson fills it from a JSON object with capitalised keys such as Pulse and Systolic.
 * The parcel constructor and writeToParcel must walk the seven strings in the same order, and that
 * order differs from the order the fields are declared in.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VitalHistory implements Parcelable {
    /**
     * Entry point the framework uses to rebuild instances from a parcel; newArray lets the
     * platform build typed arrays of this class.
     */
    public static final Creator<VitalHistory> CREATOR = new Creator<VitalHistory>() {
        @Override
        public VitalHistory createFromParcel(Parcel source) {
            return new VitalHistory(source);
        }

        @Override
        public VitalHistory[] newArray(int size) {
            return new VitalHistory[size];
        }
    };
    /**
     * Every reading stays a string exactly as received, so any number parsing or unit handling
     * falls to callers; a key missing from the JSON leaves its field null.
     */
    @SerializedName("Pulse")
    String pulse;
    @SerializedName("Systolic")
    String systolic;
    @SerializedName("Diastolic")
    String diastolic;
    @SerializedName("Height")
    String height;
    @SerializedName("Weight")
    String weight;
    @SerializedName("Temperature")
    String temperature;
    @SerializedName("Glucose")
    String glucose;

    /**
     * Lets Gson create an instance before filling fields, and lets callers build one through the
     * setters.
     */
    public VitalHistory() {
    }

    /**
     * Reads systolic, diastolic, weight, height, temperature, pulse, glucose; reordering these
     * without the same change in writeToParcel would shift each value into another field.
     */
    protected VitalHistory(Parcel in) {
        this.systolic = in.readString();
        this.diastolic = in.readString();
        this.weight = in.readString();
        this.height = in.readString();
        this.temperature = in.readString();
        this.pulse = in.readString();
        this.glucose = in.readString();
    }

    public static Creator<VitalHistory> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field may be null; writeString records the null and readString returns null again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.systolic);
        dest.writeString(this.diastolic);
        dest.writeString(this.weight);
        dest.writeString(this.height);
        dest.writeString(this.temperature);
        dest.writeString(this.pulse);
        dest.writeString(this.glucose);
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getGlucose() {
        return glucose;
    }

    public void setGlucose(String glucose) {
        this.glucose = glucose;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

}
