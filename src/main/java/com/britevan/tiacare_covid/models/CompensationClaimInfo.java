package com.britevan.tiacare_covid.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A workers' compensation claim: the claim keys of AccidentClaimInfo plus the compensation
 * carrier under "workers_comp".
 */
public class CompensationClaimInfo extends AccidentClaimInfo {
    @SerializedName("workers_comp")
    String workersComp;

    protected CompensationClaimInfo(Parcel in) {
        super(in);
    }

    public String getWorkersComp() {
        return workersComp;
    }

    public String getFaxNumber() {
        return getFaxNo();
    }
}
