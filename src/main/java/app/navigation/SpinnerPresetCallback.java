/*
 * Receives loaded spinner presets, a cleared signal, or a preset error.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

public interface SpinnerPresetCallback {
    void onSpinnerPresetsLoaded(ArrayList<SpinnerPreset> presets);
    void onPresetsCleared();
    void showPresetError(String message);
}
