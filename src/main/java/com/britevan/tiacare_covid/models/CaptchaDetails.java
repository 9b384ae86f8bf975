/*
 * Holds a captcha question text and its question id, decoded by Gson from the question and
 * question_id keys and carried between Android components as a Parcelable.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CaptchaDetails implements Parcelable {
    @SerializedName("question")
    String question;
    @SerializedName("question_id")
    String questionid;
    
    /**
     * Reads the two strings in the same order writeToParcel writes them. This is the only
     * constructor declared, and CREATOR uses it.
     */
    protected CaptchaDetails(Parcel in) {
        question = in.readString();
        questionid = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(questionid);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Rebuilds instances from a parcel and sizes arrays for the framework.
     */
    public static final Creator<CaptchaDetails> CREATOR = new Creator<CaptchaDetails>() {
        @Override
        public CaptchaDetails createFromParcel(Parcel in) {
            return new CaptchaDetails(in);
        }
        
        @Override
        public CaptchaDetails[] newArray(int size) {
            return new CaptchaDetails[size];
        }
    };
    
    public String getQuestion() {
        return question;
    }
    
    public String getQuestionid() {
        return questionid;
    }
    
    public void setQuestion(String question) {
        this.question = question;
    }
    
    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }
}
