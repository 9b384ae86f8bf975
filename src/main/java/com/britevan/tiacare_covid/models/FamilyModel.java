/*
 * Holds a member's name, date of birth, policy number and last consultation name and date as plain
 * strings. There are no Gson annotations, so any JSON keys would have to match the field names.
 * Only the five strings travel through the parcel; the list field is set and read through its
 * accessors alone.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FamilyModel implements Parcelable {

    String memberName;
    String dob;
    String policyNo;
    String lastConsultName;
    String lastConsultDate;

    /**
     * writeToParcel does not write this field, so a FamilyModel rebuilt from a parcel has it null.
     */
    ArrayList<FamilyModel> familyModelsList;

    public FamilyModel() {

    }

    /**
     * Reads the five strings in the order writeToParcel writes them; changing the order in one
     * method without the other swaps values between fields.
     */
    protected FamilyModel(Parcel in) {
        memberName = in.readString();
        dob = in.readString();
        policyNo = in.readString();
        lastConsultName = in.readString();
        lastConsultDate = in.readString();
    }

    /**
     * Returns the same CREATOR that Android uses when rebuilding instances from a parcel.
     */
    public static Creator<FamilyModel> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<FamilyModel> CREATOR = new Creator<FamilyModel>() {
        @Override
        public FamilyModel createFromParcel(Parcel in) {
            return new FamilyModel(in);
        }

        @Override
        public FamilyModel[] newArray(int size) {
            return new FamilyModel[size];
        }
    };

    public String getDob() {
        return dob;
    }

    public ArrayList<FamilyModel> getFamilyModelsList() {
        return familyModelsList;
    }

    public String getLastConsultDate() {
        return lastConsultDate;
    }

    public String getLastConsultName() {
        return lastConsultName;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setFamilyModelsList(ArrayList<FamilyModel> familyModelsList) {
        this.familyModelsList = familyModelsList;
    }

    public void setLastConsultDate(String lastConsultDate) {
        this.lastConsultDate = lastConsultDate;
    }

    public void setLastConsultName(String lastConsultName) {
        this.lastConsultName = lastConsultName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberName);
        dest.writeString(dob);
        dest.writeString(policyNo);
        dest.writeString(lastConsultName);
        dest.writeString(lastConsultDate);
    }


}
