/*
 * Receives ready spinner presets, or a warning or error message.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

public interface SpinnerCallback {
    void onSpinnerPresetsReady(ArrayList<SpinnerPreset> spinnerPresets);
    void showSpinnerWarning(String message);
    void showSpinnerError(String message);
}
