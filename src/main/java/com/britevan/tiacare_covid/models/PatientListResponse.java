/*
 * Holds a list of Patient objects in the patient_data field, exposed through getPatients and
 * setPatients, and declares Parcelable support through CREATOR.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PatientListResponse implements Parcelable {
    public static final Creator<PatientListResponse> CREATOR = new Creator<PatientListResponse>() {
        @Override
        public PatientListResponse createFromParcel(Parcel in) {
            return new PatientListResponse(in);
        }

        @Override
        public PatientListResponse[] newArray(int size) {
            return new PatientListResponse[size];
        }
    };
    private ArrayList<Patient> patient_data;

    public PatientListResponse(Parcel in) {
    }

    /**
     * Starts with an empty list, so getPatients returns a usable list until setPatients replaces
     * it.
     */
    public PatientListResponse() {
        this.patient_data = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    public ArrayList<Patient> getPatients() {
        return patient_data;
    }

    public void setPatients(ArrayList<Patient> patient_data) {
        this.patient_data = patient_data;
    }
}
