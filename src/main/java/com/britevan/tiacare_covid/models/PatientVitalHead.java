/*
 * Groups a patient's vital-sign readings into six lists: temperature, blood pressure, weight,
 * height, pulse and glucose. Gson fills each list from the capitalized JSON key on its annotation.
 * Each list holds VitalData entries and is parceled as a typed list through VitalData.CREATOR, so
 * no class name is stored per element. The read side pulls the six lists back in the same order
 * the write side emits them, so adding or reordering a list means changing both methods together.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientVitalHead implements Parcelable{
    @SerializedName("Temperature")
    ArrayList<VitalData> temperatureList;

    @SerializedName("BP")
    ArrayList<VitalData> bpList;

    @SerializedName("Weight")
    ArrayList<VitalData> weightList;

    @SerializedName("Height")
    ArrayList<VitalData> heightList;

    @SerializedName("Pulse")
    ArrayList<VitalData> pulseList;

    @SerializedName("Glucose")
    ArrayList<VitalData> glucoseList;

    public PatientVitalHead() {
    }

    /**
     * createTypedArrayList returns null when the writer wrote a null list, so a vital missing from
     * the JSON stays null after a round trip instead of turning empty.
     */
    protected PatientVitalHead(Parcel in) {
        temperatureList = in.createTypedArrayList(VitalData.CREATOR);
        bpList = in.createTypedArrayList(VitalData.CREATOR);
        weightList = in.createTypedArrayList(VitalData.CREATOR);
        heightList = in.createTypedArrayList(VitalData.CREATOR);
        pulseList = in.createTypedArrayList(VitalData.CREATOR);
        glucoseList = in.createTypedArrayList(VitalData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is temperature, BP, weight, height, pulse, glucose. The constructor above
        // must read in this same sequence, or lists land in the wrong fields.
        dest.writeTypedList(temperatureList);
        dest.writeTypedList(bpList);
        dest.writeTypedList(weightList);
        dest.writeTypedList(heightList);
        dest.writeTypedList(pulseList);
        dest.writeTypedList(glucoseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientVitalHead> CREATOR = new Creator<PatientVitalHead>() {
        @Override
        public PatientVitalHead createFromParcel(Parcel in) {
            return new PatientVitalHead(in);
        }

        @Override
        public PatientVitalHead[] newArray(int size) {
            return new PatientVitalHead[size];
        }
    };

    /**
     * Static accessor that returns the same CREATOR instance, for callers that want it through a
     * method.
     */
    public static Creator<PatientVitalHead> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<VitalData> getBpList() {
        return bpList;
    }

    public ArrayList<VitalData> getGlucoseList() {
        return glucoseList;
    }

    public ArrayList<VitalData> getHeightList() {
        return heightList;
    }

    public ArrayList<VitalData> getPulseList() {
        return pulseList;
    }

    public ArrayList<VitalData> getTemperatureList() {
        return temperatureList;
    }

    public ArrayList<VitalData> getWeightList() {
        return weightList;
    }

    public void setBpList(ArrayList<VitalData> bpList) {
        this.bpList = bpList;
    }

    public void setGlucoseList(ArrayList<VitalData> glucoseList) {
        this.glucoseList = glucoseList;
    }

    public void setHeightList(ArrayList<VitalData> heightList) {
        this.heightList = heightList;
    }

    public void setPulseList(ArrayList<VitalData> pulseList) {
        this.pulseList = pulseList;
    }

    public void setTemperatureList(ArrayList<VitalData> temperatureList) {
        this.temperatureList = temperatureList;
    }

    public void setWeightList(ArrayList<VitalData> weightList) {
        this.weightList = weightList;
    }
}
