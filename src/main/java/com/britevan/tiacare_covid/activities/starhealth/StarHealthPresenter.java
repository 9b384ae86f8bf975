/*
 * Fetches data for a StarHealthView through the ApiRepository singleton and hands each result to a
 * single view method. Most requests send the session user_id, and the preset and organization
 * loads also send organization_id. loadSpinnerPresets, loadCities and loadStates send the caller's
 * map unchanged, and loadTypes sends no map at all. Every callback forwards handleUser to
 * CallbackUtils.dispatch along with itself. Errors go to showMessage for countries and to
 * showError for details, uploads, presets, cities and states. They are dropped for genders, the
 * preset list, organizations, family members and types. The presenter keeps no request state and
 * nothing here orders the results.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

public class StarHealthPresenter {

    /**
     * Set once in the constructor. Every callback calls it without a null check, so the view must
     * stay usable for as long as requests can complete.
     */
    private StarHealthView view;

    public StarHealthPresenter(StarHealthView view) {
        this.view = view;
    }

    /**
     * Calls fetchSpinnerPreset and passes only getCountrylist to showCountries. A failure reaches
     * showMessage rather than showError.
     */
    public void loadCountries() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchSpinnerPreset(map, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleResult(SpinnerPreset result) {
                view.showCountries(result.getCountrylist());
            }

            @Override
            public void handleUser(User userData) {
                CallbackUtils.dispatch(this, userData);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }

    /**
     * Errors go to showError. Details arrive only through showPatientDetails on
     * success.
     */
    public void loadPatientDetails(String id) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        // The id goes in as patient_id next to the session user_id.
        map.put("patient_id", id);
        ApiRepository.getInstance().fetchPatientMasterInfoDetails(map, new ResponseCallback<PatientMasterInfoDetails>() {
            @Override
            public void handleResult(PatientMasterInfoDetails result) {
                view.showPatientDetails(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    /**
     * Sends id and the parts array as given. The untyped result is cast to String, so a non-String
     * result throws ClassCastException inside handleResult. Success text reaches the view through
     * onSuccess.
     */
    public void uploadFiles(String id, MultipartBody.Part[] images) {
        ApiRepository.getInstance().uploadDocuments(id, images, new ResponseCallback() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object result) {
                handleStringResult((String) result);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showError(errorMessage);
            }

            // A plain method on the anonymous callback rather than an override; only handleResult
            // calls it.
            public void handleStringResult(String message) {
                view.onSuccess(message);
            }
        });
    }

    /**
     * stateMap goes out unchanged and no user_id is added here, so the caller must supply every
     * parameter. The whole result list goes to showPresets.
     */
    public void loadSpinnerPresets(HashMap<String, String> stateMap) {
        ApiRepository.getInstance().fetchSpinnerPresetList(stateMap, new ResponseCallback<ArrayList<SpinnerPreset>>() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showError(errorMessage);
            }

            @Override
            public void handleResult(ArrayList<SpinnerPreset> result) {
                view.showPresets(result);
            }
        });
    }

    /**
     * stateId is not sent with the request. It is passed back unchanged to showCities alongside
     * the result. Errors go to showError.
     */
    public void loadCities(HashMap<String, String> map, String stateId) {
        // Reads the cities from a PatientMasterInfoDetails response via getSpinnerCityArrayList.
        ApiRepository.getInstance().fetchCities(map, new ResponseCallback<PatientMasterInfoDetails>() {
            @Override
            public void handleResult(PatientMasterInfoDetails result) {
                view.showCities(result.getSpinnerCityArrayList(), stateId);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    /**
     * Reads getGender_list from the SpinnerPreset response. On error nothing reaches the view, so
     * showGenders simply never runs.
     */
    public void loadGenders() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchGenderList(map, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleResult(SpinnerPreset result) {
                view.showGenders(result.getGender_list());
            }


            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
            }
        });
    }

    /**
     * countryId is not sent with the request. It is passed back unchanged to showStates. Errors
     * go to showError.
     */
    public void loadStates(HashMap<String, String> map, String countryId) {
        ApiRepository.getInstance().fetchStates(map, new ResponseCallback<PatientMasterInfoDetails>() {
            @Override
            public void handleResult(PatientMasterInfoDetails result) {
                // States come from the response's getSpinnerPresetArrayList and travel with the
                // untouched countryId.
                view.showStates(result.getSpinnerPresetArrayList(), countryId);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    /**
     * Sends the same request as loadOrganizationList and reads the same getPresetArrayList field;
     * only the receiving view method differs. Errors are dropped.
     */
    public void loadPresetList() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        map.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().fetchOrganizationPresets(map, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleResult(SpinnerPreset result) {
                view.showPresetList(result.getPresetArrayList());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
            }
        });
    }

    /**
     * Same request and result field as loadPresetList, delivered to showOrganizations instead. A
     * failure produces no view call.
     */
    public void loadOrganizationList() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        map.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().fetchOrganizationPresets(map, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleResult(SpinnerPreset result) {
                view.showOrganizations(result.getPresetArrayList());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
            }
        });
    }

    /**
     * Passes getSpinnerPresets of the FamilyMemberMaster response to showFamilyPresets. Errors are
     * ignored.
     */
    public void loadFamilyMembers() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchFamilyMemberMaster(map, new ResponseCallback<FamilyMemberMaster>() {
            @Override
            public void handleResult(FamilyMemberMaster result) {
                view.showFamilyPresets(result.getSpinnerPresets());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
            }
        });
    }

    /**
     * Calls fetchTypeList with no map, so no user_id is sent from here. The result list goes to
     * showTypes unchanged, and failures are silent.
     */
    public void loadTypes() {
        ApiRepository.getInstance().fetchTypeList(new ResponseCallback<ArrayList<SpinnerPreset>>() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {

            }

            @Override
            public void handleResult(ArrayList<SpinnerPreset> result) {
                view.showTypes(result);
            }
        });
    }
}
