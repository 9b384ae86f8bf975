/*
 * Tests the care-plan task list. task seeds a pending task for the signed-in patient and returns
 * the stored record, so status changes are visible on it. open reaches the list as the app does,
 * from the dashboard through the navigation menu. row waits for a bound row, and text reads a
 * TextView's string. The first test steps through two tasks, completes one with a comment, and
 * sees the counts update through the socket. The other two tests check that a filter matching
 * nothing shows the empty state and that reapplying a filter keeps its saved dates.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.session.SessionPrefs;

public class TasklistActivityTest extends AppTest {

    private static JSONObject task(JSONObject me, String element, String what, String youtube, String pdf, JSONArray assessments) throws Exception {
        // Every task starts as "pending" with status_val "3"; completing the first task below
        // turns its status_val into "2".
        JSONObject t = server.store().add("tasks", new JSONObject().put("patient_id", me.getString("patient_id")).put("user_id", me.getString("user_id"))
                .put("care_element_id", element).put("intervention_type", "Care plan").put("intervention", what).put("association", what)
                .put("association_type", "assessment").put("status", "pending").put("status_val", "3").put("abnormal_check_status", "0")
                .put("event_datetime", "2026-03-05 09:00").put("youtube_link", youtube).put("association_url", pdf)
                .put("note_html", "<p>Note for " + what + "</p>").put("care_assessments", assessments));
        // event_id copies the id the store assigned, and it is put on the stored object itself,
        // which is also what the caller gets back.
        return t.put("event_id", t.getString("id"));
    }

    /** Menu > Tasks, as the app reaches it from the dashboard. */
    private static TasklistActivity open() {
        start(DashBoardActivity.class, new Intent());
        // The dashboard is started and the session's top member is awaited before the menu opens,
        // so the task list has a member to show.
        waitFor(() -> SessionPrefs.getTopMember() != null);
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.task_list);
        return start(TasklistActivity.class, nextStarted(menu));
    }

    private static View row(RecyclerView list, int pos) {
        // Waits until the row at pos is bound, so the returned itemView is never taken from a null
        // holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** F8: pending tasks stepped through (video, PDF, note); one completed with a note is marked so in the stub and, via onSaveTaskdetails, in the open list. */
    @Test
    public void stepThroughAndCompleteTask() throws Exception {
        JSONObject me = signIn();
        // Only this task has an assessment, so its details show one row in the assessment list and
        // the second task shows none.
        JSONObject pill = task(me, "1", "Take blood pressure tablet", "", "", new JSONArray().put(new JSONObject().put("assesment_id", "1")
                .put("assessment", "Blood pressure").put("unit", "mmHg").put("tr_min_val", "90").put("tr_max_val", "140").put("tr_unit", "mmHg")));
        // The socket is connected before the list opens, so the save notification can reach the
        // open list after completion.
        connectSocket();
        task(me, "3", "Watch: healthy heart", "https://www.youtube.com/watch?v=M7lc1UVf-VE", server.baseUrl() + "docs/heart.pdf", new JSONArray());
        TasklistActivity list = open();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // In the default view both tasks fall into one row, which counts them as two pending; the
        // count follows two spaces.
        assertEquals("Pending  2", text(row(rows, 0), R.id.txtPending));
        row(rows, 0).findViewById(R.id.layoutpending).performClick();
        TasklistItemDetailsActivity d = start(TasklistItemDetailsActivity.class, nextStarted(list));
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.txtintervention).equals("Take blood pressure tablet"));
        // The details screen starts at the first of the two pending tasks.
        assertEquals("1/2", text(d.getWindow().getDecorView(), R.id.txt_count));
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.tasktype)).getAdapter().getItemCount());

        click(d, R.id.txtnext);
        assertEquals("Watch: healthy heart", text(d.getWindow().getDecorView(), R.id.txtintervention));
        click(d, R.id.txtYouTube);
        Intent video = nextStarted(d);
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", video.getStringExtra("youTube_Link"));
        // The player takes the id from the link's v= parameter.
        assertEquals("M7lc1UVf-VE", start(YouTube_PlayerActivity.class, video).extractVideoId(video.getStringExtra("youTube_Link")));
        click(d, R.id.pdfView);
        assertEquals(server.baseUrl() + "docs/heart.pdf", nextStarted(d).getStringExtra("pdf_view_url"));

        // The test steps back to the first task before completing, so the comment and the
        // completion apply to it and not to the video task.
        click(d, R.id.txtprev);
        click(d, R.id.imgTiaDigest);
        // The comment field lives in a bottom sheet, which must be fully expanded before text is
        // typed into it.
        waitFor(() -> BottomSheetBehavior.from(d.findViewById(R.id.frameLayoutContent)).getState() == BottomSheetBehavior.STATE_EXPANDED);
        ((EditText) d.findViewById(R.id.edtcomments)).setText("Taken after breakfast");
        click(d, R.id.txtcomplete);
        assertEquals(TasklistActivity.class.getName(), nextStarted(d).getComponent().getClassName());
        // pill is the stored record, so the completion's status value and comment can be read from
        // it directly.
        assertEquals("2", pill.getString("status_val"));
        assertEquals("Taken after breakfast", pill.getString("comment"));

        waitFor(() -> text(row(rows, 0), R.id.txtcompleted).equals("Completed  1")); // the socket's onSaveTaskdetails reloads the open list
        assertEquals("Pending  1", text(row(rows, 0), R.id.txtPending));
        ((SwitchCompat) list.findViewById(R.id.switchCompact)).setChecked(true); // one row a task
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && text(row(rows, 0), R.id.txtstatus).equals("completed"));
        row(rows, 0).findViewById(R.id.layoutDoctor).performClick();
        TasklistItemDetailsActivity done = start(TasklistItemDetailsActivity.class, nextStarted(list));
        // The completed task's details state who completed it and when, beginning with that user's
        // name.
        waitFor(() -> text(done.getWindow().getDecorView(), R.id.textView35).startsWith("Completed by Ann Lee on "));
    }

    /** A filter that matches none of the tasks shows the list's empty state. */
    @Test
    public void filterMatchingNothingShowsEmptyState() throws Exception {
        JSONObject me = signIn();
        task(me, "1", "Take blood pressure tablet", "", "", new JSONArray());
        TasklistActivity list = open();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.txtNoData).getVisibility());
        click(list, R.id.btnfilter);
        TasklistFilterActivity f = start(TasklistFilterActivity.class, nextStarted(list));
        Spinner element = f.findViewById(R.id.spinnerCareElement);
        // The care element spinner is expected to hold four entries once loaded.
        waitFor(() -> element.getAdapter() != null && element.getAdapter().getCount() == 4);
        element.setSelection(2); // Exercise: no task of it
        // Waiting until the selected view shows the chosen item's text ensures the spinner has
        // been laid out and its listener has run before apply.
        waitFor(() -> element.getSelectedView() != null && ((TextView) element.getSelectedView()).getText().toString().equals(element.getItemAtPosition(2).toString())); // laid out: the listener has heard
        click(f, R.id.btn_apply);
        // Applying sets the session's filter flag, which the reopened list reads.
        assertTrue(SessionPrefs.isFilter());
        TasklistActivity filtered = start(TasklistActivity.class, nextStarted(f));
        waitFor(() -> filtered.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) filtered.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Applying the filter again without touching its dates keeps the saved date range. */
    @Test
    public void reapplyingFilterKeepsSavedDates() throws Exception {
        JSONObject me = signIn();
        task(me, "1", "Take blood pressure tablet", "", "", new JSONArray());
        // The dates are stored as year-month-day; the filter screen shows them as day-month-year.
        SessionPrefs.setFilterFromDate("2026-03-06");
        SessionPrefs.setFilterToDate("2026-03-31");
        TasklistActivity list = open();
        click(list, R.id.btnfilter);
        TasklistFilterActivity f = start(TasklistFilterActivity.class, nextStarted(list));
        assertEquals("06-03-2026", ((TextView) f.findViewById(R.id.edtTextDate)).getText().toString());
        // Apply is pressed without touching the dates, and the stored range must come back
        // unchanged.
        click(f, R.id.btn_apply);
        assertEquals("2026-03-06", SessionPrefs.getFilterFromDate());
        assertEquals("2026-03-31", SessionPrefs.getFilterToDate());
        TasklistActivity filtered = start(TasklistActivity.class, nextStarted(f));
        // The task's event falls the day before the saved range begins, so the filtered list is
        // empty.
        waitFor(() -> filtered.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
    }
}
