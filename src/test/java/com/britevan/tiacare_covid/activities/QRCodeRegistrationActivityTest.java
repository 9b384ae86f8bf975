/*
 * Builds an Appointment as a scanned QR code would supply it, passes it in the "appointment"
 * extra, and checks the name and number the screen shows. After the doctor spinner fills,
 * registering opens the patient's history and stores the patient under the code's uid as mrn.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Appointment;

import org.json.JSONObject;
import org.junit.Test;

public class QRCodeRegistrationActivityTest extends AppTest {

    /** A scanned QR code's details register the patient with the chosen doctor, then the patient's history opens. */
    @Test
    public void registerThePatientFromTheQrCode() throws Exception {
        signIn();
        Appointment qr = new Appointment();
        qr.setPatientName("Omar Said");
        qr.setUid("QR-5521");
        // The code gives the date as day/month/year with slashes, and the store receives it as
        // year-month-day.
        qr.setDob("05/03/1990");
        qr.setSex("Male");
        qr.setAddress("7 Elm St");
        QRCodeRegistrationActivity a = start(QRCodeRegistrationActivity.class, new Intent().putExtra("appointment", qr));
        assertEquals("Omar Said", ((TextView) a.findViewById(R.id.txtName)).getText().toString());
        assertEquals("QR-5521", ((TextView) a.findViewById(R.id.txtNumber)).getText().toString());
        Spinner doctors = a.findViewById(R.id.spinnerDoctor);
        // getSelectedView stays null until the spinner is laid out, so all three conditions are
        // awaited before its text is read.
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0 && doctors.getSelectedView() != null);
        assertEquals("Asha Rao", ((TextView) doctors.getSelectedView()).getText().toString());
        click(a, R.id.btnRegister);
        assertEquals(PatientHistoryActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JSONObject p = server.store().find("patients", "mrn", "QR-5521");
        assertEquals("1990-03-05", p.getString("dob"));
        assertEquals("Male", p.getString("gender"));
        // The spinner is left on its default entry, so the stored doctor_id is the id of that
        // entry.
        assertEquals("11", p.getString("doctor_id"));
    }
}
