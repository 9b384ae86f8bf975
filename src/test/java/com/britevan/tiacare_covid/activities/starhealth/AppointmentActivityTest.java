package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import app.session.SessionPrefs;

public class AppointmentActivityTest extends AppTest {

    static void pick(Spinner s, String name) {
        waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (s.getAdapter().getItem(i).toString().contains(name)) s.setSelection(i, false); // fires the listener once, on layout, as on a device
    }

    /** Sets the visit date through the app's date picker, some days ahead (each test its own day: the stub keeps bookings). */
    static String pickDate(android.app.Activity a, int days) {
        click(a, R.id.edtTextDate);
        setPickedDate(days);
        return dateAhead(days);
    }

    /** Sets the open date picker to a day ahead and presses OK. */
    public static void setPickedDate(int days) {
        DatePickerDialog d = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dateAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** An organisation without multiple appointments (the stub's "2"), whose "+" opens the one-appointment screen. */
    static void inOneAppointmentOrg() {
        SessionPrefs.setOrganizationId("2");
        SessionPrefs.setMultipleAppointments("0");
    }

    /** Opens booking as the appointments list's "+" does, and picks Dr. Carter (cardiology) for an in-person visit of that type. */
    static AppointmentActivity openAndPickDoctor(JSONObject me, String visit) throws Exception {
        return openAndPick(me, "Cardiology", "Ben Carter", visit, R.id.btnRadio_f2f);
    }

    /** Opens booking as the appointments list's "+" does, and picks the speciality, doctor, visit type and kind (radio). */
    static AppointmentActivity openAndPick(JSONObject me, String speciality, String doctor, String visit, int kind) throws Exception {
        inOneAppointmentOrg();
        AppointmentActivity a = start(AppointmentActivity.class, new Intent().putExtra("from_appointment_list", true)
                .putExtra("patient_id", me.getString("patient_id")));
        pick(a.findViewById(R.id.spinnerSpeciality), speciality);
        pick(a.findViewById(R.id.spinnerDoctor), doctor);
        waitFor(() -> a.findViewById(R.id.btnRadio_tele).isEnabled());
        pick(a.findViewById(R.id.spinnerVisitType), visit);
        click(a, kind);
        return a;
    }

    /** Books Dr. Carter at 11:00 some days ahead through the booking screen; returns the date (yyyy-MM-dd). */
    public static String bookThroughApp(JSONObject me, int days) throws Exception {
        return bookThroughApp(me, days, "New visit");
    }

    public static String bookThroughApp(JSONObject me, int days, String visit) throws Exception {
        AppointmentActivity a = openAndPickDoctor(me, visit);
        String date = pickDate(a, days);
        RecyclerView slots = a.findViewById(R.id.recyclerView);
        waitFor(() -> slots.getChildCount() == 4);
        slots.getChildAt(1).findViewById(R.id.cardView).performClick();
        int before = server.store().where("bookings", "patient_id", me.optString("patient_id")).size();
        click(a, R.id.layout_save);
        waitFor(() -> server.store().where("bookings", "patient_id", me.optString("patient_id")).size() > before);
        return date;
    }

    /** C3: specialty, doctor, visit type, date, slot and reason; the booking lands in the stub and the app moves to the list. */
    @Test
    public void bookOneAppointment() throws Exception {
        JSONObject me = signIn();
        AppointmentActivity a = openAndPickDoctor(me, "New visit");
        String date = pickDate(a, 1);
        RecyclerView slots = a.findViewById(R.id.recyclerView);
        waitFor(() -> slots.getChildCount() == 4);
        slots.getChildAt(1).findViewById(R.id.cardView).performClick();
        click(a, R.id.btnAddReason);
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recyclerVwReason);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.chkReason).performClick();
        ((android.widget.EditText) reasons.findViewById(R.id.edtOtherReason)).setText("Chest pain");
        reasons.findViewById(R.id.btnReasonSave).performClick();

        click(a, R.id.layout_save);
        waitFor(() -> !server.store().where("bookings", "patient_id", me.optString("patient_id")).isEmpty());
        JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
        assertEquals(date + " 11:00:00", b.getString("start_time"));
        assertEquals("f2f", b.getString("booking_type"));
        assertEquals("[\"1\"]", b.getJSONArray("reasons").toString());
        assertEquals("Chest pain", b.getString("comments"));
        waitFor(() -> "Appointment booked".equals(ShadowToast.getTextOfLatestToast())); // the stub stores before the app has its answer
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(AppointmentsListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** C3 rules: no slot chosen shows the code's message; a slot taken meanwhile is refused by the back end and nothing is booked. */
    @Test
    public void noSlotAndTakenSlotAreRefused() throws Exception {
        JSONObject me = signIn();
        AppointmentActivity a = openAndPickDoctor(me, "New visit");
        String date = pickDate(a, 2);
        RecyclerView slots = a.findViewById(R.id.recyclerView);
        waitFor(() -> slots.getChildCount() == 4);
        click(a, R.id.layout_save);
        assertEquals("Please select Time", ShadowToast.getTextOfLatestToast());

        server.store().add("bookings", new JSONObject().put("booking_id", "taken1").put("doctor_id", "12").put("patient_id", "other")
                .put("booking_date", date).put("booking_time", "11:00").put("visit_status", "upcoming"));
        slots.getChildAt(1).findViewById(R.id.cardView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the save button ignores a second tap within a second
        click(a, R.id.layout_save);
        waitFor(() -> "This slot is no longer available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().where("bookings", "patient_id", me.getString("patient_id")).isEmpty());
    }

    /** C3 without a slot: a doctor whose video visits have no fixed time shows her message instead of slots; the visit is booked for the day, without a time. */
    @Test
    public void bookWithoutSlot() throws Exception {
        JSONObject me = signIn();
        AppointmentActivity a = openAndPick(me, "Dermatology", "Chloe Diaz", "New visit", R.id.btnRadio_tele);
        TextView message = a.findViewById(R.id.no_tymSlotMsg);
        assertEquals(android.view.View.VISIBLE, message.getVisibility());
        assertEquals(server.store().find("doctors", "doctor_id", "13").getString("timeslots_msg"), message.getText().toString());
        String date = pickDate(a, 4);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.recyclerView).getVisibility());
        click(a, R.id.layout_save);
        waitFor(() -> "Appointment booked".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
        assertTrue(server.store().where("requests", q -> "makeBookingWithoutSlot".equals(q.optString("endpoint"))
                && b.optString("patient_id").equals(q.optJSONObject("params").optString("patient_id"))).size() == 1);
        assertEquals(date, b.getString("booking_date"));
        assertEquals("", b.getString("booking_time"));
        assertEquals("upcoming", b.getString("visit_status"));
    }

    /** C3 request mode: a doctor who takes no direct bookings gets a request, shown on the submit screen and stored as requested. */
    @Test
    public void requestWhenDoctorTakesNoBookings() throws Exception {
        JSONObject me = signIn();
        JSONObject rao = server.store().find("doctors", "doctor_id", "11");
        rao.put("booking_allowed", "false");
        try {
            inOneAppointmentOrg();
            AppointmentActivity a = start(AppointmentActivity.class, new Intent().putExtra("from_appointment_list", true)
                    .putExtra("patient_id", me.getString("patient_id")));
            pick(a.findViewById(R.id.spinnerSpeciality), "General Medicine");
            pick(a.findViewById(R.id.spinnerDoctor), "Asha Rao");
            TextView save = a.findViewById(R.id.btnSave);
            waitFor(() -> save.getText().toString().equals(a.getString(R.string.request_appointment)));
            settle();
            click(a, R.id.layout_save);
            assertEquals(a.getString(R.string.visitToast), ShadowToast.getTextOfLatestToast());
            pick(a.findViewById(R.id.spinnerVisitType), "Follow-up");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            click(a, R.id.layout_save);
            Intent submit = nextStarted(a);
            assertEquals(com.britevan.tiacare_covid.activities.AppointmentSubmitActivity.class.getName(), submit.getComponent().getClassName());
            assertEquals("Asha Rao", submit.getStringExtra("doctor_name"));
            JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
            assertEquals("requested", b.getString("visit_status"));
            assertEquals("2", b.getString("visit_sub_type"));
        } finally {
            rao.remove("booking_allowed");
        }
    }

    /** The appointments list of the Upcoming (0) or Past (1) tab. */
    static RecyclerView list(AppointmentsListActivity l, int tab) {
        Class<?> c = tab == 0 ? com.britevan.tiacare_covid.fragments.UpcomingAppointmentsFragment.class : com.britevan.tiacare_covid.fragments.PastAppointmentsFragment.class;
        for (androidx.fragment.app.Fragment f : l.getSupportFragmentManager().getFragments())
            if (c.isInstance(f)) return f.getView().findViewById(R.id.recyclerViewAppointments);
        throw new AssertionError("no tab " + tab);
    }

    /** Upcoming's only "Reschedule" with a reason opens the booking screen; its first free slot is picked (its own 11:00 is taken). */
    private AppointmentActivity rescheduleToFirstSlot() throws Exception {
        AppointmentsListActivity l = start(AppointmentsListActivity.class, new Intent());
        RecyclerView up = list(l, 0);
        waitFor(() -> up.getChildCount() == 1);
        up.getChildAt(0).findViewById(R.id.btnReSchedule).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(R.id.edtReason)).setText("Clash at work");
        reason.findViewById(R.id.btnContinue).performClick();
        AppointmentActivity r = start(AppointmentActivity.class, nextStarted(l));
        RecyclerView slots = r.findViewById(R.id.recyclerView);
        settle();
        waitFor(() -> slots.getChildCount() == 3);
        slots.getChildAt(0).findViewById(R.id.cardView).performClick();
        return r;
    }

    /** C3 modes in an organisation without multiple appointments: Upcoming "Reschedule" moves the booking to a new slot; Past "Follow up" and "Repeat" book the same doctor again. */
    @Test
    public void rescheduleFollowUpAndRepeat() throws Exception {
        JSONObject me = signIn();
        inOneAppointmentOrg();
        JSONObject old = com.britevan.tiacare_covid.fragments.UpcomingAppointmentsFragmentTest.seedBooking(me, 12);
        AppointmentActivity r = rescheduleToFirstSlot();
        pick(r.findViewById(R.id.spinnerVisitType), "New visit");
        click(r, R.id.layout_save);
        String pid = me.getString("patient_id");
        java.util.function.Supplier<java.util.List<JSONObject>> mine = () -> server.store().where("bookings", b -> pid.equals(b.optString("patient_id")) && "upcoming".equals(b.optString("visit_status")));
        waitFor(() -> "rescheduled".equals(old.optString("visit_status")) && mine.get().size() == 1);
        JSONObject moved = mine.get().get(0);
        assertEquals(dateAhead(12) + " 10:00:00", moved.getString("start_time"));
        java.util.List<JSONObject> asked = server.store().where("requests", q -> "appointmentReschedule".equals(q.optString("endpoint")));
        assertEquals("Clash at work", asked.get(asked.size() - 1).getJSONObject("params").getString("reason"));

        moved.put("visit_status", "completed").put("reasons", new org.json.JSONArray().put("1")).put("comments", "Palpitations");
        JSONObject follow = saveAhead(openFromPast(R.id.btnReSchedule), pid, 3, "Follow-up");
        assertEquals("12", follow.getString("doctor_id"));
        assertEquals("Palpitations", follow.getString("comments"));
        assertEquals("1", server.store().where("requests", q -> "makeBooking".equals(q.optString("endpoint")) && pid.equals(q.optJSONObject("params").optString("patient_id"))).get(0).getJSONObject("params").optString("followup_booking_status"));
        JSONObject repeat = saveAhead(openFromPast(R.id.btnRepeat), pid, 14, "New visit");
        assertEquals("12", repeat.getString("doctor_id"));
    }

    /** Back from editing the insurance details (the insurance sheet's Edit), the switch is on and the visit is booked on insurance. */
    @Test
    public void backFromInsuranceEditBooksOnInsurance() throws Exception {
        JSONObject me = signIn();
        AppointmentActivity a = start(AppointmentActivity.class, new Intent().putExtra("from_detailed_list", true)
                .putExtra("from_myinformation", true).putExtra("patient_id", me.getString("patient_id")));
        assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.switchpaymenttype)).isChecked());
        pick(a.findViewById(R.id.spinnerSpeciality), "Cardiology");
        pick(a.findViewById(R.id.spinnerDoctor), "Ben Carter");
        waitFor(() -> a.findViewById(R.id.btnRadio_tele).isEnabled());
        pick(a.findViewById(R.id.spinnerVisitType), "New visit");
        click(a, R.id.btnRadio_f2f);
        pickDate(a, 18);
        RecyclerView slots = a.findViewById(R.id.recyclerView);
        waitFor(() -> slots.getChildCount() == 4);
        slots.getChildAt(1).findViewById(R.id.cardView).performClick();
        click(a, R.id.layout_save);
        waitFor(() -> !server.store().where("bookings", "patient_id", me.optString("patient_id")).isEmpty());
        assertEquals("1", server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0).getString("payment_status"));
    }

    /** Reschedule of a booking made with a visit type, once the practice offers none: the screen opens on the same doctor and moves the booking. */
    @Test
    public void rescheduleWhenNoVisitTypesAreOffered() throws Exception {
        JSONObject me = signIn();
        inOneAppointmentOrg();
        JSONObject old = com.britevan.tiacare_covid.fragments.UpcomingAppointmentsFragmentTest.seedBooking(me, 15).put("visit_sub_type", "1");
        java.util.List<JSONObject> types = server.store().list("visit_sub_types");
        server.store().remove("visit_sub_types", t -> true);
        try {
            AppointmentActivity r = rescheduleToFirstSlot();
            click(r, R.id.layout_save);
            waitFor(() -> "rescheduled".equals(old.optString("visit_status")));
        } finally {
            for (JSONObject t : types) server.store().add("visit_sub_types", t);
        }
    }

    /** Opens the booking screen from the history row that offers the button (follow-up or repeat). */
    static AppointmentActivity openFromPast(int button) {
        AppointmentsListActivity h = start(AppointmentsListActivity.class, new Intent());
        RecyclerView past = list(h, 1);
        waitFor(() -> past.getAdapter() != null && past.getAdapter().getItemCount() == 2); // the rescheduled booking and the completed visit
        for (int i = 0; i < 2; i++) {
            int p = i;
            past.scrollToPosition(p);
            waitFor(() -> past.findViewHolderForAdapterPosition(p) != null);
            android.view.View b = past.findViewHolderForAdapterPosition(p).itemView.findViewById(button);
            if (b.getVisibility() == android.view.View.VISIBLE) {
                b.performClick();
                return start(AppointmentActivity.class, nextStarted(h));
            }
        }
        throw new AssertionError("no history row offers it");
    }

    /** On the preset doctor: a date some days ahead, its last free slot, the visit type; saves and returns the booking. */
    static JSONObject saveAhead(AppointmentActivity a, String pid, int days, String visit) {
        settle();
        click(a, R.id.btnRadio_f2f);
        click(a, R.id.edtTextDate);
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("tag");
        if (f instanceof com.wdullaer.materialdatetimepicker.date.DatePickerDialog) { // follow-ups: the next days only
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, days);
            ((com.wdullaer.materialdatetimepicker.date.DatePickerDialog) f).onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        } else setPickedDate(days);
        String date = dateAhead(days);
        RecyclerView slots = a.findViewById(R.id.recyclerView);
        waitFor(() -> slots.getChildCount() > 0);
        slots.getChildAt(slots.getChildCount() - 1).findViewById(R.id.cardView).performClick();
        pick(a.findViewById(R.id.spinnerVisitType), visit);
        click(a, R.id.layout_save);
        java.util.function.Supplier<java.util.List<JSONObject>> l = () -> server.store().where("bookings",
                b -> pid.equals(b.optString("patient_id")) && date.equals(b.optString("booking_date")) && "upcoming".equals(b.optString("visit_status")));
        waitFor(() -> l.get().size() == 1);
        return l.get().get(0);
    }
}
