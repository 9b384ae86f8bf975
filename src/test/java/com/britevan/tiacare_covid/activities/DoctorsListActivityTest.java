/*
 * Exercises the doctor directory opened from the navigation and filled once the socket connects.
 * The tests cover its list of two doctors, name and specialty search, the message dialog, booking
 * and the call button. openDirectory starts the screen before calling connectSocket, and name
 * reads a row's doctor name. The call test pairs the directory with a doctor client from
 * TeleCallActivityTest that answers the incoming call. The insurance test turns on an organisation
 * setting in the server store for its own run and turns it off again.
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
import com.britevan.tiacare_covid.activities.starhealth.DetailedRegistrationFormActivity;
import com.britevan.tiacare_covid.activities.starhealth.ScheduleAppointmentActivity;
import com.britevan.tiacare_covid.activities.starhealth.TeleCallActivityTest;
import com.britevan.tiacare_covid.models.OnlineUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;


public class DoctorsListActivityTest extends AppTest {

    /** Opens the directory tab before the socket is up; the list comes when it connects (socketconnected refetches it). */
    static DoctorsListActivity openDirectory() {
        DoctorsListActivity a = start(DoctorsListActivity.class, new Intent().putExtra("fromNav", true));
        connectSocket();
        return a;
    }

    /**
     * Reads the laid-out child at index i, so it only reaches rows currently on screen; with two
     * doctors, both are.
     */
    static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.textDocName)).getText().toString();
    }

    /** C2: the directory lists the organisation's doctors, filters by name, sends a message (from the patient), and books. */
    @Test
    public void directoryFiltersMessagesAndBooks() throws Exception {
        JSONObject me = signIn();
        DoctorsListActivity a = openDirectory();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Two rows are expected for this organisation, with Asha Rao first.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(name(list, 0).contains("Asha Rao"));

        EditText search = a.findViewById(R.id.editSearch);
        // Lower-case carter still matches Ben Carter, so the name filter ignores case.
        search.setText("carter");
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(name(list, 0).contains("Ben Carter"));

        // The row's inbox icon opens a dialog for writing to that doctor, and ImgSend sends what
        // ediText holds.
        list.getChildAt(0).findViewById(R.id.imgInbox).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ediText)).setText("Can I bring my reports?");
        d.findViewById(R.id.ImgSend).performClick();
        // The send is awaited until the message reaches the store, and only then is its sender
        // read.
        waitFor(() -> server.store().find("inbox", "content", "Can I bring my reports?") != null);
        assertEquals(me.getString("user_id"), server.store().find("inbox", "content", "Can I bring my reports?").getString("from_user_id")); // listed in the patient's Sent

        list.getChildAt(0).findViewById(R.id.imgAppointment).performClick();
        Intent next = nextStarted(a);
        assertEquals(ScheduleAppointmentActivity.class.getName(), next.getComponent().getClassName()); // organisation 1 books several sessions
        assertTrue(next.getBooleanExtra("from_doctor_list", false));
        // The doctor is passed as a parcelled OnlineUser, and the filtered row, Ben Carter,
        // carries doctor id 12.
        assertEquals("12", ((OnlineUser) next.getParcelableExtra("doctor_data")).getDoctorId());
    }

    /** C2 call: an online doctor's row offers the call; the call goes out from the patient and connects with the doctor. */
    @Test
    public void directoryCallConnectsFromThePatient() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        SessionPrefs.setConsentFormEnable("0");
        // A doctor client with id 501 listens on its own socket. When the patient's call arrives,
        // it takes broadcast_id from the event and answers readyForCall with that id and its own.
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        doctor.socket.on("incomingCall", a -> {
            // The whole payload text is replaced by the captured group, so a payload containing
            // "broadcast_id":"b7" becomes b7.
            doctor.broadcastId = a[0].toString().replaceAll(".*\"broadcast_id\":\"([^\"]*)\".*", "$1");
            doctor.socket.emit("readyForCall", doctor.broadcastId, "501", "", "false");
        });
        DoctorsListActivity a = openDirectory();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        View call = list.getChildAt(0).findViewById(R.id.imgCallOnline);
        // The first row's call icon must be visible before it is pressed.
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        // Pressing call fires the meeting screen's intent, which is opened here. Its title turns
        // to Call connected once the doctor answers.
        MeetingActivity meeting = start(MeetingActivity.class, nextStarted(a));
        TextView title = meeting.findViewById(R.id.toolbar_title);
        waitFor(() -> title.getText().toString().equals("Call connected"));
        JSONObject c = server.store().find("calls", "broadcast_id", doctor.broadcastId);
        // Caller and status are joined into one string, so a single assertion checks that the
        // patient placed the call and that it reached connected.
        assertEquals(me.getString("user_id") + " connected", c.getString("caller_id") + " " + c.getString("status"));
        doctor.socket.disconnect();
    }

    /** C2 rules: the specialty filter matches specialties only; an empty message is not sent. */
    @Test
    public void specialtyFilterAndEmptyMessage() throws Exception {
        signIn();
        DoctorsListActivity a = openDirectory();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        // The chip switches the search to specialty, so a doctor's name no longer matches: rao
        // gives no rows, while cardio gives Ben Carter.
        click(a, R.id.chipSpeciality);
        EditText search = a.findViewById(R.id.editSearch);
        search.setText("rao");
        waitFor(() -> list.getChildCount() == 0);
        search.setText("cardio");
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(name(list, 0).contains("Ben Carter"));

        // The inbox size is noted first, so the later check can show that the refused empty
        // message added nothing.
        int inbox = server.store().size("inbox");
        list.getChildAt(0).findViewById(R.id.imgInbox).performClick();
        // Send is pressed with the message field left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.ImgSend).performClick();
        assertEquals("please enter a message", ShadowToast.getTextOfLatestToast());
        assertEquals(inbox, server.store().size("inbox"));
    }

    /** C2 insurance: where the organisation makes insurance mandatory, booking shows the insurance sheet; its edit opens the patient's details form for the selected patient. */
    @Test
    public void insuranceSheetEditOpensTheSelectedPatient() throws Exception {
        String pid = signIn().getString("patient_id");
        server.store().add("insurances", new JSONObject().put("id", server.store().newId()).put("patient_id", pid).put("priority_id", "1")
                .put("payer", "Acme Health").put("plan", "Gold").put("policy_no", "P-77"));
        // settings is the object held in the server store, so putting the flag on it changes what
        // the app reads.
        JSONObject settings = server.store().find("organizations", "organization_id", SessionPrefs.getOrganizationId()).getJSONObject("settings");
        settings.put("insutrance_mandatory_flag", "true"); // the stub's store outlives the test: put it back after
        try {
            DoctorsListActivity a = openDirectory();
            RecyclerView list = a.findViewById(R.id.recyclerView);
            waitFor(() -> list.getChildCount() == 2);
            list.getChildAt(0).findViewById(R.id.imgAppointment).performClick();
            // With the flag on, booking shows the insurance sheet, and the wait ends once its edit
            // button exists.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit) != null);
            // P-77 is the policy number of the insurance added above with priority 1, shown in the
            // primary slot.
            assertEquals("P-77", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.primary_num)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
            Intent next = nextStarted(a);
            assertEquals(DetailedRegistrationFormActivity.class.getName(), next.getComponent().getClassName());
            // Edit opens the details form for the signed-in patient, the one the insurance was
            // added for.
            assertEquals(pid, next.getStringExtra("patient_id"));
        } finally {
            settings.put("insutrance_mandatory_flag", "false");
        }
    }
}
