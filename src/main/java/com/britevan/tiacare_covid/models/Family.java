/*
 * Holds one patient record as Gson parses it from the JSON keys named in the SerializedName
 * annotations, and lets it pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move every field in one fixed order. The insurance details go in as a nested
 * Parcelable, and the list of further Family records is written recursively with this class's
 * CREATOR. Every scalar value, including age, fees and flags, is kept as a String exactly as it
 * arrives, so callers must parse it themselves. Getters and setters read and replace fields
 * directly, with no checks.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Family implements Parcelable {

    @SerializedName("patient_id")
    String patientId;
    @SerializedName("user_id")
    String userId;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("mobile_no")
    String mobileNo;
    @SerializedName("gender")
    String gender;
    @SerializedName("dob")
    String dob;
    /**
     * Without an annotation Gson maps this field by its own name, so it is read from the JSON key
     * mrn.
     */
    String mrn;
    @SerializedName("policy_no")
    String policyNo;
    @SerializedName("last_visit_id")
    String lastVisitId;
    @SerializedName("visit_date_time")
    String visitDateTime;
    @SerializedName("relation_name")
    String relationName;
    @SerializedName("profile_img")
    String profileImage;
    @SerializedName("relationship_id")
    String relationId;
    @SerializedName("email")
    String email;
    @SerializedName("last_visit_date")
    String lastVisitDate;
    @SerializedName("age")
    String age;
    @SerializedName("pincode")
    String pincode;
    /**
     * need_payment and block_appointment are flags kept as raw strings, and the code here defines
     * no fixed set of values for them.
     */
    @SerializedName("need_payment")
    String need_payment;
    @SerializedName("block_appointment")
    String block_appointment;

    @SerializedName("address")
    String address;

    @SerializedName("payment_link")
    String payment_link;
    @SerializedName("payment_fee")
    String payment_fee;

    /**
     * Gson parses this from a nested JSON object, and it is parcelled with writeParcelable, so
     * InsuranceDetails must itself be Parcelable.
     */
    @SerializedName("insurance_details")
    InsuranceDetails insuranceDetails;

    /**
     * Has no annotation, so Gson fills it only from a key named familyArrayList; each entry is a
     * full Family that is parcelled with its own nested list.
     */
    ArrayList<Family> familyArrayList;

    @SerializedName("registration_in_days")
    String registration_in_days;

    /**
     * Needed by Gson and by callers that build a record through setters; all fields start as null.
     */
    public Family() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so moving or adding a read without the matching write shifts every later field into the
     * wrong slot. For example, swapping the reads of firstName and lastName would silently
     * exchange the two names.
     */
    protected Family(Parcel in) {
        patientId = in.readString();
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobileNo = in.readString();
        gender = in.readString();
        dob = in.readString();
        mrn = in.readString();
        policyNo = in.readString();
        lastVisitId = in.readString();
        visitDateTime = in.readString();
        relationName = in.readString();
        profileImage = in.readString();
        relationId = in.readString();
        email = in.readString();
        lastVisitDate = in.readString();
        age = in.readString();
        pincode = in.readString();
        address = in.readString();
        // Uses the InsuranceDetails class loader so the class name stored by writeParcelable can
        // be resolved; a value written as null is read back as null.
        insuranceDetails = in.readParcelable(InsuranceDetails.class.getClassLoader());
        // Rebuilds each nested Family through CREATOR, which calls this same constructor; a list
        // written as null comes back null, not empty.
        familyArrayList = in.createTypedArrayList(Family.CREATOR);
        need_payment = in.readString();
        block_appointment = in.readString();

        payment_link = in.readString();
        payment_fee = in.readString();
        registration_in_days = in.readString();


    }

    /**
     * Returns the same CREATOR instance; Android finds the CREATOR field itself when unparcelling,
     * not through this method.
     */
    public static Creator<Family> getCREATOR() {
        return CREATOR;
    }

    /**
     * Required by the Parcelable contract: Android looks up this public static field to rebuild
     * single Family objects and arrays of them.
     */
    public static final Creator<Family> CREATOR = new Creator<Family>() {
        @Override
        public Family createFromParcel(Parcel in) {
            return new Family(in);
        }

        @Override
        public Family[] newArray(int size) {
            return new Family[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getBlock_appointment() {
        return block_appointment;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<Family> getFamilyArrayList() {
        return familyArrayList;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public InsuranceDetails getInsuranceDetails() {
        return insuranceDetails;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public String getLastVisitId() {
        return lastVisitId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getMrn() {
        return mrn;
    }

    public String getNeed_payment() {
        return need_payment;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPayment_fee() {
        return payment_fee;
    }

    public String getPayment_link() {
        return payment_link;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getRegistration_in_days() {
        return registration_in_days;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getUserId() {
        return userId;
    }

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBlock_appointment(String block_appointment) {
        this.block_appointment = block_appointment;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyArrayList(ArrayList<Family> familyArrayList) {
        this.familyArrayList = familyArrayList;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInsuranceDetails(InsuranceDetails insuranceDetails) {
        this.insuranceDetails = insuranceDetails;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public void setLastVisitId(String lastVisitId) {
        this.lastVisitId = lastVisitId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public void setNeed_payment(String need_payment) {
        this.need_payment = need_payment;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPayment_fee(String payment_fee) {
        this.payment_fee = payment_fee;
    }

    public void setPayment_link(String payment_link) {
        this.payment_link = payment_link;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRegistration_in_days(String registration_in_days) {
        this.registration_in_days = registration_in_days;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisitDateTime(String visitDateTime) {
        this.visitDateTime = visitDateTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. A new field must be
     * written and read at the same position in both methods, or it is left out of the rebuilt
     * copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(patientId);
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobileNo);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeString(mrn);
        dest.writeString(policyNo);
        dest.writeString(lastVisitId);
        dest.writeString(visitDateTime);
        dest.writeString(relationName);
        dest.writeString(profileImage);
        dest.writeString(relationId);
        dest.writeString(email);
        dest.writeString(lastVisitDate);
        dest.writeString(age);
        dest.writeString(pincode);
        dest.writeString(address);
        // Passes flags on so the nested object is written under the same rules as this one.
        dest.writeParcelable(insuranceDetails, flags);
        // writeTypedList writes the size and then each element, with no class names; a null list
        // is written as a size of -1.
        dest.writeTypedList(familyArrayList);
        dest.writeString(need_payment);
        dest.writeString(block_appointment);
        dest.writeString(payment_link);
        dest.writeString(payment_fee);
        dest.writeString(registration_in_days);


    }
}
