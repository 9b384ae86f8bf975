/*
 * Gson target for a response holding six preset lists of SpinnerPreset, one per sig_ key such as
 * sig_action or sig_route. It is not Parcelable and has no logic beyond getters and setters over
 * those lists.
 */
package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MedicationSigResponse {


    /**
     * No list has an initializer, so any key missing from the response leaves its list null and
     * callers must check before iterating.
     */
    @SerializedName("sig_action")
    ArrayList<SpinnerPreset> sigAction;

    @SerializedName("sig_dose")
    ArrayList<SpinnerPreset> sigDose;

    @SerializedName("sig_dose_other")
    ArrayList<SpinnerPreset> sigDoseOther;

    @SerializedName("sig_dose_timing")
    ArrayList<SpinnerPreset> sigDoseTiming;

    @SerializedName("sig_dose_unit")
    ArrayList<SpinnerPreset> sigDoseUnit;

    @SerializedName("sig_route")
    ArrayList<SpinnerPreset> sigRoute;

    /**
     * Getters return the stored lists themselves, so edits made through them change this response.
     */
    public ArrayList<SpinnerPreset> getSigAction() {
        return sigAction;
    }

    public ArrayList<SpinnerPreset> getSigDose() {
        return sigDose;
    }

    public ArrayList<SpinnerPreset> getSigDoseOther() {
        return sigDoseOther;
    }

    public ArrayList<SpinnerPreset> getSigDoseTiming() {
        return sigDoseTiming;
    }

    public ArrayList<SpinnerPreset> getSigDoseUnit() {
        return sigDoseUnit;
    }

    public ArrayList<SpinnerPreset> getSigRoute() {
        return sigRoute;
    }

    /**
     * Setters store the given list reference without copying it.
     */
    public void setSigAction(ArrayList<SpinnerPreset> sigAction) {
        this.sigAction = sigAction;
    }

    public void setSigDose(ArrayList<SpinnerPreset> sigDose) {
        this.sigDose = sigDose;
    }

    public void setSigDoseOther(ArrayList<SpinnerPreset> sigDoseOther) {
        this.sigDoseOther = sigDoseOther;
    }

    public void setSigDoseTiming(ArrayList<SpinnerPreset> sigDoseTiming) {
        this.sigDoseTiming = sigDoseTiming;
    }

    public void setSigDoseUnit(ArrayList<SpinnerPreset> sigDoseUnit) {
        this.sigDoseUnit = sigDoseUnit;
    }

    public void setSigRoute(ArrayList<SpinnerPreset> sigRoute) {
        this.sigRoute = sigRoute;
    }
}
