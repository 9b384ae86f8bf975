/*
 * Carries one answerable option of an intake question from a Gson reply through Parcels. setValue
 * records the user's answer in place, so the same object can later be sent back with its
 * columnKey. The four strings cross the Parcel in the order id, name, value, columnKey.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One option of an intake question. value is "true" or "false" once answered; column_key is sent
 * back with the answer.
 */
public class IntakeOption implements Parcelable {
    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("value")
    String value;
    @SerializedName("column_key")
    String columnKey;

    public IntakeOption() {
    }

    protected IntakeOption(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Reads the current answer, so a value set through setValue survives being parcelled and
        // rebuilt.
        value = in.readString();
        columnKey = in.readString();
    }

    public static final Creator<IntakeOption> CREATOR = new Creator<IntakeOption>() {
        @Override
        public IntakeOption createFromParcel(Parcel in) {
            return new IntakeOption(in);
        }

        @Override
        public IntakeOption[] newArray(int size) {
            return new IntakeOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(columnKey);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getColumnKey() {
        return columnKey;
    }

    /**
     * Changes only this instance, but any list that holds the instance sees the new answer at
     * once.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
