/*
 * Holds one terms-and-conditions entry read from JSON by Gson, with each field bound to its
 * snake_case key, and passes it between Android components as a Parcelable. An entry can hold a
 * list of child entries of the same type under "terms_and_condition", so the data forms a tree
 * that both Gson and the parcel code walk recursively. The parcel constructor has to read the
 * fields in exactly the order writeToParcel writes them. Parcel stores no field names, so any
 * reordered or added field must be changed in both places together.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TermsAndCondition  implements Parcelable {

    @SerializedName("order")
    String order;

    @SerializedName("form_id")
    String formId;

    @SerializedName("content")
    String content;

    @SerializedName("path")
    String path;

    @SerializedName("forms_list_id")
    String formListId;

    @SerializedName("header")
    String header;

    @SerializedName("contents")
    String contents;

    @SerializedName("file_path")
    String filePath;

    /**
     * Nested entries of this same type. The field is null when the JSON has no such key, and each
     * child can nest further.
     */
    @SerializedName("terms_and_condition")
    ArrayList<TermsAndCondition> termsAndConditionList;


    protected TermsAndCondition(Parcel in) {
        order = in.readString();
        formId = in.readString();
        content = in.readString();
        path = in.readString();
        formListId = in.readString();
        header = in.readString();
        contents = in.readString();
        filePath = in.readString();
        // Uses this class's own CREATOR, so this same constructor rebuilds every nested entry at
        // any depth. A list written as null reads back as null, not as an empty list.
        termsAndConditionList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<TermsAndCondition> CREATOR = new Creator<TermsAndCondition>() {
        @Override
        public TermsAndCondition createFromParcel(Parcel in) {
            return new TermsAndCondition(in);
        }

        @Override
        public TermsAndCondition[] newArray(int size) {
            return new TermsAndCondition[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getContents() {
        return contents;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormListId() {
        return formListId;
    }

    public String getHeader() {
        return header;
    }

    public String getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TermsAndCondition> getTermsAndConditionList() {
        return termsAndConditionList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormListId(String formListId) {
        this.formListId = formListId;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTermsAndConditionList(ArrayList<TermsAndCondition> termsAndConditionList) {
        this.termsAndConditionList = termsAndConditionList;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order);
        dest.writeString(formId);
        dest.writeString(content);
        dest.writeString(path);
        dest.writeString(formListId);
        dest.writeString(header);
        dest.writeString(contents);
        dest.writeString(filePath);
        // Written last to match the read order. writeTypedList calls writeToParcel on each child,
        // so the whole subtree goes into the parcel.
        dest.writeTypedList(termsAndConditionList);
    }
}
