/*
 * Tests of the upcoming-appointments tab of AppointmentsListActivity, run against the test
 * server's booking store. Each test signs in and either books through the app or seeds a booking
 * with seedBooking. It then opens the list, finds the tab's view with tab and waits for its rows.
 * Taps on a row's buttons are followed through dialogs, toasts and started intents. Results are
 * checked both on screen and in the store, whose records change as the app calls the server. tab
 * and seedBooking are shared with PastAppointmentsFragmentTest.
 */
package com.britevan.tiacare_covid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentMultipleBookingActivity;
import com.britevan.tiacare_covid.activities.starhealth.MultipleAppointmentTimeActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.activities.waitingroom.VirtualWaitingRoomActivity;

import app.session.SessionPrefs;

import java.util.List;


public class UpcomingAppointmentsFragmentTest extends AppTest {

    /** The Appointments tab and the view of one of its two fragments. */
    static View tab(AppointmentsListActivity a, Class<? extends Fragment> cls) {
        // Scans the fragments held by the activity's fragment manager and returns the root view of
        // the first instance of cls. An AssertionError means no such fragment is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * i is a child index among laid-out rows, not an adapter position, so it suits lists whose
     * rows all fit on screen.
     */
    static String doctor(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txtDocName)).getText().toString();
    }

    /** C5: a booking made on the booking screen shows among upcoming appointments; cancelling it (with a reason) removes it here and in the stub. */
    @Test
    public void bookThenCancelRoundTrip() throws Exception {
        JSONObject me = signIn();
        // bookThroughApp returns the booked date, which is compared below with the row's date
        // text.
        String date = AppointmentActivityTest.bookThroughApp(me, 6);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(doctor(list, 0).contains("Ben Carter"));
        // The row shows the date month first. The year-month-day string, laid out as YYYY-MM-DD,
        // is rebuilt as MM-DD-YYYY from its substrings.
        assertEquals(date.substring(5, 7) + "-" + date.substring(8) + "-" + date.substring(0, 4),
                ((TextView) list.getChildAt(0).findViewById(R.id.textDate)).getText().toString());

        // Cancel takes two dialogs. The confirmation's OK opens a second dialog asking for the
        // reason, which is then fetched as the latest dialog.
        list.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // Continue with an empty reason only shows the enter_reason toast. The same reason dialog
        // is then used for the second attempt.
        reason.findViewById(R.id.btnContinue).performClick();
        assertEquals(a.getString(R.string.enter_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Feeling better");
        reason.findViewById(R.id.btnContinue).performClick();
        // b is the stored booking. The wait on its visit_status relies on the server updating this
        // same object when the app cancels.
        JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
        waitFor(() -> "cancelled".equals(b.optString("visit_status")));
        View upcoming = tab(a, UpcomingAppointmentsFragment.class);
        // Once no upcoming booking is left, the tab shows its no-data text and hides the list.
        waitFor(() -> upcoming.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** A paid tele booking with Dr. Carter at 11:00, some days ahead, as the stub's makeBooking stores it in organisation 2 (a waiting room without an intake step). */
    public static JSONObject seedBooking(JSONObject me, int days) throws Exception {
        // dateAhead(days) gives the booking date, and a negative days, as
        // PastAppointmentsFragmentTest passes, dates it in the past. The new id serves as both
        // booking_id and id.
        String d = AppointmentActivityTest.dateAhead(days), id = server.store().newId();
        // Other tests assert on these values: doctor_id "12" and doctor_user_id "502" for
        // follow-up and chat, and payment_status "1" for a paid visit. waiting_room_status "true"
        // with intake_form_status "false" gives a card that leads to the waiting room, not to
        // intake.
        return server.store().add("bookings", new JSONObject().put("booking_id", id).put("id", id).put("patient_id", me.getString("patient_id"))
                .put("user_id", me.getString("user_id")).put("name", "Ann Lee").put("doctor_id", "12").put("doctor_user_id", "502")
                .put("doctor_name", "Ben Carter").put("speciality", "Cardiology").put("speciality_id", "2").put("booking_date", d)
                .put("booking_time", "11:00").put("star_date", d + " 11:00:00").put("start_time", d + " 11:00:00").put("end_time", d + " 11:30:00")
                .put("booking_type", "tele").put("visit_status", "upcoming").put("payment_status", "1").put("organization_id", "2")
                .put("waiting_room_status", "true").put("intake_form_status", "false").put("group_call_status", "false"));
    }

    /** C5 reschedule (organisation 1, multiple appointments): a reason, the same doctor, a new date and slot; the old booking is replaced. */
    @Test
    public void rescheduleMovesTheBooking() throws Exception {
        JSONObject me = signIn();
        JSONObject old = seedBooking(me, 9);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        // Unlike cancel, reschedule opens the reason dialog straight away, with no confirmation
        // first.
        list.getChildAt(0).findViewById(R.id.btnReSchedule).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Clash at work");
        reason.findViewById(R.id.btnContinue).performClick();
        // The intent the list started is used to start the booking screen in reschedule mode,
        // whose save button reads reschedule.
        AppointmentMultipleBookingActivity r = start(AppointmentMultipleBookingActivity.class, nextStarted(a));
        waitFor(() -> ((RadioButton) r.findViewById(R.id.btnRadio_tele)).isChecked());
        assertEquals(r.getString(R.string.reschedule), ((TextView) r.findViewById(R.id.btnSave)).getText().toString());
        click(r, R.id.layout_save);
        // The picked date is set 10 days ahead, one day after the original booking, and the new
        // start_time is checked against it below.
        AppointmentActivityTest.setPickedDate(10);
        Intent req = nextStarted(r);
        MultipleAppointmentTimeActivity t = start(MultipleAppointmentTimeActivity.class, req);
        RecyclerView slots = t.findViewById(R.id.recyclerTimeSlot);
        // Waits for four slots; the first one tapped is the 10:00 slot that the assertion below
        // expects.
        waitFor(() -> slots.getChildCount() == 4);
        slots.getChildAt(0).findViewById(R.id.cardView).performClick();
        click(t, R.id.btnSetSlots);
        // The time screen was started separately, so its result code and intent are delivered to r
        // by hand, as onActivityResult would deliver them. This submits the reschedule.
        shadowOf(r).receiveResult(req, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // The old booking stays in the store but is marked rescheduled. The replacement is then
        // looked up as this patient's upcoming booking.
        waitFor(() -> "rescheduled".equals(old.optString("visit_status")));
        List<JSONObject> mine = server.store().where("bookings", b -> b.optString("patient_id").equals(old.optString("patient_id")) && "upcoming".equals(b.optString("visit_status")));
        assertEquals(AppointmentActivityTest.dateAhead(10) + " 10:00:00", mine.get(0).getString("start_time"));
        // The confirmation toast comes after the server round trip, hence the wait.
        waitFor(() -> r.getString(R.string.appointment_rescheduled).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** C5: a pending request is withdrawn from its row; an unpaid booking's Pay opens its payment page. */
    @Test
    public void withdrawRequestAndPay() throws Exception {
        JSONObject me = signIn();
        String pid = me.getString("patient_id");
        // A bare requested booking with id "req" plus the patient id, enough for the requests
        // list; it has no date or time.
        server.store().add("bookings", new JSONObject().put("booking_id", "req" + pid).put("patient_id", pid).put("name", "Ann Lee")
                .put("doctor_id", "11").put("doctor_name", "Asha Rao").put("speciality", "General Medicine").put("visit_status", "requested"));
        // A booking made through the app stays unpaid in the store, so its row offers Pay.
        AppointmentActivityTest.bookThroughApp(me, 8);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        View tab = tab(a, UpcomingAppointmentsFragment.class);
        RecyclerView requests = tab.findViewById(R.id.recyclerViewRequests), list = tab.findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> requests.getChildCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.btnPayment).performClick();
        Intent pay = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // Only the prefix is checked, because this test does not hold the booked id.
        assertTrue(pay.getDataString(), pay.getDataString().startsWith(server.baseUrl() + "pay/booking/"));

        // Withdrawing a request needs only the confirmation dialog, with no reason.
        requests.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> "withdrawn".equals(server.store().find("bookings", "booking_id", "req" + pid).optString("visit_status")));
        // With its only request withdrawn, the requests list hides while the appointment row
        // stays.
        waitFor(() -> requests.getVisibility() == View.GONE);
        assertEquals(1, list.getChildCount());
    }

    /** C5 waiting room: a paid upcoming visit's card asks for camera first, then (allowed) opens the virtual waiting room for that booking. */
    @Test
    public void waitingRoomNeedsCameraAndMicrophone() throws Exception {
        JSONObject me = signIn();
        JSONObject b = seedBooking(me, 11);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        // The card shows because the seeded visit is paid and its organisation has a waiting room.
        View card = list.getChildAt(0).findViewById(R.id.cardWaitingRoom);
        assertEquals(View.VISIBLE, card.getVisibility());
        // No permissions are granted yet, so the first tap shows the permission dialog with the
        // video text instead of opening the room.
        card.performClick();
        assertEquals(a.getString(R.string.permissoion_content_video),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtcontent)).getText().toString());

        // Granting camera and microphone on the shadow application lets the second tap pass the
        // permission check.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        card.performClick();
        assertEquals(VirtualWaitingRoomActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The booking reaches the waiting room through SessionPrefs, not through an intent extra.
        assertEquals(b.getString("booking_id"), SessionPrefs.getBookingId());
    }

    /** C5 intake: a paid visit booked with a doctor of an organisation whose waiting room starts with intake offers "Intake", which opens the intake forms for that booking. */
    @Test
    public void intakeCardOpensIntakeForms() throws Exception {
        JSONObject me = signIn();
        AppointmentActivityTest.bookThroughApp(me, 7);
        JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
        b.put("payment_status", "1"); // paid (the stub records no app payment as paid)
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        View card = list.getChildAt(0).findViewById(R.id.cardWaitingRoom);
        assertEquals(View.VISIBLE, card.getVisibility());
        // For this booking the card's label reads Intake, while seedBooking's intake_form_status
        // "false" gives the waiting-room path instead.
        assertEquals("Intake", ((TextView) list.getChildAt(0).findViewById(R.id.txtwaintingRoom)).getText().toString());
        card.performClick();
        Intent next = nextStarted(a);
        assertEquals(com.britevan.tiacare_covid.activities.waitingroom.WaitingPatientIntakeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b.getString("booking_id"), next.getStringExtra("booking_id"));
    }

    /** C5 chat: during a paid visit's time the row offers chat; tapping it asks the doctor over the socket and opens the chat. */
    @Test
    public void chatWithDoctorDuringVisit() throws Exception {
        JSONObject me = signIn();
        connectSocket();
        // Same layout as seedBooking's start and end times.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The start 300000 ms (5 minutes) ago and the end 1500000 ms (25 minutes) ahead put now
        // inside the visit, and the test expects the chat icon for that.
        seedBooking(me, 0).put("start_time", f.format(now - 300000)).put("star_date", f.format(now - 300000)).put("end_time", f.format(now + 1500000));
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        View chat = list.getChildAt(0).findViewById(R.id.imgChat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        Intent next = nextStarted(a);
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat opens with chat_requesting set, and the store must then hold exactly one chat
        // between this member and doctor user "502".
        assertTrue(next.getBooleanExtra("chat_requesting", false));
        assertEquals(1, server.store().where("chats", c -> c.optString("member_id").equals(me.optString("user_id")) && c.optString("doctor_id").equals("502")).size());
    }
}
