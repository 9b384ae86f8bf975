package com.britevan.tiacare_covid.models;

/**
 * Only a no-arg constructor is added; all fields and Parcel handling are inherited from
 * SpinnerPreset.
 */
public class State extends SpinnerPreset{

    public State() {
    }
}
