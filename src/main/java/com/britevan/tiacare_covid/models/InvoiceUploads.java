/*
 * Holds one invoice upload entry as two strings, a start time and a file path. Gson fills them
 * from the JSON keys named in the annotations, and the class is passed between Android components
 * as a Parcelable.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvoiceUploads implements Parcelable {
    @SerializedName("start_time")
    String startTime;

    @SerializedName("file_path")
    String filePath;

    /**
     * Reads the start time and then the file path. A Parcel stores values by position only, so
     * this order must match writeToParcel exactly.
     */
    protected InvoiceUploads(Parcel in) {
        startTime = in.readString();
        filePath = in.readString();
    }

    public static final Creator<InvoiceUploads> CREATOR = new Creator<InvoiceUploads>() {
        @Override
        public InvoiceUploads createFromParcel(Parcel in) {
            return new InvoiceUploads(in);
        }

        @Override
        public InvoiceUploads[] newArray(int size) {
            return new InvoiceUploads[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(startTime);
        parcel.writeString(filePath);
    }
}
