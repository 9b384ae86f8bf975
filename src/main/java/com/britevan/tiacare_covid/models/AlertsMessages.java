/*
 * Holds a notification entry with an id, its text and a read status, and can contain a nested list
 * of further notifications under the "notifications" key. Gson maps the JSON onto the fields. The
 * public no-argument constructor allows plain creation. The Parcel constructor and writeToParcel
 * handle the same four values in the same order: id, text, read status, nested list.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertsMessages implements Parcelable {

    String id;
    String notification;
    @SerializedName("read_status")
    String readStatus;
    @SerializedName("notifications")
    ArrayList<AlertsMessages> notificationsArray;

    public AlertsMessages() {
    }

    protected AlertsMessages(Parcel in) {
        id = in.readString();
        notification = in.readString();
        readStatus = in.readString();
        // createTypedArrayList returns null if a null list was written, so a missing nested list
        // stays null after unparceling.
        notificationsArray = in.createTypedArrayList(AlertsMessages.CREATOR);
    }

    /**
     * This CREATOR rebuilds the top-level object and each element of the nested list.
     */
    public static final Creator<AlertsMessages> CREATOR = new Creator<AlertsMessages>() {
        @Override
        public AlertsMessages createFromParcel(Parcel in) {
            return new AlertsMessages(in);
        }

        @Override
        public AlertsMessages[] newArray(int size) {
            return new AlertsMessages[size];
        }
    };

    public static Creator<AlertsMessages> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getNotification() {
        return notification;
    }

    public ArrayList<AlertsMessages> getNotificationsArray() {
        return notificationsArray;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setNotificationsArray(ArrayList<AlertsMessages> notificationsArray) {
        this.notificationsArray = notificationsArray;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(notification);
        parcel.writeString(readStatus);
        // The nested list is written last, to match the constructor, which reads it last. Each
        // element is written recursively through this method.
        parcel.writeTypedList(notificationsArray);
    }
}
