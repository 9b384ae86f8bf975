package com.britevan.tiacare_covid.models;

/**
 * A city of the intake form; id, name and Parcel handling come from SpinnerPreset.
 */
public class City extends SpinnerPreset {

    public City() {
    }
}
