/*
 * Extends the parent claim's Parcel layout by one trailing string. It also adds getFaxNumber as a
 * second name for the parent's getFaxNo.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A workers' compensation claim: the claim keys of AccidentClaimInfo plus the compensation
 * carrier under "workers_comp".
 */
public class CompensationClaimInfo extends AccidentClaimInfo {
    @SerializedName("workers_comp")
    String workersComp;

    protected CompensationClaimInfo(Parcel in) {
        // The parent's fields sit first in the Parcel, so they must be read before workersComp.
        super(in);
        workersComp = in.readString();
    }

    /**
     * This class has its own CREATOR, so unparceling gives a CompensationClaimInfo and not the
     * parent type, and workersComp is read.
     */
    public static final Parcelable.Creator<CompensationClaimInfo> CREATOR = new Parcelable.Creator<CompensationClaimInfo>() {
        @Override
        public CompensationClaimInfo createFromParcel(Parcel in) {
            return new CompensationClaimInfo(in);
        }

        @Override
        public CompensationClaimInfo[] newArray(int size) {
            return new CompensationClaimInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(workersComp);
    }

    public String getWorkersComp() {
        return workersComp;
    }

    public String getFaxNumber() {
        return getFaxNo();
    }
}
