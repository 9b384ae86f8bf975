/*
 * Checks that every shown view with a click listener on several rendered screens has a non-zero
 * size. The test first seeds an invoice and a task so that the lists on those screens have rows.
 * For each screen, check waits for the list's first child, and assertTappable then walks the whole
 * view tree from the window's decor view. The medicine picker dialog lives outside the activity's
 * view tree, so its list is walked on its own.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BillInvoiceListActivity;
import com.britevan.tiacare_covid.activities.IntakeAddMedicationActivity;
import com.britevan.tiacare_covid.activities.TasklistActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Every view the code makes clickable, shown on a rendered screen, has a size a person can tap. */
public class TapTargetsTest extends AppTest {

    private static void assertTappable(View v) {
        // A hidden view and everything under it is skipped, since isShown is also false for all of
        // its descendants.
        if (!v.isShown()) return;
        if (v.hasOnClickListeners()) {
            // Failures name the view by its resource entry, or by toString when it has no id,
            // because getResourceEntryName would throw on NO_ID.
            String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
            assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertTappable(((ViewGroup) v).getChildAt(i));
    }

    /** Opens the screen, waits until its list shows rows, and checks every clickable view on it. */
    private static void check(Activity a, int list) {
        View l = a.findViewById(list);
        // List rows carry their own click listeners, so the walk waits until at least one row is
        // rendered.
        waitFor(() -> ((ViewGroup) l).getChildCount() > 0);
        assertTappable(a.getWindow().getDecorView());
    }

    @Test
    public void clickableViewsHaveSize() throws Exception {
        JSONObject me = signIn();
        String pid = me.getString("patient_id");
        // An unpaid invoice and a pending task give the invoice and task lists a row to check.
        server.store().add("invoices", new JSONObject().put("invoice_no", "INV-T" + pid).put("patient_id", pid).put("booking_id", "")
                .put("date_of_invoice", "2026-03-05").put("bill_amount", "30").put("total_amount", "30").put("paid_amount", "0")
                .put("balance_amount", "30").put("paid_status", "0"));
        JSONObject t = server.store().add("tasks", new JSONObject().put("patient_id", pid).put("user_id", me.getString("user_id"))
                .put("care_element_id", "1").put("association", "Walk").put("status", "pending").put("status_val", "3")
                .put("event_datetime", "2026-03-05 09:00"));
        // Sets event_id to the id the store assigned to the task record.
        t.put("event_id", t.getString("id"));
        check(start(DashBoardActivity.class, new Intent()), R.id.recyclerVwFamily);
        check(start(NavigationMenuActivity.class, new Intent()), R.id.layoutImage);
        check(start(BillInvoiceListActivity.class, new Intent()), R.id.recyclerview);
        check(start(TasklistActivity.class, new Intent()), R.id.recyclerView);
        check(start(DownLoadTermsConditionActivity.class, new Intent()), R.id.termsRecycler);
        check(start(TeleCallActivity.class, new Intent()), R.id.layoutAppointment);

        IntakeAddMedicationActivity intake = start(IntakeAddMedicationActivity.class, new Intent());
        click(intake, R.id.editMedicationName);
        // The medicine dialog is a separate window and is not under the intake screen's decor
        // view.
        ListView medicines = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitFor(() -> medicines.getChildCount() > 0);
        assertTappable(medicines);

        AppointmentActivity booking = AppointmentActivityTest.openAndPickDoctor(me, "New visit");
        // Picking a date three days ahead gives the booking screen's list rows to check.
        AppointmentActivityTest.pickDate(booking, 3);
        check(booking, R.id.recyclerView);
    }
}
