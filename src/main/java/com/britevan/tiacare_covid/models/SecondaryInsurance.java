/*
 * Holds a secondary-insurance record (group, policy, payer, plan, payer id, and a file path and
 * size) mapped from JSON keys by Gson. The insurance_data key holds a list of the same type, so a
 * response can be one of these objects with its records nested inside. Every field crosses a
 * Parcel, the nested list first, and the read constructor mirrors writeToParcel field by field.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SecondaryInsurance implements Parcelable {

    @SerializedName("group_no")
    String groupNo;
    @SerializedName("policy_no")
    String secPolicyNo;
    @SerializedName("payer")
    String secPayer;
    @SerializedName("plan")
    String secPlan;
    /**
     * Nested records, parcelled recursively through this class's own CREATOR, so each element is
     * written and read with the same field order as its parent.
     */
    @SerializedName("insurance_data")
    ArrayList<SecondaryInsurance> insuranceDataArrayList;
    String id;
    @SerializedName("payer_id")
    String payerId;
    @SerializedName("file_path")
    String file_path;

    @SerializedName("image_size")
    String filesize;

    /**
     * Order must match writeToParcel: list, id, file_path, filesize, payerId, groupNo,
     * secPolicyNo, secPayer, secPlan.
     */
    protected SecondaryInsurance(Parcel in) {
        // A null list is written as a length marker of -1, which createTypedArrayList turns back
        // into null, so an absent list stays absent rather than becoming empty.
        insuranceDataArrayList = in.createTypedArrayList(CREATOR);
        id = in.readString();
        file_path= in.readString();
        filesize = in.readString();
        payerId= in.readString();
        groupNo = in.readString();
        secPolicyNo = in.readString();
        secPayer = in.readString();
        secPlan = in.readString();
    }

    public static final Creator<SecondaryInsurance> CREATOR = new Creator<SecondaryInsurance>() {
        @Override
        public SecondaryInsurance createFromParcel(Parcel in) {
            return new SecondaryInsurance(in);
        }

        @Override
        public SecondaryInsurance[] newArray(int size) {
            return new SecondaryInsurance[size];
        }
    };

    /**
     * Static getter for the same CREATOR instance.
     */
    public static Creator<SecondaryInsurance> getCREATOR() {
        return CREATOR;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the field itself, so edits made by the caller change this record.
     */
    public ArrayList<SecondaryInsurance> getInsuranceDataArrayList() {
        return insuranceDataArrayList;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getSecPayer() {
        return secPayer;
    }

    public String getSecPlan() {
        return secPlan;
    }

    public String getSecPolicyNo() {
        return secPolicyNo;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsuranceDataArrayList(ArrayList<SecondaryInsurance> insuranceDataArrayList) {
        this.insuranceDataArrayList = insuranceDataArrayList;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setSecPayer(String secPayer) {
        this.secPayer = secPayer;
    }

    public void setSecPlan(String secPlan) {
        this.secPlan = secPlan;
    }

    public void setSecPolicyNo(String secPolicyNo) {
        this.secPolicyNo = secPolicyNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first because the read constructor calls createTypedArrayList before any
        // readString; moving it would misalign every later field.
        dest.writeTypedList(insuranceDataArrayList);
        dest.writeString(id);
        dest.writeString(file_path);
        dest.writeString(filesize);
        dest.writeString(payerId);
        dest.writeString(groupNo);
        dest.writeString(secPolicyNo);
        dest.writeString(secPayer);
        dest.writeString(secPlan);
    }
}
