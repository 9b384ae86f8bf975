/*
 * Describes one care task: its association, association type, master ids and URL, a min/max range
 * with unit, event and task timestamps, assessment ids, a status value and a list of SpinnerPreset
 * valid values. Gson fills the annotated fields from snake_case JSON keys. associationId,
 * assessmentIdnew and assessment have no annotation, so they are filled either from keys with
 * those exact names or by setters. Parcelable carries the whole object, including the valid-values
 * list, between Android components, with the Parcel constructor and writeToParcel sharing one
 * fixed order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CareTaskModel implements Parcelable {
    @SerializedName("association")
    String association;
    @SerializedName("association_type")
    String association_type;
    String associationId;
    @SerializedName("association_master_id")
    String association_master_id;
    @SerializedName("association_url")
    String association_url;
    /**
     * The range bounds are strings, not numbers. Nothing here parses them or checks that min is
     * below max, so a min_val of 10 with a max_val of 5 is kept as given.
     */
    @SerializedName("min_val")
    String min_val;
    @SerializedName("max_val")
    String max_val;
    @SerializedName("unit")
    String unit;
    @SerializedName("event_datetime")
    String event_datetime;
    @SerializedName("task_date_time")
    String task_date_time;
    @SerializedName("care_plan_association_valid_values_master_id")
    String care_plan_association_valid_values_master_id;
    @SerializedName("assessment_id")
    String assessment_id;
    /**
     * This field is unannotated, so it is distinct from assessment_id in JSON. It travels last in
     * the parcel.
     */
    String assessmentIdnew;
    @SerializedName("association_valid_value_master_id")
    String association_valid_value_master_id;
    @SerializedName("valid_values")
    ArrayList<SpinnerPreset> valid_valuesArraylist;
    @SerializedName("status_val")
    String status_val;
    
    /**
     * This field is unannotated, so Gson would fill it only from a JSON key named assessment.
     */
    String assessment;
    
    public CareTaskModel() {
    }
    
    /**
     * This constructor is public, unlike the protected Parcel constructors in the other models, so
     * other classes may build one straight from a Parcel. Its read order must stay identical to
     * writeToParcel.
     */
    public CareTaskModel(Parcel in) {
        association = in.readString();
        association_type = in.readString();
        association_master_id = in.readString();
        association_url = in.readString();
        min_val = in.readString();
        max_val = in.readString();
        unit = in.readString();
        event_datetime = in.readString();
        task_date_time = in.readString();
        care_plan_association_valid_values_master_id = in.readString();
        assessment_id = in.readString();
        association_valid_value_master_id = in.readString();
        // Valid values are rebuilt through SpinnerPreset.CREATOR, so every element must be a
        // SpinnerPreset. A null list stays null.
        valid_valuesArraylist = in.createTypedArrayList(SpinnerPreset.CREATOR);
        status_val = in.readString();
        // The three unannotated fields are read after the Gson-mapped ones, in the order
        // assessment, associationId, assessmentIdnew. This matches the tail of writeToParcel.
        assessment = in.readString();
        associationId = in.readString();
        assessmentIdnew = in.readString();
    }
    
    public static final Creator<CareTaskModel> CREATOR = new Creator<CareTaskModel>() {
        @Override
        public CareTaskModel createFromParcel(Parcel in) {
            return new CareTaskModel(in);
        }
        
        @Override
        public CareTaskModel[] newArray(int size) {
            return new CareTaskModel[size];
        }
    };
    
    public String getAssessment() {
        return assessment;
    }
    
    public String getAssessmentIdnew() {
        return assessmentIdnew;
    }
    
    public String getAssessment_id() {
        return assessment_id;
    }
    
    public String getAssociation() {
        return association;
    }
    
    public String getAssociationId() {
        return associationId;
    }
    
    public String getAssociation_master_id() {
        return association_master_id;
    }
    
    public String getAssociation_type() {
        return association_type;
    }
    
    public String getAssociation_url() {
        return association_url;
    }
    
    public String getAssociation_valid_value_master_id() {
        return association_valid_value_master_id;
    }
    
    public String getCare_plan_association_valid_values_master_id() {
        return care_plan_association_valid_values_master_id;
    }
    
    public String getEvent_datetime() {
        return event_datetime;
    }
    
    public String getMax_val() {
        return max_val;
    }
    
    public String getMin_val() {
        return min_val;
    }
    
    public String getStatus_val() {
        return status_val;
    }
    
    public String getTask_date_time() {
        return task_date_time;
    }
    
    public String getUnit() {
        return unit;
    }
    
    /**
     * Returns the list itself, so changes a caller makes to it show in this object.
     */
    public ArrayList<SpinnerPreset> getValid_valuesArraylist() {
        return valid_valuesArraylist;
    }
    
    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }
    
    public void setAssessmentIdnew(String assessmentIdnew) {
        this.assessmentIdnew = assessmentIdnew;
    }
    
    public void setAssessment_id(String assessment_id) {
        this.assessment_id = assessment_id;
    }
    
    public void setAssociation(String association) {
        this.association = association;
    }
    
    public void setAssociationId(String associationId) {
        this.associationId = associationId;
    }
    
    public void setAssociation_master_id(String association_master_id) {
        this.association_master_id = association_master_id;
    }
    
    public void setAssociation_type(String association_type) {
        this.association_type = association_type;
    }
    
    public void setAssociation_url(String association_url) {
        this.association_url = association_url;
    }
    
    public void setAssociation_valid_value_master_id(String association_valid_value_master_id) {
        this.association_valid_value_master_id = association_valid_value_master_id;
    }
    
    public void setCare_plan_association_valid_values_master_id(String care_plan_association_valid_values_master_id) {
        this.care_plan_association_valid_values_master_id = care_plan_association_valid_values_master_id;
    }
    
    public void setEvent_datetime(String event_datetime) {
        this.event_datetime = event_datetime;
    }
    
    public void setMax_val(String max_val) {
        this.max_val = max_val;
    }
    
    public void setMin_val(String min_val) {
        this.min_val = min_val;
    }
    
    public void setStatus_val(String status_val) {
        this.status_val = status_val;
    }
    
    public void setTask_date_time(String task_date_time) {
        this.task_date_time = task_date_time;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
    public void setValid_valuesArraylist(ArrayList<SpinnerPreset> valid_valuesArraylist) {
        this.valid_valuesArraylist = valid_valuesArraylist;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes twelve strings, then the typed valid-values list, then four more strings. The
     * constructor reads the same seventeen items in the same order, so a new field must be added
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(association);
        dest.writeString(association_type);
        dest.writeString(association_master_id);
        dest.writeString(association_url);
        dest.writeString(min_val);
        dest.writeString(max_val);
        dest.writeString(unit);
        dest.writeString(event_datetime);
        dest.writeString(task_date_time);
        dest.writeString(care_plan_association_valid_values_master_id);
        dest.writeString(assessment_id);
        dest.writeString(association_valid_value_master_id);
        dest.writeTypedList(valid_valuesArraylist);
        dest.writeString(status_val);
        dest.writeString(assessment);
        // associationId comes after assessment here, not next to the other association fields.
        // Moving it on one side only would hand its value to a different field.
        dest.writeString(associationId);
        dest.writeString(assessmentIdnew);
    }
}
