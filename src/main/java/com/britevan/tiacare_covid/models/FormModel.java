/*
 * Holds one form field description parsed from JSON by Gson: its ids, type, name, label, default,
 * hint and previous values, with its mandatory and favourite flags kept as strings. It also holds
 * a list of TypeOption entries and a nested list of child FormModel entries, so one form can be a
 * tree. writeToParcel writes the twelve strings and then the two lists, and the Parcel constructor
 * reads them back in exactly that order, recursing into child forms through CREATOR.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormModel implements Parcelable {

    @SerializedName("form_item_id")
    private String formItemId;

    /**
     * The JSON key "type" fills typeId, not typeName; typeName comes from the separate "type_name"
     * key.
     */
    @SerializedName("type")
    private String typeId;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("field_name")
    private String fieldName;

    @SerializedName("field_label")
    private String fieldLabel;

    @SerializedName("default_value")
    private String defaultValue;

    private String hintText;

    @SerializedName("is_mandatory")
    private String isMandatory;

    @SerializedName("class_name")
    private String className;

    @SerializedName("is_favorite_item")
    private String isFavouriteItem;

    @SerializedName("type_value")
    private String typeValue;

    @SerializedName("old_value")
    private String oldValue;

    @SerializedName("type_options")
    private ArrayList<TypeOption> typeOptions;

    /**
     * Child entries of this same type, so one FormModel can carry a whole nested form; both Gson
     * and the parcel code recurse into it.
     */
    @SerializedName("list")
    private ArrayList<FormModel> formModelList;

    /**
     * Gson can build instances through this constructor; any field whose key is absent from the
     * JSON stays null.
     */
    public FormModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding, removing or reordering a
     * field in one method but not the other shifts every later read onto the wrong value.
     */
    protected FormModel(Parcel in) {
        formItemId = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        fieldName = in.readString();
        fieldLabel = in.readString();
        defaultValue = in.readString();
        hintText = in.readString();
        isMandatory = in.readString();
        className = in.readString();
        isFavouriteItem = in.readString();
        typeValue = in.readString();
        oldValue = in.readString();
        // Each list is created here before readList fills it, so after unparceling typeOptions and
        // formModelList are list objects rather than null.
        typeOptions = new ArrayList<TypeOption>();
        // readList uses the given class loader to resolve the class of each element that writeList
        // tagged.
        in.readList(typeOptions, TypeOption.class.getClassLoader());
        formModelList = new ArrayList<FormModel>();
        in.readList(formModelList, FormModel.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild single FormModel objects and arrays from a Parcel, including
     * the nested entries in formModelList.
     */
    public static final Creator<FormModel> CREATOR = new Creator<FormModel>() {
        @Override
        public FormModel createFromParcel(Parcel in) {
            return new FormModel(in);
        }

        @Override
        public FormModel[] newArray(int size) {
            return new FormModel[size];
        }
    };

    /**
     * Zero means the parcelled contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getClassName() {
        return className;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFormItemId() {
        return formItemId;
    }

    public ArrayList<FormModel> getFormModelList() {
        return formModelList;
    }

    public String getHintText() {
        return hintText;
    }

    public String getIsFavouriteItem() {
        return isFavouriteItem;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public String getOldValue() {
        return oldValue;
    }

    /**
     * getType and getTypeName both return typeName, and setType and setTypeName both write it, so
     * each pair is interchangeable.
     */
    public String getType() {
        return typeName;
    }

    /**
     * Returns the value of the JSON "type" key, which is separate from the name returned by
     * getType.
     */
    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public ArrayList<TypeOption> getTypeOptions() {
        return typeOptions;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFormItemId(String formItemId) {
        this.formItemId = formItemId;
    }

    public void setFormModelList(ArrayList<FormModel> formModelList) {
        this.formModelList = formModelList;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setIsFavouriteItem(String isFavouriteItem) {
        this.isFavouriteItem = isFavouriteItem;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public void setType(String typeName) { this.typeName = typeName; }

    public void setTypeId(String typeId) { this.typeId = typeId; }

    public void setTypeName(String typeName) { this.typeName = typeName; }

    public void setTypeOptions(ArrayList<TypeOption> typeOptions) {
        this.typeOptions = typeOptions;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * The write order here defines the parcel layout the Parcel constructor depends on: twelve
     * strings, then typeOptions, then formModelList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formItemId);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(fieldName);
        dest.writeString(fieldLabel);
        dest.writeString(defaultValue);
        dest.writeString(hintText);
        dest.writeString(isMandatory);
        dest.writeString(className);
        dest.writeString(isFavouriteItem);
        dest.writeString(typeValue);
        dest.writeString(oldValue);
        // writeList tags each element with its type, so TypeOption entries must be a kind of value
        // Parcel can write, such as a Parcelable.
        dest.writeList(typeOptions);
        dest.writeList(formModelList);
    }
}
