package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An "other" document of the health records: a Document whose "date" is its upload date. The
 * reply lists them in "other_records".
 */
public class OtherRecord extends Document {
    @SerializedName("other_records")
    private ArrayList<OtherRecord> otherRecords;

    public String getUploadedDate() {
        return getDate();
    }

    public ArrayList<OtherRecord> getOtherRecords() {
        return otherRecords;
    }
}
