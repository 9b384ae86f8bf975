/*
 * Entry screen for adding a patient. onCreate inflates the layout, sets the toolbar title and
 * drawer through BaseActivity helpers, and then binds the buttons. The manual button opens
 * ManualRegistrationActivity.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.britevan.tiacare_covid.R;

public class AddNewPatientActivity extends BaseActivity {

    private Button manualButton;

    /**
     * Only looks up the three buttons and wires the manual one.
     */
    private void setupButtons() {
        Button readCardButton = findViewById(R.id.btn_read_card);
        Button scanQRButton = findViewById(R.id.btn_scanQR);
        manualButton = findViewById(R.id.btn_manual);
        manualButton.setOnClickListener(v ->
                startActivity(new Intent(AddNewPatientActivity.this, ManualRegistrationActivity.class)));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_patient);
        setupToolbarTitle(getResources().getString(R.string.add_new_patient));
        setupDrawer();
        // This has to run after setContentView, because setupButtons looks its buttons up in the
        // inflated layout.
        setupButtons();
    }
}
