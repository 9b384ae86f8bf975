package com.britevan.tiacare_covid.models;

/**
 * A country of the intake form; id, name and Parcel handling come from SpinnerPreset.
 */
public class Country extends SpinnerPreset {

    public Country() {
    }
}
