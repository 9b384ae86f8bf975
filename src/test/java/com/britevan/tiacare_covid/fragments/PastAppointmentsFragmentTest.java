/*
 * Tests of the past-appointments tab of AppointmentsListActivity. Each test signs in and seeds
 * bookings dated in the past through UpcomingAppointmentsFragmentTest.seedBooking. It edits their
 * status and payment fields before opening the list, then waits for the tab's recycler to show
 * them. It checks which controls each row shows and follows taps through the intents they start:
 * chat, a follow-up booking carried on to the sessions screen, and the payment link.
 */
package com.britevan.tiacare_covid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentMultipleBookingActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.activities.starhealth.ScheduleSessionsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.session.SessionPrefs;

public class PastAppointmentsFragmentTest extends AppTest {

    /** The row at an adapter position, scrolled into view (history rows are tall). */
    static View row(RecyclerView list, int pos) {
        // Scroll first: a RecyclerView binds holders only for positions it has laid out.
        // findViewHolderForAdapterPosition gives null until the scroll has taken effect, and
        // waitFor polls until it has.
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** C6: a completed visit offers follow-up (booked again with the same doctor) and chat; a cancelled one only says so. */
    @Test
    public void historyFollowUpAndChat() throws Exception {
        JSONObject me = signIn();
        // A negative day count puts the booking in the past, here 20 days back. The puts edit the
        // returned record before the activity starts, so the list loads them. broadcast_id,
        // reasons and comments feed the chat and follow-up checks below.
        JSONObject done = UpcomingAppointmentsFragmentTest.seedBooking(me, -20).put("visit_status", "completed").put("broadcast_id", "77")
                .put("reasons", new JSONArray().put("1")).put("comments", "Palpitations");
        UpcomingAppointmentsFragmentTest.seedBooking(me, -10).put("visit_status", "cancelled");
        connectSocket(); // as the dashboard left it: chat needs the socket
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = UpcomingAppointmentsFragmentTest.tab(a, PastAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        // The checks below expect the cancelled visit (10 days back) at position 1 and the
        // completed one (20 days back) at position 0.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View cancelled = row(list, 1);
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.txtCancelled).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.btnReSchedule).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.imgChat).getVisibility());
        View visit = row(list, 0);
        assertEquals(View.GONE, visit.findViewById(R.id.txtCancelled).getVisibility());

        // Chat on the completed row: the expected chat id "77" is the seeded broadcast_id, and the
        // receiver "502" is seedBooking's doctor_user_id.
        visit.findViewById(R.id.imgChat).performClick();
        Intent chat = nextStarted(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("77", SessionPrefs.getChatId());
        assertEquals("502", SessionPrefs.getChatReceiverId());

        // On a past visit this button starts a follow-up booking, as the extra checked next shows.
        visit.findViewById(R.id.btnReSchedule).performClick();
        Intent follow = nextStarted(a);
        assertTrue(follow.getBooleanExtra("from_appointment_list_followup", false));
        // The follow-up intent is handed to a newly started booking activity so the flow can
        // continue.
        AppointmentMultipleBookingActivity f = start(AppointmentMultipleBookingActivity.class, follow);
        // The tele radio is prefilled from the seeded booking_type once the screen has loaded the
        // booking.
        waitFor(() -> ((RadioButton) f.findViewById(R.id.btnRadio_tele)).isChecked());
        assertEquals("Palpitations", ((android.widget.TextView) f.findViewById(R.id.txtReasons)).getText().toString());
        click(f, R.id.layout_save);
        Intent sessions = nextStarted(f);
        assertEquals(ScheduleSessionsActivity.class.getName(), sessions.getComponent().getClassName());
        // The follow-up keeps the seeded doctor_id "12". The seeded reason id "1" and comment
        // "Palpitations" arrive as the reasons and other_reasons extras.
        assertEquals("12", sessions.getStringExtra("doctor_id"));
        assertEquals("[1]", sessions.getStringExtra("reasons"));
        assertEquals("Palpitations", sessions.getStringExtra("other_reasons"));
        assertEquals(done.getString("patient_id"), sessions.getStringExtra("patient_id"));
    }

    /** C6 pay: an unpaid past visit's Pay opens its payment page. */
    @Test
    public void historyPayOpensPaymentPage() throws Exception {
        JSONObject me = signIn();
        // payment_status "0" marks the visit unpaid, and the test expects the Pay button to be
        // visible for it.
        JSONObject b = UpcomingAppointmentsFragmentTest.seedBooking(me, -20).put("visit_status", "completed").put("payment_status", "0");
        b.put("payment_link", server.baseUrl() + "pay/booking/" + b.getString("booking_id")); // as the stub's booking stores it
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = UpcomingAppointmentsFragmentTest.tab(a, PastAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View button = row(list, 0).findViewById(R.id.btnPayment);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent pay = nextStarted(a);
        // Pay starts an ACTION_VIEW intent whose data is the booking's payment_link.
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(b.getString("payment_link"), pay.getDataString());
    }
}
