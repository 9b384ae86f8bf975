/*
 * Serves an emergency-patient screen through a SpinnerCallback: one request loads the country list
 * and another creates a patient record. Both report errors through showSpinnerError and pass a
 * User to CallbackUtils.dispatch.
 */
package app.api;

import com.britevan.tiacare_covid.models.EmergencyPatient;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.SpinnerCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class EmergencyPresenter {

    private SpinnerCallback view;

    public EmergencyPresenter(SpinnerCallback view) {
        this.view = view;
    }

    public void loadCountries() {
        // The only parameter is the signed-in user's id from SessionPrefs.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchSpinnerPreset(params, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleError(String error) {
                view.showSpinnerError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(SpinnerPreset spinnerPreset) {
                // Only the country list is taken from the preset; any other preset data is
                // dropped.
                view.onSpinnerPresetsReady(spinnerPreset.getCountrylist());
            }
        });
    }

    public void loadEmergencyPatient(HashMap<String, String> params) {
        // Creates the patient from the given params. Success sends the new record's patient id to
        // showSpinnerWarning, so the response must be non-null.
        ApiRepository.getInstance().createPatientDetails(params, new ResponseCallback<EmergencyPatient>() {
            @Override
            public void handleError(String error) {
                view.showSpinnerError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(EmergencyPatient model) {
                view.showSpinnerWarning(model.getPatientId());
            }
        });
    }
}
