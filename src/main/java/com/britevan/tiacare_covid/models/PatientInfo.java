/*
 * Gathers the detailed registration form's values under the JSON keys that Gson reads and writes,
 * and passes them between screens as a Parcelable. The Parcel constructor and writeToParcel move
 * twenty-four strings in one shared order, from name through proImagePath. After a Parcel round
 * trip, getProofArrayList returns null, because nothing reads that list back. ProofFile is a plain
 * Gson type with no Parcel support.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Personal, contact, address and emergency-contact details of the detailed registration form, with
 * the same keys the form saves under. The proof files are not carried across a Parcel.
 */
public class PatientInfo implements Parcelable {
    @SerializedName("first_name")
    String name;
    /**
     * namem holds middle_name and namel holds last_name; name above holds first_name.
     */
    @SerializedName("middle_name")
    String namem;
    @SerializedName("last_name")
    String namel;
    @SerializedName("dob")
    String dob;
    @SerializedName("age")
    String age;
    @SerializedName("gender")
    String gender;
    @SerializedName("email")
    String email;
    @SerializedName("ssn")
    String ssn;
    /**
     * address2 is the only address-line key mapped in this class.
     */
    @SerializedName("address2")
    String address2;
    @SerializedName("zip")
    String zip;
    @SerializedName("country_id")
    String countryId;
    @SerializedName("state_id")
    String stateId;
    @SerializedName("city_id")
    String cityId;
    @SerializedName("race_id")
    String raceId;
    /**
     * mobile_no maps the JSON key phone, which is separate from home_phone held in homePhone.
     */
    @SerializedName("phone")
    String mobile_no;
    @SerializedName("home_phone")
    String homePhone;
    /**
     * voiceMail and txtMsg are kept as the raw strings of the reply, with no conversion to
     * boolean.
     */
    @SerializedName("voicemail")
    String voiceMail;
    @SerializedName("text_msg")
    String txtMsg;
    @SerializedName("language")
    String language;
    @SerializedName("emergency_contact_name")
    String emergencyContactName;
    @SerializedName("emergency_contact_phone")
    String emergencyContactPhone;
    @SerializedName("emergency_contact_relation")
    String emergencyContactRelation;
    /**
     * Id of the chosen proof type, stored apart from the proof files themselves.
     */
    @SerializedName("proof_type_id")
    String proofTypeId;
    /**
     * Whatever the Java name suggests, this carries the string under the profile_image key, as
     * given.
     */
    @SerializedName("profile_image")
    String proImagePath;
    /**
     * Only Gson fills this field. The Parcel constructor never assigns it, so a copy rebuilt from
     * a Parcel has null here.
     */
    @SerializedName("proof_files")
    ArrayList<ProofFile> proofArrayList;

    public PatientInfo() {
    }

    protected PatientInfo(Parcel in) {
        name = in.readString();
        namem = in.readString();
        namel = in.readString();
        dob = in.readString();
        age = in.readString();
        gender = in.readString();
        email = in.readString();
        ssn = in.readString();
        address2 = in.readString();
        zip = in.readString();
        countryId = in.readString();
        stateId = in.readString();
        cityId = in.readString();
        raceId = in.readString();
        mobile_no = in.readString();
        homePhone = in.readString();
        voiceMail = in.readString();
        txtMsg = in.readString();
        language = in.readString();
        emergencyContactName = in.readString();
        emergencyContactPhone = in.readString();
        emergencyContactRelation = in.readString();
        proofTypeId = in.readString();
        // The last read, matching the last write in writeToParcel. A new field must be added to
        // both methods at the same position.
        proImagePath = in.readString();
    }

    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(namem);
        dest.writeString(namel);
        dest.writeString(dob);
        dest.writeString(age);
        dest.writeString(gender);
        dest.writeString(email);
        dest.writeString(ssn);
        dest.writeString(address2);
        dest.writeString(zip);
        dest.writeString(countryId);
        dest.writeString(stateId);
        dest.writeString(cityId);
        dest.writeString(raceId);
        dest.writeString(mobile_no);
        dest.writeString(homePhone);
        dest.writeString(voiceMail);
        dest.writeString(txtMsg);
        dest.writeString(language);
        dest.writeString(emergencyContactName);
        dest.writeString(emergencyContactPhone);
        dest.writeString(emergencyContactRelation);
        dest.writeString(proofTypeId);
        dest.writeString(proImagePath);
    }

    public String getName() {
        return name;
    }

    public String getNamem() {
        return namem;
    }

    public String getNamel() {
        return namel;
    }

    public String getDob() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getSsn() {
        return ssn;
    }

    public String getAddress2() {
        return address2;
    }

    public String getZip() {
        return zip;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getRaceId() {
        return raceId;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getVoiceMail() {
        return voiceMail;
    }

    public String getTxtMsg() {
        return txtMsg;
    }

    public String getLanguage() {
        return language;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public String getEmergencyContactRelation() {
        return emergencyContactRelation;
    }

    public String getProofTypeId() {
        return proofTypeId;
    }

    public String getProImagePath() {
        return proImagePath;
    }

    /**
     * Returns null both when the reply lacks proof_files and on a copy rebuilt from a Parcel, so
     * callers must check for null before iterating.
     */
    public ArrayList<ProofFile> getProofArrayList() {
        return proofArrayList;
    }

    /**
     * A saved ID-proof file: its server id and path or URL.
     */
    public static class ProofFile {
        /**
         * Both fields are set only by Gson; ProofFile has no setters and is not parcelled with its
         * owner.
         */
        @SerializedName("id")
        String id;
        @SerializedName("file_path")
        String filePath;

        public String getId() {
            return id;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
