/*
 * Holds a patient's primary insurance details, mapped from JSON by Gson: payer, plan, policy and
 * group numbers, an uploaded file path with its size, and a payer id. A response wraps entries of
 * the same type under insurance_data, so one object can act as a container for a list of policies.
 * Parceling writes the nested list as a typed list in the middle of the string fields, and the
 * Parcel constructor mirrors that exact sequence.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrimaryInsuranceInfo implements Parcelable {
    @SerializedName("payer")
    String payer;
    @SerializedName("plan")
    String plan;
    @SerializedName("policy_no")
    String policyNo;
    /**
     * The JSON key group_no is stored as grpno, and the getter and setter keep that short name.
     */
    @SerializedName("group_no")
    String grpno;
    /**
     * This self-typed list is parceled through this class's own CREATOR, so nested entries go
     * through the same constructor recursively.
     */
    @SerializedName("insurance_data")
    ArrayList<PrimaryInsuranceInfo> insuranceDataArrayList;
    @SerializedName("file_path")
    String file_path;

    /**
     * There is no annotation, so Gson reads this from a JSON key named id.
     */
    String id;

    /**
     * image_size is stored here as text; no unit or number parsing happens in this class.
     */
    @SerializedName("image_size")
    String filesize;

    @SerializedName("payer_id")
    String payerId;

    public PrimaryInsuranceInfo() {
    }

    protected PrimaryInsuranceInfo(Parcel in) {
        payer = in.readString();
        plan = in.readString();
        policyNo = in.readString();
        grpno = in.readString();
        // Reading the typed list here, between grpno and file_path, matches where writeToParcel
        // puts it. Moving it on only one side shifts every later string into the wrong field.
        insuranceDataArrayList = in.createTypedArrayList(PrimaryInsuranceInfo.CREATOR);
        file_path = in.readString();
        id = in.readString();
        filesize = in.readString();
        payerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payer);
        dest.writeString(plan);
        dest.writeString(policyNo);
        dest.writeString(grpno);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(insuranceDataArrayList);
        dest.writeString(file_path);
        dest.writeString(id);
        dest.writeString(filesize);
        dest.writeString(payerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrimaryInsuranceInfo> CREATOR = new Creator<PrimaryInsuranceInfo>() {
        @Override
        public PrimaryInsuranceInfo createFromParcel(Parcel in) {
            return new PrimaryInsuranceInfo(in);
        }

        @Override
        public PrimaryInsuranceInfo[] newArray(int size) {
            return new PrimaryInsuranceInfo[size];
        }
    };

    public static Creator<PrimaryInsuranceInfo> getCREATOR() {
        return CREATOR;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getGrpno() {
        return grpno;
    }

    public String getId() {
        return id;
    }

    public ArrayList<PrimaryInsuranceInfo> getInsuranceDataArrayList() {
        return insuranceDataArrayList;
    }

    public String getPayer() {
        return payer;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getPlan() {
        return plan;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setGrpno(String grpno) {
        this.grpno = grpno;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsuranceDataArrayList(ArrayList<PrimaryInsuranceInfo> insuranceDataArrayList) {
        this.insuranceDataArrayList = insuranceDataArrayList;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }
}
