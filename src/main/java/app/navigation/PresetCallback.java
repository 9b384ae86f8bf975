/*
 * Receives spinner presets, an unread count, a success message or an error.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

public interface PresetCallback {
    void onPresetsReceived(ArrayList<SpinnerPreset> presets);
    void onUnreadCount(int count);
    void onSuccess(String message);
    void showError(String message);
}
