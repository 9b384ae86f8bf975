/*
 * Holds four strings that Gson fills from upload_path, proof_type_id, time_status and a type key
 * named after its field. Instances pass between components as a Parcelable, with parcel reads and
 * writes in declaration order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WaitingRoomPatient implements Parcelable {
    public static final Creator<WaitingRoomPatient> CREATOR = new Creator<WaitingRoomPatient>() {
        @Override
        public WaitingRoomPatient createFromParcel(Parcel source) {
            return new WaitingRoomPatient(source);
        }

        @Override
        public WaitingRoomPatient[] newArray(int size) {
            return new WaitingRoomPatient[size];
        }
    };
    @SerializedName("upload_path")
    String uploadPath;
    @SerializedName("proof_type_id")
    String proofTypeId;
    @SerializedName("time_status")
    String timeStatus;
    String type;

    public WaitingRoomPatient() {
    }

    /**
     * The order uploadPath, proofTypeId, timeStatus, type must stay the same as in writeToParcel.
     * A parcel carries no field names, so a mismatch would silently swap values.
     */
    protected WaitingRoomPatient(Parcel in) {
        this.uploadPath = in.readString();
        this.proofTypeId = in.readString();
        this.timeStatus = in.readString();
        this.type = in.readString();
    }

    /**
     * Static accessor for the same CREATOR that the framework finds by field name.
     */
    public static Creator<WaitingRoomPatient> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uploadPath);
        dest.writeString(this.proofTypeId);
        dest.writeString(this.timeStatus);
        dest.writeString(this.type);
    }

    public String getProofTypeId() {
        return proofTypeId;
    }

    public void setProofTypeId(String proofTypeId) {
        this.proofTypeId = proofTypeId;
    }

    public String getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(String timeStatus) {
        this.timeStatus = timeStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

}
