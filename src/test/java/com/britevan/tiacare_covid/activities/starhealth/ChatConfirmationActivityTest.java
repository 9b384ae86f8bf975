/*
 * Drives a patient's on-demand chat request from start to finish against the test server.
 * requestChat opens the confirmation screen, starts the socket service by hand if the socket is
 * down, taps Start and returns the chat screen it launched. Each test plays a doctor through that
 * doctor's own socket, records the request event the doctor receives, and answers it with accept
 * or reject. The test then checks the chat screen's state and the records in the server's store.
 * Each test signs in before calling requestChat, because the helper reads the signed-in user's id
 * from the session.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;
import app.socket.CallSocket;
import com.britevan.tiacare_covid.Services.SocketService;

public class ChatConfirmationActivityTest extends AppTest {

    /** TeleCall "Chat" > confirmation > Start: the chat waits until an available doctor accepts it. */
    static ChatActivity requestChat() {
        ChatConfirmationActivity confirm = start(ChatConfirmationActivity.class, new Intent());
        if (!CallSocket.isConnected()) { // the screen connects: the app starts its socket service, which registers the user
            // Robolectric only records a service start and does not run it, so the test builds the
            // recorded SocketService and runs its start command itself, with flags 0 and start id
            // 1.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
            // Waiting until the server lists this user as online means the request sent after
            // Start has a registered socket to come from, so the request cannot race the
            // registration.
            waitFor(() -> server.sockets().online(SessionPrefs.getUserId()));
        }
        click(confirm, R.id.txtStart);
        // The confirmation screen has to finish after launching the chat, so that Back from the
        // chat does not return to the confirmation screen.
        Intent open = nextStarted(confirm);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        return start(ChatActivity.class, open);
    }

    /** C11: an on-demand chat goes to the organisation's available doctor; once accepted, messages flow. */
    @Test
    public void onDemandChatIsAcceptedByAvailableDoctor() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        // Each payload is stored behind the 8-character prefix "request:", which is why the test
        // later parses the event from substring(8).
        doctor.socket.on("onChatRequestFromMobile", a -> doctor.events.add("request:" + a[0]));

        ChatActivity chat = requestChat();
        // Until a doctor accepts, the waiting label is shown and the message box is disabled.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.txtWaiting).getVisibility());
        assertFalse(chat.findViewById(R.id.editMessage).isEnabled());
        waitFor(() -> !doctor.events.isEmpty());
        JSONObject request = new JSONObject(doctor.events.get(0).substring(8));
        assertEquals(me.getString("user_id"), request.getString("member_id"));
        String bid = request.getString("broadcast_id");
        // The app keeps the broadcast id from the server in the session; accepting before it is
        // stored would name a chat the app does not know yet.
        waitFor(() -> bid.equals(SessionPrefs.getChatId()));

        doctor.socket.emit("acceptNewChatRequest", new JSONObject().put("broadcast_id", bid).toString());
        waitFor(() -> chat.findViewById(R.id.editMessage).isEnabled());
        assertEquals(View.GONE, chat.findViewById(R.id.txtWaiting).getVisibility());
        assertEquals("Chat with Asha Rao", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.editMessage)).setText("I have a rash");
        click(chat, R.id.fabSend);
        RecyclerView thread = chat.findViewById(R.id.recyclerViewChat);
        waitFor(() -> ChatMainActivityTest.shows(thread, "I have a rash"));
        // Messages are stored encrypted, so the record is looked up by the encrypted text; it must
        // carry this chat's broadcast id and the doctor as recipient.
        JSONObject sent = server.store().find("chat_messages", "message", stubs.server.StubServer.Aes.encrypt("I have a rash"));
        assertEquals(bid, sent.getString("broadcast_id"));
        assertEquals("501", sent.getString("to"));
        // Disconnecting keeps the doctor's socket from staying online into later tests.
        doctor.socket.disconnect();
    }

    /** With no doctor online the server's message is shown; a doctor who declines closes the chat with the app's notice. */
    @Test
    public void noDoctorOnlineOrDeclined() throws Exception {
        signIn();
        ChatActivity chat = requestChat();
        // No doctor socket exists yet, so the server refuses the request and its message appears
        // as a toast.
        waitFor(() -> "No doctor is available right now. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        chat.finish();

        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        doctor.socket.on("onChatRequestFromMobile", a -> doctor.events.add(a[0].toString()));
        chat = requestChat();
        waitFor(() -> !doctor.events.isEmpty());
        String bid = new JSONObject(doctor.events.get(0)).getString("broadcast_id");
        waitFor(() -> bid.equals(SessionPrefs.getChatId()));
        doctor.socket.emit("rejectNewChatRequest", new JSONObject().put("broadcast_id", bid).toString());
        ChatActivity c = chat;
        waitFor(c::isFinishing);
        // A decline both closes the screen with the app's own string and leaves the server's chat
        // record marked rejected.
        assertEquals(chat.getString(R.string.chat_request_rejected), ShadowToast.getTextOfLatestToast());
        assertEquals("rejected", server.store().find("chats", "broadcast_id", bid).getString("status"));
        doctor.socket.disconnect();
    }
}
