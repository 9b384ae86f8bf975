/*
 * Generic envelope for a server reply: a code and a status string plus a typed data payload, set
 * by Gson or by the one-argument constructor. Only code and status go into a Parcel, so an
 * instance rebuilt by CREATOR always has null data.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseResult<T> implements Parcelable {
    public  String code;
   public String status;
   public T data;

    protected ResponseResult(Parcel in) {
        code = in.readString();
        status = in.readString();
    }

    public ResponseResult(T data) {
        this.data= data;
    }

    /**
     * The creator is declared with the raw type, so createFromParcel returns a ResponseResult
     * whose payload type is unchecked.
     */
    public static final Creator<ResponseResult> CREATOR = new Creator<ResponseResult>() {
        @Override
        public ResponseResult createFromParcel(Parcel in) {
            return new ResponseResult(in);
        }

        @Override
        public ResponseResult[] newArray(int size) {
            return new ResponseResult[size];
        }
    };

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(status);
    }
}
