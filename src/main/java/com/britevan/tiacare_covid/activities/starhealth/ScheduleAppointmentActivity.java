/*
 * Lets the user pick a one-time or a multiple appointment. Both buttons open
 * AppointmentMultipleBookingActivity and differ mainly in the oneTimeAppointment flag. The
 * incoming intent's extras decide which origin markers, doctor data and patient id are forwarded,
 * so the two listeners mirror each other.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.OnlineUser;

import app.session.SessionPrefs;

/**
 * Lets the user choose between a one time and a multiple appointment booking
 */
public class ScheduleAppointmentActivity extends BaseActivity {

    private MaterialButton oneTimeButton, multipleButton;

    /**
     * automatically called on activity created
     * find the views by id
     * setup toolbar layout
     *
     * @param savedInstanceState for retrieving stored values
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_appointment);
        setupToolbarTitle(getResources().getString(R.string.schedule_appointment));
        setupBottomNavigation(0, true);
        oneTimeButton = findViewById(R.id.btnOneTimeAppointment);
        multipleButton = findViewById(R.id.btnMultipleAppointment);

        oneTimeButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, AppointmentMultipleBookingActivity.class);
            String patientId;
            // Coming from either appointment list or from a telecall, the origin markers are
            // passed on, and a patient_id extra takes priority over the session's selected
            // patient.
            if (getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_detailed_list") || getIntent().hasExtra("fromTelecall")) {
                intent.putExtra("oneTimeAppointment", true);
                intent.putExtra("from_appointment_list", true);
                // Only the one-time path sets from_detailed_list; the multiple path leaves it out.
                intent.putExtra("from_detailed_list", true);
                patientId = getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId();
            } else {
                // Otherwise doctor_data is forwarded together with the from_doctor_list marker,
                // and the patient always comes from the session.
                if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("fromTelecall")) {
                    // The cast fixes the extra's type, so the Parcelable overload of putExtra is
                    // chosen.
                    intent.putExtra("doctor_data", (OnlineUser) getIntent().getParcelableExtra("doctor_data"));
                    intent.putExtra("from_doctor_list", true);
                }
                intent.putExtra("oneTimeAppointment", true);
                patientId = SessionPrefs.getSelectedPatientId();
            }
            // The chosen patient id is attached on every path before the booking screen starts.
            intent.putExtra("patient_id", patientId);
            startActivity(intent);
        });

        multipleButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, AppointmentMultipleBookingActivity.class);
            String patientId;
            // Mirrors the one-time branch, with oneTimeAppointment set to false and no
            // from_detailed_list marker.
            if (getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_detailed_list") || getIntent().hasExtra("fromTelecall")) {
                intent.putExtra("oneTimeAppointment", false);
                intent.putExtra("from_appointment_list", true);
                patientId = getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId();
            } else {
                if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("fromTelecall")) {
                    intent.putExtra("doctor_data", (OnlineUser) getIntent().getParcelableExtra("doctor_data"));
                    intent.putExtra("from_doctor_list", true);
                }
                intent.putExtra("oneTimeAppointment", false);
                patientId = SessionPrefs.getSelectedPatientId();
            }
            intent.putExtra("patient_id", patientId);
            startActivity(intent);
        });
    }
}
