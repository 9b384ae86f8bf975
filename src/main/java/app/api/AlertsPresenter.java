/*
 * Requests alert messages for the given params and passes the outcome to an AlertsCallback. Errors
 * go to showAlertError and results go to onAlertsLoaded. A User in the response is passed to
 * CallbackUtils.dispatch along with this callback.
 */
package app.api;

import com.britevan.tiacare_covid.models.AlertsMessages;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.AlertsCallback;

import java.util.HashMap;

public class AlertsPresenter {

    private AlertsCallback view;

    public AlertsPresenter(AlertsCallback view) {
        this.view = view;
    }

    public void loadAlerts(HashMap<String, String> params) {
        ApiRepository.getInstance().fetchAlertsMessages(params, new ResponseCallback<AlertsMessages>() {
            @Override
            public void handleError(String error) {
                view.showAlertError(error);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(AlertsMessages data) {
                view.onAlertsLoaded(data);
            }
        });
    }
}
