/*
 * Plays two roles: a single id/name choice with a selected flag, used as an item in pick lists,
 * and a container whose Gson-mapped lists (cities, countries, states, blood groups, consultation
 * modes, cases, presets, task categories, genders) hold such items, next to three loose strings
 * for a physician charge, a fee message and a case-exists flag. Parcelling covers id, name, five
 * of the nine lists and the selected flag, so the rest come back null. Nested items are rebuilt
 * through this class's CREATOR, so subclass elements come back as SpinnerPreset.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpinnerPreset implements Parcelable {
    @SerializedName("city_list")
    ArrayList<SpinnerPreset> citylisy;

    @SerializedName("blood_groups")
    private ArrayList<SpinnerPreset> bloodGroups;

    @SerializedName("country_list")
    ArrayList<SpinnerPreset> countrylist;
    @SerializedName("state_list")
    ArrayList<SpinnerPreset> statelist;

    @SerializedName("consultation_modes")
    private ArrayList<SpinnerPreset> consultationMOdes;

    @SerializedName("case_list")
    private ArrayList<SpinnerPreset> caseArrayList;

    @SerializedName("preset_data")
    private ArrayList<SpinnerPreset> presetArrayList;

    @SerializedName("task_category")
    private ArrayList<SpinnerPreset> taskcategorylist;
    @SerializedName("gender_list")
    private ArrayList<SpinnerPreset> gender_list;
    @SerializedName("physician_charge")
    private String physicianCharge;
    @SerializedName("message")
    private String doctorFeeMessage;
    @SerializedName("is_case_exist")
     private String caseExist;

    public SpinnerPreset() {
    }

    /**
     * Builds a plain list item; every list field stays null.
     */
    public SpinnerPreset(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Builds a container that holds only a case list.
     */
    public SpinnerPreset(ArrayList<SpinnerPreset> caseArrayList) {
        this.caseArrayList= caseArrayList;
    }

    /**
     * Builds a holder for the case-exists flag alone; id and name keep their empty-string
     * defaults.
     */
    public SpinnerPreset(String caseExist) {
        this.caseExist= caseExist;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, name, five typed lists, then one byte for
     * isSelected. The reads replace the empty-string defaults, and a null string written comes
     * back as null.
     */
    protected SpinnerPreset(Parcel in) {
        id = in.readString();
        name = in.readString();
        bloodGroups = in.createTypedArrayList(CREATOR);
        consultationMOdes = in.createTypedArrayList(CREATOR);
        presetArrayList = in.createTypedArrayList(CREATOR);
        taskcategorylist = in.createTypedArrayList(CREATOR);
        gender_list = in.createTypedArrayList(CREATOR);
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<SpinnerPreset> CREATOR = new Creator<SpinnerPreset>() {
        @Override
        public SpinnerPreset createFromParcel(Parcel in) {
            return new SpinnerPreset(in);
        }

        @Override
        public SpinnerPreset[] newArray(int size) {
            return new SpinnerPreset[size];
        }
    };

    public static Creator<SpinnerPreset> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<SpinnerPreset> getBloodGroups() {
        return bloodGroups;
    }

    public ArrayList<SpinnerPreset> getCaseArrayList() {
        return caseArrayList;
    }

    public String getCaseExist() {
        return caseExist;
    }

    public ArrayList<SpinnerPreset> getCitylisy() {
        return citylisy;
    }

    public ArrayList<SpinnerPreset> getConsultationMOdes() {
        return consultationMOdes;
    }

    public ArrayList<SpinnerPreset> getCountrylist() {
        return countrylist;
    }

    public String getDoctorFeeMessage() {
        return doctorFeeMessage;
    }

    public ArrayList<SpinnerPreset> getGender_list() {
        return gender_list;
    }

    /**
     * Declared after the getters, but Java sets these before any constructor body runs, so the
     * Parcel constructor's reads and the two-argument constructor's assignments replace them.
     */
    String id="";
    String name="";
    /**
     * Selection state held on the item; it is parcelled as a single byte.
     */
    boolean isSelected=false;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhysicianCharge() {
        return physicianCharge;
    }

    public ArrayList<SpinnerPreset> getPresetArrayList() {
        return presetArrayList;
    }

    public ArrayList<SpinnerPreset> getStatelist() {
        return statelist;
    }

    public ArrayList<SpinnerPreset> getTaskcategorylist() {
        return taskcategorylist;
    }

    public boolean isSelected() {
        return isSelected;
    }


    public void setBloodGroups(ArrayList<SpinnerPreset> bloodGroups) {
        this.bloodGroups = bloodGroups;
    }

    public void setCaseArrayList(ArrayList<SpinnerPreset> caseArrayList) {
        this.caseArrayList = caseArrayList;
    }

    public void setCaseExist(String caseExist) {
        this.caseExist = caseExist;
    }

    public void setCitylisy(ArrayList<SpinnerPreset> citylisy) {
        this.citylisy = citylisy;
    }

    public void setConsultationMOdes(ArrayList<SpinnerPreset> consultationMOdes) {
        this.consultationMOdes = consultationMOdes;
    }

    public void setCountrylist(ArrayList<SpinnerPreset> countrylist) {
        this.countrylist = countrylist;
    }

    public void setDoctorFeeMessage(String doctorFeeMessage) {
        this.doctorFeeMessage = doctorFeeMessage;
    }

    public void setGender_list(ArrayList<SpinnerPreset> gender_list) {
        this.gender_list = gender_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhysicianCharge(String physicianCharge) {
        this.physicianCharge = physicianCharge;
    }

    public void setPresetArrayList(ArrayList<SpinnerPreset> presetArrayList) {
        this.presetArrayList = presetArrayList;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatelist(ArrayList<SpinnerPreset> statelist) {
        this.statelist = statelist;
    }

    public void setTaskcategorylist(ArrayList<SpinnerPreset> taskcategorylist) {
        this.taskcategorylist = taskcategorylist;
    }

    /**
     * Returns the name alone, so turning an item into text yields its label, or null if name was
     * set to null.
     */
    @Override
    public String toString() {
        return name;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Only these five lists are written; citylisy, countrylist, statelist and caseArrayList
        // are left out, so the read side must not read them.
        dest.writeTypedList(bloodGroups);
        dest.writeTypedList(consultationMOdes);
        dest.writeTypedList(presetArrayList);
        dest.writeTypedList(taskcategorylist);
        dest.writeTypedList(gender_list);
        // Written last as 1 or 0, matching the final readByte in the read constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
