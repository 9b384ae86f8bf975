/*
 * Holds app configuration strings, a boolean update flag and a country list. Gson fills them from
 * the JSON keys named in the @SerializedName annotations, and Android passes them between
 * components as a Parcelable. writeToParcel and the Parcel constructor form one pair: each handles
 * the same seventeen fields in the same order, and CREATOR calls that constructor when Android
 * rebuilds an instance. The other members are plain getters and setters with no checks, so any
 * field may be null.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppData implements Parcelable {
    @SerializedName("appCode")
    private String appCode;
    private String appData;
    /**
     * The keys and the field names do not match: key base fills socketUrl, server_url fills
     * baseUrl and api fills baseUrlNode. When mapping a response, go by the annotation, not the
     * field name.
     */
    @SerializedName("base")
    private String socketUrl;
    @SerializedName("server_url")
    private String baseUrl;
    @SerializedName("api")
    private String baseUrlNode;
    private boolean isUpdated;

    @SerializedName("turn")
    private String turnUrl;
    @SerializedName("turnU")
    private String turnUsereName;
    @SerializedName("turnP")
    private String turnPassword;

    @SerializedName("cert_file_path")
    private String certificatePath;
    @SerializedName("project_type")
    private String projectType;
    @SerializedName("country_list")
    private ArrayList<String> countryList;
    private String countryCode;

    @SerializedName("apiGroupCallURL")
    String apiGroupCallURL;

    @SerializedName("group_call_status")
    String groupCallStatus;

    private String updatedVersion;
    private String newFeatures;

    /**
     * Returns the same static CREATOR field that Android looks up when unparceling. The getter
     * adds no behaviour of its own.
     */
    public static Creator<AppData> getCREATOR() {
        return CREATOR;
    }

    /**
     * Empty instance for Gson or for callers that fill it through setters. Every field starts
     * null, and isUpdated starts false.
     */
    public AppData() {

    }

    @Override
    public int describeContents() {
        // Zero means the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and the Parcel constructor must read the fields
        // in exactly this sequence. A parcel carries no field names, so swapping two String writes
        // would silently exchange their values on the way back.
        dest.writeString(appData);
        dest.writeString(baseUrl);
        dest.writeString(baseUrlNode);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeString(socketUrl);
        dest.writeString(turnUrl);
        dest.writeString(turnUsereName);
        dest.writeString(turnPassword);
        dest.writeString(certificatePath);
        dest.writeString(projectType);
        dest.writeString(appCode);
        // writeStringList records a null list as such, so createStringArrayList on the read side
        // returns null rather than an empty list.
        dest.writeStringList(countryList);
        dest.writeString(countryCode);
        dest.writeString(apiGroupCallURL);
        dest.writeString(groupCallStatus);
        dest.writeString(updatedVersion);
        dest.writeString(newFeatures);
    }

    /**
     * Rebuilds an instance from a parcel made by writeToParcel. A new field must be added at the
     * same position in both methods, or every later value shifts into the wrong field.
     */
    protected AppData(Parcel in) {
        appData = in.readString();
        baseUrl = in.readString();
        baseUrlNode = in.readString();
        isUpdated = in.readByte() != 0;
        socketUrl = in.readString();
        turnUrl = in.readString();
        turnUsereName = in.readString();
        turnPassword = in.readString();
        certificatePath = in.readString();
        projectType = in.readString();
        appCode = in.readString();
        countryList = in.createStringArrayList();
        countryCode = in.readString();
        apiGroupCallURL = in.readString();
        groupCallStatus = in.readString();
        updatedVersion = in.readString();
        newFeatures = in.readString();
    }

    /**
     * Android uses this factory to rebuild AppData from a parcel and to allocate typed arrays of
     * it.
     */
    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    public String getApiGroupCallURL() {
        return apiGroupCallURL;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getAppData() {
        return appData;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseUrlNode() {
        return baseUrlNode;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ArrayList<String> getCountryList() {
        return countryList;
    }

    public String getGroupCallStatus() {
        return groupCallStatus;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public String getTurnUrl() {
        return turnUrl;
    }

    public String getTurnUsereName() {
        return turnUsereName;
    }

    public String getUpdatedVersion() {
        return updatedVersion;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setApiGroupCallURL(String apiGroupCallURL) {
        this.apiGroupCallURL = apiGroupCallURL;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseUrlNode(String baseUrlNode) {
        this.baseUrlNode = baseUrlNode;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryList(ArrayList<String> countryList) {
        this.countryList = countryList;
    }

    public void setGroupCallStatus(String groupCallStatus) {
        this.groupCallStatus = groupCallStatus;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }

    public void setTurnUrl(String turnUrl) {
        this.turnUrl = turnUrl;
    }

    public void setTurnUsereName(String turnUsereName) {
        this.turnUsereName = turnUsereName;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public void setUpdatedVersion(String updatedVersion) {
        this.updatedVersion = updatedVersion;
    }

}
