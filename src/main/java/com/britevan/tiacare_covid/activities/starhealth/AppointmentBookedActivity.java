/*
 * Confirms the booked appointments read from the application singleton, rendering them as one HTML
 * text block with doctor details taken from the first appointment. Each appointment adds its local
 * start and end time and its date. A Session number heading is added only when there is more than
 * one appointment. The OK button and Back both start the appointments list.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.session.SessionPrefs;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class AppointmentBookedActivity extends BaseActivity {

    private TextView detailsView;
    private MaterialButton okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_booked);
        setupBottomNavigation(0, true);

        detailsView = findViewById(R.id.txtData);
        okButton = findViewById(R.id.btnOk);
        // The text built below reads user_details.get(0), so at least one appointment is expected;
        // that first entry supplies the doctor name, speciality, experience and expiry minutes.
        ArrayList<MemberAppointment> user_details = TiaPerpheralApp.getInstance().getAppointments();

        String tmpData = "";
        for (int i = 0; i < user_details.size(); i++) {
            MemberAppointment appointment = user_details.get(i);

            // Each time is converted from UTC to local time. With two appointments, the second
            // entry begins with a bold "Session 2:".
            tmpData = tmpData + (user_details.size() > 1 ? "<br><b>Session " + String.valueOf(i + 1) + ":</b><br>" : "") + "<b>" + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", user_details.get(i).getStartTime(), "hh:mm a") + "</b>" + " - " + "<b>" + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", user_details.get(i).getEndTime(), "hh:mm a") + "</b>" + " on"
                    + "<br>" + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", user_details.get(i).getStartTime(), "EEEE,") + "<b>" + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", user_details.get(i).getStartTime(), " dd MMMM yyyy.") + "</b><br>";
        }
        // Experience is added after a comma only when it is non-empty. The payment notice with the
        // expiry minutes is added only when those minutes are non-empty. The session reminder
        // message sits between the schedule and that notice.
        String data = "Your appointment with " + "<br><b>Dr." + user_details.get(0).getDoctorName() + "</b>" + "<br>" + "( " + user_details.get(0).getDocSpeciality() + (TextUtils.isEmpty(user_details.get(0).getDocExperience()) ? " )" : "," + user_details.get(0).getDocExperience() + " exp )") + "," + "<br>" + "is scheduled for " + "<br>" + tmpData + "<br>" + SessionPrefs.getReminderMsg() + (!TextUtils.isEmpty(user_details.get(0).getExpiryMinutes()) ? ("<br><br><b>" + getString(R.string.plse_mk_payment) + " " + user_details.get(0).getExpiryMinutes() + " " + getString(R.string.avoid_can_appointment)) : "");

        detailsView.setText(Html.fromHtml(data));

        okButton.setOnClickListener(view -> {
            Intent intent = new Intent(AppointmentBookedActivity.this, AppointmentsListActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AppointmentBookedActivity.this, AppointmentsListActivity.class);
        startActivity(intent);
    }
}
