/*
 * Exercises the chat tab screen and the chat screens it leads to, with chats seeded into the
 * server's store and a doctor played through a separate socket. The static helpers read laid-out
 * rows from RecyclerViews (text, shown, shows, list), write a small PDF for the file picker, and
 * count broadcast receivers; shows is also used by the confirmation tests. The tests cover a
 * recent thread's history, sending, attachments, typing and ending; doctor-initiated requests that
 * are rejected or accepted through consent; the PDF dialog across recreation; and receiver
 * registration over the screen's lifecycle. Results arrive asynchronously, so checks poll with
 * waitFor.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.fragments.PdfViewerFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

public class ChatMainActivityTest extends AppTest {

    /** A small PDF in the app's cache, as a picker hands it over. */
    public static java.io.File pdf(String name) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content is only a PDF header line and an end-of-file marker; the tests check the
        // file's name and stored path, not its pages.
        java.nio.file.Files.write(f.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        return f;
    }

    static String text(RecyclerView list, int row, int id) {
        // The row index counts attached child views, not adapter positions, so only rows currently
        // laid out can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The first view with that id shown in a row of the list, or null. */
    static View shown(RecyclerView list, int id) {
        // Only attached children are scanned, and isShown also needs every ancestor to be visible,
        // so views in a row's hidden half do not count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The rows of the chat thread whose shown text (sent or received side) is the given one. */
    static boolean shows(RecyclerView thread, String message) {
        for (int i = 0; i < thread.getChildCount(); i++) {
            View row = thread.getChildAt(i);
            // Every row holds both a sent and a received TextView, one of them hidden; the isShown
            // check keeps stale text in the hidden one from matching.
            for (int id : new int[]{R.id.txtChatSend, R.id.txtChatReceive}) {
                TextView t = row.findViewById(id);
                if (t.isShown() && t.getText().toString().equals(message)) return true;
            }
        }
        return false;
    }

    /** C10: a recent thread opens with its history; a sent message is stored and shown; the doctor's typing shows; end chat closes it. */
    @Test
    public void recentThreadSendsMessagesAndEnds() throws Exception {
        JSONObject me = signIn();
        String uid = me.getString("user_id");
        // Seeds an active chat between the user and doctor 501 in organisation 1 under a fresh
        // broadcast id.
        JSONObject chat = server.store().add("chats", new JSONObject().put("broadcast_id", server.store().newId()).put("member_id", uid)
                .put("member_name", "Ann Lee").put("doctor_id", "501").put("doctor_name", "Asha Rao").put("organization_id", "1").put("status", "active"));
        String bid = chat.getString("broadcast_id");
        // One encrypted text message from the doctor gives the thread its history and the recent
        // list its preview line.
        server.sockets().chat("501", uid, bid, StubServer.Aes.encrypt("How is the cough today?"), "text", "");
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");

        ChatMainActivity main = start(ChatMainActivity.class, new Intent());
        // A one-element array lets the lambda hand back the list it found, because a lambda cannot
        // assign a local variable; the wait also needs exactly one row.
        RecyclerView[] l = new RecyclerView[1];
        waitFor(() -> (l[0] = list(main, com.britevan.tiacare_covid.fragments.RecentChatFragment.class)) != null && l[0].getChildCount() == 1);
        RecyclerView recent = l[0];
        assertEquals("Asha Rao", text(recent, 0, R.id.txtDocName));
        assertEquals("How is the cough today?", text(recent, 0, R.id.txtViewMessage));
        recent.getChildAt(0).findViewById(R.id.layoutChat).performClick();
        Intent open = nextStarted(main);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chatScreen = start(ChatActivity.class, open);
        RecyclerView thread = chatScreen.findViewById(R.id.recyclerViewChat);
        waitFor(() -> shows(thread, "How is the cough today?"));
        // The count is taken before the empty send, so the later check proves that only the typed
        // message was added, exactly one record.
        int stored = server.store().where("chat_messages", "broadcast_id", bid).size();
        click(chatScreen, R.id.fabSend); // an empty message is not sent
        ((EditText) chatScreen.findViewById(R.id.editMessage)).setText("Much better, thanks");
        click(chatScreen, R.id.fabSend);
        waitFor(() -> shows(thread, "Much better, thanks"));
        assertEquals(stored + 1, server.store().where("chat_messages", "broadcast_id", bid).size());
        JSONObject sent = server.store().find("chat_messages", "message", StubServer.Aes.encrypt("Much better, thanks"));
        assertEquals(uid, sent.getString("from"));
        assertEquals("501", sent.getString("to"));

        // an attachment: Documents > a picked PDF > its document type > uploaded, stored, shown, opened in the viewer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(chatScreen, R.id.imgAttach);
        click(chatScreen, R.id.layoutDocuments);
        Intent pick = shadowOf(chatScreen).getNextStartedActivityForResult().intent;
        // The picked file's URI is returned as the picker's result; the app then shows a dialog
        // that lists document types.
        shadowOf(chatScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("labs.pdf"))));
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The type list fills asynchronously, so the test clicks the first type only once the list
        // has an adapter; that click starts the upload.
        waitFor(() -> types.getAdapter() != null);
        types.performItemClick(null, 0, 0);
        java.util.List<JSONObject>[] files = new java.util.List[1];
        // Polls the store for a file-type message in this chat, and keeps the match in the array
        // for the checks below.
        waitFor(() -> !(files[0] = server.store().where("chat_messages", m -> m.optString("broadcast_id").equals(bid) && m.optString("type").equals("file"))).isEmpty());
        JSONObject file = files[0].get(0);
        assertTrue(file.getString("file_path").endsWith("labs.pdf"));
        View[] pdfRow = new View[1];
        waitFor(() -> (pdfRow[0] = shown(thread, R.id.imgPdfSend)) != null);
        pdfRow[0].performClick();
        Intent viewer = nextStarted(chatScreen);
        // The viewer receives the stored path from the server, not the local cache file.
        assertEquals(file.getString("file_path"), viewer.getStringExtra("filePath"));
        ChatPDFImageViewActivity pdfScreen = start(ChatPDFImageViewActivity.class, viewer);
        // The progress bar hides once the PDF is downloaded and shown.
        waitFor(() -> pdfScreen.findViewById(R.id.progressBar).getVisibility() == View.GONE); // downloaded and shown

        // A typing event from the doctor addressed to this user makes the typing label appear.
        doctor.socket.emit("typingMobile", new JSONObject().put("from", "501").put("to", uid).toString());
        waitFor(() -> chatScreen.findViewById(R.id.txtTyping).getVisibility() == View.VISIBLE);

        click(chatScreen, R.id.txtEndChat);
        // Ending needs confirmation in a dialog; after OK the screen finishes and the server's
        // chat record becomes ended.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(chatScreen::isFinishing);
        assertEquals("ended", server.store().find("chats", "broadcast_id", bid).getString("status"));
        doctor.socket.disconnect();
    }

    /** C10: a doctor's chat requests: one is rejected (confirmed), the other is accepted through the consent screen and opens its chat. */
    @Test
    public void doctorRequestsAreRejectedOrAcceptedThroughConsent() throws Exception {
        JSONObject me = signIn();
        String uid = me.getString("user_id");
        TeleCallActivityTest.asDashboardLeavesIt(me);
        // Two pending requests, from doctors 501 and 502 in organisation 1; the list shows 501 in
        // row 0, so row 1 is the other doctor's request.
        JSONObject fromRao = server.sockets().requestChatFromDoctor("501", uid, "1");
        JSONObject fromCarter = server.sockets().requestChatFromDoctor("502", uid, "1");
        connectSocket();

        ChatMainActivity main = start(ChatMainActivity.class, new Intent());
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Advancing the main looper by a second lets the pager finish sliding, so the requests
        // fragment has a view that list can find.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the pager slides to the requests tab
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = list(main, com.britevan.tiacare_covid.fragments.ChatRequestsFragment.class)) != null && list[0].getChildCount() == 2);
        assertEquals("Asha Rao", text(list[0], 0, R.id.txtDocName));

        // Rejecting needs the dialog's OK; the list then drops to one row and the server marks
        // that request rejected.
        list[0].getChildAt(1).findViewById(R.id.btnReject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> list[0].getChildCount() == 1);
        assertEquals("rejected", server.store().find("chats", "broadcast_id", fromCarter.getString("broadcast_id")).getString("status"));

        // Accept opens the agreement screen first; the chat turns active, and the session stores
        // its id and receiver, only after Agree.
        list[0].getChildAt(0).findViewById(R.id.btnAccept).performClick();
        Intent consent = nextStarted(main);
        assertEquals(UserAgreementActivity.class.getName(), consent.getComponent().getClassName());
        UserAgreementActivity agreement = start(UserAgreementActivity.class, consent);
        click(agreement, R.id.txtAgree);
        Intent chat = nextStarted(agreement);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String bid = fromRao.getString("broadcast_id");
        waitFor(() -> "active".equals(server.store().find("chats", "broadcast_id", bid).optString("status")));
        assertEquals(bid, app.session.SessionPrefs.getChatId());
        assertEquals("501", app.session.SessionPrefs.getChatReceiverId());

        ChatActivity chatScreen = start(ChatActivity.class, chat); // the doctor ends it: the app says so and goes home
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        // The doctor ends the chat with an event naming sender, receiver and broadcast id.
        doctor.socket.emit("tiateleChatRequestEnd", new JSONObject().put("sender_id", "501").put("receiver_id", uid).put("broadcast_id", bid).toString());
        // Polls for a showing dialog whose heading is the app's ended-by-doctor string, because
        // the event arrives asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHead)).getText().toString().equals(chatScreen.getString(R.string.chat_ended_by_doctor)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // OK sends the patient to the dashboard, and the server's chat record ends as ended.
        assertEquals(DashBoardActivity.class.getName(), nextStarted(chatScreen).getComponent().getClassName());
        assertEquals("ended", server.store().find("chats", "broadcast_id", bid).getString("status"));
        doctor.socket.disconnect();
    }

    /** The chat PDF viewer dialog survives its screen being recreated (as on rotation): it loads the same PDF again. */
    @Test
    public void pdfViewerDialogLoadsItsPdfAgainAfterRecreate() throws Exception {
        signIn();
        // The activity is built through a controller so that the test can recreate it, as a
        // rotation would.
        org.robolectric.android.controller.ActivityController<ChatMainActivity> c = org.robolectric.Robolectric.buildActivity(ChatMainActivity.class, new Intent());
        idleHeld(c::setup);
        // The dialog is shown under the tag "pdf" with a PDF URL on the test server, so it can be
        // found again after recreation.
        idleHeld(() -> new PdfViewerFragment(server.baseUrl() + "docs/labs.pdf", "ChatPDF").show(c.get().getSupportFragmentManager(), "pdf"));
        idleHeld(c::recreate);
        // After recreate the fragment manager restores the dialog by its tag; a page count above
        // zero shows that the restored view loaded the PDF again.
        View shown = c.get().getSupportFragmentManager().findFragmentByTag("pdf").getView();
        waitFor(() -> ((com.github.barteksc.pdfviewer.PDFView) shown.findViewById(R.id.pdfView)).getPageCount() > 0);
    }

    /** Leaving the chat screen and coming back listens as before, not twice; closing it leaves none of its receivers registered. */
    @Test
    public void stoppedAndClosedScreenKeepsNoReceivers() {
        signIn();
        connectSocket();
        // The baseline is taken before the screen exists, so after destroy the count must fall
        // back to exactly this number.
        int before = badgeReceivers();
        org.robolectric.android.controller.ActivityController<ChatMainActivity> c = org.robolectric.Robolectric.buildActivity(ChatMainActivity.class, new Intent());
        // each resume asks for the recent chats; their answer is waited for, so none lands after the close
        java.util.function.BooleanSupplier answered = () -> {
            RecyclerView recent = list(c.get(), com.britevan.tiacare_covid.fragments.RecentChatFragment.class);
            // The progress bar is a sibling of the list in the fragment's layout, and it hides
            // once the recent-chats answer has arrived.
            return recent != null && ((View) recent.getParent()).findViewById(R.id.progressBar).getVisibility() == View.GONE;
        };
        idleHeld(c::setup);
        waitFor(answered);
        int open = badgeReceivers();
        // A full stop and restart must leave the count equal to the open count; a second
        // registration would raise it.
        idleHeld(() -> c.pause().stop().restart().resume());
        waitFor(answered);
        assertEquals(open, badgeReceivers());
        // Destroying the screen must unregister every receiver it added.
        idleHeld(() -> c.pause().stop().destroy());
        assertEquals(before, badgeReceivers());
    }

    /** The receivers listening for the chat-request count ("10229") and list ("10340") broadcasts. */
    static int badgeReceivers() {
        // Sums the receivers for both actions, so a leak under either action changes the total.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("10229")).size()
                + shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("10340")).size();
    }

    /** The list of the chat screen's tab that the fragment of that type shows. */
    static RecyclerView list(ChatMainActivity main, Class<?> tab) {
        // Returns the first fragment of that type that has a view; a tab that has not been created
        // yet gives null, which the callers' waits treat as not ready yet.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        return null;
    }
}
