/*
 * Declares the thirteen callbacks StarHealthPresenter uses to deliver results: one success text,
 * two message channels and ten detail or list deliveries. showStates and showCities also receive
 * back the id the caller passed in, so the view can match each list to the request it answers.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

public interface StarHealthView {

    void onSuccess(String message);

    /**
     * Receives only the countries load's error text; the other reported errors arrive through
     * showError.
     */
    void showMessage(String message);

    void showError(String error);

    void showPatientDetails(PatientMasterInfoDetails details);

    void showCountries(ArrayList<SpinnerPreset> countries);

    void showStates(ArrayList<SpinnerPreset> states, String countryId);

    void showPresets(ArrayList<SpinnerPreset> presets);

    void showCities(ArrayList<SpinnerPreset> cities, String stateId);

    void showGenders(ArrayList<SpinnerPreset> genders);

    void showOrganizations(ArrayList<SpinnerPreset> organizations);

    void showPresetList(ArrayList<SpinnerPreset> presets);

    void showFamilyPresets(ArrayList<SpinnerPreset> presets);

    void showTypes(ArrayList<SpinnerPreset> types);

}
