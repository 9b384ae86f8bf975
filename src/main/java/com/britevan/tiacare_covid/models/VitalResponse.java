/*
 * Describes a vital-sign entry and can also wrap a server reply, because vitalsResultData
 * deserialises into a list of this same class. Gson fills the annotated fields from their JSON
 * keys and every other field from a key equal to its Java name. Instances move between components
 * as a Parcelable. The parcel constructor and writeToParcel must agree on a fixed layout: sixteen
 * strings with an int after the second, then two doubles, two flag bytes and two typed lists.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VitalResponse implements Parcelable {
    public static final Creator<VitalResponse> CREATOR = new Creator<VitalResponse>() {
        @Override
        public VitalResponse createFromParcel(Parcel source) {
            return new VitalResponse(source);
        }

        @Override
        public VitalResponse[] newArray(int size) {
            return new VitalResponse[size];
        }
    };
    /**
     * Nested list of the same type; parcelling recurses into each element through this class's own
     * CREATOR.
     */
    @SerializedName("vitalsResultData")
    private ArrayList<VitalResponse> vitalResponseArrayList;
    private String id, name;
    private int imageResource;
    private String icon_path, color_code;
    @SerializedName("vital_head")
    private String vitalHead;
    @SerializedName("convert_unit")
    private String convertUnit;
    private String lowest;
    private String highest;
    /**
     * The ranges are doubles while lowest and highest are strings, and nothing in this class links
     * the two pairs, so callers set the ranges themselves.
     */
    private double minRange, maxRange;
    private boolean isRefresh;
    private String pulseRateValue;
    private String SPO2Value;
    private String readingTime;
    private String imgFilePath;
    private String unit;
    private boolean isPlaying;
    @SerializedName("Vitals")
    private ArrayList<VitalData> vitals;
    private String vital_master_id;
    private String vital_value;
    /**
     * Declared last but parcelled third, right after imageResource, in both directions.
     */
    private String vitalValueColor;


    public VitalResponse() {
    }

    /**
     * Mirrors writeToParcel field by field. The int after name, and the doubles and bytes near the
     * end, must stay in the same slots, or every later read picks up the wrong bytes.
     */
    protected VitalResponse(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imageResource = in.readInt();
        this.vitalValueColor = in.readString();
        this.icon_path = in.readString();
        this.color_code = in.readString();
        this.vitalHead = in.readString();
        this.convertUnit = in.readString();
        this.lowest = in.readString();
        this.highest = in.readString();
        this.pulseRateValue = in.readString();
        this.SPO2Value = in.readString();
        this.readingTime = in.readString();
        this.imgFilePath = in.readString();
        this.unit = in.readString();
        this.vital_master_id = in.readString();
        this.vital_value = in.readString();
        this.minRange = in.readDouble();
        this.maxRange = in.readDouble();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        this.isRefresh = in.readByte() != 0;
        this.isPlaying = in.readByte() != 0;
        // A typed list written as null is stored as a length of -1 and comes back as null, not as
        // an empty list.
        this.vitals = in.createTypedArrayList(VitalData.CREATOR);
        this.vitalResponseArrayList = in.createTypedArrayList(VitalResponse.CREATOR);
    }

    /**
     * Builds a display entry by hand; ranges, readings, flags and both lists keep their defaults
     * of 0, false or null.
     */
    public VitalResponse(String id, String name, String icon_path, String color_code, String vitalHead, String convertUnit, String lowest, String highest) {
        this.id = id;
        this.name = name;
        this.icon_path = icon_path;
        this.color_code = color_code;
        this.vitalHead = vitalHead;
        this.convertUnit = convertUnit;
        this.lowest = lowest;
        this.highest = highest;

    }

    public static Creator<VitalResponse> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getConvertUnit() {
        return convertUnit;
    }

    public void setConvertUnit(String convertUnit) {
        this.convertUnit = convertUnit;
    }

    public String getHighest() {
        return highest;
    }

    public void setHighest(String highest) {
        this.highest = highest;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public String getLowest() {
        return lowest;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    public double getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }

    public double getMinRange() {
        return minRange;
    }

    public void setMinRange(double minRange) {
        this.minRange = minRange;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPulseRateValue() {
        return pulseRateValue;
    }

    public void setPulseRateValue(String pulseRateValue) {
        this.pulseRateValue = pulseRateValue;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public String getSPO2Value() {
        return SPO2Value;
    }

    public void setSPO2Value(String SPO2Value) {
        this.SPO2Value = SPO2Value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getVitalHead() {
        return vitalHead;
    }

    public void setVitalHead(String vitalHead) {
        this.vitalHead = vitalHead;
    }

    public ArrayList<VitalResponse> getVitalResponseArrayList() {
        return vitalResponseArrayList;
    }

    public void setVitalResponseArrayList(ArrayList<VitalResponse> vitalResponseArrayList) {
        this.vitalResponseArrayList = vitalResponseArrayList;
    }

    public String getVitalValueColor() {
        return vitalValueColor;
    }

    public void setVitalValueColor(String vitalValueColor) {
        this.vitalValueColor = vitalValueColor;
    }

    public String getVital_master_id() {
        return vital_master_id;
    }

    public void setVital_master_id(String vital_master_id) {
        this.vital_master_id = vital_master_id;
    }

    public String getVital_value() {
        return vital_value;
    }

    public void setVital_value(String vital_value) {
        this.vital_value = vital_value;
    }

    /**
     * Replaces a null list with an empty one and stores it, so items a caller adds to the result
     * stay on this object. The field can still be null until this is first called, and
     * writeToParcel reads the field, not this getter.
     */
    public ArrayList<VitalData> getVitals() {
        if (vitals == null) vitals = new ArrayList<>();
        return vitals;
    }

    public void setVitals(ArrayList<VitalData> vitals) {
        this.vitals = vitals;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * The write order here defines the parcel layout that the protected constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.imageResource);
        dest.writeString(this.vitalValueColor);
        dest.writeString(this.icon_path);
        dest.writeString(this.color_code);
        dest.writeString(this.vitalHead);
        dest.writeString(this.convertUnit);
        dest.writeString(this.lowest);
        dest.writeString(this.highest);
        dest.writeString(this.pulseRateValue);
        dest.writeString(this.SPO2Value);
        dest.writeString(this.readingTime);
        dest.writeString(this.imgFilePath);
        dest.writeString(this.unit);
        dest.writeString(this.vital_master_id);
        dest.writeString(this.vital_value);
        dest.writeDouble(this.minRange);
        dest.writeDouble(this.maxRange);
        dest.writeByte(this.isRefresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        // Writes the raw field rather than going through getVitals, so a list that was never
        // requested is parcelled as null.
        dest.writeTypedList(this.vitals);
        dest.writeTypedList(this.vitalResponseArrayList);
    }
}
