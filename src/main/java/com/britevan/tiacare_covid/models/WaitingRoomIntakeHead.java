/*
 * Holds an intake form's id and name, read by Gson from form_id and form_name and passed between
 * components as a Parcelable.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WaitingRoomIntakeHead implements Parcelable {
    public static final Creator<WaitingRoomIntakeHead> CREATOR = new Creator<WaitingRoomIntakeHead>() {
        @Override
        public WaitingRoomIntakeHead createFromParcel(Parcel source) {
            return new WaitingRoomIntakeHead(source);
        }

        @Override
        public WaitingRoomIntakeHead[] newArray(int size) {
            return new WaitingRoomIntakeHead[size];
        }
    };
    @SerializedName("form_name")
    String formName;
    @SerializedName("form_id")
    String formId;

    public WaitingRoomIntakeHead() {
    }

    /**
     * Reads formId before formName, the reverse of the declaration order. writeToParcel uses the
     * same order, and changing only one side would swap the two values.
     */
    protected WaitingRoomIntakeHead(Parcel in) {
        this.formId = in.readString();
        this.formName = in.readString();
    }

    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formId);
        dest.writeString(this.formName);
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}
