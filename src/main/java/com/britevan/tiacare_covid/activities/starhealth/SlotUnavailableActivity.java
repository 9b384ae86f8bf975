/*
 * Lists the sessions that could not be booked, as HTML built from the MemberAppointment list in
 * the failed_appointment extra, and closes when OK is pressed. For each session it shows the
 * session number, the start and end times in 12-hour form, and the weekday and date of the start,
 * all converted from yyyy-MM-dd HH:mm:ss text by AppUtils.convertDate.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class SlotUnavailableActivity extends BaseActivity {
    private TextView messageText;
    private MaterialButton okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_unavailable);
        setupBottomNavigation(0, true);

        messageText = findViewById(R.id.txtData);


        okButton = findViewById(R.id.btnOk);
        // OK only finishes this screen.
        okButton.setOnClickListener(v -> finish());



        String data = "";
        ArrayList<MemberAppointment> appointmentArrayList =
                getIntent().getParcelableArrayListExtra("failed_appointment");


        for (MemberAppointment appointment:appointmentArrayList){

            // Each entry adds its own line breaks. A start of 14:30:00 prints as 02:30 PM. The
            // EEEE, pattern gives the full weekday name with a comma, and " dd MMMM yyyy." gives
            // day, full month name and year with a literal period.
            data += "<br>"
                    + "<b>Session "
                    + appointment.getSessionCount() + ":"
                    +"<br>"
                    +"<b>"
                    + "<font color='#FF0544'>"
                    + AppUtils.convertDate("yyyy-MM-dd HH:mm:ss"
                    , appointment.getStartTime(), "hh:mm a") + " - "
                    + AppUtils.convertDate("yyyy-MM-dd HH:mm:ss"
                    , appointment.getEndTime(), "hh:mm a")
                    + "</font>"
                    + "</b>"
                    + " on"
                    + "<br>"
                    + AppUtils.convertDate("yyyy-MM-dd HH:mm:ss"
                    , appointment.getStartTime(), "EEEE,")
                    +"<b>"
                    + AppUtils.convertDate("yyyy-MM-dd HH:mm:ss"
                    , appointment.getStartTime(), " dd MMMM yyyy.")
                    + "</b>"
                    + "<br>";

        }

        // The br, b and font tags take effect only because Html.fromHtml turns this string into
        // styled text before it is set.
        String text = "The following session that you have selected is currently unavailable :<br>"
                + data + "<br>"
                + "Please select a different time slot";
        // in Html format
        messageText.setText(Html.fromHtml(text));
    }


}
