/*
 * Lists alerts in a vertical RecyclerView. setupAlertList creates the presenter with this activity
 * as its AlertsCallback, attaches an empty adapter, shows a progress dialog and asks the presenter
 * to load alerts. The presenter answers through onAlertsLoaded or showAlertError, and both of them
 * dismiss the dialog.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AlertsPresenter;
import app.adapters.AlertsAdapter;
import app.navigation.AlertsCallback;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.AlertsMessages;

import java.util.ArrayList;
import java.util.HashMap;

// Alerts message listing page

public class AlertMessagesActivity extends BaseActivity implements AlertsCallback {
    private RecyclerView recyclerView;
    private AlertsAdapter adapter;
    private AlertsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_messages);

        setupAlertList();

    }

    private void setupAlertList() {

        presenter = new AlertsPresenter(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Starting with an empty list lets the RecyclerView be attached before any data arrives.
        adapter = new AlertsAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> map = new HashMap<>();
        // No parameters are added, so the presenter receives an empty map.
        presenter.loadAlerts(map);

    }

    @Override
    public void showAlertError(String errMessage) {
        // On error the progress dialog is closed and the error message is shown.
        dismissProgress();
        showCustomToast(errMessage);
    }

    @Override
    public void onAlertsLoaded(AlertsMessages alertsMessages) {
        dismissProgress();

        // The adapter's list is replaced with the notifications array from the response.
        adapter.setAlerts(alertsMessages.getNotificationsArray());

    }
}
