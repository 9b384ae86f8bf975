package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to saving a patient: the id of the created or updated patient.
 */
public class EmergencyPatient {
    @SerializedName("patient_id")
    String patientId;

    public String getPatientId() {
        return patientId;
    }
}
