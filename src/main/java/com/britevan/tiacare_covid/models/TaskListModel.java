/*
 * Holds one task-list entry that Gson builds from JSON, filling each annotated field from the key
 * named in its @SerializedName, and lets Android pass that entry between components as a
 * Parcelable. Every scalar value is kept as a String, the counts included. Tasks are grouped into
 * several lists of TaskModel, and a further list nests more TaskListModel objects. writeToParcel
 * flattens the fields in one fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in exactly that order, so the two must always be edited together.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskListModel implements Parcelable {

    @SerializedName("valid_value_id")
    String valid_value_id;

    @SerializedName("id")
    String id;

    @SerializedName("patient_id")
    String patient_id;

    @SerializedName("association")
    String association;

    @SerializedName("event_datetime")
    String event_datetime;

    @SerializedName("care_plan_status")
    String care_plan_status;

    @SerializedName("event_id")
    String event_id;

    @SerializedName("status")
    String status;

    @SerializedName("pat_name")
    String pat_name;

    @SerializedName("middle_name")
    String middle_name;

    @SerializedName("fin_id")
    String fin_id;

    @SerializedName("mrn")
    String mrn;

    @SerializedName("rnum")
    String rnum;

    @SerializedName("status_val")
    String status_val;

    /**
     * Like the other counts, this is the raw JSON string and is not parsed here. A caller that
     * needs a number must parse it and handle null, since a key absent from the JSON leaves the
     * field null.
     */
    @SerializedName("overdue_cnt")
    String overdue_cnt;

    @SerializedName("pending_cnt")
    String pending_cnt;

    @SerializedName("upcoming_cnt")
    String upcoming_cnt;

    @SerializedName("complt_cnt")
    String complt_cnt;

    @SerializedName("association_type")
    String association_type;

    /**
     * The four grouped lists below and the general task list hold TaskModel elements. Each element
     * is parcelled by its own writeToParcel and rebuilt through TaskModel.CREATOR.
     */
    @SerializedName("overdue_arr")
    ArrayList<TaskModel> overdue_arraylist;

    @SerializedName("pending_arr")
    ArrayList<TaskModel> pending_arrayList;

    @SerializedName("upcoming_arr")
    ArrayList<TaskModel> upcoming_arraylist;

    @SerializedName("complete_arr")
    ArrayList<TaskModel> complete_arrayList;

    @SerializedName("tasks")
    ArrayList<TaskModel> TaskArrayList;

    /**
     * This list nests objects of this same class, so parcelling it recurses. Each nested entry
     * writes and reads its whole field sequence, including its own nested list.
     */
    @SerializedName("task_list")
    ArrayList<TaskListModel> TasklistArraylist;

    @SerializedName("intervention_type")
    String intervention_type;

    @SerializedName("intervention")
    String intervention;

    /**
     * The JSON key is spelled assesment_id while the field is assessmentid. Two getter/setter
     * pairs, getAssessment_id/setAssessment_id and getAssessmentid/setAssessmentid, both read and
     * write this one field.
     */
    @SerializedName("assesment_id")
    String assessmentid;

    @SerializedName("care_assessments")
    ArrayList<TaskModel> careassessments;

    @SerializedName("total_count")
    String totalcount;

    @SerializedName("care_plan_task_id")
    String carePlanTaskId;


    /**
     * Reads fields in the exact order writeToParcel wrote them. Reading one out of place shifts
     * every later value, so an inserted field must go at the same position in both methods. A null
     * written by writeString comes back as null here.
     */
    public TaskListModel(Parcel in) {
        valid_value_id = in.readString();
        id = in.readString();
        patient_id = in.readString();
        association = in.readString();
        event_datetime = in.readString();
        care_plan_status = in.readString();
        event_id = in.readString();
        status = in.readString();
        pat_name = in.readString();
        middle_name = in.readString();
        fin_id = in.readString();
        mrn = in.readString();
        rnum = in.readString();
        status_val = in.readString();
        overdue_cnt = in.readString();
        pending_cnt = in.readString();
        upcoming_cnt = in.readString();
        complt_cnt = in.readString();
        association_type = in.readString();
        // Each list must be read with the CREATOR of the type that wrote it. A list written as
        // null comes back as null, not as an empty list.
        overdue_arraylist = in.createTypedArrayList(TaskModel.CREATOR);
        pending_arrayList = in.createTypedArrayList(TaskModel.CREATOR);
        upcoming_arraylist = in.createTypedArrayList(TaskModel.CREATOR);
        complete_arrayList = in.createTypedArrayList(TaskModel.CREATOR);
        TaskArrayList = in.createTypedArrayList(TaskModel.CREATOR);
        // Uses this class's own CREATOR, which is what makes the nested list recursive on the read
        // side.
        TasklistArraylist = in.createTypedArrayList(TaskListModel.CREATOR);
        intervention_type = in.readString();
        intervention = in.readString();
        assessmentid = in.readString();
        careassessments = in.createTypedArrayList(TaskModel.CREATOR);
        totalcount = in.readString();
        carePlanTaskId = in.readString();
    }

    /**
     * Android looks this static field up by the name CREATOR to rebuild instances.
     * createFromParcel only delegates to the Parcel constructor, and newArray returns an array of
     * the requested size whose slots are all null.
     */
    public static final Creator<TaskListModel> CREATOR = new Creator<TaskListModel>() {
        @Override
        public TaskListModel createFromParcel(Parcel in) {
            return new TaskListModel(in);
        }

        @Override
        public TaskListModel[] newArray(int size) {
            return new TaskListModel[size];
        }
    };

    /**
     * Alias of getAssessmentid; both return the same field.
     */
    public String getAssessment_id() {
        return assessmentid;
    }

    public void setAssessment_id(String assessment_id) {
        this.assessmentid = assessment_id;
    }
    public String getValid_value_id() {
        return valid_value_id;
    }

    public void setValid_value_id(String valid_value_id) {
        this.valid_value_id = valid_value_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    /**
     * Same field as getAssessment_id, so a value set through either setter is visible through both
     * getters.
     */
    public String getAssessmentid() {
        return assessmentid;
    }

    public void setAssessmentid(String assessmentid) {
        this.assessmentid = assessmentid;
    }

    public String getEvent_datetime() {
        return event_datetime;
    }

    public void setEvent_datetime(String event_datetime) {
        this.event_datetime = event_datetime;
    }

    public String getCare_plan_status() {
        return care_plan_status;
    }

    public void setCare_plan_status(String care_plan_status) {
        this.care_plan_status = care_plan_status;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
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

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getFin_id() {
        return fin_id;
    }

    public void setFin_id(String fin_id) {
        this.fin_id = fin_id;
    }

    public String getMrn() {
        return mrn;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getStatus_val() {
        return status_val;
    }

    public void setStatus_val(String status_val) {
        this.status_val = status_val;
    }

    public String getOverdue_cnt() {
        return overdue_cnt;
    }

    public void setOverdue_cnt(String overdue_cnt) {
        this.overdue_cnt = overdue_cnt;
    }

    public String getPending_cnt() {
        return pending_cnt;
    }

    public void setPending_cnt(String pending_cnt) {
        this.pending_cnt = pending_cnt;
    }

    public String getUpcoming_cnt() {
        return upcoming_cnt;
    }

    public void setUpcoming_cnt(String upcoming_cnt) {
        this.upcoming_cnt = upcoming_cnt;
    }

    public String getComplt_cnt() {
        return complt_cnt;
    }

    public void setComplt_cnt(String complt_cnt) {
        this.complt_cnt = complt_cnt;
    }

    public ArrayList<TaskModel> getOverdue_arraylist() {
        return overdue_arraylist;
    }

    public void setOverdue_arraylist(ArrayList<TaskModel> overdue_arraylist) {
        this.overdue_arraylist = overdue_arraylist;
    }

    public ArrayList<TaskModel> getUpcoming_arraylist() {
        return upcoming_arraylist;
    }

    public void setUpcoming_arraylist(ArrayList<TaskModel> upcoming_arraylist) {
        this.upcoming_arraylist = upcoming_arraylist;
    }

    public ArrayList<TaskModel> getPending_arrayList() {
        return pending_arrayList;
    }

    public void setPending_arrayList(ArrayList<TaskModel> pending_arrayList) {
        this.pending_arrayList = pending_arrayList;
    }

    public ArrayList<TaskModel> getComplete_arrayList() {
        return complete_arrayList;
    }

    public void setComplete_arrayList(ArrayList<TaskModel> complete_arrayList) {
        this.complete_arrayList = complete_arrayList;
    }

    public String getAssociation_type() {
        return association_type;
    }

    public void setAssociation_type(String association_type) {
        this.association_type = association_type;
    }

    public ArrayList<TaskModel> getTaskArrayList() {
        return TaskArrayList;
    }

    public void setTaskArrayList(ArrayList<TaskModel> taskArrayList) {
        TaskArrayList = taskArrayList;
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

    public ArrayList<TaskListModel> getTasklistArraylist() {
        return TasklistArraylist;
    }

    public void setTasklistArraylist(ArrayList<TaskListModel> tasklistArraylist) {
        TasklistArraylist = tasklistArraylist;
    }

    public ArrayList<TaskModel> getCareassessments() {
        return careassessments;
    }

    public void setCareassessments(ArrayList<TaskModel> careassessments) {
        this.careassessments = careassessments;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Returns the same static CREATOR instance, not a new one.
     */
    public static Creator<TaskListModel> getCREATOR() {
        return CREATOR;
    }

    public String getCarePlanTaskId() {
        return carePlanTaskId;
    }

    public void setCarePlanTaskId(String carePlanTaskId) {
        this.carePlanTaskId = carePlanTaskId;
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
        dest.writeString(valid_value_id);
        dest.writeString(id);
        dest.writeString(patient_id);
        dest.writeString(association);
        dest.writeString(event_datetime);
        dest.writeString(care_plan_status);
        dest.writeString(event_id);
        dest.writeString(status);
        dest.writeString(pat_name);
        dest.writeString(middle_name);
        dest.writeString(fin_id);
        dest.writeString(mrn);
        dest.writeString(rnum);
        dest.writeString(status_val);
        dest.writeString(overdue_cnt);
        dest.writeString(pending_cnt);
        dest.writeString(upcoming_cnt);
        dest.writeString(complt_cnt);
        dest.writeString(association_type);
        // writeTypedList records a null list with a marker, so the reader sees null rather than an
        // empty list. Each non-null element is written through its own writeToParcel.
        dest.writeTypedList(overdue_arraylist);
        dest.writeTypedList(pending_arrayList);
        dest.writeTypedList(upcoming_arraylist);
        dest.writeTypedList(complete_arrayList);
        dest.writeTypedList(TaskArrayList);
        dest.writeTypedList(TasklistArraylist);
        dest.writeString(intervention_type);
        dest.writeString(intervention);
        dest.writeString(assessmentid);
        dest.writeTypedList(careassessments);
        // These last two writes pair with the last two reads in the constructor. A field added
        // after them must be appended to both methods.
        dest.writeString(totalcount);
        dest.writeString(carePlanTaskId);
    }
}
