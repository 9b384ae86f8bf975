/*
 * Drives the patient picker from the navigation menu. After sign-in and a socket connection, the
 * test checks that a seeded patient appears in the list, adds a new patient through the details
 * form, and finally skips selection to reach the call screen. Each screen is started from the
 * intent the previous one launched, so the steps must run in this order. The new patient's record
 * is read back from the server store using the session's current patient id.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class PatientSelectionActivityTest extends AppTest {

    /** G2: menu "Patients" lists the stub's patients over the socket; "+" adds one, which opens its history; skip starts a call. */
    @Test
    public void pickOrAddPatientThenCall() throws Exception {
        // The socket is connected before the menu opens because the selection list is filled over
        // it.
        signIn();
        connectSocket();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_menu2);
        // nextStarted(menu) yields the intent the menu click launched, so the selection screen
        // starts with whatever extras the menu put on it.
        PatientSelectionActivity sel = start(PatientSelectionActivity.class, nextStarted(menu));
        RecyclerView list = sel.findViewById(R.id.recycler_view);
        // Rows are bound asynchronously; without this wait the scan below could stop at position 0
        // and find nothing.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        boolean ann = false;
        // The loop ends at the first position with no bound view holder, so only rows already laid
        // out are searched; |= keeps the flag true once any row matches.
        for (int i = 0; list.findViewHolderForAdapterPosition(i) != null; i++)
            ann |= "Ann".equals(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textPatientName)).getText().toString());
        assertTrue(ann);

        click(sel, R.id.fabAddPatient);
        PatientDetailsAddActivity add = start(PatientDetailsAddActivity.class, nextStarted(sel));
        // Saving the empty form first exercises the name check, which answers with the
        // fill_patient_name toast.
        click(add, R.id.btnSave);
        assertEquals(add.getString(R.string.fill_patient_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtFirstName)).setText("Zoe");
        ((EditText) add.findViewById(R.id.edtLastName)).setText("Park");
        ((EditText) add.findViewById(R.id.edtDOB)).setText("05-03-2019");
        android.widget.Spinner nationality = add.findViewById(R.id.spinnerNationality);
        // The nationality entries arrive asynchronously; waiting for more than one guarantees that
        // position 1 exists before it is selected.
        waitFor(() -> nationality.getCount() > 1);
        nationality.setSelection(1);
        click(add, R.id.btnSave);
        Intent history = nextStarted(add);
        assertEquals(PatientHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The lookup key is the session's patient id, so a successful save must leave the new
        // patient as the session's current one.
        JSONObject zoe = server.store().find("patients", "patient_id", SessionPrefs.getPatientId());
        assertEquals("Park", zoe.getString("last_name"));
        // The form takes day-month-year, and the store receives the same date as year-month-day.
        assertEquals("2019-03-05", zoe.getString("dob"));
        // Nationality is stored as the chosen preset's id, not its label.
        assertEquals(((com.britevan.tiacare_covid.models.SpinnerPreset) nationality.getItemAtPosition(1)).getId(), zoe.getString("nationality"));

        // The selection screen is still live after the add flow, so its skip button can be clicked
        // directly; the call intent carries callFromEmergency set to true.
        click(sel, R.id.skipButton);
        Intent call = nextStarted(sel);
        assertEquals(CallConfirmationActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("callFromEmergency", false));
    }
}
