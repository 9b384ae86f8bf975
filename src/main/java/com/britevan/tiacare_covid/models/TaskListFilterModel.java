/*
 * Holds two filter option lists for a task list, care elements and task statuses, each a list of
 * SpinnerPreset items mapped from JSON. Both lists go into a Parcel with care elements first, and
 * the read constructor restores them in that order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskListFilterModel implements Parcelable {

    @SerializedName("care_element")
    ArrayList<SpinnerPreset> care_elementArralist;
    @SerializedName("task_status")
    ArrayList<SpinnerPreset> task_statusArralist;

    protected TaskListFilterModel(Parcel in) {
        // Uses SpinnerPreset.CREATOR, so each element comes back as a SpinnerPreset with only that
        // class's parcelled fields; a list written as null reads back as null.
        care_elementArralist = in.createTypedArrayList(SpinnerPreset.CREATOR);
        task_statusArralist = in.createTypedArrayList(SpinnerPreset.CREATOR);
    }

    public static final Creator<TaskListFilterModel> CREATOR = new Creator<TaskListFilterModel>() {
        @Override
        public TaskListFilterModel createFromParcel(Parcel in) {
            return new TaskListFilterModel(in);
        }

        @Override
        public TaskListFilterModel[] newArray(int size) {
            return new TaskListFilterModel[size];
        }
    };

    public ArrayList<SpinnerPreset> getCare_elementArralist() {
        return care_elementArralist;
    }

    public ArrayList<SpinnerPreset> getTask_statusArralist() {
        return task_statusArralist;
    }

    public void setCare_elementArralist(ArrayList<SpinnerPreset> care_elementArralist) {
        this.care_elementArralist = care_elementArralist;
    }

    public void setTask_statusArralist(ArrayList<SpinnerPreset> task_statusArralist) {
        this.task_statusArralist = task_statusArralist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay care elements, then task statuses, to match the read constructor.
        dest.writeTypedList(care_elementArralist);
        dest.writeTypedList(task_statusArralist);
    }
}
