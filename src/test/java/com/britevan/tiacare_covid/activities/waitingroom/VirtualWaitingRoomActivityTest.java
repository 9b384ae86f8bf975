/*
 * Walks a signed-in patient with a booked visit through the waiting-room screens against the stub
 * server, and checks the screens' own rules. The welcome screen loads the organisation's step
 * order into the session, and each step screen starts the next one. Each test step takes the
 * started intent and opens that screen itself, then checks what the stub server recorded: form
 * data keyed by booking id, and uploads keyed by kind and patient. The static helpers are
 * package-visible, so other tests in this package can reuse them. Because the stub's store
 * outlives a test, waits filter on this booking or on counts taken beforehand.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.TeleCallActivityTest;
import com.britevan.tiacare_covid.fragments.IntakeFormFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

public class VirtualWaitingRoomActivityTest extends AppTest {

    /**
     * Depth-first search in child order that returns the first EditText at or under the view, or
     * null when the tree has none; the intake forms build their fields at run time, so tests find
     * the field this way.
     */
    static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Takes the screen the activity last started, fails unless it is the expected class, and opens
     * that screen with the same intent, so its extras carry over.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = nextStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /**
     * Writes the text into the app's cache directory, replacing any file of that name, and returns
     * the file so the caller can hand out its path or Uri.
     */
    static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(content.getBytes());
        }
        return f;
    }

    /** An upcoming visit booked for the patient and chosen, as the Upcoming list's "Waiting room" does; returns its booking id. */
    private static String bookedVisit(JSONObject me) throws Exception {
        TeleCallActivityTest.asDashboardLeavesIt(me);
        String bid = WaitingRoomConsulationActivityTest.book(me, "upcoming", false);
        app.session.SessionPrefs.setBookingId(bid);
        return bid;
    }

    /** C7: Upcoming "Waiting room" > intake forms > ID proof > face photo > physician card > consultation, in the organisation's order. */
    @Test
    public void waitingRoomStepsInOrganisationOrder() throws Exception {
        JSONObject me = signIn();
        String bid = bookedVisit(me);

        VirtualWaitingRoomActivity welcome = start(VirtualWaitingRoomActivity.class, new Intent());
        // Starting before both have arrived would use an incomplete order; this organisation's
        // order has three entries.
        waitFor(() -> server.store().find("requests", "endpoint", "saveDoctorOrganization") != null && app.session.SessionPrefs.getWaitingRoomOrder().size() == 3);
        click(welcome, R.id.btnStart);

        WaitingPatientIntakeActivity intake = next(welcome, WaitingPatientIntakeActivity.class);
        // One pass for each of the two forms: fill its first field, save it, then wait until the
        // stub holds one more form-data row for this booking.
        for (int form = 0; form < 2; form++) {
            // A copy that never changes, because the lambdas below need an effectively final
            // value.
            int f = form;
            waitFor(() -> forms(intake).size() == 2 && forms(intake).get(f).intakeFormLayout.getChildCount() > 0);
            IntakeFormFragment frag = forms(intake).get(form);
            firstEdit(frag.intakeFormLayout).setText(form == 0 ? "Ann Lee" : "Headache");
            frag.getView().findViewById(R.id.btnSave).performClick();
            // The row count climbs 1 and then 2, so each save is confirmed before the next form is
            // touched.
            waitFor(() -> server.store().where("form_data", d -> d.optString("booking_id").equals(bid)).size() == f + 1);
        }
        waitFor(() -> intake.findViewById(R.id.btnNext).isEnabled());
        assertTrue(server.store().where("form_data", d -> d.optString("booking_id").equals(bid)).get(0).optString("data_list").contains("Ann Lee"));
        click(intake, R.id.btnNext);

        WaitingPatientVerificationActivity verify = next(intake, WaitingPatientVerificationActivity.class);
        Spinner types = verify.findViewById(R.id.spinnerIdTypes);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        types.setSelection(1);
        click(verify, R.id.btnUpload);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments).performClick();
        Intent pick = nextStarted(verify); // taken off the started list, so the next step's start is the one found after
        // A minimal one-page PDF, so the preview below can count exactly one page.
        shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("passport.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n"))));
        click(verify, R.id.imgPdfReceive);
        PdfStorageViewsActivity preview = next(verify, PdfStorageViewsActivity.class);
        assertEquals(1, ((com.github.barteksc.pdfviewer.PDFView) preview.findViewById(R.id.pdfviewers)).getPageCount());
        // Next is pressed on the verification screen, which is still there under the preview.
        click(verify, R.id.btnNext);
        waitFor(() -> server.store().where("uploads", u -> u.optString("kind").equals("id_proof") && u.optString("patient_id").equals(me.optString("patient_id"))).size() == 1);

        WaitingPatientFaceVerificationActivity face = next(verify, WaitingPatientFaceVerificationActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allows the photo to be stored
        click(face, R.id.btnCapture);
        Intent capture = nextStarted(face);
        assertEquals(WaitingRoomFaceCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The capture screen's answer is only a "filePath" extra, which the face screen uploads
        // under the "identity" kind.
        shadowOf(face).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("filePath", file("face.jpg", "jpeg").getAbsolutePath()));
        click(face, R.id.btnNext);
        waitFor(() -> server.store().where("uploads", u -> u.optString("kind").equals("identity") && u.optString("patient_id").equals(me.optString("patient_id"))).size() == 1);

        WaitingPhysicianDetailsActivity physician = next(face, WaitingPhysicianDetailsActivity.class);
        TextView doctorName = physician.findViewById(R.id.txtDocName);
        waitFor(() -> doctorName.getText().toString().equals("Asha Rao"));
        click(physician, R.id.btnNext);
        Intent room = nextStarted(physician);
        assertEquals(WaitingRoomConsulationActivity.class.getName(), room.getComponent().getClassName());
        // With a three-step order, the consultation is position 3 + 2 = 5, the same value
        // fromDashboard builds from the order size.
        assertEquals("5", room.getStringExtra("currentScreenPosition"));
    }

    /** Saving the second intake form first leaves Next off until the first form is saved too. */
    @Test
    public void intakeNextWaitsForEveryForm() throws Exception {
        JSONObject me = signIn();
        String bid = bookedVisit(me);
        // Opened directly as step "2" of the order rather than from the welcome screen.
        WaitingPatientIntakeActivity intake = start(WaitingPatientIntakeActivity.class, new Intent().putExtra("currentScreenPosition", "2"));
        waitFor(() -> forms(intake).size() == 2 && forms(intake).get(1).intakeFormLayout.getChildCount() > 0);
        TabLayout tabs = intake.findViewById(R.id.tabs);
        // The second tab is selected so that form's view is shown before it is filled.
        idleHeld(tabs.getTabAt(1)::select);
        IntakeFormFragment second = forms(intake).get(1);
        firstEdit(second.intakeFormLayout).setText("Headache");
        second.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.store().where("form_data", d -> d.optString("booking_id").equals(bid)).size() == 1);
        // Let the answer to the save be handled first, so a Next that turns on late would still
        // fail the check.
        settle();
        assertFalse(intake.findViewById(R.id.btnNext).isEnabled());

        idleHeld(tabs.getTabAt(0)::select);
        IntakeFormFragment first = forms(intake).get(0);
        firstEdit(first.intakeFormLayout).setText("Ann Lee");
        first.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> intake.findViewById(R.id.btnNext).isEnabled());
    }

    /** The intake screen survives being recreated (as on rotation): its forms load again and a save still goes through. */
    @Test
    public void intakeSurvivesRecreate() throws Exception {
        JSONObject me = signIn();
        String bid = bookedVisit(me);
        // Built through a controller instead of start, so the same screen can be recreated below.
        ActivityController<WaitingPatientIntakeActivity> c = Robolectric.buildActivity(WaitingPatientIntakeActivity.class, new Intent().putExtra("currentScreenPosition", "2"));
        idleHeld(c::setup);
        waitFor(() -> forms(c.get()).size() == 2 && forms(c.get()).get(0).intakeFormLayout.getChildCount() > 0);
        // After recreation forms() sees the new fragments, so the wait runs again before filling
        // one.
        idleHeld(c::recreate);
        waitFor(() -> forms(c.get()).size() == 2 && forms(c.get()).get(0).intakeFormLayout.getChildCount() > 0);
        IntakeFormFragment first = forms(c.get()).get(0);
        firstEdit(first.intakeFormLayout).setText("Ann Lee");
        first.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.store().where("form_data", d -> d.optString("booking_id").equals(bid)).size() == 1);
        settle();
    }

    /** When the doctor has no intake forms, Next is on, so the patient can go on. */
    @Test
    public void intakeWithoutFormsLetsThePatientGoOn() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        WaitingRoomConsulationActivityTest.book(me, "upcoming", false);
        // The forms are copied, emptied from the shared stub and put back in finally, so later
        // tests still see them even if this one fails.
        List<JSONObject> kept = server.store().list("intake_forms");
        server.store().remove("intake_forms", f -> true);
        // A count taken beforehand, so the wait below needs a new header request from this screen
        // and not one left by an earlier test.
        int asked = server.store().where("requests", "endpoint", "fetchFormHeaders").size();
        try {
            WaitingPatientIntakeActivity intake = start(WaitingPatientIntakeActivity.class, new Intent().putExtra("currentScreenPosition", "2"));
            waitFor(() -> server.store().where("requests", "endpoint", "fetchFormHeaders").size() > asked);
            settle();
            assertTrue(intake.findViewById(R.id.btnNext).isEnabled());
        } finally {
            for (JSONObject f : kept) server.store().add("intake_forms", f);
        }
    }

    /** Another organisation's order (physician card only); empty intake form, missing ID type or file, and missing face photo show the code's messages; the capture screen returns its photo. */
    @Test
    public void waitingRoomRules() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        WaitingRoomConsulationActivityTest.book(me, "upcoming", false);
        // Organisation "2" has a one-step order, with the physician card only; it is set back to
        // "1" before the intake checks.
        app.session.SessionPrefs.setOrganizationId("2");
        VirtualWaitingRoomActivity welcome = start(VirtualWaitingRoomActivity.class, new Intent());
        waitFor(() -> app.session.SessionPrefs.getWaitingRoomOrder().size() == 1);
        click(welcome, R.id.btnStart);
        Intent first = nextStarted(welcome);
        assertEquals(WaitingPhysicianDetailsActivity.class.getName(), first.getComponent().getClassName());
        app.session.SessionPrefs.setOrganizationId("1");

        WaitingPatientIntakeActivity intake = start(WaitingPatientIntakeActivity.class, new Intent().putExtra("currentScreenPosition", "2"));
        waitFor(() -> forms(intake).size() == 2 && forms(intake).get(0).intakeFormLayout.getChildCount() > 0);
        // Saving with every field empty is refused by the form itself, and Next stays off.
        forms(intake).get(0).getView().findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter data", ShadowToast.getTextOfLatestToast());
        assertTrue(!intake.findViewById(R.id.btnNext).isEnabled());

        WaitingPatientVerificationActivity verify = start(WaitingPatientVerificationActivity.class, new Intent().putExtra("currentScreenPosition", "3"));
        Spinner types = verify.findViewById(R.id.spinnerIdTypes);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // Next checks that an ID type is chosen before it checks that a file is there, so the two
        // messages come in that order.
        click(verify, R.id.btnNext);
        assertEquals("Please select an ID type", ShadowToast.getTextOfLatestToast());
        types.setSelection(1);
        click(verify, R.id.btnNext);
        assertEquals("Please upload an ID proof", ShadowToast.getTextOfLatestToast());

        WaitingPatientFaceVerificationActivity face = start(WaitingPatientFaceVerificationActivity.class, new Intent().putExtra("currentScreenPosition", "4"));
        // The face screen first asks for the patient's identity, and Next is pressed only after
        // that request, so the check runs on the answer.
        waitFor(() -> server.store().where("requests", r -> r.optString("endpoint").equals("fetchPatientIdentity")).size() > 0);
        click(face, R.id.btnNext);
        assertEquals("Please upload an ID proof", ShadowToast.getTextOfLatestToast());
        // A refused Next starts no screen.
        assertNull(shadowOf(face).getNextStartedActivity());

        WaitingRoomFaceCaptureActivity camera = start(WaitingRoomFaceCaptureActivity.class, new Intent());
        click(camera, R.id.imgCameraBtn);
        // The capture screen ends itself after the shot, returning RESULT_OK with a "filePath"
        // extra that names a file that exists.
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("filePath")).exists());
    }

    /**
     * Only the intake fragments that have a view are kept, in the fragment manager's order, so
     * fragments without a view, such as after recreation, are left out.
     */
    static List<IntakeFormFragment> forms(Activity a) {
        return ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IntakeFormFragment && f.getView() != null).map(f -> (IntakeFormFragment) f).collect(Collectors.toList());
    }
}
