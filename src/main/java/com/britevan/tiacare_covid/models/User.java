/*
 * Models the signed-in user as the server returns it and Gson parses it. It holds the session
 * token, user and organization identity, setting flags kept as strings, a nested InsuranceDetails
 * object and a list of Organization entries. It implements Parcelable so the whole object,
 * including the nested insurance object and the organization list, can be passed between Android
 * components. The parcel constructor reads twenty-two values in the same order writeToParcel
 * writes them. Parcel keeps no names, so both sequences must change together, or every later field
 * is read into the wrong slot.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class User implements Parcelable{

    /**
     * Has no SerializedName, so Gson matches this field to the key id by default.
     */
    private String id;

    /**
     * Gson reads session_token, or sessionId if that key appears instead, and always writes it
     * back as session_token. user_id and userId below follow the same pattern.
     */
    @SerializedName(value = "session_token", alternate = "sessionId")
    private String sessionId;
    @SerializedName(value = "user_id", alternate = "userId")
    private String userId;
    @SerializedName("name")
    private String userName;
    @SerializedName("location_name")
    private String location;
    @SerializedName("organization_id")
    private String organizationId;
    @SerializedName("organization_name")
    private String organizationName;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("time_out")
    private String timeOut;
    @SerializedName("patient_id")
    private String loginPatientId;
    /**
     * Flag kept as the raw server string. This class never turns it into a boolean.
     */
    @SerializedName("physician_directory")
    private String directoryEnabled;
    @SerializedName("profile_img")
    private String profileImg;

    @SerializedName("user_email")
    String  user_email;
    @SerializedName("user_subscription")
    String user_subscription;
    @SerializedName("text_disable_msg")
    String text_disable_msg;
    @SerializedName("message")
    String message;


    @SerializedName("new_user")
    String  new_user ;

    @SerializedName("pin_enabled")
    String  pin_enabled ;


    /**
     * Nested object that Gson builds from its own JSON object and that is parceled as a Parcelable
     * through writeParcelable.
     */
    @SerializedName("insurance_details")
    InsuranceDetails insuranceDetails;

    @SerializedName("org_message")
    String orgMessage;

    public String getNew_user() {
        return new_user;
    }

    public void setNew_user(String new_user) {
        this.new_user = new_user;
    }

    public String getPin_enabled() {
        return pin_enabled;
    }

    public void setPin_enabled(String pin_enabled) {
        this.pin_enabled = pin_enabled;
    }

    /**
     * No-argument constructor for callers and for Gson, which fills the fields by reflection
     * afterwards.
     */
    public User() {

    }
    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(ArrayList<Organization> organizations) {
        this.organizations = organizations;
    }

    /**
     * Has no SerializedName, so Gson maps it from the key organizations. It stays null if that key
     * is absent.
     */
    ArrayList<Organization> organizations;

    public String getTermsNconditionReadStatus() {
        return termsNconditionReadStatus;
    }

    public void setTermsNconditionReadStatus(String termsNconditionReadStatus) {
        this.termsNconditionReadStatus = termsNconditionReadStatus;
    }

    /**
     * Terms-and-conditions read status, kept as the server's string value without interpretation.
     */
    @SerializedName("terms_n_condition_read_status")
    String termsNconditionReadStatus;

    /**
     * Rebuilds a User from a parcel written by writeToParcel. Each read must match the write at
     * the same position.
     */
    protected User(Parcel in) {
        sessionId = in.readString();
        userId = in.readString();
        userName = in.readString();
        location = in.readString();
        organizationId = in.readString();
        organizationName = in.readString();
        id = in.readString();
        timeZone = in.readString();
        timeOut = in.readString();
        loginPatientId = in.readString();
        directoryEnabled = in.readString();
        // Uses the InsuranceDetails class loader so the nested object's class can be resolved.
        // writeParcelable records the class, so a null insuranceDetails is written and read back
        // as null.
        insuranceDetails = in.readParcelable(InsuranceDetails.class.getClassLoader());
        orgMessage = in.readString();
        profileImg = in.readString();
        // Entries are rebuilt through Organization.CREATOR. A null list written by writeTypedList
        // reads back as null.
        organizations = in.createTypedArrayList(Organization.CREATOR);
        termsNconditionReadStatus = in.readString();
        new_user = in.readString();
        message = in.readString();
        user_email = in.readString();
        user_subscription = in.readString();
        text_disable_msg = in.readString();
        pin_enabled = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getOrgMessage() {
        return orgMessage;
    }

    public void setOrgMessage(String orgMessage) {
        this.orgMessage = orgMessage;
    }

    public InsuranceDetails getInsuranceDetails() {
        return insuranceDetails;
    }

    public void setInsuranceDetails(InsuranceDetails insuranceDetails) {
        this.insuranceDetails = insuranceDetails;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_subscription() {
        return user_subscription;
    }

    public void setUser_subscription(String user_subscription) {
        this.user_subscription = user_subscription;
    }

    public String getText_disable_msg() {
        return text_disable_msg;
    }

    public void setText_disable_msg(String text_disable_msg) {
        this.text_disable_msg = text_disable_msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getLoginPatientId() {
        return loginPatientId;
    }

    public void setLoginPatientId(String loginPatientId) {
        this.loginPatientId = loginPatientId;
    }

    public String getDirectoryEnabled() {
        return directoryEnabled;
    }

    public void setDirectoryEnabled(String directoryEnabled) {
        this.directoryEnabled = directoryEnabled;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    /**
     * Static accessor that returns the same CREATOR the framework uses to unparcel User.
     */
    public static Creator<User> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(location);
        dest.writeString(organizationId);
        dest.writeString(organizationName);
        dest.writeString(id);
        dest.writeString(timeZone);
        dest.writeString(timeOut);
        dest.writeString(loginPatientId);
        dest.writeString(directoryEnabled);
        // Passes the flags on to the nested object's own writeToParcel.
        dest.writeParcelable(insuranceDetails,flags);
        dest.writeString(orgMessage);
        dest.writeString(profileImg);
        // Each organization writes itself in turn. The matching read is the createTypedArrayList
        // call in the parcel constructor.
        dest.writeTypedList(organizations);
        dest.writeString(termsNconditionReadStatus);
        dest.writeString(new_user);
        dest.writeString(message);
        dest.writeString(user_email);
        dest.writeString(user_subscription);
        dest.writeString(text_disable_msg);
        dest.writeString(pin_enabled);
    }
}
