/*
 * Drives InboxAlertActivity's message and alert screens against records seeded in the stub store.
 * inbox adds a message and copies its store id into message_id. list finds the RecyclerView inside
 * whichever nested fragment of a given type currently has a view, and subject reads a laid-out
 * row's subject. The message tests reach InboxDetailsActivity either by tapping a list row or
 * through openThread, which builds the same extras the list passes. They then star, reply, attach
 * and delete, and check that the stored records change. The alerts test seeds twelve alerts to
 * cover paging, the unread filter, details, delete and mark all read.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.InboxDetailsActivity;
import com.britevan.tiacare_covid.fragments.InboxListFragment;
import com.britevan.tiacare_covid.fragments.InboxSentFragment;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InboxAlertActivityTest extends AppTest {

    /**
     * Adds a message to the store's inbox table with sender and receiver ids, the current time,
     * unseen and unstarred flags, an empty parent_id (so it starts a thread) and no files.
     * fromDoctor picks the sender and receiver names and sets is_from_doctor to "1" or "0".
     */
    public static JSONObject inbox(String from, String to, String subject, String content, boolean fromDoctor) throws Exception {
        JSONObject m = server.store().add("inbox", new JSONObject().put("from_user_id", from).put("to_user_id", to).put("subject", subject)
                .put("content", content).put("parent_id", "").put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("seen_status", "0").put("favourite", "0").put("organization_id", "1").put("sender_name", fromDoctor ? "Dr. Asha Rao" : "Ann Lee")
                .put("receiver_name", fromDoctor ? "Ann Lee" : "Dr. Ben Carter").put("speciality", "General Medicine").put("is_from_doctor", fromDoctor ? "1" : "0")
                .put("files", new JSONArray()));
        // The store's generated id is copied into message_id, the field replies carry as
        // parent_id. The tests keep the returned object and read favourite, seen_status and
        // deleted on it to see the changes the stub makes.
        return m.put("message_id", m.getString("id"));
    }

    /**
     * Searches two levels deep, because the inbox and sent lists live in the child fragment
     * managers of the activity's fragments. Only a fragment with a view counts, and null is
     * returned when none of that type is showing; the sent-chip check relies on that null.
     */
    static RecyclerView list(InboxAlertActivity a, Class<? extends Fragment> type) {
        for (Fragment p : a.getSupportFragmentManager().getFragments())
            for (Fragment f : p.getChildFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        return null;
    }

    /**
     * row is a child index among the views laid out on screen, not an adapter position.
     */
    static String subject(RecyclerView l, int row) {
        return ((TextView) l.getChildAt(row).findViewById(R.id.subject)).getText().toString();
    }

    /** D1: inbox list, search, favourite; open a thread (marks it read), reply with an attachment; the sent list; delete the thread. */
    @Test
    public void inboxSearchFavouriteReplyWithAttachmentAndDelete() throws Exception {
        JSONObject me = signIn();
        String uid = me.getString("user_id");
        // Keeps the lab message so later steps can read its favourite, seen_status and deleted
        // flags.
        JSONObject labs = inbox("501", uid, "Your lab results", "Your blood count is normal.", true);
        inbox("501", uid, "Flu shot reminder", "Book your flu shot.", true);
        // Two messages come from doctor 501 to the patient and one goes from the patient to 502;
        // the inbox list is expected to show only the two received ones.
        inbox(uid, "502", "Question about dosage", "Two tablets or one?", false);

        InboxAlertActivity a = start(InboxAlertActivity.class, new Intent().putExtra("type", "messages"));
        // A one-element array lets the lambda store the list it finds, so the test can keep using
        // it after the wait.
        RecyclerView[] l = new RecyclerView[1];
        // The wait ends only when the inbox fragment has a view and its list shows both received
        // messages.
        waitFor(() -> (l[0] = list(a, InboxListFragment.class)) != null && l[0].getChildCount() == 2);
        // Row 0 is expected to hold the message added second.
        assertEquals("Flu shot reminder", subject(l[0], 0));

        // The search box is not inside the list, so it is found from the root view reached through
        // the list's parents.
        EditText search = ((View) l[0].getParent().getParent()).getRootView().findViewById(R.id.editSearch);
        search.setText("lab");
        // Typing "lab" leaves a single row, the lab-results message.
        waitFor(() -> l[0].getChildCount() == 1 && subject(l[0], 0).equals("Your lab results"));

        l[0].getChildAt(0).findViewById(R.id.imageFavourites).performClick();
        // Tapping the star on that row must set favourite to "1" on the lab message's stored
        // record.
        waitFor(() -> "1".equals(labs.optString("favourite")));

        l[0].getChildAt(0).findViewById(R.id.layoutUser).performClick();
        // The row tap starts the details screen; its intent is reused, so the screen gets exactly
        // the extras the list sent.
        Intent open = nextStarted(a);
        InboxDetailsActivity details = start(InboxDetailsActivity.class, open);
        RecyclerView thread = details.findViewById(R.id.recyclerView);
        waitFor(() -> thread.getChildCount() == 1);
        assertEquals("Your blood count is normal.", ((TextView) thread.getChildAt(0).findViewById(R.id.txtMsg)).getText().toString());
        // Opening the thread marks its message seen, so seen_status changes from "0" to "1".
        waitFor(() -> "1".equals(labs.optString("seen_status")));

        click(details, R.id.layoutReply); // an empty reply is refused with the code's message
        ShadowDialog.getLatestDialog().findViewById(R.id.ImgSend).performClick();
        assertEquals("please enter a message", ShadowToast.getTextOfLatestToast());
        // After the empty attempt, a second reply dialog is opened for the real reply.
        click(details, R.id.layoutReply);
        Dialog reply = ShadowDialog.getLatestDialog();
        // The attach button opens a chooser dialog; choosing documents starts an activity for
        // result.
        reply.findViewById(R.id.imgAttach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments).performClick();
        // The pick intent is taken from the shadow so the test can feed a result back to the
        // details screen.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        // The result returns a file Uri for a PDF made by ChatMainActivityTest.pdf.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ChatMainActivityTest.pdf("scan.pdf"))));
        // The reply dialog shows the picked file's name.
        assertEquals("scan.pdf", ((TextView) reply.findViewById(R.id.textImagePath)).getText().toString());
        ((EditText) reply.findViewById(R.id.ediText)).setText("Thanks, doctor");
        reply.findViewById(R.id.ImgSend).performClick();
        // Sending the reply grows the thread from one entry to two.
        waitFor(() -> thread.getChildCount() == 2);
        JSONObject sent = server.store().find("inbox", "content", "Thanks, doctor");
        // The stored reply points to the lab message as its parent and goes back to 501, the
        // original sender.
        assertEquals(labs.getString("message_id"), sent.getString("parent_id"));
        assertEquals("501", sent.getString("to_user_id"));
        // The PDF is the reply's first file; only the end of the name is checked, so any prefix
        // the upload adds does not matter.
        assertTrue(sent.getJSONArray("files").getJSONObject(0).getString("name").endsWith("scan.pdf"));
        assertEquals("Thanks, doctor", ((TextView) thread.getChildAt(1).findViewById(R.id.txtMsg)).getText().toString());
        // The new row shows both the reply text and the attachment name.
        assertTrue(((TextView) thread.getChildAt(1).findViewById(R.id.textPdf)).getText().toString().endsWith("scan.pdf"));

        click(details, R.id.imgMainDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMe).performClick();
        waitFor(details::isFinishing);
        // A deleted thread keeps its record; the message is marked deleted "1" instead of being
        // removed.
        assertEquals("1", labs.optString("deleted"));

        ((View) a.findViewById(R.id.chip_sent)).performClick();
        waitFor(() -> (l[0] = list(a, InboxSentFragment.class)) != null && l[0].getChildCount() == 1);
        assertEquals("Question about dosage", subject(l[0], 0));
        // The inbox fragment no longer has a view, so list returns null for it.
        assertNull(list(a, InboxListFragment.class));
    }

    /** D1: inside a thread opened from the list, starring the doctor's reply stores it as a favourite, and so does starring the patient's own reply sent there. */
    @Test
    public void starReplyInsideThread() throws Exception {
        String uid = signIn().getString("user_id");
        JSONObject first = inbox("501", uid, "Knee pain", "Rest your knee.", true);
        // The second message gets the first one's message_id as parent_id after it is added, which
        // makes it a reply in the first message's thread. The list therefore shows a single row.
        JSONObject reply = inbox("501", uid, "Knee pain", "And ice it twice a day.", true).put("parent_id", first.getString("message_id"));
        InboxAlertActivity a = start(InboxAlertActivity.class, new Intent().putExtra("type", "messages"));
        RecyclerView[] l = new RecyclerView[1];
        waitFor(() -> (l[0] = list(a, InboxListFragment.class)) != null && l[0].getChildCount() == 1);
        l[0].getChildAt(0).findViewById(R.id.layoutUser).performClick();
        InboxDetailsActivity details = start(InboxDetailsActivity.class, nextStarted(a));
        RecyclerView thread = details.findViewById(R.id.recyclerView);
        // Inside the thread, the start message is row 0 and the reply is row 1.
        waitFor(() -> thread.getChildCount() == 2);
        idleHeld(thread.getChildAt(1).findViewById(R.id.imageFavourites)::performClick);
        waitFor(() -> "1".equals(reply.optString("favourite")));
        // Starring row 1 must change only the reply's record; the thread start stays unstarred.
        assertEquals("0", first.optString("favourite"));

        click(details, R.id.layoutReply);
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.ediText)).setText("Ice it is, thanks");
        answer.findViewById(R.id.ImgSend).performClick();
        // The patient's own reply becomes row 2.
        waitFor(() -> thread.getChildCount() == 3);
        idleHeld(thread.getChildAt(2).findViewById(R.id.imageFavourites)::performClick);
        JSONObject sent = server.store().find("inbox", "content", "Ice it is, thanks");
        // Starring that row marks the stored sent message as a favourite.
        waitFor(() -> "1".equals(sent.optString("favourite")));
    }

    /** A thread opened as the inbox list opens it. */
    static InboxDetailsActivity openThread(JSONObject m) throws Exception {
        // The message JSON is copied, given an empty attachments field and mapped by Gson into
        // InboxMaster. Because a copy is used, the stored record never gains that field.
        InboxMaster t = new Gson().fromJson(new JSONObject(m.toString()).put("attachments", "").toString(), InboxMaster.class);
        // The inboxList and inboxFragmentList extras match what the details screen gets when it is
        // opened from the inbox list.
        return start(InboxDetailsActivity.class, new Intent().putExtra("inboxList", t).putExtra("inboxFragmentList", true));
    }

    /** The thread's star taken off again stores it as no longer a favourite. */
    @Test
    public void unstarThread() throws Exception {
        String uid = signIn().getString("user_id");
        JSONObject first = inbox("501", uid, "Knee pain", "Rest your knee.", true);
        InboxDetailsActivity details = openThread(first);
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.recyclerView)).getChildCount() == 1);
        click(details, R.id.imageFavourites);
        // The first tap on the thread's star stores favourite "1".
        waitFor(() -> "1".equals(first.optString("favourite")));
        click(details, R.id.imageFavourites);
        // The second tap turns the same record back to "0".
        waitFor(() -> "0".equals(first.optString("favourite")));
    }

    /** After a reply's delete was cancelled, the thread's delete still deletes the whole thread. */
    @Test
    public void deleteThreadAfterCancelledReplyDelete() throws Exception {
        String uid = signIn().getString("user_id");
        JSONObject first = inbox("501", uid, "Knee pain", "Rest your knee.", true);
        // The added reply gives the thread a second row with its own delete button.
        inbox("501", uid, "Knee pain", "And ice it twice a day.", true).put("parent_id", first.getString("message_id"));
        InboxDetailsActivity details = openThread(first);
        RecyclerView thread = details.findViewById(R.id.recyclerView);
        waitFor(() -> thread.getChildCount() == 2);
        idleHeld(thread.getChildAt(1).findViewById(R.id.imgDelete)::performClick);
        // The reply's delete dialog is cancelled, so no record changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        click(details, R.id.imgMainDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMe).performClick();
        waitFor(details::isFinishing);
        // The thread delete that follows must still apply to the thread and mark its first message
        // deleted.
        assertEquals("1", first.optString("deleted"));
    }

    /** D2: paged alerts, unread filter, an alert's details (marks it seen, opens its task), delete, mark all read (unread filter then shows the empty state). */
    @Test
    public void alertsPageFilterOpenTaskDeleteAndMarkAllRead() throws Exception {
        JSONObject me = signIn();
        String pid = me.getString("patient_id");
        // One timestamp is shared by all the seeded alerts and the task.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // Eleven notices are added, 1 to 9 seen and 10 and 11 unseen. With the reminder that makes
        // twelve alerts, three of them unread.
        for (int i = 1; i <= 11; i++)
            server.store().add("alerts", new JSONObject().put("patient_id", pid).put("title", "Riverside Clinic").put("subject", "Notice " + i)
                    .put("content", "Clinic notice " + i).put("footer", "").put("seen_status", i <= 9 ? "1" : "0").put("organization_id", "1")
                    .put("care_plan_task_id", "").put("created_at", now));
        JSONObject task = server.store().add("tasks", new JSONObject().put("patient_id", pid).put("intervention", "Walk 20 minutes").put("status", "1")
                .put("status_val", "Pending").put("event_datetime", now));
        // The task's store id is copied into event_id, the extra the task screen is expected to
        // receive.
        task.put("event_id", task.getString("id"));
        // The reminder links to the task through care_plan_task_id. Its content ends in "Click
        // here to view details", which the details screen leaves out of the shown text.
        JSONObject reminder = server.store().add("alerts", new JSONObject().put("patient_id", pid).put("title", "Riverside Clinic").put("subject", "Care Plan reminder")
                .put("content", "Time for your walk. Click here to view details").put("footer", "").put("seen_status", "0").put("organization_id", "1")
                .put("care_plan_task_id", task.getString("id")).put("created_at", now));

        InboxAlertActivity a = start(InboxAlertActivity.class, new Intent().putExtra("type", "alert"));
        RecyclerView alerts = a.findViewById(R.id.recyclerViewAlert);
        // The first page holds ten of the twelve alerts.
        waitFor(() -> alerts.getAdapter().getItemCount() == 10);
        alerts.scrollBy(0, 5000); // the next page comes when the end of the list is reached
        // After the scroll the next page is appended, bringing the count to all twelve.
        waitFor(() -> alerts.getAdapter().getItemCount() == 12);

        click(a, R.id.txtVw_unread);
        // The unread filter leaves the two unseen notices and the reminder: three rows.
        waitFor(() -> alerts.getAdapter().getItemCount() == 3);
        waitFor(() -> alerts.getChildCount() > 0);
        assertEquals("Care Plan reminder", ((TextView) alerts.getChildAt(0).findViewById(R.id.txtVw_alertsub)).getText().toString());
        alerts.getChildAt(0).findViewById(R.id.layoutAlertItem).performClick();
        AlertDetailsActivity details = start(AlertDetailsActivity.class, nextStarted(a));
        // The shown content stops just before "Click here to view details" and keeps the trailing
        // space. The link to the task is tapped separately through txtclick_alertcontent.
        assertEquals("Time for your walk. ", ((TextView) details.findViewById(R.id.txtVw_alertcontent)).getText().toString());
        waitFor(() -> "1".equals(reminder.optString("seen_status")));
        click(details, R.id.txtclick_alertcontent);
        Intent taskScreen = nextStarted(details);
        assertEquals(com.britevan.tiacare_covid.activities.TasklistItemDetailsActivity.class.getName(), taskScreen.getComponent().getClassName());
        // The task screen receives the task's event_id.
        assertEquals(task.getString("event_id"), taskScreen.getStringExtra("event_id"));

        click(details, R.id.imgDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtVw_AlertDelete).performClick();
        waitFor(details::isFinishing);
        // Unlike inbox threads, a deleted alert is removed from the store.
        assertNull(server.store().find("alerts", "id", reminder.getString("id")));

        click(a, R.id.txtVw_allread);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtVw_AlertOk).performClick();
        // Once mark all read is confirmed, the unread-filtered list empties and the no-alert text
        // is shown.
        waitFor(() -> alerts.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoAlert).getVisibility());
        // The store must hold no unseen alert for this patient.
        assertTrue(server.store().where("alerts", x -> x.optString("patient_id").equals(pid) && !"1".equals(x.optString("seen_status"))).isEmpty());
    }
}
