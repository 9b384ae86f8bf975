/*
 * End-to-end tests of the rounding-list screens against the stub server: manual registration, the
 * intake form's social-history and patient-information tabs, and the patient map. Each test signs
 * in, starts every screen from the intent the previous one started, and reads results back from
 * the stub's patients and intake collections. The private helpers poll with waitFor until a
 * fragment's view has loaded, because the stub's answers are handled only while the main looper is
 * idled.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.fragments.PatientInformationFragment;
import com.britevan.tiacare_covid.fragments.SocialHistoryFragment;
import com.britevan.tiacare_covid.models.Appointment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class AppointmentListActivityTest extends AppTest {

    /** G1: menu "Appointments" > rounding list "+" > add patient > manual registration from the stub's form opens the new patient's history. */
    @Test
    public void manualRegistrationSendsTheFilledForm() throws Exception {
        // Seeds the stub with a user and patient and fills SessionPrefs, so the menu opens signed
        // in.
        signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_menu1);
        // Each screen is built from the intent its predecessor started, since Robolectric does not
        // launch it on its own.
        AppointmentListActivity list = start(AppointmentListActivity.class, nextStarted(menu));
        click(list, R.id.fab_new);
        AddNewPatientActivity add = start(AddNewPatientActivity.class, nextStarted(list));
        click(add, R.id.btn_manual);
        ManualRegistrationActivity reg = start(ManualRegistrationActivity.class, nextStarted(add));
        // The form's fields are children of the scroll view's single LinearLayout, added once the
        // stub's form arrives; waitFor holds until at least one exists.
        LinearLayout form = (LinearLayout) ((NestedScrollView) reg.findViewById(R.id.scrollview_form)).getChildAt(0);
        waitFor(() -> form.getChildCount() > 0);

        // click idles the looper, so the toast from this tap is already the latest one when it is
        // checked.
        click(reg, R.id.btnRegister); // mandatory names empty
        assertEquals(reg.getString(R.string.please_enter_mandaory_fields), ShadowToast.getTextOfLatestToast());

        String[] names = {"Zoe", "Park"};
        // The first two rows are taken as first and last name; firstEdit digs the text box out of
        // each row.
        for (int i = 0; i < 2; i++) firstEdit(form.getChildAt(i)).setText(names[i]);
        click(reg, R.id.btnRegister);
        assertEquals(PatientHistoryActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
        assertEquals(reg.getString(R.string.registration_success_message), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Registering patient…" is closed
        // The id SessionPrefs holds after registration is looked up in the stub's patients.
        JSONObject added = server.store().find("patients", "patient_id", SessionPrefs.getPatientId());
        assertEquals("manual", added.getString("type"));
        // patient_details is stored as a JSON text of name/value pairs, and the first two entries
        // must be the two names in form order.
        JSONArray sent = new JSONArray(added.getString("patient_details"));
        assertEquals("first_name=Zoe last_name=Park", sent.getJSONObject(0).getString("name") + "=" + sent.getJSONObject(0).getString("value")
                + " " + sent.getJSONObject(1).getString("name") + "=" + sent.getJSONObject(1).getString("value"));
    }

    /**
     * Depth-first search that returns the first EditText in v or below it, or null when there is
     * none, so label views in a row are skipped.
     */
    private static EditText firstEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** G1 intake: a social-history answer saved from the intake form (opened as a list row's edit does) comes back when it is reopened. */
    @Test
    public void intakeSectionSavedIsLoadedBack() throws Exception {
        JSONObject me = signIn();
        // The intake rows are matched on this id below.
        SessionPrefs.setPatientId(me.getString("patient_id"));
        // The same Appointment is passed to every opening, as a list row's edit does.
        Appointment row = new Appointment();
        IntakeFormActivity intake = start(IntakeFormActivity.class, new Intent().putExtra("appointment", row));
        // Selects tab 3 and waits until its first question's options exist.
        RadioGroup group = socialHistory(intake);
        ((RadioButton) group.getChildAt(1)).setChecked(true); // "No"
        // The save button is in the fragment's view, so it is found through the fragment manager;
        // this performClick does not idle the looper, but the waitFor below does.
        for (androidx.fragment.app.Fragment f : intake.getSupportFragmentManager().getFragments())
            if (f instanceof SocialHistoryFragment) f.getView().findViewById(R.id.saveAndNextButton).performClick();
        TabLayout tabs = intake.findViewById(R.id.tabs);
        waitFor(() -> tabs.getSelectedTabPosition() == 4); // saved, moved on to medications
        // Exactly one row means the save created a single entry for this patient and section.
        assertEquals(1, server.store().where("intake", x -> x.optString("section").equals("social_history_details")
                && x.optString("patient_id").equals(SessionPrefs.getPatientId())).size());

        // A fresh activity on the same row must get the answer back from the stub, not from the
        // first instance.
        IntakeFormActivity again = start(IntakeFormActivity.class, new Intent().putExtra("appointment", row));
        RadioGroup loaded = socialHistory(again);
        assertTrue(((RadioButton) loaded.getChildAt(1)).isChecked());
        assertTrue(!((RadioButton) loaded.getChildAt(0)).isChecked());

        // first tab, patient information: the emergency contact and phone saved come back in their own fields
        View info = patientInformation(start(IntakeFormActivity.class, new Intent().putExtra("appointment", row)));
        ((EditText) info.findViewById(R.id.edtEmergencyContact)).setText("Mia Ray");
        ((EditText) info.findViewById(R.id.edtEmergencyPhoneNumber)).setText("5550101");
        // The following waitFor idles the looper, which lets this save reach the stub.
        info.findViewById(R.id.saveAndNextButton).performClick();
        waitFor(() -> !server.store().where("intake", x -> x.optString("section").equals("patient_details")).isEmpty());
        // Opened again so the fields come from the saved patient_details section.
        View back = patientInformation(start(IntakeFormActivity.class, new Intent().putExtra("appointment", row)));
        assertEquals("Mia Ray 5550101", ((EditText) back.findViewById(R.id.edtEmergencyContact)).getText() + " "
                + ((EditText) back.findViewById(R.id.edtEmergencyPhoneNumber)).getText());
    }

    /** The patient-information tab survives being recreated (as on rotation): Save and next still saves what is typed. */
    @Test
    public void patientInformationSavedAfterRecreate() throws Exception {
        SessionPrefs.setPatientId(signIn().getString("patient_id"));
        // buildActivity keeps the controller, unlike start, so the same activity can be recreated.
        org.robolectric.android.controller.ActivityController<IntakeFormActivity> c = org.robolectric.Robolectric.buildActivity(IntakeFormActivity.class,
                new Intent().putExtra("appointment", new Appointment()));
        idleHeld(c::setup);
        // Waits for the record to load before recreating, so recreation happens on a filled tab.
        patientInformation(c.get());
        // recreate rebuilds the activity and its fragments as a configuration change does; c.get()
        // then returns the new instance.
        idleHeld(c::recreate);
        View info = patientInformation(c.get());
        ((EditText) info.findViewById(R.id.edtEmergencyContact)).setText("Lee Park");
        idleHeld(info.findViewById(R.id.saveAndNextButton)::performClick);
        // Passes once any intake row for this patient has a values.patient_details text that
        // contains the typed name.
        waitFor(() -> !server.store().where("intake", x -> x.optString("patient_id").equals(SessionPrefs.getPatientId())
                && x.optJSONObject("values").optString("patient_details").contains("Lee Park")).isEmpty());
    }

    /** The patient-information tab's view once its record has loaded (the first name is filled). */
    private static View patientInformation(IntakeFormActivity a) {
        // A one-element array lets the lambda hand back the view it found.
        View[] v = new View[1];
        waitFor(() -> {
            // A filled first name is taken as the sign that the record has loaded.
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof PatientInformationFragment && f.getView() != null
                        && ((EditText) f.getView().findViewById(R.id.edtTextFirstName)).length() > 0) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    /** G1 map (opened as a list row's map icon does): shows the patient's marker; a new spot picked on the map is saved. */
    @Test
    public void patientMapSavesPickedLocation() throws Exception {
        JSONObject me = signIn();
        Appointment row = new Appointment();
        row.setPatientId(me.getString("patient_id"));
        row.setPatientName("Ann Lee");
        row.setLatitude("12.97");
        row.setLongitude("77.59");
        MapsActivity maps = start(MapsActivity.class, new Intent().putExtra("patient_data", row));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands over the GoogleMap when it is ready, and the marker list is polled
        // because it is filled after the screen loads.
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // Compares the marker with the row's 12.97 within 1e-9.
        assertEquals(12.97, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);

        click(maps, R.id.btnUpdateLocation);
        // The saved spot is expected to be the map's new centre, 13.05 by 77.61.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.05, 77.61), 14)); // the user drags the map
        click(maps, R.id.btnUpdate);
        // This one object is polled below, so the test relies on the stub updating the stored
        // record in place.
        JSONObject stored = server.store().find("patients", "patient_id", me.getString("patient_id"));
        waitFor(() -> "13.05".equals(stored.optString("latitude")));
        assertEquals("77.61", stored.getString("longitude"));
    }

    /**
     * Returns the RadioGroup of the social-history tab's first question once the tab has built it.
     */
    private static RadioGroup socialHistory(IntakeFormActivity a) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).select();
        RadioGroup[] g = new RadioGroup[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof SocialHistoryFragment && f.getView() != null) {
                    LinearLayout l = f.getView().findViewById(R.id.surgicalHistoryLayout);
                    // The group is the first child of the first question row's options view.
                    if (l.getChildCount() > 0) g[0] = (RadioGroup) ((ViewGroup) l.getChildAt(0).findViewById(R.id.options)).getChildAt(0);
                }
            return g[0] != null;
        });
        return g[0];
    }
}
