/*
 * Carries one medication line item with start and stop dates, quantity, duration, frequency and a
 * description, filled by Gson from snake_case JSON keys and passed between Android components as a
 * Parcel. All nine fields are strings, and the Parcel constructor reads them in the same order
 * writeToParcel writes them, which here matches declaration order. Fields have package access, so
 * classes in this package can read them without the getters.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MedicationItems implements Parcelable {
    /**
     * No annotation, so Gson matches the JSON key id by the field name.
     */
    String id;

    @SerializedName("start_date")
    String startDate;

    @SerializedName("stop_date")
    String stopDate;

    @SerializedName("chemical_name")
    String chemicalName;

    /**
     * The blank line below does not detach this annotation; it still maps the quantity field.
     */
    @SerializedName("quantity")

    String quantity;
    @SerializedName("duration")
    String duration;

    @SerializedName("frequency")
    String frequency;

    @SerializedName("medicine")
    String medicine;

    @SerializedName("item_desc")
    String itemDescription;


    public MedicationItems() {
    }

    /**
     * Each readString takes the next value in writeToParcel's order; changing one method without
     * the other shifts every later field.
     */
    protected MedicationItems(Parcel in) {
        id = in.readString();
        startDate = in.readString();
        stopDate = in.readString();
        chemicalName = in.readString();
        quantity = in.readString();
        duration = in.readString();
        frequency = in.readString();
        medicine = in.readString();
        itemDescription = in.readString();
    }

    /**
     * Android uses this to rebuild single items and arrays of them from a Parcel.
     */
    public static final Creator<MedicationItems> CREATOR = new Creator<MedicationItems>() {
        @Override
        public MedicationItems createFromParcel(Parcel in) {
            return new MedicationItems(in);
        }

        @Override
        public MedicationItems[] newArray(int size) {
            return new MedicationItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same CREATOR instance, typed through Parcelable.Creator.
     */
    public static Parcelable.Creator<MedicationItems> getCREATOR() {
        return CREATOR;
    }

    public String getChemicalName() {
        return chemicalName;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStopDate() {
        return stopDate;
    }

    public void setChemicalName(String chemicalName) {
        this.chemicalName = chemicalName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    /**
     * No nested objects here, so writing is only the nine strings in declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(startDate);
        dest.writeString(stopDate);
        dest.writeString(chemicalName);
        dest.writeString(quantity);
        dest.writeString(duration);
        dest.writeString(frequency);
        dest.writeString(medicine);
        dest.writeString(itemDescription);
    }
}
