/*
 * Maps referral details from JSON keys such as hear_about, ref_physician, pcp and pcp_address,
 * plus a file path and image size, using Gson field annotations. The same type also wraps a list
 * of itself under referral_data, so one instance can serve as an envelope whose entries are
 * further instances. Only id, filepath and filesize travel through a Parcel, and the read
 * constructor and writeToParcel must keep those three in the same order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReferralSourceInfo implements Parcelable{

    @SerializedName("hear_about")
   String hearAbout;
    @SerializedName("ref_physician")
   String refPhysician;
    @SerializedName("pcp")
   String pcp;
    @SerializedName("ref_phone_or_fax")
   String refPhoneOrFax;
    @SerializedName("ref_address")
   String refAddress;
    @SerializedName("pcp_phone_or_fax")
   String pcpPhoneOrFax;
    @SerializedName("pcp_address")
   String pcpAddress;

    /**
     * Nested entries of the same type; this list is not written to a Parcel, so it is null on any
     * instance rebuilt by CREATOR.
     */
    @SerializedName("referral_data")
    ArrayList<ReferralSourceInfo> referraldata;
    @SerializedName("id")
     String id;

    /**
     * refImage, refFileName and refSize carry no SerializedName and are not parcelled, so on a
     * parcelled copy they are null.
     */
    String refImage;
    String refFileName;
    String refSize;
    @SerializedName("file_path")
    String filepath;
    @SerializedName("image_size")
    String filesize;

    /**
     * Reads id, filepath and filesize in the order writeToParcel wrote them, and every other field
     * stays null; swapping two reads would silently put one string into the other field.
     */
    protected ReferralSourceInfo(Parcel in) {
        id = in.readString();
        filepath = in.readString();
        filesize = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(filepath);
        dest.writeString(filesize);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag is 0.
        return 0;
    }

    public static final Creator<ReferralSourceInfo> CREATOR = new Creator<ReferralSourceInfo>() {
        @Override
        public ReferralSourceInfo createFromParcel(Parcel in) {
            return new ReferralSourceInfo(in);
        }

        @Override
        public ReferralSourceInfo[] newArray(int size) {
            return new ReferralSourceInfo[size];
        }
    };

    /**
     * Exposes the same static CREATOR for callers that want a getter.
     */
    public static Creator<ReferralSourceInfo> getCREATOR() {
        return CREATOR;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getHearAbout() {
        return hearAbout;
    }

    public String getId() {
        return id;
    }

    public String getPcp() {
        return pcp;
    }

    public String getPcpAddress() {
        return pcpAddress;
    }

    public String getPcpPhoneOrFax() {
        return pcpPhoneOrFax;
    }

    public String getRefAddress() {
        return refAddress;
    }

    public String getRefFileName() {
        return refFileName;
    }

    public String getRefImage() {
        return refImage;
    }

    public String getRefPhoneOrFax() {
        return refPhoneOrFax;
    }

    public String getRefPhysician() {
        return refPhysician;
    }

    public String getRefSize() {
        return refSize;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller affect this
     * object.
     */
    public ArrayList<ReferralSourceInfo> getReferraldata() {
        return referraldata;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setHearAbout(String hearAbout) {
        this.hearAbout = hearAbout;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPcp(String pcp) {
        this.pcp = pcp;
    }

    public void setPcpAddress(String pcpAddress) {
        this.pcpAddress = pcpAddress;
    }

    public void setPcpPhoneOrFax(String pcpPhoneOrFax) {
        this.pcpPhoneOrFax = pcpPhoneOrFax;
    }

    public void setRefAddress(String refAddress) {
        this.refAddress = refAddress;
    }

    public void setRefFileName(String refFileName) {
        this.refFileName = refFileName;
    }

    public void setRefImage(String refImage) {
        this.refImage = refImage;
    }

    public void setRefPhoneOrFax(String refPhoneOrFax) {
        this.refPhoneOrFax = refPhoneOrFax;
    }

    public void setRefPhysician(String refPhysician) {
        this.refPhysician = refPhysician;
    }

    public void setRefSize(String refSize) {
        this.refSize = refSize;
    }

    public void setReferraldata(ArrayList<ReferralSourceInfo> referraldata) {
        this.referraldata = referraldata;
    }
}
