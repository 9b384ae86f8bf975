/*
 * Holds one insurance policy's number, product, sum assured, dates and a list of plan names,
 * filled by Gson or by the setters and passed between Android components as a Parcelable. The
 * Parcel constructor reads the seven values in the same order writeToParcel writes them, so the
 * two methods must change together.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InsuranceDetails  implements Parcelable {
    public static final Creator<InsuranceDetails> CREATOR = new Creator<InsuranceDetails>() {
        @Override
        public InsuranceDetails createFromParcel(Parcel in) {
            return new InsuranceDetails(in);
        }

        @Override
        public InsuranceDetails[] newArray(int size) {
            return new InsuranceDetails[size];
        }
    };
    String policyNumber;
    String productCode;
    String productName;
    String sumAssured;
    String policyStartDate;
    String policyEndDate;
    @SerializedName("plans")
    private ArrayList<String> plans;

    /**
     * Leaves every field null, including plans, for callers that fill the object through the
     * setters.
     */
    public InsuranceDetails() {
    }

    protected InsuranceDetails(Parcel in) {
        policyNumber = in.readString();
        productCode = in.readString();
        productName = in.readString();
        sumAssured = in.readString();
        policyStartDate = in.readString();
        policyEndDate = in.readString();
        // createStringArrayList returns null when a null list was written, so plans can also be
        // null after unparceling.
        plans = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<String> getPlans() {
        return plans;
    }

    public String getPolicyEndDate() {
        return policyEndDate;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getPolicyStartDate() {
        return policyStartDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getSumAssured() {
        return sumAssured;
    }

    public void setPlans(ArrayList<String> plans) {
        this.plans = plans;
    }

    public void setPolicyEndDate(String policyEndDate) {
        this.policyEndDate = policyEndDate;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setPolicyStartDate(String policyStartDate) {
        this.policyStartDate = policyStartDate;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSumAssured(String sumAssured) {
        this.sumAssured = sumAssured;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(policyNumber);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(sumAssured);
        dest.writeString(policyStartDate);
        dest.writeString(policyEndDate);
        // Written last to match the read order. writeStringList stores a null list as a null
        // marker.
        dest.writeStringList(plans);
    }
}
