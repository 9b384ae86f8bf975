/*
 * Carries a vital-sign heading, its list of VitalType units and a list of nested readings, each
 * itself a BMIResponse, as decoded by Gson and passed on as a Parcelable. The three values go into
 * the parcel in a fixed order that the Parcel constructor reads back.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BMIResponse implements Parcelable {
    @SerializedName("vital_head")
    private String vitalHead;
    @SerializedName("patient_vitals")
    private ArrayList<BMIResponse> bmiResponses;
    @SerializedName("vital_units")
    private ArrayList<VitalType> vitalTypes;
    
    protected BMIResponse(Parcel in) {
        vitalHead = in.readString();
        vitalTypes = in.createTypedArrayList(VitalType.CREATOR);
        // The list must exist before readList fills it. readList reads each element's class name
        // as written by writeList and loads that class with this class's loader.
        bmiResponses = new ArrayList<>();
        in.readList(bmiResponses,BMIResponse.class.getClassLoader());
    }
    
    public static final Creator<BMIResponse> CREATOR = new Creator<BMIResponse>() {
        @Override
        public BMIResponse createFromParcel(Parcel in) {
            return new BMIResponse(in);
        }
        
        @Override
        public BMIResponse[] newArray(int size) {
            return new BMIResponse[size];
        }
    };
    
    public ArrayList<BMIResponse> getBmiResponses() {
        return bmiResponses;
    }
    
    public String getVitalHead() {
        return vitalHead;
    }
    
    public ArrayList<VitalType> getVitalTypes() {
        return vitalTypes;
    }
    
    public void setBmiResponses(ArrayList<BMIResponse> bmiResponses) {
        this.bmiResponses = bmiResponses;
    }
    
    public void setVitalHead(String vitalHead) {
        this.vitalHead = vitalHead;
    }
    
    public void setVitalTypes(ArrayList<VitalType> vitalTypes) {
        this.vitalTypes = vitalTypes;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The readings list is written with writeList rather than writeTypedList, so each element
     * carries its class name. The constructor's readList expects that layout, so the two calls
     * must stay paired and in third place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vitalHead);
        dest.writeTypedList(vitalTypes);
        dest.writeList(bmiResponses);
    }
}
