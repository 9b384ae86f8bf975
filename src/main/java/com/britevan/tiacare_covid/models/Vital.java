/*
 * Holds one vital-sign reading for display and selection. It keeps a title, value and unit, an int
 * image source, separate oxygen, blood pressure and pulse values, an image file path, a reading
 * time, and three UI-state flags for selection, refresh and playing. It implements Parcelable so
 * instances can travel between Android components. The parcel constructor reads thirteen values in
 * exactly the order writeToParcel writes them, so the two must change together. There are no JSON
 * annotations, and readings are kept as strings with no parsing or range checks.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Vital implements Parcelable {
    private String id;
    private String title;
    private String value;
    private String unit;
    /**
     * Int image reference, stored and parceled as-is through writeInt.
     */
    private int imgSrc;
    /**
     * Selection flag. Like isRefresh and isPlaying, it is carried through the parcel as a single
     * byte.
     */
    private boolean isSelected;
    private String SPO2Value;
    private String systolicValue;


    private String diastolicValue;
    private String pulseRateValue;

    private String imgFilePath;
    private String readingTime;

    private boolean isRefresh;
   private boolean isPlaying;



    protected Vital(Parcel in) {
        title = in.readString();
        value = in.readString();
        unit = in.readString();
        imgSrc = in.readInt();
        SPO2Value = in.readString();
        systolicValue = in.readString();
        diastolicValue = in.readString();
        pulseRateValue = in.readString();
        // Booleans are read as bytes, and any nonzero byte means true. The flags arrive in the
        // order selected, playing, refresh, matching the write side rather than the declaration
        // order.
        isSelected = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
        isRefresh = in.readByte() != 0;
        imgFilePath = in.readString();
        readingTime = in.readString();

    }

    public static final Creator<Vital> CREATOR = new Creator<Vital>() {
        @Override
        public Vital createFromParcel(Parcel in) {
            return new Vital(in);
        }

        @Override
        public Vital[] newArray(int size) {
            return new Vital[size];
        }
    };

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public String getSPO2Value() {
        return SPO2Value;
    }

    public void setSPO2Value(String SPO2Value) {
        this.SPO2Value = SPO2Value;
    }

    public String getSystolicValue() {
        return systolicValue;
    }

    public void setSystolicValue(String systolicValue) {
        this.systolicValue = systolicValue;
    }

    public String getDiastolicValue() {
        return diastolicValue;
    }

    public void setDiastolicValue(String diastolicValue) {
        this.diastolicValue = diastolicValue;
    }

    public String getPulseRateValue() {
        return pulseRateValue;
    }

    public void setPulseRateValue(String pulseRateValue) {
        this.pulseRateValue = pulseRateValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Empty constructor. String fields start as null, imgSrc starts at zero, and every flag starts
     * false until the setters run.
     */
    public Vital() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Static accessor that returns the same CREATOR the framework uses to unparcel Vital.
     */
    public static Creator<Vital> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(unit);
        dest.writeInt(imgSrc);
        dest.writeString(SPO2Value);
        dest.writeString(systolicValue);
        dest.writeString(diastolicValue);
        dest.writeString(pulseRateValue);
        // Each flag is written as byte 1 for true and 0 for false. For example, isSelected true
        // and isPlaying false write 1 then 0, which the parcel constructor reads back in the same
        // order.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isRefresh ? 1 : 0));
        dest.writeString(imgFilePath);
        dest.writeString(readingTime);
    }
}
