/*
 * Carries one consent record, its date-time, file path and doctor name, filled by Gson from the
 * consent_date_time, file_path and doctor_name keys and passed between Android components as a
 * Parcelable. The three strings travel by position, so the Parcel constructor and writeToParcel
 * must keep them in the same order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsentHistory implements Parcelable {
    @SerializedName("consent_date_time")
    String consentDateTime;

    @SerializedName("file_path")
    String consentFilePath;

    @SerializedName("doctor_name")
    String doctorName;

    /**
     * Reads the strings in the order writeToParcel wrote them: date-time, then file path, then
     * doctor name.
     */
    protected ConsentHistory(Parcel in) {
        consentDateTime = in.readString();
        consentFilePath = in.readString();
        doctorName = in.readString();
    }

    /**
     * Android calls this to rebuild an instance from a Parcel and to allocate arrays when
     * unparcelling.
     */
    public static final Creator<ConsentHistory> CREATOR = new Creator<ConsentHistory>() {
        @Override
        public ConsentHistory createFromParcel(Parcel in) {
            return new ConsentHistory(in);
        }

        @Override
        public ConsentHistory[] newArray(int size) {
            return new ConsentHistory[size];
        }
    };

    public String getConsentDateTime() {
        return consentDateTime;
    }

    public void setConsentDateTime(String consentDateTime) {
        this.consentDateTime = consentDateTime;
    }

    public String getConsentFilePath() {
        return consentFilePath;
    }

    public void setConsentFilePath(String consentFilePath) {
        this.consentFilePath = consentFilePath;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(consentDateTime);
        parcel.writeString(consentFilePath);
        parcel.writeString(doctorName);
    }
}
