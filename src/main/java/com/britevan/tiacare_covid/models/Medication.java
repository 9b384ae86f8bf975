/*
 * Holds one medication record that Gson fills from JSON and that Android passes between components
 * as a Parcel. JSON keys reach fields through @SerializedName, some with an alternate key so two
 * payload shapes fill the same field, while unannotated fields match by their own names. A record
 * can nest further Medication records in activeMedications, and both the Parcel constructor and
 * writeToParcel recurse through that list. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, and that order is not the order they are declared.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Medication implements Parcelable {


    /**
     * Filled from either BrandName or brand_name; when a payload holds both keys, Gson keeps
     * whichever one it reads last.
     */
    @SerializedName(value = "BrandName", alternate = "brand_name")
    private String medicineName;

    /**
     * medicineId comes from GenericID while medicationId below comes from the lowercase
     * medicationid key; they are separate fields and neither fills the other.
     */
    @SerializedName("GenericID")
    private String medicineId;

    @SerializedName("medicationid")
    private String medicationId;

    @SerializedName("FirstDataBankMedID")
    private String fdbMedicineId;

    @SerializedName("added_by")
    private String addedBy;

    /**
     * Set from created_at in JSON, and also by the two-argument constructor.
     */
    @SerializedName("created_at")
    private String time;

    @SerializedName(value = "Form", alternate = "form")
    private String form;

    @SerializedName(value = "Strength", alternate = "strength")
    private String strength;

    @SerializedName("Schedule")
    private String schedule;

    @SerializedName("dose")
    private String dosage;

    @SerializedName("route")
    private String route;

    /**
     * frequency and duration carry no annotation, so Gson maps them by the field names themselves
     * under its default naming.
     */
    private String frequency;

    private String duration;

    @SerializedName("GenericName")
    private String chemicalName;


    // other
    private String id;
    /**
     * Like id above, these fields carry no annotation and match JSON keys spelled exactly as the
     * field names, underscores included.
     */
    private String notes;
    private String med_rcopia_id;
    private String start_date;
    private String quantity;
    private String refills;
    private String type;
    private String medication_name;
    private String is_deleted;

    @SerializedName("RcopiaID")
    private String rcopiaID;

    @SerializedName("NDCID")
    private String ndcid;

    /**
     * Each element of the drug_details array is parsed as another Medication, so the same key
     * rules apply at every level; with no initializer, the field stays null when the key is absent
     * and the record was not built from a Parcel.
     */
    @SerializedName("drug_details")
    private ArrayList<Medication> activeMedications;

    public Medication() {
    }

    /**
     * Rebuilds a record from a Parcel written by writeToParcel; each readString consumes the next
     * value in turn, so reordering, adding or dropping a line here without the same change there
     * shifts every later field into the wrong place.
     */
    protected Medication(Parcel in) {
        id = in.readString();
        med_rcopia_id = in.readString();
        medicineName = in.readString();
        medicineId = in.readString();
        medicationId = in.readString();
        fdbMedicineId = in.readString();
        addedBy = in.readString();
        time = in.readString();
        form = in.readString();
        strength = in.readString();
        schedule = in.readString();
        dosage = in.readString();
        route = in.readString();
        frequency = in.readString();
        duration = in.readString();
        chemicalName = in.readString();
        rcopiaID = in.readString();
        ndcid = in.readString();
        start_date = in.readString();
        is_deleted = in.readString();
        quantity = in.readString();
        type = in.readString();
        medication_name = in.readString();
        notes = in.readString();
        refills = in.readString();
        // readList appends into a list it is given rather than returning one, so an empty list is
        // created first; the class loader lets it recreate the nested Medication elements, which
        // come back through this same constructor.
        activeMedications = new ArrayList<>();
        in.readList(activeMedications, Medication.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild records, and arrays of them, from a Parcel; the Parcelable
     * contract looks up a static field with exactly this name.
     */
    public static final Creator<Medication> CREATOR = new Creator<Medication>() {
        @Override
        public Medication createFromParcel(Parcel in) {
            return new Medication(in);
        }

        @Override
        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };

    /**
     * Sets only the name and creation time; every other field, including activeMedications, stays
     * null.
     */
    public Medication(String medicineName, String time) {
        this.medicineName = medicineName;
        this.time = time;
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Medication> getActiveMedications() {
        return activeMedications;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getChemicalName() {
        return chemicalName;
    }

    public static Creator<Medication> getCREATOR() {
        return CREATOR;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDuration() {
        return duration;
    }

    public String getFdbMedicineId() {
        return fdbMedicineId;
    }

    public String getForm() {
        return form;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getMed_rcopia_id() {
        return med_rcopia_id;
    }

    public String getMedicationId() {
        return medicationId;
    }

    public String getMedication_name() {
        return medication_name;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getNdcid() {
        return ndcid;
    }

    public String getNotes() {
        return notes;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRcopiaID() {
        return rcopiaID;
    }

    public String getRefills() {
        return refills;
    }

    public String getRoute() {
        return route;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStrength() {
        return strength;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through this record and its parcelled form.
     */
    public void setActiveMedications(ArrayList<Medication> active_medications) {
        this.activeMedications = active_medications;
    }

    public void setAddedBy(String added_by) {
        this.addedBy = added_by;
    }

    public void setChemicalName(String chemicalName) {
        this.chemicalName = chemicalName;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFdbMedicineId(String fdbMedicineId) {
        this.fdbMedicineId = fdbMedicineId;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setMed_rcopia_id(String med_rcopia_id) {
        this.med_rcopia_id = med_rcopia_id;
    }

    public void setMedicationId(String medicationid) {
        this.medicationId = medicationid;
    }

    public void setMedication_name(String medication_name) {
        this.medication_name = medication_name;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public void setNdcid(String ndcid) {
        this.ndcid = ndcid;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRcopiaID(String rcopiaID) {
        this.rcopiaID = rcopiaID;
    }

    public void setRefills(String refills) {
        this.refills = refills;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the strings in the same fixed order the Parcel constructor reads them; writeList then
     * writes each nested Medication, which in turn writes its own list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(med_rcopia_id);
        dest.writeString(medicineName);
        dest.writeString(medicineId);
        dest.writeString(medicationId);
        dest.writeString(fdbMedicineId);
        dest.writeString(addedBy);
        dest.writeString(time);
        dest.writeString(form);
        dest.writeString(strength);
        dest.writeString(schedule);
        dest.writeString(dosage);
        dest.writeString(route);
        dest.writeString(frequency);
        dest.writeString(duration);
        dest.writeString(chemicalName);
        dest.writeString(rcopiaID);
        dest.writeString(ndcid);
        dest.writeString(start_date);
        dest.writeString(is_deleted);
        dest.writeString(quantity);
        dest.writeString(type);
        dest.writeString(medication_name);
        dest.writeString(notes);
        dest.writeString(refills);
        dest.writeList(activeMedications);
    }
}
