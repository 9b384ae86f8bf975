/*
 * Receives vital readings, BMI data, vital types with an index, a status message with a flag, and
 * warning or failure texts.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.BMIResponse;
import com.britevan.tiacare_covid.models.VitalResponse;
import com.britevan.tiacare_covid.models.VitalType;

import java.util.ArrayList;

public interface VitalsCallback {
    void onVitalsLoaded(ArrayList<VitalResponse> vitals);
    void onBmiLoaded(ArrayList<BMIResponse> bmiData);
    /**
     * The int travels with the type list in one call, so the two cannot arrive out of step.
     */
    void onVitalTypesLoaded(ArrayList<VitalType> types, int selectedIndex);
    void onStatusUpdated(String message, boolean isCsv);
    void showVitalsWarning(String message);
    void showVitalsFailure(String message);
}
