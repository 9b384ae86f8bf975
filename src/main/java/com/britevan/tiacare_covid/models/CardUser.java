/*
 * Holds one card holder's details as fourteen strings: ID number, Thai name, title, first, middle
 * and last names, birth date, address, issue and expiry dates, image URL and id, belt size and
 * gender. Parcelable moves these details between Android components. No @SerializedName is used,
 * so any JSON mapping goes by the field names as written. The parcel layout follows the
 * constructor and writeToParcel, which agree with each other but not with the declaration order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CardUser implements Parcelable {
    /**
     * All fields are package-private strings. Dates and sizes are stored as text and never parsed
     * or validated here.
     */
    String
            identificationNumber,
            thaiName,
            title,
            firstName,
            middleName,
            lastName, dob, address, expiyDate, issueDate, imgUrl, imageId,beltSize,gender;
    /**
     * The no-argument constructor leaves every field null until the setters fill it.
     */
    public CardUser() {
    }
    
    protected CardUser(Parcel in) {
        identificationNumber = in.readString();
        thaiName = in.readString();
        title = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        dob = in.readString();
        address = in.readString();
        // issueDate is read before expiyDate, the reverse of their declaration order.
        // writeToParcel uses the same order, so the pair must be reordered on both sides together.
        // Changing only one side would silently exchange the two dates.
        issueDate = in.readString();
        expiyDate = in.readString();
        imgUrl = in.readString();
        imageId = in.readString();
        beltSize = in.readString();
        gender = in.readString();
    }
    
    /**
     * Writes the fourteen strings in the constructor's read order. writeString accepts null, and
     * the matching readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identificationNumber);
        dest.writeString(thaiName);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(dob);
        dest.writeString(address);
        dest.writeString(issueDate);
        dest.writeString(expiyDate);
        dest.writeString(imgUrl);
        dest.writeString(imageId);
        dest.writeString(beltSize);
        dest.writeString(gender);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public String getAddress() {
        return address;
    }
    
    public String getBeltSize() {
        return beltSize;
    }
    
    public String getDob() {
        return dob;
    }
    
    public String getExpiyDate() {
        return expiyDate;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public String getGender() {
        return gender;
    }
    
    public String getIdentificationNumber() {
        return identificationNumber;
    }
    
    public String getImageId() {
        return imageId;
    }
    
    public String getImgUrl() {
        return imgUrl;
    }
    
    public String getIssueDate() {
        return issueDate;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public String getMiddleName() {
        return middleName;
    }
    
    public String getThaiName() {
        return thaiName;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public void setBeltSize(String beltSize) {
        this.beltSize = beltSize;
    }
    
    public void setDob(String dob) {
        this.dob = dob;
    }
    
    public void setExpiyDate(String expiyDate) {
        this.expiyDate = expiyDate;
    }
    
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }
    
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
    
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    
    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
    
    public void setThaiName(String thaiName) {
        this.thaiName = thaiName;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * The framework uses this to rebuild a CardUser from a parcel through the protected
     * constructor.
     */
    public static final Creator<CardUser> CREATOR = new Creator<CardUser>() {
        @Override
        public CardUser createFromParcel(Parcel in) {
            return new CardUser(in);
        }
        
        @Override
        public CardUser[] newArray(int size) {
            return new CardUser[size];
        }
    };
    
    /**
     * Returns the shared CREATOR for callers that reach it through a method instead of the field.
     */
    public static Creator<CardUser> getCREATOR() {
        return CREATOR;
    }
}
