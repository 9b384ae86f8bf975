/*
 * Models symptom data from JSON: each entry has a type, map and master ids, a name, a status, an
 * id and a batch number, and a response object carries entries of the same type under viral_data.
 * Gson maps the viral_ and batch_no keys through @SerializedName, while type, status and id match
 * keys of the same name. When parcelled, the nested list goes first, followed by the seven strings
 * in a fixed order that the Parcel constructor and writeToParcel share.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CovidSymptoms implements Parcelable {

    @SerializedName("viral_data")
    ArrayList<CovidSymptoms> symptomsArrayList;

    String type;

    @SerializedName("viral_map_id")
    String mapId;

    @SerializedName("viral_master_id")
    String masterId;

    @SerializedName("viral_map_name")
    String name;

    String status;

    String id;

    @SerializedName("batch_no")
    String batchId;



    /**
     * Reads the nested list before any string, matching writeToParcel. createTypedArrayList
     * returns null when a null list was written; otherwise it builds each element through CREATOR,
     * which in turn reads that element's own nested list.
     */
    protected CovidSymptoms(Parcel in) {
        symptomsArrayList=in.createTypedArrayList(CREATOR);
        type=in.readString();
        mapId=in.readString();
        masterId= in.readString();
        name=in.readString();
        status=in.readString();
        id=in.readString();
        batchId=in.readString();
    }

    /**
     * Android calls this to rebuild an instance from a Parcel and to allocate arrays during
     * unparcelling.
     */
    public static final Creator<CovidSymptoms> CREATOR = new Creator<CovidSymptoms>() {
        @Override
        public CovidSymptoms createFromParcel(Parcel in) {
            return new CovidSymptoms(in);
        }

        @Override
        public CovidSymptoms[] newArray(int size) {
            return new CovidSymptoms[size];
        }
    };

    /**
     * Returns the shared CREATOR; no new factory is made.
     */
    public static Creator<CovidSymptoms> getCREATOR() {
        return CREATOR;
    }

    /**
     * No-argument constructor used when Gson builds an instance; every field starts as null.
     */
    public CovidSymptoms() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's state.
     */
    public ArrayList<CovidSymptoms> getSymptomsArrayList() {
        return symptomsArrayList;
    }

    public void setSymptomsArrayList(ArrayList<CovidSymptoms> symptomsArrayList) {
        this.symptomsArrayList = symptomsArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nested entries in full before this object's own strings, so a deep tree of
     * entries makes a long parcel. The seven strings follow in the same order the constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(symptomsArrayList);
        parcel.writeString(type);
        parcel.writeString(mapId);
        parcel.writeString(masterId);
         parcel.writeString(name);
         parcel.writeString(status);
         parcel.writeString(id);
         parcel.writeString(batchId);

    }
}
