/*
 * Checks the dashboard against records seeded into the server's store: the member's name, the
 * family strip, upcoming calls with their Pay and Join buttons, the fee banner, the alert count,
 * the membership dialog and the bottom navigation. A member switch is followed from the tap,
 * through the session prefs, to the socket event the server records. Some tests book through the
 * booking screen's helper first. Others build the activity through a controller to drive its
 * lifecycle and confirm that returning selects the account holder again.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.DoctorsListActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;
import stubs.server.Store;

public class DashBoardActivityTest extends AppTest {

    /** B1: the stub's family, upcoming call, fee banner and membership dialog; tapping a dependent selects them. */
    @Test
    public void dashboardShowsFamilyAndSwitchesMember() throws Exception {
        JSONObject me = signIn();
        Store st = server.store();
        // The user and patient ids come from sign-in, and the dependent gets two fresh ids.
        String uid = me.getString("user_id"), pid = me.getString("patient_id"), depPid = st.newId(), depUid = st.newId();
        st.add("patients", new JSONObject().put("patient_id", depPid).put("user_id", depUid).put("parent_user_id", uid)
                .put("first_name", "Tom").put("last_name", "Lee").put("relation_name", "Child").put("mrn", "MRN-TOM"));
        // The dependent's completed booking supplies the last-consult date shown once that
        // dependent is selected.
        st.add("bookings", new JSONObject().put("booking_id", st.newId()).put("patient_id", depPid).put("visit_status", "completed")
                .put("booking_date", "2026-01-05 10:00:00"));
        // An unpaid upcoming call for the account holder, whose payment link the row's Pay button
        // opens.
        st.add("bookings", new JSONObject().put("booking_id", st.newId()).put("patient_id", pid).put("user_id", uid).put("name", "Ann Lee")
                .put("doctor_id", "11").put("doctor_name", "Asha Rao").put("start_time", "2030-03-01 10:00:00").put("visit_status", "upcoming")
                .put("payment_status", "0").put("payment_link", server.baseUrl() + "pay/booking/1"));
        // A non-zero invoice balance brings up the fee banner, and one unseen alert makes the
        // alert count 1.
        st.add("invoices", new JSONObject().put("patient_id", pid).put("balance_amount", "20"));
        st.add("alerts", new JSONObject().put("id", st.newId()).put("patient_id", pid).put("seen_status", "0"));

        connectSocket();
        // Appointment loads are counted before the screen opens, so the test can wait for three
        // more later.
        int loads = st.where("requests", "endpoint", "getPatientAppointments").size();
        DashBoardActivity a = start(DashBoardActivity.class, new Intent());
        TextView name = a.findViewById(R.id.textName);
        // The membership dialog is recognised by its pay button, because other dialogs may be the
        // latest one.
        waitFor(() -> name.getText().length() > 0 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtPayNow) != null);
        assertEquals("Ann Lee", name.getText().toString());
        Dialog membership = ShadowDialog.getLatestDialog();
        assertEquals("Proceed", ((TextView) membership.findViewById(R.id.txtPayNow)).getText().toString());
        membership.findViewById(R.id.txtCancel).performClick();
        assertFalse(membership.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_payment).getVisibility());
        click(a, R.id.layout_payment);
        // The fee banner opens a payment URL built from the patient id.
        assertEquals(server.baseUrl() + "pay/fee/" + pid, nextStarted(a).getDataString());
        assertEquals("1", ((TextView) a.findViewById(R.id.alert_txtCount)).getText().toString());

        RecyclerView calls = a.findViewById(R.id.recycler_appintment_call);
        waitFor(() -> calls.getChildCount() > 0);
        // The row's header ends with the doctor's name and the date in month-day-year order.
        assertTrue(((TextView) calls.getChildAt(0).findViewById(R.id.txtHeadData)).getText().toString().endsWith("with Dr. Asha Rao on 03-01-2030"));
        calls.getChildAt(0).findViewById(R.id.btnPayment).performClick(); // unpaid: pay in the browser
        assertEquals(server.baseUrl() + "pay/booking/1", nextStarted(a).getDataString());

        RecyclerView family = a.findViewById(R.id.recyclerVwFamily);
        // create, start and resume each reload the family (and then the calls), reselecting the account holder
        waitFor(() -> family.getChildCount() == 2 && st.where("requests", "endpoint", "getPatientAppointments").size() >= loads + 3);
        // Row 0 is the dependent; tapping it shows that dependent's name, MRN and last consult,
        // and stores the dependent as selected in the session.
        family.getChildAt(0).findViewById(R.id.layoutHead).performClick();
        waitFor(() -> name.getText().toString().equals("Tom Lee"));
        assertEquals("MRN-TOM", ((TextView) a.findViewById(R.id.txtMRN)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.last_consult)).getText().toString().startsWith("01-05-2026"));
        assertEquals(depPid, SessionPrefs.getSelectedPatientId());
        waitFor(() -> !st.where("socket_events", e -> e.optString("event").equals("changeStarHealthMember")
                && e.optString("args").contains(depUid)).isEmpty()); // the socket follows the selected member
    }

    /** B1/C8: a group session booked on the booking screen, once paid, lists on the dashboard with its date; Join opens the consultation as a group call. */
    @Test
    public void paidGroupSessionJoinsFromDashboard() throws Exception {
        JSONObject me = signIn();
        String date = AppointmentActivityTest.bookThroughApp(me, 16, "Group session");
        JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
        b.put("payment_status", "1"); // paid (the stub records no app payment as paid)
        DashBoardActivity a = start(DashBoardActivity.class, new Intent());
        RecyclerView calls = a.findViewById(R.id.recycler_appintment_call);
        waitFor(() -> calls.getChildCount() > 0);
        String head = ((TextView) calls.getChildAt(0).findViewById(R.id.txtHeadData)).getText().toString();
        // The booking date comes back as year-month-day and is rebuilt as month-day-year:
        // characters 5 to 7 give the month, 8 onward the day, and 0 to 4 the year.
        assertTrue(head, head.endsWith("with Dr. Ben Carter on " + date.substring(5, 7) + "-" + date.substring(8) + "-" + date.substring(0, 4)));
        View join = calls.getChildAt(0).findViewById(R.id.imgCallOnline);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        assertEquals(com.britevan.tiacare_covid.activities.waitingroom.WaitingRoomConsulationActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Join stores the group-call flag in the session and makes this booking the app's current
        // appointment.
        assertTrue(SessionPrefs.isGroupCallAppointment());
        assertEquals(b.getString("booking_id"), com.britevan.tiacare_covid.app.TiaPerpheralApp.getInstance().getMemberAppointment().getId());
    }

    /** F3: with an insurance on file (as "My information" saves it) an unpaid call's Pay opens its invoices, not the payment page. */
    @Test
    public void insuredPayOpensInvoices() throws Exception {
        JSONObject me = signIn();
        Store st = server.store();
        String pid = me.getString("patient_id"), id = st.newId();
        // An insurance on file makes the app treat the member as insured, which turns Pay into a
        // link to the invoices.
        st.add("insurances", new JSONObject().put("patient_id", pid).put("priority_id", "1").put("plan", "1").put("policy_no", "POL-7"));
        st.add("bookings", new JSONObject().put("booking_id", id).put("patient_id", pid).put("user_id", me.getString("user_id")).put("name", "Ann Lee")
                .put("doctor_id", "11").put("doctor_name", "Asha Rao").put("start_time", "2030-03-02 10:00:00").put("visit_status", "upcoming")
                .put("payment_status", "0").put("payment_link", server.baseUrl() + "pay/booking/" + id));
        DashBoardActivity a = start(DashBoardActivity.class, new Intent());
        RecyclerView calls = a.findViewById(R.id.recycler_appintment_call);
        waitFor(() -> calls.getChildCount() > 0);
        calls.getChildAt(0).findViewById(R.id.btnPayment).performClick();
        Intent next = nextStarted(a);
        assertEquals(com.britevan.tiacare_covid.activities.BillInvoiceListActivity.class.getName(), next.getComponent().getClassName());
        // The invoices screen receives the booking id of the call whose Pay was tapped.
        assertEquals(id, next.getStringExtra("booking_id"));
    }

    /** At the family limit the "add" tile shows the back end's message instead of the form. */
    @Test
    public void addTileBlockedAtFamilyLimit() throws Exception {
        JSONObject me = signIn();
        // Five dependents reach the limit; together with the account holder this makes six adapter
        // items, and position 5 is checked as the add tile.
        for (int i = 0; i < 5; i++)
            server.store().add("patients", new JSONObject().put("patient_id", server.store().newId()).put("user_id", server.store().newId())
                    .put("parent_user_id", me.getString("user_id")).put("first_name", "Kid" + i).put("relation_name", "Child"));
        DashBoardActivity a = start(DashBoardActivity.class, new Intent());
        RecyclerView family = a.findViewById(R.id.recyclerVwFamily);
        // The view holder can be missing while position 5 is not laid out, so the wait needs both
        // the item count and the holder.
        waitFor(() -> family.getAdapter().getItemCount() == 6 && family.findViewHolderForAdapterPosition(5) != null);
        family.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.layoutHead).performClick();
        assertEquals("You can add up to 5 family members", ShadowToast.getTextOfLatestToast());
        // No form is started when the limit is reached.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The bottom navigation reaches every tab. */
    @Test
    public void bottomNavigationReachesEveryTab() {
        signIn();
        DashBoardActivity a = start(DashBoardActivity.class, new Intent());
        BottomNavigationView nav = a.findViewById(R.id.bottomNavigationView);
        // items and screens pair up by index: selecting each item must start the screen at the
        // same index, Home included, which starts the dashboard again.
        int[] items = {R.id.directory, R.id.appointments, R.id.chat, R.id.menus, R.id.home};
        Class<?>[] screens = {DoctorsListActivity.class, AppointmentsListActivity.class, ChatMainActivity.class,
                NavigationMenuActivity.class, DashBoardActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    /** A dependent picked, the dashboard left and opened again: its reload shows the account holder, and the session selects them again. */
    @Test
    public void returningReselectsAccountHolderInSession() throws Exception {
        JSONObject me = signIn();
        Store st = server.store();
        st.add("patients", new JSONObject().put("patient_id", st.newId()).put("user_id", st.newId()).put("parent_user_id", me.getString("user_id"))
                .put("first_name", "Tom").put("last_name", "Lee").put("relation_name", "Child"));
        connectSocket();
        // A controller lets the test stop and restart this same activity instance.
        ActivityController<DashBoardActivity> c = Robolectric.buildActivity(DashBoardActivity.class, new Intent());
        idleHeld(c::setup);
        TextView name = c.get().findViewById(R.id.textName);
        RecyclerView family = c.get().findViewById(R.id.recyclerVwFamily);
        waitFor(() -> family.getChildCount() == 2);
        // The load that opening the screen causes finishes before the tap, so it cannot replace
        // the dependent chosen next.
        settle();
        family.getChildAt(0).findViewById(R.id.layoutHead).performClick();
        waitFor(() -> name.getText().toString().equals("Tom Lee"));
        // Restart and resume reload the family, which brings back the account holder both on
        // screen and as the selected patient and user in the session.
        idleHeld(() -> c.pause().stop().restart().resume());
        waitFor(() -> name.getText().toString().equals("Ann Lee"));
        assertEquals(me.getString("patient_id"), SessionPrefs.getSelectedPatientId());
        assertEquals(me.getString("user_id"), SessionPrefs.getSelectedUserId());
    }
}
