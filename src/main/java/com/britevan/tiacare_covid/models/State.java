package com.britevan.tiacare_covid.models;

import android.os.Parcel;

/**
 * All fields and their Parcel writing are inherited from SpinnerPreset; its own CREATOR reads a
 * parcelled State back as a State.
 */
public class State extends SpinnerPreset{

    public State() {
    }

    protected State(Parcel in) {
        super(in);
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
