/*
 * Holds one code record parsed by Gson: an id, code and title, further code and title pairs under
 * several schemes, selection and favourite flags, a primary marker and an optional list of child
 * records from "search_data". The no-arg constructor sets every string to "" and both flags to
 * false, so instances Gson builds through it keep those defaults for missing keys. writeToParcel
 * and the Parcel constructor share one fixed field order, and nested records go through the same
 * CREATOR. getTitle decodes HTML in the stored title, while getCombinedId builds a composite key
 * from four raw fields.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ICDCPTCode implements Parcelable {

    String id;
    String code;
    String title;

    @SerializedName("kndg_code")
    String kndgcode;

    /**
     * With alternate, Gson fills this field from either "kndgtitle" or "kndg_title"; when Gson
     * writes JSON it uses the first name.
     */
    @SerializedName(value = "kndgtitle", alternate = "kndg_title")
    String kndgtitle;

    /**
     * Filled from "icd9_code" or "SECONDARY_ICD9_CODE1", whichever the response carries; this
     * value is part of getCombinedId.
     */
    @SerializedName(value = "icd9_code", alternate = "SECONDARY_ICD9_CODE1")
    String secondaryicd9code1;

    String secondaryicd9text1;

    @SerializedName(value = "snomed_ct", alternate = "SCT_CONCEPT_ID")
    String sctconceptid;

    @SerializedName("SNOMED_DESCRIPTION")
    String snomeddescription;

    String relatioshiptype;

    /**
     * Accepts "ICD10CM_CODE" or "icd10_code"; this value is also part of getCombinedId.
     */
    @SerializedName(value = "ICD10CM_CODE", alternate = "icd10_code")
    String codeicd10cm;

    @SerializedName("ICD10CM_TITLE")
    String titleicd10cm;

    String secondaryicd10code1;
    String secondaryicd10text1;
    /**
     * These are boxed Booleans rather than primitives, so they can hold null; writeValue and
     * readValue parcel them, and a null stays null.
     */
    Boolean isselected;
    Boolean isfavourited;

    @SerializedName("is_primary")
    int isPrimary;

    String createdat;

    /**
     * Child records of this same type; the default constructor leaves this list null, and it is
     * parcelled with writeTypedList and createTypedArrayList using this class's CREATOR.
     */
    @SerializedName("search_data")
    ArrayList<ICDCPTCode> icdCodeArrayList;

    /**
     * Gives every string "" and both flags false, so when Gson builds an instance through this
     * constructor, fields whose keys are absent read as empty rather than null.
     */
    public ICDCPTCode() {
        id = "";
        code = "";
        title = "";
        kndgcode = "";
        kndgtitle = "";
        secondaryicd9code1 = "";
        secondaryicd9text1 = "";
        sctconceptid = "";
        snomeddescription = "";
        relatioshiptype = "";
        codeicd10cm = "";
        titleicd10cm = "";
        secondaryicd10code1 = "";
        secondaryicd10text1 = "";
        isselected = isfavourited = false;
        isPrimary = 0;
        createdat = "";
    }

    protected ICDCPTCode(Parcel in) {
        id = in.readString();
        code = in.readString();
        title = in.readString();
        kndgcode = in.readString();
        kndgtitle = in.readString();
        secondaryicd9code1 = in.readString();
        secondaryicd9text1 = in.readString();
        sctconceptid = in.readString();
        snomeddescription = in.readString();
        relatioshiptype = in.readString();
        codeicd10cm = in.readString();
        titleicd10cm = in.readString();
        secondaryicd10code1 = in.readString();
        secondaryicd10text1 = in.readString();
        // readValue returns Object, hence the casts; the two flags must stay in the same order as
        // their writeValue calls.
        isselected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isfavourited = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPrimary = in.readInt();
        createdat = in.readString();
        // Rebuilds the nested list with this class's own CREATOR, so each child goes through this
        // same constructor recursively.
        icdCodeArrayList = in.createTypedArrayList(ICDCPTCode.CREATOR);
    }

    /**
     * Returns the same CREATOR field, for callers that prefer a getter.
     */
    public static Creator<ICDCPTCode> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<ICDCPTCode> CREATOR = new Creator<ICDCPTCode>() {
        @Override
        public ICDCPTCode createFromParcel(Parcel in) {
            return new ICDCPTCode(in);
        }

        @Override
        public ICDCPTCode[] newArray(int size) {
            return new ICDCPTCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getCodeicd10cm() {
        return codeicd10cm;
    }

    /**
     * Joins the raw title, codeicd10cm, secondaryicd9code1 and sctconceptid with no separator; for
     * example "Cough", "X1", "" and "99" give "CoughX199". The title is used undecoded, unlike in
     * getTitle, and %s turns a null field into the text "null".
     */
    public String getCombinedId() {
        return String.format("%s%s%s%s", title, codeicd10cm, secondaryicd9code1, sctconceptid);
    }

    public String getCreatedat() {
        return createdat;
    }

    public ArrayList<ICDCPTCode> getIcdCodeArrayList() {
        return icdCodeArrayList;
    }

    public String getId() {
        return id;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public Boolean getIsfavourited() {
        return isfavourited;
    }

    public Boolean getIsselected() {
        return isselected;
    }

    public String getKndgcode() {
        return kndgcode;
    }

    public String getKndgtitle() {
        return kndgtitle;
    }

    public String getRelatioshiptype() {
        return relatioshiptype;
    }

    public String getSctconceptid() {
        return sctconceptid;
    }

    public String getSecondaryicd10code1() {
        return secondaryicd10code1;
    }

    public String getSecondaryicd10text1() {
        return secondaryicd10text1;
    }

    public String getSecondaryicd9code1() {
        return secondaryicd9code1;
    }

    public String getSecondaryicd9text1() {
        return secondaryicd9text1;
    }

    public String getSnomeddescription() {
        return snomeddescription;
    }

    /**
     * Parses the stored title as HTML and returns its plain text, so "A &amp; B" comes back as "A
     * & B"; the field itself, as setTitle stores it and writeToParcel writes it, keeps the raw
     * markup.
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }

    public String getTitleicd10cm() {
        return titleicd10cm;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeicd10cm(String codeicd10cm) {
        this.codeicd10cm = codeicd10cm;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setIcdCodeArrayList(ArrayList<ICDCPTCode> icdCodeArrayList) {
        this.icdCodeArrayList = icdCodeArrayList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setIsfavourited(Boolean isfavourited) {
        this.isfavourited = isfavourited;
    }

    public void setIsselected(Boolean isselected) {
        this.isselected = isselected;
    }

    public void setKndgcode(String kndgcode) {
        this.kndgcode = kndgcode;
    }

    public void setKndgtitle(String kndgtitle) {
        this.kndgtitle = kndgtitle;
    }

    public void setRelatioshiptype(String relatioshiptype) {
        this.relatioshiptype = relatioshiptype;
    }

    public void setSctconceptid(String sctconceptid) {
        this.sctconceptid = sctconceptid;
    }

    public void setSecondaryicd10code1(String secondaryicd10code1) {
        this.secondaryicd10code1 = secondaryicd10code1;
    }

    public void setSecondaryicd10text1(String secondaryicd10text1) {
        this.secondaryicd10text1 = secondaryicd10text1;
    }

    public void setSecondaryicd9code1(String secondaryicd9code1) {
        this.secondaryicd9code1 = secondaryicd9code1;
    }

    public void setSecondaryicd9text1(String secondaryicd9text1) {
        this.secondaryicd9text1 = secondaryicd9text1;
    }

    public void setSnomeddescription(String snomeddescription) {
        this.snomeddescription = snomeddescription;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleicd10cm(String titleicd10cm) {
        this.titleicd10cm = titleicd10cm;
    }

    /**
     * The field order here must match the Parcel constructor: fourteen strings, the two Boolean
     * values, the int, createdat, then the typed child list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(kndgcode);
        dest.writeString(kndgtitle);
        dest.writeString(secondaryicd9code1);
        dest.writeString(secondaryicd9text1);
        dest.writeString(sctconceptid);
        dest.writeString(snomeddescription);
        dest.writeString(relatioshiptype);
        dest.writeString(codeicd10cm);
        dest.writeString(titleicd10cm);
        dest.writeString(secondaryicd10code1);
        dest.writeString(secondaryicd10text1);
        dest.writeValue(isselected);
        dest.writeValue(isfavourited);
        dest.writeInt(isPrimary);
        dest.writeString(createdat);
        dest.writeTypedList(icdCodeArrayList);
    }
}
