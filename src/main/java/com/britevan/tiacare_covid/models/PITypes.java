package com.britevan.tiacare_covid.models;

import java.util.ArrayList;

/**
 * The personal-ID types reply; the types come in SpinnerPreset's "preset_data".
 */
public class PITypes extends SpinnerPreset {

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return getPresetArrayList();
    }
}
