/*
 * Extends IntakeMedication with an allergy's reaction and status, keeping the parent's parcel
 * layout in front of its own two strings.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntakeAllergy extends IntakeMedication {

    /**
     * Not annotated, so Gson maps it by field name, while status reads the allergy_status key.
     */
    String reaction;

    @SerializedName("allergy_status")
    String status;


    /**
     * super(in) must run first because the parent's values come first in the parcel. Reaction then
     * status follow, matching writeToParcel.
     */
    protected IntakeAllergy(Parcel in) {
        super(in);
        reaction = in.readString();
        status = in.readString();
    }

    /**
     * Starts both fields as empty strings rather than null.
     */
    public IntakeAllergy() {
        reaction = "";
        status = "";
    }

    public static final Parcelable.Creator<IntakeAllergy> CREATOR = new Parcelable.Creator<IntakeAllergy>() {
        @Override
        public IntakeAllergy createFromParcel(Parcel in) {
            return new IntakeAllergy(in);
        }

        @Override
        public IntakeAllergy[] newArray(int size) {
            return new IntakeAllergy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getReaction() {
        return reaction;
    }

    public String getStatus() {
        return status;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(reaction);
        dest.writeString(status);
    }
}
