/*
 * Drives the card reader screen through its two actions, register and verification. Each test
 * starts the screen with a scanned CardUser and an action extra, then checks the shown fields, the
 * toast, the next started screen and the records in the server store. The card helper builds a
 * card with fixed holder details and a chosen number. doctorsLoaded waits until the doctor picker
 * has an adapter, entries and a selected row, and each test presses submit only after that wait.
 * Each test signs in before starting the screen.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.CardUser;

import app.session.SessionPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CardReaderRegisterActivityTest extends AppTest {

    /**
     * Builds a card whose dates are compact year-month-day strings. The empty middle name is why
     * the shown name holds two spaces, as in "Ms. Nina  Kay". Only the identification number
     * varies, and the register test finds the server record by it as mrn.
     */
    static CardUser card(String number) {
        CardUser c = new CardUser();
        c.setIdentificationNumber(number);
        c.setTitle("Ms");
        c.setFirstName("Nina");
        c.setMiddleName("");
        c.setLastName("Kay");
        c.setDob("19900715");
        c.setIssueDate("20200101");
        c.setExpiyDate("20300101");
        return c;
    }

    static void doctorsLoaded(CardReaderRegisterActivity a) {
        Spinner doctors = a.findViewById(R.id.spinnerDoctor);
        // The selected view stays null until the spinner has laid out its chosen row, so checking
        // only the adapter could read the text too early.
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0 && doctors.getSelectedView() != null);
        assertEquals("Asha Rao", ((TextView) doctors.getSelectedView()).getText().toString()); // the picker shows names
    }

    /** A scanned ID card registers its holder as a new patient of the chosen doctor and opens the patient's history. */
    @Test
    public void registerTheCardHolder() throws Exception {
        signIn();
        CardReaderRegisterActivity a = start(CardReaderRegisterActivity.class, new Intent().putExtra("card_details", card("3101700012345")).putExtra("action", "register"));
        // The expected name has two spaces because the middle name is empty.
        assertEquals("Ms. Nina  Kay", ((TextView) a.findViewById(R.id.txtName)).getText().toString());
        // DOB 19900715 is shown as day-month-year, 15-07-1990, while the same date reaches the
        // server as 1990-07-15, checked below.
        assertEquals("15-07-1990", ((TextView) a.findViewById(R.id.txtdob)).getText().toString());
        doctorsLoaded(a);
        click(a, R.id.btnSubmit);
        Intent history = nextStarted(a);
        assertEquals(PatientHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        JSONObject p = server.store().find("patients", "mrn", "3101700012345");
        assertEquals("1990-07-15", p.getString("dob"));
        // No doctor is picked by hand, so submit uses the row the spinner preselected.
        assertEquals("11", p.getString("doctor_id"));
        // Registration also stores the new patient's id in the session preferences.
        assertEquals(p.getString("patient_id"), SessionPrefs.getPatientId());
    }

    /** Verification: a card matching the appointment updates that patient; a card that doesn't blocks the screen and returns to the appointments. */
    @Test
    public void verifyTheCardAgainstTheAppointment() throws Exception {
        signIn();
        // The patient already exists with the card's number as mrn and a placeholder first name. p
        // is the stored object itself, so the later check that first_name became Nina reads the
        // update straight from it.
        JSONObject p = server.store().add("patients", new JSONObject().put("patient_id", server.store().newId()).put("mrn", "3101700099999").put("first_name", "N"));
        Appointment appt = new Appointment();
        appt.setUid("3101700099999");
        appt.setPatientId(p.getString("patient_id"));
        CardReaderRegisterActivity a = start(CardReaderRegisterActivity.class, new Intent().putExtra("card_details", card("3101700099999"))
                .putExtra("appointment", appt).putExtra("action", "verification"));
        // The match is reported as soon as the screen opens, before any submit, because the
        // appointment's uid equals the card number.
        assertEquals("Online ID verification Success!!", ShadowToast.getTextOfLatestToast());
        doctorsLoaded(a);
        click(a, R.id.btnSubmit);
        Intent history = nextStarted(a);
        assertEquals(p.getString("patient_id"), history.getStringExtra("patient_id"));
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Nina", p.getString("first_name"));

        // A second start with a card number that differs from the appointment uid. The mismatch
        // shows a dialog whose return button leads to the appointment list and finishes this
        // screen.
        CardReaderRegisterActivity other = start(CardReaderRegisterActivity.class, new Intent().putExtra("card_details", card("999"))
                .putExtra("appointment", appt).putExtra("action", "verification"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReturn).performClick();
        assertEquals(AppointmentListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        waitFor(other::isFinishing);
    }
}
