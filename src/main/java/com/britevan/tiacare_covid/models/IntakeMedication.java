/*
 * Holds one medication entry of an intake record, adding to Medication the action, dose, unit,
 * route, timing, other-dose and end-date details, most as an id string paired with a display name.
 * Gson fills the fields from the JSON keys named in the SerializedName annotations. The Parcelable
 * methods flatten an instance into an Android Parcel and rebuild it. In both directions the
 * Medication part goes first, followed by this class's thirteen strings in one fixed order, so the
 * constructor and writeToParcel must stay in step.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class IntakeMedication extends Medication {
    /**
     * Unlike the other ids, rcopiaId is not set by the no-argument constructor, so it stays null
     * until it is set or deserialized.
     */
    @SerializedName("rcopia_id")
    String rcopiaId;
    @SerializedName("action_id")
    String actionId;
    @SerializedName("action")
    String actionName;
    @SerializedName("dose_id")
    String doseId;
    @SerializedName("dose_unit_id")
    String unitId;
    @SerializedName("dose_unit")
    String unitName;
    @SerializedName("route_code_id")
    String routeId;
    @SerializedName("route_code")
    String routeName;
    @SerializedName("dose_timing_id")
    String doseTimingId;
    @SerializedName("dose_timing")
    String doseTimingName;
    @SerializedName("dose_other_id")
    String doseOtherId;
    @SerializedName("dose_other")
    String doseOtherName;
    @SerializedName("end_date")
    String endDate;

    /**
     * Starts every id field and endDate as an empty string so callers can read them without a null
     * check. rcopiaId and the name fields (actionName, unitName, routeName, doseTimingName,
     * doseOtherName) are left null.
     */
    public IntakeMedication() {
        actionId = "";
        doseId = "";
        unitId = "";
        routeId = "";
        doseTimingId = "";
        doseOtherId = "";
        endDate = "";
    }

    /**
     * super(in) consumes the Medication portion first, then the strings are read in exactly the
     * order writeToParcel wrote them. For example, swapping the unitId and unitName reads would
     * put the unit id value into unitName with no error.
     */
    protected IntakeMedication(Parcel in) {
        super(in);
        rcopiaId = in.readString();
        actionId = in.readString();
        actionName = in.readString();
        doseId = in.readString();
        unitId = in.readString();
        unitName = in.readString();
        routeId = in.readString();
        routeName = in.readString();
        doseTimingId = in.readString();
        doseTimingName = in.readString();
        doseOtherId = in.readString();
        doseOtherName = in.readString();
        endDate = in.readString();
    }

    /**
     * Android uses this factory to rebuild single IntakeMedication objects or allocate typed
     * arrays; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<IntakeMedication> CREATOR = new Creator<IntakeMedication>() {
        @Override
        public IntakeMedication createFromParcel(Parcel in) {
            return new IntakeMedication(in);
        }

        @Override
        public IntakeMedication[] newArray(int size) {
            return new IntakeMedication[size];
        }
    };

    public String getRcopiaId() {
        return rcopiaId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getDoseId() {
        return doseId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getDoseTimingId() {
        return doseTimingId;
    }

    public String getDoseTimingName() {
        return doseTimingName;
    }

    public String getDoseOtherId() {
        return doseOtherId;
    }

    public String getDoseOtherName() {
        return doseOtherName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setRcopiaId(String rcopiaId) {
        this.rcopiaId = rcopiaId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setDoseId(String doseId) {
        this.doseId = doseId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setDoseTimingId(String doseTimingId) {
        this.doseTimingId = doseTimingId;
    }

    public void setDoseTimingName(String doseTimingName) {
        this.doseTimingName = doseTimingName;
    }

    public void setDoseOtherId(String doseOtherId) {
        this.doseOtherId = doseOtherId;
    }

    public void setDoseOtherName(String doseOtherName) {
        this.doseOtherName = doseOtherName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns 0 because the fields this class adds are plain strings, with no file descriptors to
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(rcopiaId);
        dest.writeString(actionId);
        dest.writeString(actionName);
        dest.writeString(doseId);
        dest.writeString(unitId);
        dest.writeString(unitName);
        dest.writeString(routeId);
        dest.writeString(routeName);
        dest.writeString(doseTimingId);
        dest.writeString(doseTimingName);
        dest.writeString(doseOtherId);
        dest.writeString(doseOtherName);
        dest.writeString(endDate);
    }
}
