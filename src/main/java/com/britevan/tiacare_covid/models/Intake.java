/*
 * Describes one intake form entry (creation time, creator, form name, file path and id), read from
 * JSON by Gson and passed between components as a Parcelable. The five strings are parceled in one
 * fixed order that the Parcel constructor and writeToParcel share.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Intake  implements Parcelable {

    @SerializedName("created_at")
    private String createdat;
    private String id;
    @SerializedName("created_by")
    private String createdby;
    @SerializedName("form_name")
    private String formname;

    /**
     * Static accessor that returns the same CREATOR as the field below.
     */
    public static Creator<Intake> getCREATOR() {
        return CREATOR;
    }

    @SerializedName("file_path")
    private String filepath;



    /**
     * Order must mirror writeToParcel: createdat, id, createdby, formname, filepath.
     */
    protected Intake(Parcel in) {
        createdat = in.readString();
        id = in.readString();
        createdby = in.readString();
        formname = in.readString();
        filepath = in.readString();
    }

    /**
     * Leaves all five fields null until they are set.
     */
    public Intake() {
    }

    public static final Creator<Intake> CREATOR = new Creator<Intake>() {
        @Override
        public Intake createFromParcel(Parcel in) {
            return new Intake(in);
        }

        @Override
        public Intake[] newArray(int size) {
            return new Intake[size];
        }
    };

    public String getCreatedat() {
        return createdat;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFormname() {
        return formname;
    }

    public String getId() {
        return id;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdat);
        dest.writeString(id);
        dest.writeString(createdby);
        dest.writeString(formname);
        dest.writeString(filepath);
    }
}
