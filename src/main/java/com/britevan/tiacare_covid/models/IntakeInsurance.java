/*
 * Holds one insurance entry: ids, payer, plan, contract and group numbers, subscriber, date of
 * birth, file and service. The same type also carries a list of further entries and two lists of
 * SpinnerPreset values for payer names and service types. Gson reads it from JSON and accepts
 * alternate key spellings for the id and the list. The class travels between components as a
 * Parcelable. The Parcel constructor reads fourteen strings, then the nested insurance list, then
 * the two SpinnerPreset lists, in exactly the order writeToParcel writes them.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IntakeInsurance  implements Parcelable {

    /**
     * Gson fills this from either id or insurance_id, and uses id when writing JSON.
     */
    @SerializedName(alternate = {"insurance_id"}, value = "id")
    String id;
    /**
     * typeId and dob have no annotation, so Gson maps them by field name.
     */
    String typeId;
    /**
     * The JSON key insurance_type lands in planName, so the field name differs from the key.
     */
    @SerializedName("insurance_type")
    String planName;
    @SerializedName("payer_name")
    String payerName;

    @SerializedName("payer_id")
    String payerId;

    @SerializedName("service_type_code")
    String serviceTypeCodeId;

    @SerializedName("contract_number")
    String contractNumber;

    @SerializedName("group_number")
    String groupNumber;
    @SerializedName("subscribers_name")
    String subscribersName;

    String dob;

    @SerializedName("file")
    String filePath;

    @SerializedName("service_name")
    String serviceName;

    @SerializedName("insurance_category")
    String insuranceCategory;

    /**
     * Accepts insurance_list, insuranceList or insurancelist. Each element is another
     * IntakeInsurance, parceled with this class's CREATOR.
     */
    @SerializedName(alternate = {"insuranceList","insurancelist"}, value = "insurance_list")
    private ArrayList<IntakeInsurance> insurances;

    /**
     * Returns the same CREATOR as the field below.
     */
    public static Creator<IntakeInsurance> getCREATOR() {
        return CREATOR;
    }

    @SerializedName("priority_id")
    String priorityId;

    /**
     * These SpinnerPreset lists are filled from payername and servicetypecode and are parceled
     * with writeList rather than as typed lists.
     */
    @SerializedName("payername")
    private ArrayList<SpinnerPreset> payerNames;
    @SerializedName("servicetypecode")
    private ArrayList<SpinnerPreset> servicetypes;

    /**
     * readList adds into the list it is given, so both preset lists are created here first. If a
     * null list was written, the count read is negative, nothing is added, and the field ends up
     * as an empty list rather than null. The insurances list, by contrast, comes back null from
     * createTypedArrayList when it was written as null.
     */
    protected IntakeInsurance(Parcel in) {
        id = in.readString();
        typeId = in.readString();
        planName = in.readString();
        payerName = in.readString();
        payerId = in.readString();
        serviceTypeCodeId = in.readString();
        contractNumber = in.readString();
        groupNumber = in.readString();
        subscribersName = in.readString();
        dob = in.readString();
        filePath = in.readString();
        serviceName = in.readString();
        insuranceCategory = in.readString();
        priorityId = in.readString();
        insurances = in.createTypedArrayList(IntakeInsurance.CREATOR);
        payerNames = new ArrayList<>();
        in.readList(payerNames, SpinnerPreset.class.getClassLoader());
        servicetypes = new ArrayList<>();
        in.readList(servicetypes, SpinnerPreset.class.getClassLoader());
    }

    /**
     * Sets ten strings to empty, but payerId, serviceName, insuranceCategory, priorityId and all
     * three lists stay null, so code that reads those must check for null.
     */
    public IntakeInsurance() {
        id = "";
        typeId = "";
        planName = "";
        payerName = "";
        serviceTypeCodeId = "";
        contractNumber = "";
        groupNumber = "";
        subscribersName = "";
        dob = "";
        filePath = "";

    }

    public static final Creator<IntakeInsurance> CREATOR = new Creator<IntakeInsurance>() {
        @Override
        public IntakeInsurance createFromParcel(Parcel in) {
            return new IntakeInsurance(in);
        }

        @Override
        public IntakeInsurance[] newArray(int size) {
            return new IntakeInsurance[size];
        }
    };

    public String getContractNumber() {
        return contractNumber;
    }

    public String getDob() {
        return dob;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getId() {
        return id;
    }

    public String getInsuranceCategory() {
        return insuranceCategory;
    }

    public ArrayList<IntakeInsurance> getInsurances() {
        return insurances;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getPayerName() {
        return payerName;
    }

    public ArrayList<SpinnerPreset> getPayerNames() {
        return payerNames;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPriorityId() {
        return priorityId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceTypeCodeId() {
        return serviceTypeCodeId;
    }

    public ArrayList<SpinnerPreset> getServicetypes() {
        return servicetypes;
    }

    public String getSubscribersName() {
        return subscribersName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsuranceCategory(String insuranceCategory) {
        this.insuranceCategory = insuranceCategory;
    }

    public void setInsurances(ArrayList<IntakeInsurance> insurances) {
        this.insurances = insurances;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerNames(ArrayList<SpinnerPreset> payerNames) {
        this.payerNames = payerNames;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceTypeCodeId(String serviceTypeCodeId) {
        this.serviceTypeCodeId = serviceTypeCodeId;
    }

    public void setServicetypes(ArrayList<SpinnerPreset> servicetypes) {
        this.servicetypes = servicetypes;
    }

    public void setSubscribersName(String subscribersName) {
        this.subscribersName = subscribersName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor: fourteen strings, then
     * insurances, then payerNames, then servicetypes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(typeId);
        dest.writeString(planName);
        dest.writeString(payerName);
        dest.writeString(payerId);
        dest.writeString(serviceTypeCodeId);
        dest.writeString(contractNumber);
        dest.writeString(groupNumber);
        dest.writeString(subscribersName);
        dest.writeString(dob);
        dest.writeString(filePath);
        dest.writeString(serviceName);
        dest.writeString(insuranceCategory);
        dest.writeString(priorityId);
        dest.writeTypedList(insurances);
        // writeList writes each element through writeValue, so every element needs a type the
        // Parcel can write. The reader rebuilds them with SpinnerPreset's class loader.
        dest.writeList(payerNames);
        dest.writeList(servicetypes);
    }
}
