package com.britevan.tiacare_covid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


public class UpcomingAppointmentsFragmentTest extends AppTest {

    /** The Appointments tab and the view of one of its two fragments. */
    static View tab(AppointmentsListActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static String doctor(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txtDocName)).getText().toString();
    }

    /** C5: a booking made on the booking screen shows among upcoming appointments; cancelling it (with a reason) removes it here and in the stub. */
    @Test
    public void bookThenCancelRoundTrip() throws Exception {
        JSONObject me = signIn();
        String date = AppointmentActivityTest.bookThroughApp(me, 6);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(doctor(list, 0).contains("Ben Carter"));
        assertEquals(date.substring(5, 7) + "-" + date.substring(8) + "-" + date.substring(0, 4),
                ((TextView) list.getChildAt(0).findViewById(R.id.textDate)).getText().toString());

        list.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btnContinue).performClick();
        assertEquals(a.getString(R.string.enter_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Feeling better");
        reason.findViewById(R.id.btnContinue).performClick();
        JSONObject b = server.store().where("bookings", "patient_id", me.getString("patient_id")).get(0);
        waitFor(() -> "cancelled".equals(b.optString("visit_status")));
        View upcoming = tab(a, UpcomingAppointmentsFragment.class);
        waitFor(() -> upcoming.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** C5 reschedule: the row's Reschedule asks a reason, opens booking on the same doctor and date, and a new slot replaces the old one. */
    @Test
    public void rescheduleMovesTheBooking() throws Exception {
        JSONObject me = signIn();
        String date = AppointmentActivityTest.bookThroughApp(me, 7);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        RecyclerView list = tab(a, UpcomingAppointmentsFragment.class).findViewById(R.id.recyclerViewAppointments);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnReSchedule).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Clash at work");
        reason.findViewById(R.id.btnContinue).performClick();
        Intent next = nextStarted(a);
        assertEquals(AppointmentActivity.class.getName(), next.getComponent().getClassName());

        int n0 = server.store().size("requests");
        AppointmentActivity r;
        try { r = start(AppointmentActivity.class, next); } finally { java.util.List<JSONObject> rq = server.store().list("requests"); for (int i = n0; i < rq.size(); i++) System.out.println("REQ " + rq.get(i).optString("endpoint") + " " + rq.get(i).optJSONObject("params")); }
        RecyclerView slots = r.findViewById(R.id.recyclerView);
        waitFor(() -> slots.getChildCount() == 3); // the booked 11:00 is its own, so not offered
        assertEquals(date.substring(5, 7) + "-" + date.substring(8) + "-" + date.substring(0, 4),
                ((TextView) r.findViewById(R.id.edtTextDate)).getText().toString());
        slots.getChildAt(0).findViewById(R.id.cardView).performClick();
        click(r, R.id.layout_save);
        waitFor(() -> server.store().where("bookings", "patient_id", me.optString("patient_id")).size() == 2);
        List<JSONObject> mine = server.store().where("bookings", "patient_id", me.getString("patient_id"));
        assertEquals("rescheduled", mine.get(0).getString("visit_status"));
        assertEquals(date + " 10:00:00", mine.get(1).getString("start_time"));
        assertEquals(r.getString(R.string.appointment_rescheduled), ShadowToast.getTextOfLatestToast());
    }

    /** C5: a pending request is withdrawn from its row; an unpaid booking's Pay opens its payment page. */
    @Test
    public void withdrawRequestAndPay() throws Exception {
        JSONObject me = signIn();
        String pid = me.getString("patient_id");
        server.store().add("bookings", new JSONObject().put("booking_id", "req" + pid).put("patient_id", pid).put("name", "Ann Lee")
                .put("doctor_id", "11").put("doctor_name", "Dr. Asha Rao").put("speciality", "General Medicine").put("visit_status", "requested"));
        AppointmentActivityTest.bookThroughApp(me, 8);
        AppointmentsListActivity a = start(AppointmentsListActivity.class, new Intent());
        View tab = tab(a, UpcomingAppointmentsFragment.class);
        RecyclerView requests = tab.findViewById(R.id.recyclerViewRequests), list = tab.findViewById(R.id.recyclerViewAppointments);
        try { waitFor(() -> requests.getChildCount() == 1 && list.getChildCount() == 1); } finally { System.out.println("COUNTS " + requests.getChildCount() + " " + list.getChildCount() + " " + requests.getVisibility()); }

        list.getChildAt(0).findViewById(R.id.btnPayment).performClick();
        Intent pay = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().startsWith(server.baseUrl() + "pay/booking/"));

        requests.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> "withdrawn".equals(server.store().find("bookings", "booking_id", "req" + pid).optString("visit_status")));
        waitFor(() -> requests.getVisibility() == View.GONE);
        assertEquals(1, list.getChildCount());
    }
}
