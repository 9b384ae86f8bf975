/*
 * Holds the accident claim details: the responsible party, the injury date and the insurance and
 * claim numbers. All are plain strings that Gson fills from the snake_case JSON keys given by
 * @SerializedName. Parcelable support lets the object travel in Intents or Bundles. The Parcel
 * constructor must read the eight strings in exactly the order writeToParcel writes them, or
 * values land in the wrong fields.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccidentClaimInfo implements Parcelable {

    @SerializedName("name_of_res_party")
    String nameOfResParty;
    @SerializedName("phone_no")
    String phoneNo;
    @SerializedName("initial_injury_date")
    String initialInjuryDate;
    @SerializedName("agent_name")
    String agentName;
    @SerializedName("insurance_comp")
    String insuranceComp;
    @SerializedName("policy_no")
    String policyNo;
    @SerializedName("claim_no")
    String claimNo;
    @SerializedName("fax_no")
    String faxNo;

    /**
     * The read order must match writeToParcel, from the responsible party's name through the fax
     * number. readString returns null where null was written, so absent fields stay null.
     */
    protected AccidentClaimInfo(Parcel in) {
        nameOfResParty = in.readString();
        phoneNo = in.readString();
        initialInjuryDate = in.readString();
        agentName = in.readString();
        insuranceComp = in.readString();
        policyNo = in.readString();
        claimNo = in.readString();
        faxNo = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel. It must stay
     * public, static and named CREATOR.
     */
    public static final Creator<AccidentClaimInfo> CREATOR = new Creator<AccidentClaimInfo>() {
        @Override
        public AccidentClaimInfo createFromParcel(Parcel in) {
            return new AccidentClaimInfo(in);
        }

        @Override
        public AccidentClaimInfo[] newArray(int size) {
            return new AccidentClaimInfo[size];
        }
    };

    /**
     * This returns the same shared CREATOR instance.
     */
    public static Creator<AccidentClaimInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameOfResParty);
        dest.writeString(phoneNo);
        dest.writeString(initialInjuryDate);
        dest.writeString(agentName);
        dest.writeString(insuranceComp);
        dest.writeString(policyNo);
        dest.writeString(claimNo);
        dest.writeString(faxNo);
    }

    public String getAgentName() {
        return agentName;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public String getInitialInjuryDate() {
        return initialInjuryDate;
    }

    public String getInsuranceComp() {
        return insuranceComp;
    }

    public String getNameOfResParty() {
        return nameOfResParty;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public void setInitialInjuryDate(String initialInjuryDate) {
        this.initialInjuryDate = initialInjuryDate;
    }

    public void setInsuranceComp(String insuranceComp) {
        this.insuranceComp = insuranceComp;
    }

    public void setNameOfResParty(String nameOfResParty) {
        this.nameOfResParty = nameOfResParty;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }
}
