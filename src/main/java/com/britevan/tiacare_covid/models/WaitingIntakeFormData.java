/*
 * Carries one intake-form question, or a reply that wraps one. The data field holds a nested
 * object of this same class, so an outer object can carry id and message with the question inside.
 * Gson maps question_type, question_head and form_items explicitly, and question, data, id and
 * message by field name. Parcelling writes five strings, then the nested object, then the question
 * list, and the parcel constructor reads them back in that order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WaitingIntakeFormData implements Parcelable {
    public static final Creator<WaitingIntakeFormData> CREATOR = new Creator<WaitingIntakeFormData>() {
        @Override
        public WaitingIntakeFormData createFromParcel(Parcel source) {
            return new WaitingIntakeFormData(source);
        }

        @Override
        public WaitingIntakeFormData[] newArray(int size) {
            return new WaitingIntakeFormData[size];
        }
    };
    String question;
    /**
     * Recursive nesting: writeParcelable stores the nested object with its class name so that
     * readParcelable can rebuild it, and a null value comes back as null.
     */
    WaitingIntakeFormData data;
    @SerializedName("question_type")
    String questionType;
    @SerializedName("question_head")
    String questionHead;
    @SerializedName("form_items")
    ArrayList<IntakeQuestion> intakeQuestionArrayList;
    String id, message;

    public WaitingIntakeFormData() {
    }

    /**
     * Reads questionHead, questionType, question, id and message, then data and the list; this
     * order must match writeToParcel exactly.
     */
    protected WaitingIntakeFormData(Parcel in) {
        this.questionHead = in.readString();
        this.questionType = in.readString();
        this.question = in.readString();
        this.id = in.readString();
        this.message = in.readString();
        this.data = in.readParcelable(Doctor.class.getClassLoader());
        // Each element is rebuilt through IntakeQuestion.CREATOR; a list written as null comes
        // back as null.
        this.intakeQuestionArrayList = in.createTypedArrayList(IntakeQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionHead);
        dest.writeString(this.questionType);
        dest.writeString(this.question);
        dest.writeString(this.id);
        dest.writeString(this.message);
        dest.writeParcelable(this.data, flags);
        dest.writeTypedList(this.intakeQuestionArrayList);
    }

    public WaitingIntakeFormData getData() {
        return data;
    }

    public void setData(WaitingIntakeFormData data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<IntakeQuestion> getIntakeQuestionArrayList() {
        return intakeQuestionArrayList;
    }

    public void setIntakeQuestionArrayList(ArrayList<IntakeQuestion> intakeQuestionArrayList) {
        this.intakeQuestionArrayList = intakeQuestionArrayList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionHead() {
        return questionHead;
    }

    public void setQuestionHead(String questionHead) {
        this.questionHead = questionHead;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

}
