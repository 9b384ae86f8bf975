/*
 * Holds one pharmacy's name, street address, city, state, zip, phone and fax as strings that Gson
 * fills from the pharmacy_ prefixed JSON keys. The values are exposed through plain getters and
 * setters. No value is converted or validated, so whatever text the JSON carries, including null
 * for an absent key, is what the getters return. It implements Parcelable and supplies the CREATOR
 * the platform looks up.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PharmacyDetailInfo implements Parcelable {
    @SerializedName("pharmacy_name")
    String pharmacyName;

    @SerializedName("pharmacy_address")
    String pharmacyAddress;

    @SerializedName("pharmacy_city")
    String pharmacyCity;

    @SerializedName("pharmacy_state")
    String pharmacyState;

    /**
     * The zip is kept as text rather than a number, so whatever formatting the JSON string carries
     * is returned unchanged.
     */
    @SerializedName("pharmacy_zip")
    String pharmacyZip;

    /**
     * Phone and fax are likewise plain text with no format check.
     */
    @SerializedName("pharmacy_phone")
    String pharmacyPhone;

    @SerializedName("pharmacy_fax")
    String pharmacyFax;

    protected PharmacyDetailInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are part of this object's parceled contents.
        return 0;
    }

    public static final Creator<PharmacyDetailInfo> CREATOR = new Creator<PharmacyDetailInfo>() {
        @Override
        public PharmacyDetailInfo createFromParcel(Parcel in) {
            return new PharmacyDetailInfo(in);
        }

        @Override
        public PharmacyDetailInfo[] newArray(int size) {
            return new PharmacyDetailInfo[size];
        }
    };

    /**
     * Static accessor for the same CREATOR instance.
     */
    public static Creator<PharmacyDetailInfo> getCREATOR() {
        return CREATOR;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPharmacyCity() {
        return pharmacyCity;
    }

    public String getPharmacyFax() {
        return pharmacyFax;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public String getPharmacyState() {
        return pharmacyState;
    }

    public String getPharmacyZip() {
        return pharmacyZip;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public void setPharmacyCity(String pharmacyCity) {
        this.pharmacyCity = pharmacyCity;
    }

    public void setPharmacyFax(String pharmacyFax) {
        this.pharmacyFax = pharmacyFax;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public void setPharmacyState(String pharmacyState) {
        this.pharmacyState = pharmacyState;
    }

    public void setPharmacyZip(String pharmacyZip) {
        this.pharmacyZip = pharmacyZip;
    }
}
