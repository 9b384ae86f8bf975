/*
 * Carries a registration reply from JSON: a patient id, an emergency id and an already-registered
 * marker, all kept as strings. All three fields round-trip through a Parcel, written and read in
 * one fixed order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegisterPatient implements Parcelable {
   @SerializedName("patient_id")
   String patientId;
    @SerializedName("emergency_id")
   String emergencyId;
    @SerializedName("already_registered")
   String alreadyRegistered;

    /**
     * No-argument constructor for an empty instance that is then filled through the setters.
     */
    public RegisterPatient() {
    }

    /**
     * Reads patientId, emergencyId and alreadyRegistered in exactly the order writeToParcel writes
     * them; a null string written comes back as null.
     */
    protected RegisterPatient(Parcel in) {
        patientId = in.readString();
        emergencyId = in.readString();
        alreadyRegistered = in.readString();
    }

    public static final Creator<RegisterPatient> CREATOR = new Creator<RegisterPatient>() {
        @Override
        public RegisterPatient createFromParcel(Parcel in) {
            return new RegisterPatient(in);
        }

        @Override
        public RegisterPatient[] newArray(int size) {
            return new RegisterPatient[size];
        }
    };

    /**
     * alreadyRegistered is a string, so callers compare its text rather than test a boolean.
     */
    public String getAlreadyRegistered() {
        return alreadyRegistered;
    }

    public String getEmergencyId() {
        return emergencyId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setAlreadyRegistered(String alreadyRegistered) {
        this.alreadyRegistered = alreadyRegistered;
    }

    public void setEmergencyId(String emergencyId) {
        this.emergencyId = emergencyId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientId);
        dest.writeString(emergencyId);
        dest.writeString(alreadyRegistered);
    }
}
