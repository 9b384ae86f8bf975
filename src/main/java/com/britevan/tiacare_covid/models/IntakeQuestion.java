/*
 * Represents one intake questionnaire item: an id, a heading, the question text, a type string,
 * the answer held in value, and a list of IntakeOption choices. Gson fills it from JSON. The
 * Parcelable methods write the five strings and then the option list, and read them back in the
 * same order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IntakeQuestion implements Parcelable {
    /**
     * id, question and value have no SerializedName, so Gson matches them to the JSON keys id,
     * question and value by field name.
     */
    String id;
    @SerializedName("question_head")
    String questionHead;
    String question;
    String value;
    @SerializedName("question_type")
    String questionType;
    @SerializedName("options")
    ArrayList<IntakeOption> optionArrayList;

    /**
     * Starts id, questionHead and question as empty strings and the options as an empty list, so a
     * new question can be iterated without null checks. value and questionType stay null.
     */
    public IntakeQuestion() {
        id = "";
        questionHead = "";
        question = "";
        optionArrayList = new ArrayList<>();
    }

    /**
     * The option list is rebuilt with IntakeOption.CREATOR after the strings; a list written as
     * null reads back as null rather than empty.
     */
    protected IntakeQuestion(Parcel in) {
        id = in.readString();
        questionHead = in.readString();
        question = in.readString();
        value = in.readString();
        questionType = in.readString();
        optionArrayList = in.createTypedArrayList(IntakeOption.CREATOR);
    }

    public static final Creator<IntakeQuestion> CREATOR = new Creator<IntakeQuestion>() {
        @Override
        public IntakeQuestion createFromParcel(Parcel in) {
            return new IntakeQuestion(in);
        }

        @Override
        public IntakeQuestion[] newArray(int size) {
            return new IntakeQuestion[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getQuestionHead() {
        return questionHead;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Returns the stored list itself, so adding or removing options through it changes this
     * question.
     */
    public ArrayList<IntakeOption> getOptionArrayList() {
        return optionArrayList;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getValue() {
        return value;
    }

    public static Creator<IntakeQuestion> getCREATOR() {
        return CREATOR;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestionHead(String questionHead) {
        this.questionHead = questionHead;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setOptionArrayList(ArrayList<IntakeOption> optionArrayList) {
        this.optionArrayList = optionArrayList;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionHead);
        dest.writeString(question);
        dest.writeString(value);
        dest.writeString(questionType);
        dest.writeTypedList(optionArrayList);
    }
}
