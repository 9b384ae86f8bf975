/*
 * Holds master data for a patient's registration details as parsed by Gson: patient info, referral
 * sources, primary and secondary insurance, pharmacy, accident and compensation claims, dropdown
 * preset lists and two insurance flags. It also implements Parcelable, but writeToParcel and the
 * Parcel constructor move only the patient info list and three strings, in matching order.
 * Everything else is set by Gson or the setters and read back through getters that return the
 * stored references.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientMasterInfoDetails implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor.
     */
    public static final Creator<PatientMasterInfoDetails> CREATOR = new Creator<PatientMasterInfoDetails>() {
        @Override
        public PatientMasterInfoDetails createFromParcel(Parcel in) {
            return new PatientMasterInfoDetails(in);
        }

        @Override
        public PatientMasterInfoDetails[] newArray(int size) {
            return new PatientMasterInfoDetails[size];
        }
    };
    @SerializedName("patient_info")
    ArrayList<PatientInfo> patientInfoDetailsArrayList;
    /**
     * Two referral lists share the ReferralSourceInfo type and are filled from separate keys,
     * referal_source_info here and referral_source further down, each with its own getter.
     */
    @SerializedName("referal_source_info")
    ArrayList<ReferralSourceInfo> referralSourceInfo;
    @SerializedName("secondary_insurance")
    ArrayList<SecondaryInsurance> secondaryInsurance;
    /**
     * City, state and preset lists all reuse the SpinnerPreset type and differ only by the JSON
     * key that fills them.
     */
    @SerializedName("city_list")
    ArrayList<SpinnerPreset> spinnerCityArrayList;
    @SerializedName("state_list")
    ArrayList<SpinnerPreset> spinnerPresetArrayList;
    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> spinnerPresets;
    @SerializedName("pharmacy_details")
    ArrayList<PharmacyDetailInfo> pharmacyDetails;
    @SerializedName("primary_insurance")
    ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfo;
    @SerializedName("accident_claim_informations")
    ArrayList<AccidentClaimInfo> accidentClaimInfo;
    @SerializedName("compensation_claim_informations")
    ArrayList<CompensationClaimInfo> compensationClaimInfo;
    @SerializedName("referral_source")
    ArrayList<ReferralSourceInfo> referralSource;
    /**
     * Both insurance flags stay as the strings the server sends; the keys must match
     * insutrance_enabled_flag and insutrance_mandatory_flag exactly, or Gson leaves the fields
     * null.
     */
    @SerializedName("insutrance_enabled_flag")
    private String insuranceEnabled;
    @SerializedName("insutrance_mandatory_flag")
    private String insuranceMandatory;
    String block_appointment;

    /**
     * Only the patient info list and the three string fields are restored here, in this order;
     * every other list field comes back null after unparcelling.
     */
    protected PatientMasterInfoDetails(Parcel in) {
        patientInfoDetailsArrayList = in.createTypedArrayList(PatientInfo.CREATOR);
        insuranceEnabled = in.readString();
        insuranceMandatory = in.readString();
        block_appointment = in.readString();
    }

    /**
     * Returns the same static creator Android uses.
     */
    public static Creator<PatientMasterInfoDetails> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters return the stored lists directly, so callers see null for any key missing from the
     * JSON, and any edits they make change this object.
     */
    public ArrayList<AccidentClaimInfo> getAccidentClaimInfo() {
        return accidentClaimInfo;
    }

    public String getBlock_appointment() {
        return block_appointment;
    }

    public ArrayList<CompensationClaimInfo> getCompensationClaimInfo() {
        return compensationClaimInfo;
    }

    public String getInsuranceEnabled() {
        return insuranceEnabled;
    }

    public String getInsuranceMandatory() {
        return insuranceMandatory;
    }

    public ArrayList<PatientInfo> getPatientInfoDetailsArrayList() {
        return patientInfoDetailsArrayList;
    }

    public ArrayList<PharmacyDetailInfo> getPharmacyDetails() {
        return pharmacyDetails;
    }

    public ArrayList<PrimaryInsuranceInfo> getPrimaryInsuranceInfo() {
        return primaryInsuranceInfo;
    }

    public ArrayList<ReferralSourceInfo> getReferralSource() {
        return referralSource;
    }

    public ArrayList<ReferralSourceInfo> getReferralSourceInfo() {
        return referralSourceInfo;
    }

    public ArrayList<SecondaryInsurance> getSecondaryInsurance() {
        return secondaryInsurance;
    }

    public ArrayList<SpinnerPreset> getSpinnerCityArrayList() {
        return spinnerCityArrayList;
    }

    public ArrayList<SpinnerPreset> getSpinnerPresetArrayList() {
        return spinnerPresetArrayList;
    }

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return spinnerPresets;
    }

    /**
     * Setters replace the stored reference as given, with no copy or null check.
     */
    public void setAccidentClaimInfo(ArrayList<AccidentClaimInfo> accidentClaimInfo) {
        this.accidentClaimInfo = accidentClaimInfo;
    }

    public void setBlock_appointment(String block_appointment) {
        this.block_appointment = block_appointment;
    }

    public void setCompensationClaimInfo(ArrayList<CompensationClaimInfo> compensationClaimInfo) {
        this.compensationClaimInfo = compensationClaimInfo;
    }

    public void setInsuranceEnabled(String insuranceEnabled) {
        this.insuranceEnabled = insuranceEnabled;
    }

    public void setInsuranceMandatory(String insuranceMandatory) {
        this.insuranceMandatory = insuranceMandatory;
    }

    public void setPatientInfoDetailsArrayList(ArrayList<PatientInfo> patientInfoDetailsArrayList) {
        this.patientInfoDetailsArrayList = patientInfoDetailsArrayList;
    }

    public void setPharmacyDetails(ArrayList<PharmacyDetailInfo> pharmacyDetails) {
        this.pharmacyDetails = pharmacyDetails;
    }

    public void setPrimaryInsuranceInfo(ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfo) {
        this.primaryInsuranceInfo = primaryInsuranceInfo;
    }

    public void setReferralSource(ArrayList<ReferralSourceInfo> referralSource) {
        this.referralSource = referralSource;
    }

    public void setReferralSourceInfo(ArrayList<ReferralSourceInfo> referralSourceInfo) {
        this.referralSourceInfo = referralSourceInfo;
    }

    public void setSecondaryInsurance(ArrayList<SecondaryInsurance> secondaryInsurance) {
        this.secondaryInsurance = secondaryInsurance;
    }

    public void setSpinnerCityArrayList(ArrayList<SpinnerPreset> spinnerCityArrayList) {
        this.spinnerCityArrayList = spinnerCityArrayList;
    }

    public void setSpinnerPresetArrayList(ArrayList<SpinnerPreset> spinnerPresetArrayList) {
        this.spinnerPresetArrayList = spinnerPresetArrayList;
    }

    public void setSpinnerPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        this.spinnerPresets = spinnerPresets;
    }

    /**
     * Writes the four carried fields in the order the constructor reads them; a field added to the
     * parcel must go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null, so an absent patient info list stays absent.
        dest.writeTypedList(patientInfoDetailsArrayList);
        dest.writeString(insuranceEnabled);
        dest.writeString(insuranceMandatory);
        dest.writeString(block_appointment);
    }


}
