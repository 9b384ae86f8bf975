package com.britevan.tiacare_covid.models;

/**
 * A free-text "other" entry of the surgical history, with the id it is deleted by; all from
 * SpinnerPreset.
 */
public class OtherValue extends SpinnerPreset {
}
