/*
 * Models a patient both as a single record and as the search reply wrapper, since patients nests
 * more Patient objects. Gson fills the fields by their JSON keys. The Parcel constructor and
 * writeToParcel move twenty-one strings and then the list in one shared order. selected is UI
 * state kept beside the data: setSelected and isSelected toggle it on an instance, and Gson never
 * reads or writes it.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A patient of the lists and forms; also the search result, whose "patient_data" holds
 * the matches. IntakePatientInformation extends it and writes these fields first in its Parcel.
 * The selection flag is not carried across a Parcel.
 */
public class Patient implements Parcelable {
    @SerializedName("patient_id")
    String id;
    @SerializedName("mrn")
    String mrn;
    @SerializedName("fin")
    String fin;
    /**
     * patientName holds first_name, while fName and lName hold the separate patient_firstname and
     * patient_lastname keys. The class keeps the two pairs apart and never copies one into the
     * other.
     */
    @SerializedName("first_name")
    String patientName;
    @SerializedName("middle_name")
    String middleName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("patient_firstname")
    String fName;
    @SerializedName("patient_lastname")
    String lName;
    @SerializedName("dob")
    String dob;
    @SerializedName("age")
    String age;
    /**
     * Stored as its own string beside age. Nothing here works out either value from dob.
     */
    @SerializedName("dobmonth")
    String ageMonths;
    @SerializedName("gender")
    String gender;
    @SerializedName("phone_number")
    String mobileNo;
    @SerializedName("email")
    String email;
    @SerializedName("address")
    String address;
    @SerializedName("zip")
    String zip;
    @SerializedName("ssn")
    String ssn;
    @SerializedName("drivers_license_no")
    String drivers_license_no;
    @SerializedName("reason_visit")
    String comments;
    @SerializedName("belt_size")
    String beltSize;
    /**
     * A string taken from the reply, not the size of patients. Nothing in this class ties the two
     * together.
     */
    @SerializedName("total_count")
    String totalCount;
    @SerializedName("patient_data")
    ArrayList<Patient> patients;
    /**
     * transient makes Gson skip this field, so every Patient parsed from a reply starts with
     * selected false.
     */
    transient boolean selected;

    public Patient() {
    }

    /**
     * A subclass reads its own fields after this constructor returns. Adding or moving a read here
     * must be mirrored in writeToParcel, or the subclass reads shifted data.
     */
    protected Patient(Parcel in) {
        id = in.readString();
        mrn = in.readString();
        fin = in.readString();
        patientName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        fName = in.readString();
        lName = in.readString();
        dob = in.readString();
        age = in.readString();
        ageMonths = in.readString();
        gender = in.readString();
        mobileNo = in.readString();
        email = in.readString();
        address = in.readString();
        zip = in.readString();
        ssn = in.readString();
        drivers_license_no = in.readString();
        comments = in.readString();
        beltSize = in.readString();
        totalCount = in.readString();
        // Nested patients are rebuilt through this class's CREATOR. A list written as null comes
        // back null, not empty.
        patients = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel in) {
            return new Patient(in);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mrn);
        dest.writeString(fin);
        dest.writeString(patientName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(dob);
        dest.writeString(age);
        dest.writeString(ageMonths);
        dest.writeString(gender);
        dest.writeString(mobileNo);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(zip);
        dest.writeString(ssn);
        dest.writeString(drivers_license_no);
        dest.writeString(comments);
        dest.writeString(beltSize);
        dest.writeString(totalCount);
        dest.writeTypedList(patients);
    }

    public String getId() {
        return id;
    }

    public String getMrn() {
        return mrn;
    }

    public String getFin() {
        return fin;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getDob() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getAgeMonths() {
        return ageMonths;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getSsn() {
        return ssn;
    }

    public String getDrivers_license_no() {
        return drivers_license_no;
    }

    public String getComments() {
        return comments;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public ArrayList<Patient> getPatients() {
        return patients;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only flips the in-memory flag. Because the field is transient, Gson also leaves it out when
     * the record is serialized.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBeltSize(String beltSize) {
        this.beltSize = beltSize;
    }
}
