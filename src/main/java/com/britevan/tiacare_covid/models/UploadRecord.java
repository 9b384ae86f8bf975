/*
 * Exposes the parent record's id, upload date and URL under the names the upload list reads, and
 * gives Parcel a creator that rebuilds this subclass.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;

/**
 * An upload in the patient history: a PatientRecord read by id, date and image path.
 */
public class UploadRecord extends PatientRecord {

    protected UploadRecord(Parcel in) {
        super(in);
    }

    /**
     * Parcel finds this public static field by name; it rebuilds each entry through the protected
     * constructor, so an unparcelled upload keeps these getters.
     */
    public static final Creator<UploadRecord> CREATOR = new Creator<UploadRecord>() {
        @Override
        public UploadRecord createFromParcel(Parcel in) {
            return new UploadRecord(in);
        }

        @Override
        public UploadRecord[] newArray(int size) {
            return new UploadRecord[size];
        }
    };

    public String getId() {
        return getRecordId();
    }

    public String getDate() {
        return getUploadDate();
    }

    public String getImagePath() {
        return getRecordUrl();
    }
}
