/*
 * Models a single task item that Gson reads from JSON, and makes it Parcelable for handing between
 * Android components. Most fields carry a @SerializedName key. The rest have none, so the Gson
 * naming policy in use decides whether any JSON key fills them. The item can hold a list of
 * SpinnerPreset values and two nested lists of further TaskModel objects, which makes parcelling
 * recursive. The Parcel constructor and writeToParcel cover the same 35 fields in the same order.
 * The no-argument constructor gives an empty instance to be filled through setters.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskModel implements Parcelable {

    @SerializedName("event_id")
    String event_id;

    @SerializedName("intervention_type")
    String intervention_type;

    @SerializedName("intervention")
    String intervention;

    @SerializedName("association")
    String association;

    @SerializedName("association_type")
    String association_type;

    @SerializedName("association_master_id")
    String association_master_id;

    @SerializedName("hdn_association_valid_value_id")
    String hdn_association_valid_value_id;

    @SerializedName("association_type_icon")
    String association_type_icon;

    @SerializedName("association_url")
    String association_url;

    @SerializedName("comment")
    String comment;

    @SerializedName("duration")
    String duration;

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

    String assesment_id;

    @SerializedName("association_valid_value_master_id")
    String association_valid_value_master_id;

    /**
     * The element type must be Parcelable with a CREATOR, because the constructor rebuilds this
     * list through SpinnerPreset.CREATOR.
     */
    @SerializedName("valid_values")
    ArrayList<SpinnerPreset> valid_valuesArraylist;

    @SerializedName("status")
    String status;

    @SerializedName("pat_name")
    String pat_name;

    @SerializedName("status_val")
    String status_val;

    /**
     * Both of these lists hold this same class. A parcel therefore nests whole task records inside
     * one another, as deep as the data goes.
     */
    @SerializedName("tasks")
    ArrayList<TaskModel> TaskArrayList;

    @SerializedName("care_assessments")
    ArrayList<TaskModel> careassessments;

    String assessment;
    String associationId;
    String completed_datetime;
    String completed_username;
    String tr_max_val;
    String tr_min_val;
    String tr_unit;
    String abnormal_check_status;

    /**
     * Kept as the raw string from JSON; nothing here checks or parses it.
     */
    @SerializedName("youtube_link")
    String youtube_link;
    String note;

    /**
     * Mirrors writeToParcel field for field. Every readString and createTypedArrayList must sit at
     * the same position as its matching write, or each later field receives a neighbour's value.
     * Nulls written by writeString come back as null.
     */
    public TaskModel(Parcel in) {
        event_id = in.readString();
        intervention_type = in.readString();
        intervention = in.readString();
        association = in.readString();
        association_type = in.readString();
        association_master_id = in.readString();
        hdn_association_valid_value_id = in.readString();
        association_type_icon = in.readString();
        association_url = in.readString();
        comment = in.readString();
        duration = in.readString();
        min_val = in.readString();
        max_val = in.readString();
        unit = in.readString();
        event_datetime = in.readString();
        task_date_time = in.readString();
        care_plan_association_valid_values_master_id = in.readString();
        assesment_id = in.readString();
        association_valid_value_master_id = in.readString();
        // Lists come back as null when they were written as null, so callers of the list getters
        // must handle null.
        valid_valuesArraylist = in.createTypedArrayList(SpinnerPreset.CREATOR);
        status = in.readString();
        pat_name = in.readString();
        status_val = in.readString();
        // Recursive read: each nested element runs this same constructor through CREATOR.
        TaskArrayList = in.createTypedArrayList(TaskModel.CREATOR);
        careassessments = in.createTypedArrayList(TaskModel.CREATOR);
        assessment = in.readString();
        associationId = in.readString();
        completed_datetime = in.readString();
        completed_username = in.readString();
        // Here tr_max_val is read before tr_min_val, matching writeToParcel, even though the
        // accessors list min first. Keep this order when editing either method.
        tr_max_val = in.readString();
        tr_min_val = in.readString();
        tr_unit = in.readString();
        abnormal_check_status = in.readString();
        youtube_link = in.readString();
        note = in.readString();
    }

    /**
     * Android finds this static field by its name to rebuild parcelled instances. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the given
     * size.
     */
    public static final Creator<TaskModel> CREATOR = new Creator<TaskModel>() {
        @Override
        public TaskModel createFromParcel(Parcel in) {
            return new TaskModel(in);
        }

        @Override
        public TaskModel[] newArray(int size) {
            return new TaskModel[size];
        }
    };

    /**
     * Spelled assesment_id here. TaskListModel uses a field named assessmentid that maps the JSON
     * key assesment_id, so the two classes do not share accessor names.
     */
    public String getAssesment_id() {
        return assesment_id;
    }

    public void setAssesment_id(String assesment_id) {
        this.assesment_id = assesment_id;
    }

    /**
     * Leaves every field null, lists included. The Parcel constructor is the only other
     * constructor.
     */
    public TaskModel() {
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getIntervention_type() {
        return intervention_type;
    }

    public void setIntervention_type(String intervention_type) {
        this.intervention_type = intervention_type;
    }

    public String getIntervention() {
        return intervention;
    }

    public void setIntervention(String intervention) {
        this.intervention = intervention;
    }

    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    public String getAssociation_type() {
        return association_type;
    }

    public void setAssociation_type(String association_type) {
        this.association_type = association_type;
    }

    public String getAssociation_master_id() {
        return association_master_id;
    }

    public void setAssociation_master_id(String association_master_id) {
        this.association_master_id = association_master_id;
    }

    public String getHdn_association_valid_value_id() {
        return hdn_association_valid_value_id;
    }

    public void setHdn_association_valid_value_id(String hdn_association_valid_value_id) {
        this.hdn_association_valid_value_id = hdn_association_valid_value_id;
    }

    public String getAssociation_type_icon() {
        return association_type_icon;
    }

    public void setAssociation_type_icon(String association_type_icon) {
        this.association_type_icon = association_type_icon;
    }

    public String getAssociation_url() {
        return association_url;
    }

    public void setAssociation_url(String association_url) {
        this.association_url = association_url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMin_val() {
        return min_val;
    }

    public void setMin_val(String min_val) {
        this.min_val = min_val;
    }

    public String getMax_val() {
        return max_val;
    }

    public void setMax_val(String max_val) {
        this.max_val = max_val;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEvent_datetime() {
        return event_datetime;
    }

    public void setEvent_datetime(String event_datetime) {
        this.event_datetime = event_datetime;
    }

    public String getTask_date_time() {
        return task_date_time;
    }

    public void setTask_date_time(String task_date_time) {
        this.task_date_time = task_date_time;
    }

    public String getCare_plan_association_valid_values_master_id() {
        return care_plan_association_valid_values_master_id;
    }

    public void setCare_plan_association_valid_values_master_id(String care_plan_association_valid_values_master_id) {
        this.care_plan_association_valid_values_master_id = care_plan_association_valid_values_master_id;
    }

    public String getAssociation_valid_value_master_id() {
        return association_valid_value_master_id;
    }

    public void setAssociation_valid_value_master_id(String association_valid_value_master_id) {
        this.association_valid_value_master_id = association_valid_value_master_id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object and
     * whatever it later writes to a parcel.
     */
    public ArrayList<SpinnerPreset> getValid_valuesArraylist() {
        return valid_valuesArraylist;
    }

    public void setValid_valuesArraylist(ArrayList<SpinnerPreset> valid_valuesArraylist) {
        this.valid_valuesArraylist = valid_valuesArraylist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPat_name() {
        return pat_name;
    }

    public void setPat_name(String pat_name) {
        this.pat_name = pat_name;
    }

    public String getStatus_val() {
        return status_val;
    }

    public void setStatus_val(String status_val) {
        this.status_val = status_val;
    }

    public String getYoutube_link() {
        return youtube_link;
    }

    public void setYoutube_link(String youtube_link) {
        this.youtube_link = youtube_link;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the live nested list, or null when none was set or received.
     */
    public ArrayList<TaskModel> getTaskArrayList() {
        return TaskArrayList;
    }

    public void setTaskArrayList(ArrayList<TaskModel> taskArrayList) {
        TaskArrayList = taskArrayList;
    }

    public ArrayList<TaskModel> getCareassessments() {
        return careassessments;
    }

    public void setCareassessments(ArrayList<TaskModel> careassessments) {
        this.careassessments = careassessments;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getAssociationId() {
        return associationId;
    }

    public void setAssociationId(String associationId) {
        this.associationId = associationId;
    }

    public String getCompleted_datetime() {
        return completed_datetime;
    }

    public void setCompleted_datetime(String completed_datetime) {
        this.completed_datetime = completed_datetime;
    }

    public String getCompleted_username() {
        return completed_username;
    }

    public void setCompleted_username(String completed_username) {
        this.completed_username = completed_username;
    }

    public String getAbnormal_check_status() {
        return abnormal_check_status;
    }

    public void setAbnormal_check_status(String abnormal_check_status) {
        this.abnormal_check_status = abnormal_check_status;
    }

    public String getTr_min_val() {
        return tr_min_val;
    }

    public void setTr_min_val(String tr_min_val) {
        this.tr_min_val = tr_min_val;
    }

    public String getTr_max_val() {
        return tr_max_val;
    }

    public void setTr_max_val(String tr_max_val) {
        this.tr_max_val = tr_max_val;
    }

    public String getTr_unit() {
        return tr_unit;
    }

    public void setTr_unit(String tr_unit) {
        this.tr_unit = tr_unit;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(event_id);
        dest.writeString(intervention_type);
        dest.writeString(intervention);
        dest.writeString(association);
        dest.writeString(association_type);
        dest.writeString(association_master_id);
        dest.writeString(hdn_association_valid_value_id);
        dest.writeString(association_type_icon);
        dest.writeString(association_url);
        dest.writeString(comment);
        dest.writeString(duration);
        dest.writeString(min_val);
        dest.writeString(max_val);
        dest.writeString(unit);
        dest.writeString(event_datetime);
        dest.writeString(task_date_time);
        dest.writeString(care_plan_association_valid_values_master_id);
        dest.writeString(assesment_id);
        dest.writeString(association_valid_value_master_id);
        // A null list is written as a marker that createTypedArrayList turns back into null. Each
        // non-null element is written through its own writeToParcel.
        dest.writeTypedList(valid_valuesArraylist);
        dest.writeString(status);
        dest.writeString(pat_name);
        dest.writeString(status_val);
        // Each nested TaskModel writes its full field sequence here, so deep nesting makes the
        // parcel grow with every level.
        dest.writeTypedList(TaskArrayList);
        dest.writeTypedList(careassessments);
        dest.writeString(assessment);
        dest.writeString(associationId);
        dest.writeString(completed_datetime);
        dest.writeString(completed_username);
        // Maximum before minimum, matching the read order in the constructor.
        dest.writeString(tr_max_val);
        dest.writeString(tr_min_val);
        dest.writeString(tr_unit);
        dest.writeString(abnormal_check_status);
        // youtube_link and note are the final pair on both sides. A new field appended after them
        // must also be read last in the constructor.
        dest.writeString(youtube_link);
        dest.writeString(note);
    }
}
