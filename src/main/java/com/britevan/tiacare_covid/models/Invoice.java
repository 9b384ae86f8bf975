/*
 * Carries billing data as strings: invoice and booking numbers, patient and doctor names, dates,
 * amounts billed, paid, due and covered by insurance, payment status, mode and link, and a file
 * path. The class nests itself through three lists (bill_list, bill_detail and transactions), so
 * an Invoice can contain further Invoices at any depth. Gson maps JSON keys through the
 * SerializedName annotations. The Parcelable methods flatten the object and recurse into each
 * nested list with Invoice.CREATOR.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Invoice implements Parcelable {

    /**
     * Every amount, date and count field below is a String, and nothing in this class parses or
     * checks them. Callers must convert the values before doing arithmetic; for example,
     * subtracting "20" from "120.50" needs both parsed first.
     */
    @SerializedName("invoice_no")
    String invoiceno;

    @SerializedName("patient_name")
    String patientname;

    @SerializedName("date_of_invoice")
    String dateofinvoice;

    @SerializedName("booking_id")
    String bookingid;

    @SerializedName("patient_id")
    String patientid;

    /**
     * bill_amount, paid_amount and balance_amount are independent strings; changing one does not
     * recompute the balance from the other two.
     */
    @SerializedName("bill_amount")
    String billamount;

    @SerializedName("paid_amount")
    String paidamount;

    @SerializedName("balance_amount")
    String balanceamount;

    @SerializedName("paid_status")
    String paidstatus;

    @SerializedName("payment_date")
    String paymentdate;

    @SerializedName("doctor_name")
    String doctorname;

    @SerializedName("date_of_service")
    String dateofservice;

    @SerializedName("organization")
    String organization;

    @SerializedName("hospital")
    String hospital;

    @SerializedName("service_type")
    String servicetype;

    /**
     * total_amount, insurance_payment and patient_payable_amount are likewise stored as received,
     * with no check that they add up.
     */
    @SerializedName("total_amount")
    String totalamount;


    @SerializedName("insurance_payment")
    String insurancepayment;


    @SerializedName("patient_payable_amount")
    String patientpayableamount;

    @SerializedName("payment_link")
    String paymentlink;

    /**
     * These are lists of Invoice inside an Invoice. No constructor here initializes them, so they
     * stay null unless filled, and parceling walks each element recursively.
     */
    @SerializedName("bill_list")
    ArrayList<Invoice> billlist;

    @SerializedName("bill_detail")
    ArrayList<Invoice> billdetail;

    @SerializedName("date_of_collection")
    String dateofcollection;


    /**
     * currentpay has no SerializedName, so Gson uses the key currentpay. It is still parceled like
     * the other strings.
     */
    String currentpay;

    @SerializedName("transactions")
    ArrayList<Invoice> transactions;


    /**
     * total_count is a string like the amounts, so any numeric use requires parsing it first.
     */
    @SerializedName("total_count")
    String totalcount;

    /**
     * file_path is stored as given; nothing here resolves or opens it.
     */
    @SerializedName("file_path")
    String filepath;


    @SerializedName("payment_mode")
    String paymentmode;

    /**
     * The only constructor reads the fields back in the exact order writeToParcel wrote them,
     * including the nested lists after paymentlink and after currentpay. Moving one read shifts
     * every later value into the wrong field.
     */
    protected Invoice(Parcel in) {
        invoiceno = in.readString();
        patientname = in.readString();
        dateofinvoice = in.readString();
        bookingid = in.readString();
        patientid = in.readString();
        billamount = in.readString();
        paidamount = in.readString();
        balanceamount = in.readString();
        paidstatus = in.readString();
        paymentdate = in.readString();
        doctorname = in.readString();
        dateofservice = in.readString();
        organization = in.readString();
        hospital = in.readString();
        servicetype = in.readString();
        totalamount = in.readString();
        insurancepayment = in.readString();
        patientpayableamount = in.readString();
        paymentlink = in.readString();
        // Nested invoices are rebuilt with this same CREATOR, so an invoice inside billlist can
        // itself hold lists. A null list written by writeTypedList reads back as null.
        billlist = in.createTypedArrayList(Invoice.CREATOR);
        billdetail = in.createTypedArrayList(Invoice.CREATOR);
        dateofcollection = in.readString();
        currentpay = in.readString();
        transactions = in.createTypedArrayList(Invoice.CREATOR);
        totalcount = in.readString();
        filepath = in.readString();
        paymentmode = in.readString();
    }

    /**
     * Both Android and this class's own nested-list reads use this Creator to unparcel invoices.
     */
    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public String getInvoiceno() {
        return invoiceno;
    }

    public String getPatientname() {
        return patientname;
    }

    public String getDateofinvoice() {
        return dateofinvoice;
    }

    public String getBookingid() {
        return bookingid;
    }

    public String getPatientid() {
        return patientid;
    }

    public String getBillamount() {
        return billamount;
    }

    public String getPaidamount() {
        return paidamount;
    }

    public String getBalanceamount() {
        return balanceamount;
    }

    public String getPaidstatus() {
        return paidstatus;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getDateofservice() {
        return dateofservice;
    }

    public String getPaymentlink() {
        return paymentlink;
    }

    public String getOrganization() {
        return organization;
    }

    public String getHospital() {
        return hospital;
    }

    public String getServicetype() {
        return servicetype;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getInsurancepayment() {
        return insurancepayment;
    }

    public String getPatientpayableamount() {
        return patientpayableamount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * invoice.
     */
    public ArrayList<Invoice> getBilllist() {
        return billlist;
    }

    public ArrayList<Invoice> getBilldetail() {
        return billdetail;
    }

    public String getDateofcollection() {
        return dateofcollection;
    }

    public String getCurrentpay() {
        return currentpay;
    }

    public ArrayList<Invoice> getTransactions() {
        return transactions;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public void setDateofinvoice(String dateofinvoice) {
        this.dateofinvoice = dateofinvoice;
    }

    public void setBookingid(String bookingid) {
        this.bookingid = bookingid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public void setBillamount(String billamount) {
        this.billamount = billamount;
    }

    public void setPaidamount(String paidamount) {
        this.paidamount = paidamount;
    }

    public void setBalanceamount(String balanceamount) {
        this.balanceamount = balanceamount;
    }

    public void setPaidstatus(String paidstatus) {
        this.paidstatus = paidstatus;
    }

    public void setPaymentdate(String paymentdate) {
        this.paymentdate = paymentdate;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public void setDateofservice(String dateofservice) {
        this.dateofservice = dateofservice;
    }

    public void setPaymentlink(String paymentlink) {
        this.paymentlink = paymentlink;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public void setInsurancepayment(String insurancepayment) {
        this.insurancepayment = insurancepayment;
    }

    public void setPatientpayableamount(String patientpayableamount) {
        this.patientpayableamount = patientpayableamount;
    }

    public void setBilllist(ArrayList<Invoice> billlist) {
        this.billlist = billlist;
    }

    public void setBilldetail(ArrayList<Invoice> billdetail) {
        this.billdetail = billdetail;
    }

    public void setDateofcollection(String dateofcollection) {
        this.dateofcollection = dateofcollection;
    }

    /**
     * currentpay is parceled between dateofcollection and transactions, so a value set here
     * survives a parcel round trip.
     */
    public void setCurrentpay(String currentpay) {
        this.currentpay = currentpay;
    }

    public void setTransactions(ArrayList<Invoice> transactions) {
        this.transactions = transactions;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceno);
        dest.writeString(patientname);
        dest.writeString(dateofinvoice);
        dest.writeString(bookingid);
        dest.writeString(patientid);
        dest.writeString(billamount);
        dest.writeString(paidamount);
        dest.writeString(balanceamount);
        dest.writeString(paidstatus);
        dest.writeString(paymentdate);
        dest.writeString(doctorname);
        dest.writeString(dateofservice);
        dest.writeString(organization);
        dest.writeString(hospital);
        dest.writeString(servicetype);
        dest.writeString(totalamount);
        dest.writeString(insurancepayment);
        dest.writeString(patientpayableamount);
        dest.writeString(paymentlink);
        dest.writeTypedList(billlist);
        dest.writeTypedList(billdetail);
        dest.writeString(dateofcollection);
        dest.writeString(currentpay);
        dest.writeTypedList(transactions);
        dest.writeString(totalcount);
        dest.writeString(filepath);
        dest.writeString(paymentmode);
    }
}
