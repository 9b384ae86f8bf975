/*
 * Tests the vitals screen, reached from the patient history screen's vitals button, for entering
 * weight and height, getting the BMI and saving. open waits for more than two rows, since the
 * tests address rows by position: weight at 0, height at 1 and BMI at 2. row reads a view from one
 * of those rows, and enter fills and saves a single vital's dialog. The BMI row instead opens a
 * dialog fragment tagged dialog, driven through idleHeld, and the last test recreates the activity
 * with that fragment open. Saved vitals and logged requests are read from the server store.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class HomeActivityTest extends AppTest {

    static HomeActivity open() {
        PatientHistoryActivity h = start(PatientHistoryActivity.class, new Intent());
        click(h, R.id.btn_vitals);
        HomeActivity a = start(HomeActivity.class, nextStarted(h));
        RecyclerView list = a.findViewById(R.id.recycler_vital);
        // More than two rows means the BMI row at index 2 exists.
        waitFor(() -> list.getChildCount() > 2);
        return a;
    }

    static TextView row(HomeActivity a, int i, int id) {
        return ((RecyclerView) a.findViewById(R.id.recycler_vital)).getChildAt(i).findViewById(id);
    }

    /** Enters a vital through its row's dialog (kg / cm are the stub's default units). */
    static Dialog enter(HomeActivity a, int i, String value) {
        ((RecyclerView) a.findViewById(R.id.recycler_vital)).getChildAt(i).findViewById(R.id.addVitalButton).performClick();
        // A one-slot array lets the lambda keep the dialog it found, since a lambda may not assign
        // a local variable.
        Dialog[] d = new Dialog[1];
        // Waits until a dialog is showing and its value field is present, that is, its layout is
        // in place.
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(R.id.editVitalValue) != null);
        ((EditText) d[0].findViewById(R.id.editVitalValue)).setText(value);
        d[0].findViewById(R.id.buttonSavePopup).performClick();
        return d[0];
    }

    /** E2: weight and height entered on the vitals screen give the BMI; saving stores all three for the family member chosen. */
    @Test
    public void vitalsSavedWithComputedBmi() throws Exception {
        JSONObject me = signIn();
        String pid = server.store().newId();
        // A family member whose parent_user_id is the signed-in user; the vitals must be saved
        // under this patient's id.
        server.store().add("patients", new JSONObject().put("patient_id", pid).put("user_id", server.store().newId())
                .put("parent_user_id", me.getString("user_id")).put("first_name", "Tom").put("relation_name", "Child"));
        SessionPrefs.setSelectedPatientId(pid); // as the dashboard's family tile does
        HomeActivity a = open();
        assertEquals("Weight", row(a, 0, R.id.text_title).getText().toString());
        assertEquals("BMI", row(a, 2, R.id.text_title).getText().toString());
        enter(a, 0, "70");
        enter(a, 1, "175");
        // 70 kg and 175 cm give 70 / 1.75² = 70 / 3.0625 ≈ 22.857, shown on the row as 22.86 with
        // two decimals.
        waitFor(() -> row(a, 2, R.id.text_value).getText().toString().equals("22.86"));
        // The weight row shows the entered 70 as 70.0.
        assertEquals("70.0", row(a, 0, R.id.text_value).getText().toString());

        while (org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() != null) ; // e.g. the permission request HomeActivity makes at start
        // Return saves the vitals and goes back to patient history, and the stored rows are
        // checked after it.
        click(a, R.id.btn_return);
        assertEquals(PatientHistoryActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The stored vital with vital_id 17 for this patient holds 22.86. Together with weight and
        // height, the patient has exactly three vitals.
        JSONObject bmi = server.store().where("vitals", v -> v.optString("patient_id").equals(pid) && v.optString("vital_id").equals("17")).get(0);
        assertEquals("22.86", bmi.getString("vital_value"));
        assertEquals(3, server.store().where("vitals", "patient_id", pid).size());
    }

    /** Saving with nothing entered, and a vital dialog saved empty, show the code's messages (the range is only shown). */
    @Test
    public void emptyVitalsAreRefused() throws Exception {
        signIn();
        HomeActivity a = open();
        // Counts the addPatientVitals requests already logged, so the refused saves below can be
        // shown to send none.
        int before = server.store().where("requests", "endpoint", "addPatientVitals").size();
        // Return with no vital entered does not leave the screen; it shows Please enter data
        // instead.
        click(a, R.id.btn_return);
        assertEquals("Please enter data", ShadowToast.getTextOfLatestToast());

        Dialog d = enter(a, 0, "");
        assertTrue(d.isShowing());
        assertEquals("Valid range: 2 - 300", ((TextView) d.findViewById(R.id.validRangeTextView)).getText().toString()); // shown, not enforced
        // The empty value brings up a second dialog, so the test waits until the latest dialog is
        // no longer d before reading its message.
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        assertEquals("This field cannot be empty", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(before, server.store().where("requests", "endpoint", "addPatientVitals").size());
    }

    /** The BMI row's dialog: a lone point for the height is refused on the height, a missing weight on the weight; with both, the row shows the BMI. */
    @Test
    public void bmiDialogMarksTheFieldToFix() throws Exception {
        signIn();
        HomeActivity a = open();
        idleHeld(((RecyclerView) a.findViewById(R.id.recycler_vital)).getChildAt(2).findViewById(R.id.addVitalButton)::performClick);
        // The BMI dialog is a DialogFragment found by its tag, and its views come from getView.
        View d = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        EditText height = d.findViewById(R.id.edtHeight), weight = d.findViewById(R.id.edtWeight);
        // A lone point is refused on the height field even though the weight is filled.
        height.setText(".");
        weight.setText("70");
        idleHeld(d.findViewById(R.id.btnSubmit)::performClick);
        assertEquals("Please enter data", String.valueOf(height.getError()));
        // The error is cleared by hand so that the next check can show the height now passes.
        height.setError(null);
        height.setText("175");
        weight.setText("");
        // Now the missing weight is flagged, and the height has no error.
        idleHeld(d.findViewById(R.id.btnSubmit)::performClick);
        assertEquals(null, height.getError());
        assertEquals("Please enter data", String.valueOf(weight.getError()));
        weight.setText("70");
        idleHeld(d.findViewById(R.id.btnSubmit)::performClick);
        // The same 70 kg and 175 cm give 22.857, which this dialog rounds to one decimal, 22.9,
        // unlike the 22.86 of the separate entries.
        waitFor(() -> row(a, 2, R.id.text_value).getText().toString().equals("22.9"));
    }

    /** The BMI dialog open while the screen is recreated (rotation) comes back, and its BMI still reaches the row. */
    @Test
    public void bmiDialogSurvivesRecreation() throws Exception {
        signIn();
        PatientHistoryActivity h = start(PatientHistoryActivity.class, new Intent());
        click(h, R.id.btn_vitals);
        // The controller is built by hand instead of with start, so that the same activity can be
        // recreated later.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, nextStarted(h));
        idleHeld(c::setup);
        RecyclerView list = c.get().findViewById(R.id.recycler_vital);
        waitFor(() -> list.getChildCount() > 2);
        idleHeld(list.getChildAt(2).findViewById(R.id.addVitalButton)::performClick);
        // recreate rebuilds the activity as a rotation would; c.get() then returns the new
        // instance, so the old views must not be reused.
        idleHeld(c::recreate);
        HomeActivity a = c.get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recycler_vital)).getChildCount() > 2);
        // The fragment is looked up again on the new activity, which shows the dialog came back
        // after recreation.
        View d = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) d.findViewById(R.id.edtHeight)).setText("175");
        ((EditText) d.findViewById(R.id.edtWeight)).setText("70");
        idleHeld(d.findViewById(R.id.btnSubmit)::performClick);
        waitFor(() -> row(a, 2, R.id.text_value).getText().toString().equals("22.9"));
    }
}
