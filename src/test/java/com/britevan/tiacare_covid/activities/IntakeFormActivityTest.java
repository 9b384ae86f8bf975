/*
 * Drives the intake form through its tabs and checks that what a user adds or ticks shows in the
 * lists and reaches the stub server's store. Every test starts from open, which signs in, starts
 * the form for an empty appointment and selects a top tab. list then finds the list fragment,
 * whether it is a tab or a sub-tab. add runs an add screen end to end: it takes the intent the
 * list's button started for result, starts that screen itself, fills and saves it, and delivers
 * its result back to the form. pickMedicine, pickDate and row are the shared steps for filling
 * those screens and reading the single row they produce.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.ChatMainActivityTest;
import com.britevan.tiacare_covid.fragments.ActiveMedicationFragment;
import com.britevan.tiacare_covid.fragments.AllergiesFragment;
import com.britevan.tiacare_covid.fragments.InsuranceFragment;
import com.britevan.tiacare_covid.fragments.MedicationFragment;
import com.britevan.tiacare_covid.fragments.SubRaceFragment;
import com.britevan.tiacare_covid.fragments.SurgicalHistoryFragment;
import com.britevan.tiacare_covid.models.Appointment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import app.session.SessionPrefs;

public class IntakeFormActivityTest extends AppTest {

    /**
     * The patient id is put in SessionPrefs before the activity starts, and the Appointment extra
     * is a blank model, so the form opens for the signed-in patient with no appointment data; the
     * tab is selected only after start returns.
     */
    private static IntakeFormActivity open(int tab) throws Exception {
        SessionPrefs.setPatientId(signIn().getString("patient_id"));
        IntakeFormActivity a = start(IntakeFormActivity.class, new Intent().putExtra("appointment", new Appointment()));
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        return a;
    }

    /** The list fragment (a tab or a sub-tab) once its first load has answered. */
    private static Fragment list(IntakeFormActivity a, Class<? extends Fragment> type) {
        // A one-slot array, because the lambda below can only capture effectively final locals but
        // must hand the fragment it finds back out.
        Fragment[] f = new Fragment[1];
        waitFor(() -> {
            // Both the form's own fragments and each one's children are searched, because a
            // sub-tab's list sits inside its tab's fragment; a later match overwrites an earlier
            // one, and only fragments whose view exists count.
            for (Fragment p : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(p) && p.getView() != null) f[0] = p;
                for (Fragment c : p.getChildFragmentManager().getFragments()) if (type.isInstance(c) && c.getView() != null) f[0] = c;
            }
            return f[0] != null;
        });
        // Settling after the fragment is found lets its pending work run before the caller reads
        // or taps its views.
        settle();
        return f[0];
    }

    /** Taps the list's add button, runs the add screen it starts (for result 1) to its save, and hands its result back to the list. */
    private static void add(IntakeFormActivity a, Fragment list, Class<? extends Activity> screen, java.util.function.Consumer<Activity> fill) {
        // The click starts the add screen for result; Robolectric only records that start, so the
        // intent is taken from the shadow and the screen is started by hand at the next steps.
        list.getView().findViewById(R.id.fab_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Guards that the button launched the expected screen; otherwise the fill callback would
        // look up views that screen does not have.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity add = start(screen, started.intent);
        fill.accept(add);
        click(add, R.id.imageDone);
        // The result code and intent are read only once the screen is finishing, because saving
        // may answer asynchronously before the screen sets its result.
        waitFor(add::isFinishing);
        // The result goes to the host activity, matched by the original intent, because the
        // fragment's start was recorded on the activity's shadow.
        shadowOf(a).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * Clicking the name field opens a dialog whose list shows the medicine choices; the wait needs
     * row + 1 children, so row 1 waits for two, before that row's layout is tapped.
     */
    private static void pickMedicine(Activity add, int row) {
        click(add, R.id.editMedicationName);
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitFor(() -> found.getChildCount() > row);
        idleHeld(found.getChildAt(row).findViewById(R.id.layout_medicine)::performClick);
    }

    /**
     * The date field opens a DatePickerDialog; its month argument is zero-based, so 2 is the third
     * month, which is why the insurance row later reads 03 as its month.
     */
    private static void pickDate(Activity add, int id) {
        click(add, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        d.updateDate(2024, 2, 7);
        idleHeld(d.getButton(DialogInterface.BUTTON_POSITIVE)::performClick);
    }

    /**
     * Waits until the list has exactly one child, so it only suits lists holding the single added
     * item; with two or more rows the wait never succeeds.
     */
    private static String row(Fragment list, int recycler, int field) {
        RecyclerView l = list.getView().findViewById(recycler);
        waitFor(() -> l.getChildCount() == 1);
        return ((TextView) l.getChildAt(0).findViewById(field)).getText().toString();
    }

    /** G1 medications tab: an active and a past medication and an allergy, each added from its list's button, show in their own lists. */
    @Test
    public void medicationsAndAllergyAddedShowInTheirLists() throws Exception {
        // Tab 4 is the medications tab, per the test's own description; its active-medication list
        // is the first sub-tab shown.
        IntakeFormActivity a = open(4);
        Fragment active = list(a, ActiveMedicationFragment.class);
        add(a, active, IntakeAddMedicationActivity.class, m -> {
            // Row 0 of the medicine dialog is picked, and a quantity and start date are filled
            // before saving.
            pickMedicine(m, 0);
            ((EditText) m.findViewById(R.id.editQuantity)).setText("20");
            pickDate(m, R.id.txtStartDate);
        });
        // The list row shows the name of the medicine picked from row 0 of the dialog.
        assertEquals("Paracetamol 500mg", row(active, R.id.recyclerViewIntakeActiveMedication, R.id.medicationName));

        // The medications tab has its own sub-tabs; index 1 holds past medications and index 2
        // allergies, each found as a child fragment by list.
        TabLayout sub = a.findViewById(R.id.submedicationtabs);
        sub.getTabAt(1).select();
        Fragment past = list(a, MedicationFragment.class);
        add(a, past, IntakeAddPastMedicationActivity.class, m -> {
            // A past medication needs both a start and an end date, so both pickers are used.
            pickMedicine(m, 1);
            pickDate(m, R.id.txtStartDate);
            pickDate(m, R.id.txtEndDate);
        });
        assertEquals("Amoxicillin 250mg", row(past, R.id.recyclerViewIntakeActiveMedication, R.id.medicationName));

        sub.getTabAt(2).select();
        Fragment allergies = list(a, AllergiesFragment.class);
        add(a, allergies, IntakeAddAllergyActivity.class, m -> {
            // Allergies reuse the medicine dialog to choose the allergen, here its second row.
            pickMedicine(m, 1);
            ((EditText) m.findViewById(R.id.editReaction)).setText("Rash");
            ((Spinner) m.findViewById(R.id.spinnerStatus)).setSelection(1);
        });
        // The allergy row is checked by the reaction text typed, not by the allergen name.
        assertEquals("Rash", row(allergies, R.id.recyclerViewIntakeActiveMedication, R.id.reaction));
    }

    /** G1 insurance tab: a primary insurance with its card from the file picker, added from the list's button, shows in the list, and its delete button removes it. */
    @Test
    public void insuranceAddedWithFileShowsInList() throws Exception {
        // Top tab 0 with sub-tab 4 is the insurance list.
        IntakeFormActivity a = open(0);
        ((TabLayout) a.findViewById(R.id.subtabs)).getTabAt(4).select();
        Fragment insurance = list(a, InsuranceFragment.class);
        // Read access to storage is granted up front, as the user would allow it, before the file
        // picker is used.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add(a, insurance, IntakeAddInsuranceActivity.class, m -> {
            // Settling inside the add screen lets its pending loads finish before its spinners are
            // set to index 1.
            settle();
            ((Spinner) m.findViewById(R.id.spinnerInsuranceType)).setSelection(1);
            ((EditText) m.findViewById(R.id.editPlanName)).setText("Gold PPO");
            ((Spinner) m.findViewById(R.id.spinnerPayerName)).setSelection(1);
            pickDate(m, R.id.txtDOB);
            click(m, R.id.btnChooseFile);
            idleHeld(() -> shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1)); // choose from gallery
            // The callback is a Consumer, which cannot throw checked exceptions, so the checked
            // exception from building the PDF is rethrown unchecked.
            try {
                // The gallery choice starts a picker for result; answering it with a file Uri
                // stands for the user choosing card.pdf.
                shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(ChatMainActivityTest.pdf("card.pdf"))));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The screen shows the chosen file as its path from the last slash, so the leading
            // slash is expected.
            assertEquals("/card.pdf", ((TextView) m.findViewById(R.id.txtFileName)).getText().toString());
        });
        // The four fields are read one by one and joined with spaces: the type and payer come from
        // index 1 of their spinners, the plan from the text typed, and the date from pickDate.
        assertEquals("Primary Gold PPO Acme Health 03-07-2024", row(insurance, R.id.recyclerViewInsurance, R.id.type) + " " + row(insurance, R.id.recyclerViewInsurance, R.id.plan)
                + " " + row(insurance, R.id.recyclerViewInsurance, R.id.payerName) + " " + row(insurance, R.id.recyclerViewInsurance, R.id.dob));
        // The stub keeps the saved insurance with the plan name under insurance_type; the check is
        // that the uploaded card's file name was sent along.
        JSONObject saved = server.store().find("insurances", "insurance_type", "Gold PPO");
        assertEquals(true, saved.getString("file").endsWith("card.pdf"));

        RecyclerView l = insurance.getView().findViewById(R.id.recyclerViewInsurance);
        // The delete button on the only row is tapped, and the list reloads from the server.
        idleHeld(l.getChildAt(0).findViewById(R.id.deleteButton)::performClick);
        waitFor(() -> insurance.getView().findViewById(R.id.textViewNoRecords).getVisibility() == View.VISIBLE); // an empty reload shows only this
        // After the delete the stub no longer holds the record, so the row disappeared because of
        // the server and not only on screen.
        assertEquals(null, server.store().find("insurances", "insurance_type", "Gold PPO"));
    }

    /** G1 patient information, race sub-tab: the race question comes with the patient's information, and a race ticked is saved. */
    @Test
    public void raceQuestionShowsAndTickedRaceIsSaved() throws Exception {
        // Sub-tab 1 of the first top tab is the race section.
        IntakeFormActivity a = open(0);
        ((TabLayout) a.findViewById(R.id.subtabs)).getTabAt(1).select();
        ViewGroup race = list(a, SubRaceFragment.class).getView().findViewById(R.id.raceLayout);
        // Exactly one race question comes with the patient's information.
        assertEquals(1, race.getChildCount());
        idleHeld(((ViewGroup) race.getChildAt(0).findViewById(R.id.options)).getChildAt(2)::performClick); // White
        // Saving sends the section named savePatientRaceInformation, which the stub stores under
        // intake.
        click(a, R.id.saveAndNextButton);
        waitFor(() -> !server.store().where("intake", "section", "savePatientRaceInformation").isEmpty());
        // The race_details value is a JSON array of answered items; the ticked option's id is sent
        // as a string inside a list.
        assertEquals("[{\"item_id\":\"103\",\"type\":\"Grouped CheckBox\",\"value\":[\"3\"]}]",
                server.store().where("intake", "section", "savePatientRaceInformation").get(0).getJSONObject("values").getString("race_details"));
    }

    /** G1 insurance tab: a card photographed with the camera is sent with the insurance. */
    @Test
    public void insuranceAddedWithCameraPhoto() throws Exception {
        IntakeFormActivity a = open(0);
        ((TabLayout) a.findViewById(R.id.subtabs)).getTabAt(4).select();
        Fragment insurance = list(a, InsuranceFragment.class);
        // Taking a photo needs camera and storage permissions, so all are granted before the
        // picker dialog.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-slot array carries the photo's file name out of the callback for the final check.
        String[] photo = new String[1];
        add(a, insurance, IntakeAddInsuranceActivity.class, m -> {
            settle();
            ((Spinner) m.findViewById(R.id.spinnerInsuranceType)).setSelection(1);
            ((EditText) m.findViewById(R.id.editPlanName)).setText("Silver HMO");
            pickDate(m, R.id.txtDOB);
            click(m, R.id.btnChooseFile);
            idleHeld(() -> shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0)); // take photo
            // The camera intent is taken before currentPhotoUri is read, because that field is the
            // path the activity gave the camera to write to.
            Intent camera = shadowOf(m).getNextStartedActivityForResult().intent;
            photo[0] = Uri.parse(((BaseActivity) m).currentPhotoUri).getLastPathSegment();
            // The camera reply carries no data: the activity already knows the file from
            // currentPhotoUri.
            shadowOf(m).receiveResult(camera, Activity.RESULT_OK, new Intent());
            assertEquals("/" + photo[0], ((TextView) m.findViewById(R.id.txtFileName)).getText().toString());
        });
        // The stored insurance's file ends with the photo's name, so the picture taken is the one
        // sent.
        assertEquals(true, server.store().find("insurances", "insurance_type", "Silver HMO").getString("file").endsWith(photo[0]));
    }

    /** G1 past surgical history: a suggestion picked from the narrowed list is saved with its own id; an entry typed after it is saved with none. */
    @Test
    public void surgicalSuggestionSavedWithItsOwnId() throws Exception {
        // A surgical-history term with id 4 is seeded, so the chosen suggestion's id can be told
        // apart from no id at all.
        server.store().add("history_terms", new JSONObject().put("id", "4").put("name", "Tonsillectomy").put("type", "past_surgical_history"));
        IntakeFormActivity a = open(1);
        Fragment surgical = list(a, SurgicalHistoryFragment.class);
        idleHeld(surgical.getView().findViewById(R.id.fab_add)::performClick);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        AutoCompleteTextView box = d.findViewById(R.id.editBox);
        box.setText("t"); // the reply (Appendectomy, Tonsillectomy) becomes the list
        settle();
        box.setText("t"); // the list narrows to the names that start with t
        // Waits until the narrowed adapter holds exactly one name before showing the drop-down.
        waitFor(() -> box.getAdapter().getCount() == 1);
        settle();
        box.showDropDown();
        android.widget.ListPopupWindow popup = shadowOf(a.getApplication()).getLatestListPopupWindow();
        // Without a layout pass the popup's list has no drawn row, and the item click would find
        // nothing to tap.
        popup.getListView().layout(0, 0, 400, 400); // its row is drawn, as on a screen
        idleHeld(() -> popup.performItemClick(0)); // the one name shown is tapped
        settle();
        idleHeld(d.findViewById(R.id.buttonSave)::performClick);
        waitFor(() -> saved("Tonsillectomy") != null);
        // The picked suggestion is saved with the seeded term's id as surgical_id.
        assertEquals("4", saved("Tonsillectomy").optString("surgical_id"));

        // A second entry typed by hand, with no suggestion picked, must not inherit the id from
        // the previous pick.
        settle();
        idleHeld(surgical.getView().findViewById(R.id.fab_add)::performClick);
        android.app.Dialog next = ShadowDialog.getLatestDialog();
        ((EditText) next.findViewById(R.id.editBox)).setText("Knee repair");
        settle();
        idleHeld(next.findViewById(R.id.buttonSave)::performClick);
        waitFor(() -> saved("Knee repair") != null);
        // has rather than an empty check: the key must be absent from the saved values.
        assertEquals(false, saved("Knee repair").has("surgical_id"));
    }

    /**
     * Scans the stored intake entries for this section and returns the values of the first whose
     * surgical_other equals the name, or null, which the waits use as not yet saved.
     */
    private static JSONObject saved(String name) {
        for (JSONObject x : server.store().where("intake", "section", "inTakepastsurgicalhistorySaveOthers"))
            if (name.equals(x.optJSONObject("values").optString("surgical_other"))) return x.optJSONObject("values");
        return null;
    }
}
