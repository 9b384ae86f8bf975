/*
 * Holds one investigation line item with a service code, a description, an encounter date, a file
 * path and an order id, all kept as strings. Gson fills it from the annotated JSON keys. The class
 * is carried in Parcels, including inside LabRadiologyMaster lists through its CREATOR.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabRadiology implements Parcelable {

    public LabRadiology(){

    }
    @SerializedName("service_code")
    String serviceCode;

    @SerializedName("service_desc")
    String serviceDesc;

    @SerializedName("encounter_date")
    String encounterDate;

    /**
     * The JSON key file_path is stored under the name labOrderFile.
     */
    @SerializedName("file_path")
    String labOrderFile;

    @SerializedName("order_id")
    String orderid;

    /**
     * Reads the five strings in the same order writeToParcel writes them, because a Parcel keeps
     * no field names.
     */
    protected LabRadiology(Parcel in) {
        serviceCode = in.readString();
        serviceDesc = in.readString();
        encounterDate = in.readString();
        labOrderFile = in.readString();
        orderid = in.readString();
    }

    /**
     * LabRadiologyMaster passes this CREATOR to createTypedArrayList, so any change to the write
     * order here also changes how those nested lists are read.
     */
    public static final Creator<LabRadiology> CREATOR = new Creator<LabRadiology>() {
        @Override
        public LabRadiology createFromParcel(Parcel in) {
            return new LabRadiology(in);
        }

        @Override
        public LabRadiology[] newArray(int size) {
            return new LabRadiology[size];
        }
    };

    public static Creator<LabRadiology> getCREATOR() {
        return CREATOR;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public String getLabOrderFile() {
        return labOrderFile;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }

    public void setLabOrderFile(String labOrderFile) {
        this.labOrderFile = labOrderFile;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serviceCode);
        parcel.writeString(serviceDesc);
        parcel.writeString(encounterDate);
        parcel.writeString(labOrderFile);
        parcel.writeString(orderid);
    }
}
