/*
 * Represents a rating question with its heading, text, question type and type, plus a list of form
 * items that are themselves CallRating objects, so a question and its form items share one type
 * and may nest. Gson decodes it from JSON, and Parcelable carries it between Android components.
 * Both parcel directions use the same field order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallRating implements Parcelable {
    private String id;
    @SerializedName("question_head")
    private String questionHead;
    @SerializedName("question")
    private String question;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("type")
    private String type;
    /**
     * The field name differs both from the JSON key form_items and from its public accessors
     * getFormItems and setFormItems.
     */
    @SerializedName("form_items")
    private ArrayList<CallRating> ArraylistformItems;
    
    public CallRating() {
    }
    
    protected CallRating(Parcel in) {
        id = in.readString();
        questionHead = in.readString();
        question = in.readString();
        questionType = in.readString();
        type = in.readString();
        // Form items are rebuilt with this class's CREATOR, so every nested item must be a
        // CallRating. A null list stays null after the round trip.
        ArraylistformItems = in.createTypedArrayList(CallRating.CREATOR);
    }
    
    public static final Creator<CallRating> CREATOR = new Creator<CallRating>() {
        @Override
        public CallRating createFromParcel(Parcel in) {
            return new CallRating(in);
        }
        
        @Override
        public CallRating[] newArray(int size) {
            return new CallRating[size];
        }
    };
    
    public ArrayList<CallRating> getFormItems() {
        return ArraylistformItems;
    }
    
    public String getId() {
        return id;
    }
    
    public String getQuestion() {
        return question;
    }
    
    public String getQuestionHead() {
        return questionHead;
    }
    
    public String getQuestionType() {
        return questionType;
    }
    
    public String getType() {
        return type;
    }
    
    public void setFormItems(ArrayList<CallRating> formItems) {
        this.ArraylistformItems = formItems;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setQuestion(String question) {
        this.question = question;
    }
    
    public void setQuestionHead(String questionHead) {
        this.questionHead = questionHead;
    }
    
    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public static Creator<CallRating> getCREATOR() {
        return CREATOR;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes five strings, then the typed list, in the same order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionHead);
        dest.writeString(question);
        dest.writeString(questionType);
        dest.writeString(type);
        dest.writeTypedList(ArraylistformItems);
    }
}
