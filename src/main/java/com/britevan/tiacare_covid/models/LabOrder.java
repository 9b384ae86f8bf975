/*
 * Models a lab order record that Gson builds from JSON, using the annotated keys where given and
 * the field names themselves elsewhere. The same class also serves as a container: laborder_list
 * and laborder_documents hold nested LabOrder objects of the same shape. The record crosses
 * Android component boundaries as a Parcelable. Its Parcel constructor and writeToParcel must read
 * and write the same fields in the same positional order, including the two nested lists at the
 * end.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabOrder implements Parcelable {

    public LabOrder(){

    }
    /**
     * orderId, category_id and sub_category_id have no SerializedName, so Gson matches them only
     * against JSON keys spelled exactly as these field names.
     */
    private String orderId;
    private String category_id;
    private String sub_category_id;
    /**
     * The display name comes from the JSON key header_name, and the type comes from sub_header.
     */
    @SerializedName("header_name")
    private String orderName;
    @SerializedName("sub_header")
    private String orderType;
    @SerializedName("result_status")
    private String status;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("uploaded_date")
    private String labOrderDate;

    @SerializedName("filePath")
    private ArrayList<String> filePath;

    @SerializedName("is_patient")
    private String isPatient;

    @SerializedName("created_by")
    private String createdBy;

    /**
     * The note text is read from the JSON key title, not from a key called note.
     */
    @SerializedName("title")
    private String note;

    /**
     * Stored as an int, so it is 0 when the JSON omits the key or when the object is built with
     * the no-argument constructor.
     */
    private int price;

    @SerializedName("external_center_id")
    private  String externalCenterId;

    @SerializedName("external_center_name")
    private String externalCenterName;

    @SerializedName("mail_sent_status")
    private String mailStatus;

    /**
     * These lists nest LabOrder inside LabOrder, so one response object can carry a whole list of
     * orders and their documents.
     */
    @SerializedName("laborder_list")
    private ArrayList<LabOrder> labOrders;

    @SerializedName("laborder_documents")
    private ArrayList<LabOrder> labOrderDocuments;

    /**
     * Each read here pairs with the write in the same position in writeToParcel. Adding a field
     * means inserting it at the same spot in both methods, or every later field shifts.
     */
    protected LabOrder(Parcel in) {
        orderId = in.readString();
        category_id = in.readString();
        sub_category_id = in.readString();
        orderName = in.readString();
        orderType = in.readString();
        status = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        doctorName = in.readString();
        labOrderDate = in.readString();
        // writeStringList marks a null list with a negative length, and createStringArrayList
        // turns that mark back into null, so a missing file list stays null after a round trip.
        filePath = in.createStringArrayList();
        isPatient = in.readString();
        createdBy = in.readString();
        note = in.readString();
        price = in.readInt();
        externalCenterId = in.readString();
        externalCenterName = in.readString();
        mailStatus = in.readString();
        // readList adds into a list passed in, so a fresh list is made first. If writeList wrote a
        // null list, nothing is added, and the field comes back as an empty list rather than null.
        labOrders = new ArrayList<LabOrder>();
        // writeList stores each element together with its class name, and this class loader is
        // used to find LabOrder again when the elements are rebuilt.
        in.readList(labOrders, LabOrder.class.getClassLoader());
        labOrderDocuments = new ArrayList<LabOrder>();
        in.readList(labOrderDocuments, LabOrder.class.getClassLoader());

    }

    public static final Creator<LabOrder> CREATOR = new Creator<LabOrder>() {
        @Override
        public LabOrder createFromParcel(Parcel in) {
            return new LabOrder(in);
        }

        @Override
        public LabOrder[] newArray(int size) {
            return new LabOrder[size];
        }
    };

    /**
     * Exposes the same static CREATOR through a getter for callers that want a method rather than
     * the field.
     */
    public static Creator<LabOrder> getCREATOR() {
        return CREATOR;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getExternalCenterId() {
        return externalCenterId;
    }

    public String getExternalCenterName() {
        return externalCenterName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public String getLabOrderDate() {
        return labOrderDate;
    }

    public ArrayList<LabOrder> getLabOrderDocuments() {
        return labOrderDocuments;
    }

    public ArrayList<LabOrder> getLabOrders() {
        return labOrders;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMailStatus() {
        return mailStatus;
    }

    public String getNote() {
        return note;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setExternalCenterId(String externalCenterId) {
        this.externalCenterId = externalCenterId;
    }

    public void setExternalCenterName(String externalCenterName) {
        this.externalCenterName = externalCenterName;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public void setLabOrderDate(String labOrderDate) {
        this.labOrderDate = labOrderDate;
    }

    public void setLabOrderDocuments(ArrayList<LabOrder> labOrderDocuments) {
        this.labOrderDocuments = labOrderDocuments;
    }

    public void setLabOrders(ArrayList<LabOrder> labOrders) {
        this.labOrders = labOrders;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMailStatus(String mailStatus) {
        this.mailStatus = mailStatus;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor one to one. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(orderId);
        parcel.writeString(category_id);
        parcel.writeString(sub_category_id);
        parcel.writeString(orderName);
        parcel.writeString(orderType);
        parcel.writeString(status);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(doctorName);
        parcel.writeString(labOrderDate);
        parcel.writeStringList(filePath);
        parcel.writeString(isPatient);
        parcel.writeString(createdBy);
        parcel.writeString(note);
        parcel.writeInt(price);
        parcel.writeString(externalCenterId);
        parcel.writeString(externalCenterName);
        parcel.writeString(mailStatus);
        // writeList writes each nested LabOrder through this same method, so a deep tree of orders
        // is written recursively.
        parcel.writeList(labOrders);
        parcel.writeList(labOrderDocuments);
    }
}
