package com.britevan.tiacare_covid.models;

/**
 * A home screen choice: id and name from SpinnerPreset.
 */
public class Screen extends SpinnerPreset {
}
