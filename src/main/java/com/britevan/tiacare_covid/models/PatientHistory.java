/*
 * Holds one patient visit record as parsed from JSON by Gson through the @SerializedName keys, and
 * lets it travel between Android components as a Parcelable. A record can nest further records in
 * historyArrayList, which are parcelled with the same CREATOR, so a whole tree of visits flattens
 * into one Parcel. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, and both follow the same fifteen-field sequence.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientHistory implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an instance, and the Parcel constructor also
     * passes this same creator to rebuild nested histories.
     */
    public static final Creator<PatientHistory> CREATOR = new Creator<PatientHistory>() {
        @Override
        public PatientHistory createFromParcel(Parcel in) {
            return new PatientHistory(in);
        }

        @Override
        public PatientHistory[] newArray(int size) {
            return new PatientHistory[size];
        }
    };
    /**
     * The three history lists below come last in both writeToParcel and the Parcel constructor,
     * after isRefered, even though they are declared first.
     */
    @SerializedName("invoice_history")
    ArrayList<InvoiceUploads> invoiceUploadsArrayList;
    @SerializedName("consent_history")
    ArrayList<ConsentHistory> consentHistoryArrayList;
    @SerializedName("intake_history")
    ArrayList<Intake> intakehistory;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("encounter_date_time")
    String encounterDate;
    @SerializedName("encounter_id")
    String encounterId;
    @SerializedName("visit_id")
    String visitId;
    @SerializedName("speciality")
    String speciality;
    /**
     * Nested records of the same type; each child may carry its own children, so parsing and
     * parcelling recurse to whatever depth the JSON has.
     */
    @SerializedName("patient_history")
    ArrayList<PatientHistory> historyArrayList;
    /**
     * Gson fills this from either the vitals key or the vital_history key, so both response shapes
     * map to one field; the same holds for uploads and orders below.
     */
    @SerializedName(value = "vitals", alternate = "vital_history")
    PatientVitalHead patientVitalHead;
    @SerializedName(value = "uploads", alternate = "upload_history")
    ArrayList<UploadRecord> uploadHistory;
    @SerializedName(value = "orders", alternate = "order_history")
    LabRadiologyMaster labRadiologyMaster;
    /**
     * Medications reuse the LabRadiologyMaster type as a list, while the orders field above holds
     * a single object of that type.
     */
    @SerializedName("medications")
    ArrayList<LabRadiologyMaster> medicationArrayList;
    @SerializedName("path")
    String visitPdfPath;
    @SerializedName("is_refered")
    String isRefered;


    /**
     * Reads fields in the exact sequence writeToParcel wrote them; moving or skipping one read
     * shifts every later value into the wrong field or breaks reading. A list written as null by
     * writeTypedList comes back null from createTypedArrayList, and a null parcelable comes back
     * null, so absence is kept.
     */
    protected PatientHistory(Parcel in) {
        doctorName = in.readString();
        encounterDate = in.readString();
        encounterId = in.readString();
        visitId = in.readString();
        speciality = in.readString();
        historyArrayList = in.createTypedArrayList(PatientHistory.CREATOR);
        // readParcelable needs a class loader to find the concrete class; the loader of
        // PatientVitalHead is used here and that of LabRadiologyMaster below.
        patientVitalHead = in.readParcelable(PatientVitalHead.class.getClassLoader());
        uploadHistory = in.createTypedArrayList(UploadRecord.CREATOR);
        labRadiologyMaster = in.readParcelable(LabRadiologyMaster.class.getClassLoader());
        medicationArrayList = in.createTypedArrayList(LabRadiologyMaster.CREATOR);
        visitPdfPath = in.readString();
        isRefered = in.readString();
        invoiceUploadsArrayList = in.createTypedArrayList(InvoiceUploads.CREATOR);
        consentHistoryArrayList = in.createTypedArrayList(ConsentHistory.CREATOR);
        intakehistory=in.createTypedArrayList(Intake.CREATOR);
    }

    /**
     * Leaves every field null; used when a record is built in code, and available to Gson as a
     * no-argument constructor.
     */
    public PatientHistory() {

    }

    public static Creator<PatientHistory> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters hand back the stored list itself, so changes a caller makes to it show up in this
     * record.
     */
    public ArrayList<ConsentHistory> getConsentHistoryArrayList() {
        return consentHistoryArrayList;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public ArrayList<PatientHistory> getHistoryArrayList() {
        return historyArrayList;
    }

    public ArrayList<Intake> getIntakehistory() {
        return intakehistory;
    }

    public ArrayList<InvoiceUploads> getInvoiceUploadsArrayList() {
        return invoiceUploadsArrayList;
    }

    public String getIsRefered() {
        return isRefered;
    }

    public LabRadiologyMaster getLabRadiologyMaster() {
        return labRadiologyMaster;
    }

    public ArrayList<LabRadiologyMaster> getMedicationArrayList() {
        return medicationArrayList;
    }

    public PatientVitalHead getPatientVitalHead() {
        return patientVitalHead;
    }

    public String getSpeciality() {
        return speciality;
    }

    public ArrayList<UploadRecord> getUploadHistory() {
        return uploadHistory;
    }

    public String getVisitId() {
        return visitId;
    }

    public String getVisitPdfPath() {
        return visitPdfPath;
    }

    public void setConsentHistoryArrayList(ArrayList<ConsentHistory> consentHistoryArrayList) {
        this.consentHistoryArrayList = consentHistoryArrayList;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public void setHistoryArrayList(ArrayList<PatientHistory> historyArrayList) {
        this.historyArrayList = historyArrayList;
    }

    public void setIntakehistory(ArrayList<Intake> intakehistory) {
        this.intakehistory = intakehistory;
    }

    public void setInvoiceUploadsArrayList(ArrayList<InvoiceUploads> invoiceUploadsArrayList) {
        this.invoiceUploadsArrayList = invoiceUploadsArrayList;
    }

    public void setIsRefered(String isRefered) {
        this.isRefered = isRefered;
    }

    public void setLabRadiologyMaster(LabRadiologyMaster labRadiologyMaster) {
        this.labRadiologyMaster = labRadiologyMaster;
    }

    public void setMedicationArrayList(ArrayList<LabRadiologyMaster> medicationArrayList) {
        this.medicationArrayList = medicationArrayList;
    }

    public void setPatientVitalHead(PatientVitalHead patientVitalHead) {
        this.patientVitalHead = patientVitalHead;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setUploadHistory(ArrayList<UploadRecord> uploadHistory) {
        this.uploadHistory = uploadHistory;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setVisitPdfPath(String visitPdfPath) {
        this.visitPdfPath = visitPdfPath;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so a new field must be
     * added at the same position in both; flags passes through to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorName);
        dest.writeString(encounterDate);
        dest.writeString(encounterId);
        dest.writeString(visitId);
        dest.writeString(speciality);
        // Each child history writes its own fields, including its own nested list, through this
        // same method.
        dest.writeTypedList(historyArrayList);
        dest.writeParcelable(patientVitalHead, flags);
        dest.writeTypedList(uploadHistory);
        dest.writeParcelable(labRadiologyMaster, flags);
        dest.writeTypedList(medicationArrayList);
        dest.writeString(visitPdfPath);
        dest.writeString(isRefered);
        dest.writeTypedList(invoiceUploadsArrayList);
        dest.writeTypedList(consentHistoryArrayList);
        dest.writeTypedList(intakehistory);


    }
}
