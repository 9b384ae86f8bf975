/*
 * Extends Patient with details gathered at intake: an emergency contact, a referring physician, a
 * primary care physician, a preferred pharmacy, location names with matching ids, and home and
 * cell phone numbers. Gson maps JSON keys onto the fields through the SerializedName annotations.
 * The Parcelable methods flatten the whole record into an Android Parcel and rebuild it. In both
 * directions the Patient part goes first, followed by this class's twenty-one strings in a fixed
 * order that differs from the field declaration order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class IntakePatientInformation extends Patient {
    /**
     * The emergency contact person and relation are grouped with emergencyPhoneNumber here, but
     * the parcel stores the phone number before the relation.
     */
    @SerializedName("emergency_contact_person")
    String emergencyContact;
    @SerializedName("emergency_contact_person_relation")
    String emergencyContactRelationship;
    @SerializedName("emergency_contactno")
    String emergencyPhoneNumber;
    /**
     * The referring physician uses the keys ref_physician, ref_physician_address and
     * ref_physician_number, while its fax comes from the bare key fax below.
     */
    @SerializedName("ref_physician")
    String referringPhysician;
    @SerializedName("ref_physician_address")
    String referringPhysicianAddress;
    @SerializedName("ref_physician_number")
    String referringPhysicianPhone;
    @SerializedName("fax")
    String referringPhysicianFax;
    @SerializedName("primary_physician")
    String primaryCarePhysician;
    @SerializedName("primary_physician_address")
    String primaryCarePhysicianAddress;
    @SerializedName("primary_physician_number")
    String primaryCarePhysicianPhone;
    @SerializedName("pref_pharmacy")
    String preferredPharmacy;
    @SerializedName("pref_pharmacy_address")
    String preferredPharmacyAddress;
    @SerializedName("pref_pharmacy_no")
    String preferredPharmacyPhone;
    /**
     * Location is held twice: readable names from state_name, country_name and city_name, and ids
     * from the keys country, state and patient_city. Setting one of a pair does not update the
     * other.
     */
    @SerializedName("state_name")
    String stateName;
    @SerializedName("country_name")
    String countryName;
    @SerializedName("city_name")
    String cityName;
    @SerializedName("country")
    String countryId;
    @SerializedName("state")
    String stateId;
    @SerializedName("patient_city")
    String cityId;
    /**
     * home_phone and cell_phone are separate from the emergency contact number, and the parcel
     * writes them last.
     */
    @SerializedName("home_phone")
    String homePhone;
    @SerializedName("cell_phone")
    String cellPhone;

    /**
     * Reads in parcel order, not declaration order: emergencyPhoneNumber comes before
     * emergencyContactRelationship, and each physician and the pharmacy have the phone read before
     * the address. super(in) must run first because the parent's data sits at the front of the
     * parcel.
     */
    protected IntakePatientInformation(Parcel in) {
        super(in);
        emergencyContact = in.readString();
        emergencyPhoneNumber = in.readString();
        emergencyContactRelationship = in.readString();
        referringPhysician = in.readString();
        referringPhysicianPhone = in.readString();
        referringPhysicianAddress = in.readString();
        referringPhysicianFax = in.readString();
        primaryCarePhysician = in.readString();
        primaryCarePhysicianPhone = in.readString();
        primaryCarePhysicianAddress = in.readString();
        preferredPharmacy = in.readString();
        preferredPharmacyPhone = in.readString();
        preferredPharmacyAddress = in.readString();
        stateName = in.readString();
        countryName = in.readString();
        cityName = in.readString();
        countryId = in.readString();
        stateId = in.readString();
        cityId = in.readString();
        homePhone = in.readString();
        cellPhone = in.readString();
    }

    /**
     * Android calls this Creator to rebuild instances or allocate typed arrays; createFromParcel
     * goes through the protected Parcel constructor.
     */
    public static final Creator<IntakePatientInformation> CREATOR = new Creator<IntakePatientInformation>() {
        @Override
        public IntakePatientInformation createFromParcel(Parcel in) {
            return new IntakePatientInformation(in);
        }

        @Override
        public IntakePatientInformation[] newArray(int size) {
            return new IntakePatientInformation[size];
        }
    };

    /**
     * Getters return the stored strings as they are. Any of them may be null, because the
     * no-argument constructor sets none of these fields.
     */
    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyContactRelationship() {
        return emergencyContactRelationship;
    }

    public String getEmergencyPhoneNumber() {
        return emergencyPhoneNumber;
    }

    public String getReferringPhysician() {
        return referringPhysician;
    }

    public String getReferringPhysicianAddress() {
        return referringPhysicianAddress;
    }

    public String getReferringPhysicianPhone() {
        return referringPhysicianPhone;
    }

    public String getReferringPhysicianFax() {
        return referringPhysicianFax;
    }

    public String getPrimaryCarePhysician() {
        return primaryCarePhysician;
    }

    public String getPrimaryCarePhysicianAddress() {
        return primaryCarePhysicianAddress;
    }

    public String getPrimaryCarePhysicianPhone() {
        return primaryCarePhysicianPhone;
    }

    public String getPreferredPharmacy() {
        return preferredPharmacy;
    }

    public String getPreferredPharmacyAddress() {
        return preferredPharmacyAddress;
    }

    public String getPreferredPharmacyPhone() {
        return preferredPharmacyPhone;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    /**
     * Setters store the value with no validation or formatting, including null or empty strings,
     * and the value is later parceled unchanged.
     */
    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public void setEmergencyContactRelationship(String emergencyContactRelationship) {
        this.emergencyContactRelationship = emergencyContactRelationship;
    }

    public void setEmergencyPhoneNumber(String emergencyPhoneNumber) {
        this.emergencyPhoneNumber = emergencyPhoneNumber;
    }

    public void setReferringPhysician(String referringPhysician) {
        this.referringPhysician = referringPhysician;
    }

    public void setReferringPhysicianAddress(String referringPhysicianAddress) {
        this.referringPhysicianAddress = referringPhysicianAddress;
    }

    public void setReferringPhysicianPhone(String referringPhysicianPhone) {
        this.referringPhysicianPhone = referringPhysicianPhone;
    }

    public void setReferringPhysicianFax(String referringPhysicianFax) {
        this.referringPhysicianFax = referringPhysicianFax;
    }

    public void setPrimaryCarePhysician(String primaryCarePhysician) {
        this.primaryCarePhysician = primaryCarePhysician;
    }

    public void setPrimaryCarePhysicianAddress(String primaryCarePhysicianAddress) {
        this.primaryCarePhysicianAddress = primaryCarePhysicianAddress;
    }

    public void setPrimaryCarePhysicianPhone(String primaryCarePhysicianPhone) {
        this.primaryCarePhysicianPhone = primaryCarePhysicianPhone;
    }

    public void setPreferredPharmacy(String preferredPharmacy) {
        this.preferredPharmacy = preferredPharmacy;
    }

    public void setPreferredPharmacyAddress(String preferredPharmacyAddress) {
        this.preferredPharmacyAddress = preferredPharmacyAddress;
    }

    public void setPreferredPharmacyPhone(String preferredPharmacyPhone) {
        this.preferredPharmacyPhone = preferredPharmacyPhone;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    /**
     * Calls only the Patient constructor, so every field declared here starts null until it is set
     * or filled by Gson.
     */
    public IntakePatientInformation() {
        super();
    }

    /**
     * Returns 0 because the added fields are all plain strings, with no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(emergencyContact);
        dest.writeString(emergencyPhoneNumber);
        dest.writeString(emergencyContactRelationship);
        dest.writeString(referringPhysician);
        dest.writeString(referringPhysicianPhone);
        dest.writeString(referringPhysicianAddress);
        dest.writeString(referringPhysicianFax);
        dest.writeString(primaryCarePhysician);
        dest.writeString(primaryCarePhysicianPhone);
        dest.writeString(primaryCarePhysicianAddress);
        dest.writeString(preferredPharmacy);
        dest.writeString(preferredPharmacyPhone);
        dest.writeString(preferredPharmacyAddress);
        dest.writeString(stateName);
        dest.writeString(countryName);
        dest.writeString(cityName);
        dest.writeString(countryId);
        dest.writeString(stateId);
        dest.writeString(cityId);
        dest.writeString(homePhone);
        dest.writeString(cellPhone);
    }

}
