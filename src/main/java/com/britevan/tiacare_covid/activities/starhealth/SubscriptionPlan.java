/*
 * Holds one subscription plan as parsed by Gson from JSON, and lets it travel between components
 * as a Parcelable. The type nests: activePlans and otherPlans are lists of further plans, so one
 * object can carry two lists of plans besides its own label, amount, name, description, feature
 * list and payment link. The parcel constructor reads fields in the exact order writeToParcel
 * writes them.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionPlan implements Parcelable {

    public static final Parcelable.Creator<SubscriptionPlan> CREATOR = new Parcelable.Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel source) {
            return new SubscriptionPlan(source);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
    /**
     * Gson fills each field from the JSON key in its SerializedName, e.g. "plan_name" into
     * planName; a key absent from the JSON leaves its field null.
     */
    @SerializedName("active_plans")
    ArrayList<SubscriptionPlan> activePlans;
    @SerializedName("other_plan")
    ArrayList<SubscriptionPlan> otherPlans;
    @SerializedName("plan_description")
    String planDescription;
    @SerializedName("plan_label")
    String planLabel;
    @SerializedName("amount")
    String amount;
    @SerializedName("plan_name")
    String planName;
    @SerializedName(value = "feature_list")
    private ArrayList<String> featureList;
    @SerializedName("payment_link")
    String paymentLink;

    protected SubscriptionPlan(Parcel in) {
        // Nested plans are rebuilt through CREATOR recursively; a list that was written as null
        // comes back as null.
        this.activePlans = in.createTypedArrayList(SubscriptionPlan.CREATOR);
        this.otherPlans = in.createTypedArrayList(SubscriptionPlan.CREATOR);
        this.planDescription = in.readString();
        this.planLabel = in.readString();
        this.amount = in.readString();
        this.planName = in.readString();
        this.featureList = in.createStringArrayList();
        this.paymentLink=in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public ArrayList<SubscriptionPlan> getActivePlans() {
        return activePlans;
    }

    public ArrayList<String> getFeatureList() {
        return featureList;
    }

    public ArrayList<SubscriptionPlan> getOtherPlans() {
        return otherPlans;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPlanName() {
        return planName;
    }

    public String getAmount() {
        return amount;
    }

    public String getPlanLabel() {
        return planLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor: e.g. writing amount before planLabel
        // would load the amount into planLabel on the receiving side.
        dest.writeTypedList(this.activePlans);
        dest.writeTypedList(this.otherPlans);
        dest.writeString(this.planDescription);
        dest.writeString(this.planLabel);
        dest.writeString(this.amount);
        dest.writeString(this.planName);
        dest.writeStringList(this.featureList);
        dest.writeString(this.paymentLink);
    }
}
