/*
 * Tests booking several sessions with one doctor from the appointments list. openSessions walks
 * the schedule, multiple-booking and doctor screens to reach the sessions screen. session fills
 * one row's date and then its time: it starts the time screen from the intent the row emitted and
 * hands that screen's result back by hand. The tests then press book and read what the stub store
 * and the follow-up screen show. A time cannot be picked before its row has a date, so session
 * sets the date first on every call.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


public class ScheduleAppointmentActivityTest extends AppTest {

    /** The appointments list's "+" in the multiple-appointment mode: Schedule > Multiple > doctor > sessions screen. */
    static ScheduleSessionsActivity openSessions(JSONObject me) throws Exception {
        // organisation 1 (signIn): multiple_appointments 1, max_sessions 4
        ScheduleAppointmentActivity s = start(ScheduleAppointmentActivity.class, new Intent().putExtra("from_appointment_list", true)
                .putExtra("patient_id", me.getString("patient_id")));
        // The multiple-appointment choice leads on to doctor selection, and its intent is started
        // directly.
        click(s, R.id.btnMultipleAppointment);
        AppointmentMultipleBookingActivity b = start(AppointmentMultipleBookingActivity.class, nextStarted(s));
        AppointmentActivityTest.pick(b.findViewById(R.id.spinnerSpeciality), "Cardiology");
        AppointmentActivityTest.pick(b.findViewById(R.id.spinnerDoctor), "Ben Carter");
        waitFor(() -> ((RadioButton) b.findViewById(R.id.btnRadio_tele)).isChecked());
        click(b, R.id.layout_save);
        return start(ScheduleSessionsActivity.class, nextStarted(b));
    }

    /**
     * Returns row i of the sessions list, waiting until at least i + 1 rows are laid out.
     */
    static View row(ScheduleSessionsActivity a, int i) {
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > i);
        return rows.getChildAt(i);
    }

    /** Picks a session's date (days ahead) and its slot number on the time screen. */
    static void session(ScheduleSessionsActivity a, int i, int days, int slot) {
        row(a, i).findViewById(R.id.edtTextDate).performClick();
        // Tapping the date field opens the picker, which setPickedDate fills with the date the
        // given number of days ahead.
        AppointmentActivityTest.setPickedDate(days);
        row(a, i).findViewById(R.id.btnEditTime).performClick();
        // The time screen is opened for a result, so the request intent is kept to route the
        // answer back.
        Intent req = nextStarted(a);
        MultipleAppointmentTimeActivity t = start(MultipleAppointmentTimeActivity.class, req);
        RecyclerView slots = t.findViewById(R.id.recyclerTimeSlot);
        waitFor(() -> slots.getChildCount() > slot);
        slots.getChildAt(slot).findViewById(R.id.cardView).performClick();
        click(t, R.id.btnSetSlots);
        // An activity started on its own does not return results to a, so its result code and data
        // are passed to a's shadow. Idling the main looper then lets a apply them before the next
        // step.
        shadowOf(a).receiveResult(req, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** C4: two sessions with the same doctor are booked in one go; both land in the stub and the booked screen lists them. */
    @Test
    public void bookTwoSessions() throws Exception {
        JSONObject me = signIn();
        ScheduleSessionsActivity a = openSessions(me);
        // The dates are computed for the same offsets given to session below, three and four days
        // ahead.
        String d1 = AppointmentActivityTest.dateAhead(3), d2 = AppointmentActivityTest.dateAhead(4);
        session(a, 0, 3, 0);
        session(a, 1, 4, 2);
        click(a, R.id.btnBookAppointment);
        Intent booked = nextStarted(a);
        assertEquals(AppointmentBookedActivity.class.getName(), booked.getComponent().getClassName());
        List<JSONObject> mine = server.store().where("bookings", "patient_id", me.getString("patient_id"));
        assertEquals(2, mine.size());
        // Slot indexes map to hours in the stub schedule: slot 0 of the first session gives 10:00
        // and slot 2 of the second gives 12:00, in the order the bookings were stored.
        assertEquals(d1 + " 10:00:00", mine.get(0).getString("start_time"));
        assertEquals(d2 + " 12:00:00", mine.get(1).getString("start_time"));
        String text = ((TextView) start(AppointmentBookedActivity.class, booked).findViewById(R.id.txtData)).getText().toString();
        assertTrue(text, text.contains("Dr.Ben Carter") && text.contains("Session 2:") && text.contains("12:00 PM"));
    }

    /** C4 rules: nothing chosen is not sent; a time needs a date first; a session whose slot went meanwhile comes back as unavailable. */
    @Test
    public void emptyAndTakenSessionsAreRefused() throws Exception {
        JSONObject me = signIn();
        ScheduleSessionsActivity a = openSessions(me);
        // With no row filled in, booking is refused with a toast and nothing is sent.
        click(a, R.id.btnBookAppointment);
        assertEquals(a.getString(R.string.please_select_available_day_and_time), ShadowToast.getTextOfLatestToast());
        row(a, 0).findViewById(R.id.btnEditTime).performClick();
        assertEquals(a.getString(R.string.please_select_available_date), ShadowToast.getTextOfLatestToast());

        session(a, 0, 5, 1);
        // This booking is added after slot 1 (11:00) was chosen for the same date, so the slot
        // looked free when picked and is only taken by the time booking is sent.
        server.store().add("bookings", new JSONObject().put("booking_id", "taken2").put("doctor_id", "12").put("patient_id", "other")
                .put("booking_date", AppointmentActivityTest.dateAhead(5)).put("booking_time", "11:00").put("visit_status", "upcoming"));
        click(a, R.id.btnBookAppointment);
        Intent unavailable = nextStarted(a);
        assertEquals(SlotUnavailableActivity.class.getName(), unavailable.getComponent().getClassName());
        String text = ((TextView) start(SlotUnavailableActivity.class, unavailable).findViewById(R.id.txtData)).getText().toString();
        assertTrue(text, text.contains("Session 1:") && text.contains("11:00 AM"));
        // The refused session leaves no booking for this patient in the store.
        assertTrue(server.store().where("bookings", "patient_id", me.getString("patient_id")).isEmpty());
    }
}
