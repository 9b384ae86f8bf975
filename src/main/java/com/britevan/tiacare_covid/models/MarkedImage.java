/*
 * Describes a marked image with a patient id, a file name, a date and a file path, plus a list of
 * images of the same type, so one object can wrap a whole group. The class has no Gson
 * annotations, so any JSON mapping uses the field names exactly as written. It is passed through
 * Parcels by a matching constructor and writeToParcel.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MarkedImage implements Parcelable {

    private String patient_id;

    private String filename;
    private String date;
    private String file_path;
    /**
     * Nested MarkedImage entries, so a top-level object can act as a container for a patient's
     * images.
     */
    private ArrayList<MarkedImage> images;

    public MarkedImage(){

    }

    /**
     * Reads patient id, filename, file path and date, then the image list, in the order writeToParcel
     * writes them.
     */
    protected MarkedImage(Parcel in) {
        patient_id = in.readString();
        filename = in.readString();
        file_path = in.readString();
        date = in.readString();
        // Uses this class's own CREATOR, so each nested image is rebuilt by this constructor,
        // recursively. A null list written by writeTypedList reads back as null.
        images = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<MarkedImage> CREATOR = new Creator<MarkedImage>() {
        @Override
        public MarkedImage createFromParcel(Parcel in) {
            return new MarkedImage(in);
        }

        @Override
        public MarkedImage[] newArray(int size) {
            return new MarkedImage[size];
        }
    };

    public String getDate() {
        return date;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFilename() {
        return filename;
    }

    public ArrayList<MarkedImage> getImages() {
        return images;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setImages(ArrayList<MarkedImage> images) {
        this.images = images;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes file_path before date, the same order the Parcel constructor reads them, even though
     * the fields are declared with date first.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(patient_id);
        parcel.writeString(filename);
        parcel.writeString(file_path);
        parcel.writeString(date);
        // writeTypedList writes each image through this same method without its class name, so the
        // read side must use MarkedImage.CREATOR.
        parcel.writeTypedList(images);
    }
}
