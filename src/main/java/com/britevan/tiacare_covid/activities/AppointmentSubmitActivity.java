/*
 * Confirmation screen shown after an appointment request. onCreate reads the doctor's name,
 * experience and speciality extras, then bindViews builds an HTML message from them. The OK button
 * opens AppointmentsListActivity and finishes this screen.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;

public class AppointmentSubmitActivity extends BaseActivity {

    private TextView resultText;
    private Button okButton;
    private String doctorName, doctorExperience, doctorSpeciality;

    private void bindViews() {
        resultText = findViewById(R.id.txtData);
        okButton = findViewById(R.id.btnOk);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppointmentSubmitActivity.this, AppointmentsListActivity.class));
                // Finishing keeps this confirmation off the back stack once the user moves to the
                // list.
                finish();
            }
        });

        // The experience part is left out when that extra is null or empty. With speciality
        // Cardiology and experience 5 yrs the text reads "( Cardiology,5 yrs exp )", and with no
        // experience it reads "( Cardiology )".
        String data = "Your appointment request with <br><b>Dr." + doctorName + "</b><br>( "
                + doctorSpeciality + (TextUtils.isEmpty(doctorExperience) ? " )" : ("," + doctorExperience + " exp )"))
                + ",<br>has been submitted. <br><br> "
                + getString(R.string.req_submit_availability);

        // Html.fromHtml turns the <br> and <b> tags into line breaks and bold text.
        resultText.setText(Html.fromHtml(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_submit);
        setupBottomNavigation(0,true);
        // The extras must be read before bindViews, because it builds the message from
        // these fields.
        doctorName = getIntent().getStringExtra("doctor_name");
        doctorExperience = getIntent().getStringExtra("doc_experience");
        doctorSpeciality = getIntent().getStringExtra("doc_speciality");
        bindViews();
    }
}
