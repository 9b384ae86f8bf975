/*
 * Tests incoming calls. A doctor client from TeleCallActivityTest drives the stub socket server,
 * and the app's incoming-call screen answers or rejects. Each test rings the signed-in user with
 * ring(), which also polls the server's store for the call record. It then puts the event into
 * TiaPerpheralApp and sets the call flags in SessionPrefs before CallActivity is started, since
 * the ringing screen reads that shared state. Accepting leads either to the Jitsi screen for group
 * calls or to MeetingActivity for one-to-one calls. Rejecting is checked on the doctor's socket
 * and in the store. The last two tests drive the Jitsi screen's lifecycle by hand through an
 * ActivityController.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.TeleCallActivityTest;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.fragments.JitsiMeetFragment;
import com.britevan.tiacare_covid.models.CallEvent;
import com.britevan.tiacare_covid.models.GroupEvent;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.SessionPrefs;

public class CallActivityTest extends AppTest {

    /** The doctor rings the patient through the stub socket server; returns the call record the server keeps. */
    static JSONObject ring(TeleCallActivityTest.Doctor doctor, String event, JSONObject request, String kind) throws Exception {
        // The request goes over the socket as a JSON string, not as an object.
        doctor.socket.emit(event, request.toString());
        // A one-element array lets the waitFor lambda assign the latest match, because a captured
        // local variable must be effectively final.
        List<JSONObject>[] calls = new List[1];
        // Only calls from doctor 501 of the given kind that are not yet ended count, so an ended
        // call left by an earlier ring is skipped.
        waitFor(() -> !(calls[0] = server.store().where("calls", c -> c.optString("caller_id").equals("501") && c.optString("kind").equals(kind)
                && !c.optString("status").equals("ended"))).isEmpty());
        // If several calls match, the last one in the store is returned as the one just made.
        return calls[0].get(calls[0].size() - 1);
    }

    /** Incoming group call: the host stores the call and starts the ringer; accepting joins the group call on the socket and opens the Jitsi room. */
    @Test
    public void acceptsIncomingGroupCall() throws Exception {
        JSONObject me = signIn();
        String uid = me.getString("user_id");
        TeleCallActivityTest.asDashboardLeavesIt(me);
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        JSONObject call = ring(doctor, "newGroupCall", new JSONObject().put("caller_id", "501").put("caller_name", "Dr. Asha Rao")
                .put("participants", new JSONArray().put(uid)).put("organization_id", "1"), "group");
        // The broadcast id is both the Jitsi room suffix and the key for finding the call record
        // in the store.
        String bid = call.getString("broadcast_id");

        GroupEvent event = new GroupEvent(); // what the incoming-call host stores before it starts the screen
        event.setCallerId("501");
        event.setBroadcastId(bid);
        event.setCallerName(call.getString("caller_name"));
        event.setOrgName("Riverside Clinic");
        TiaPerpheralApp.getInstance().setGroupEvent(event);
        SessionPrefs.setGroupCall(true);
        SessionPrefs.setGroupCallerId("501");
        SessionPrefs.setGroupEmergencyId(bid);

        CallActivity ringer = start(CallActivity.class, new Intent());
        // The caller's name and the organisation name are joined with a space, a newline and
        // brackets around the organisation.
        assertEquals("Dr. Asha Rao \n(Riverside Clinic)", ((TextView) ringer.findViewById(R.id.textName)).getText().toString());
        click(ringer, R.id.imgViewAcceptCall);
        Intent jitsi = nextStarted(ringer);
        assertEquals(JitsyVideoViewActivity.class.getName(), jitsi.getComponent().getClassName());
        // The room is the Jitsi base URL plus "/" plus the broadcast id, so broadcast id 42 gives
        // "<jitsiUrl>/42".
        assertEquals(SessionPrefs.getJitsiUrl() + "/" + bid, ((JitsiMeetConferenceOptions) jitsi.getParcelableExtra("JitsiMeetConferenceOptions")).getRoom());
        // The user id is matched with its quotes, so that user "1" is not mistaken for a joined
        // user "11".
        waitFor(() -> server.store().find("calls", "broadcast_id", bid).optJSONArray("joined").toString().contains("\"" + uid + "\""));
        assertTrue(ringer.isFinishing());
        doctor.socket.disconnect();
    }

    /** Incoming one-to-one call: accepting opens the call as the answering side; the doctor's offer is answered, ICE connects, and the consent panel opens the mic. */
    @Test
    public void acceptsIncomingOneToOneCall() throws Exception {
        JSONObject me = signIn();
        String uid = me.getString("user_id");
        TeleCallActivityTest.asDashboardLeavesIt(me);
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        String sdp = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\n";
        // The doctor sends its offer only after the app reports a call-status update, which
        // happens after accepting. By then doctor.broadcastId has been set, because the lambda
        // reads the field when the event fires.
        doctor.socket.on("onUpdateCallStatus", a -> doctor.socket.emit("sendOffer", doctor.broadcastId, "501", uid, sdp));
        // The answer SDP is recorded with an "onAnswer:" prefix, and the doctor replies with a
        // single host ICE candidate.
        doctor.socket.on("onAnswer", a -> {
            doctor.events.add("onAnswer:" + a[0]);
            try {
                doctor.socket.emit("sendCandidate", doctor.broadcastId, "501", "", new JSONObject().put("id", "0").put("label", "0")
                        .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host"));
            } catch (Exception e) {
                // Socket listeners cannot throw checked exceptions, so the JSON exception is
                // wrapped.
                throw new RuntimeException(e);
            }
        });
        JSONObject call = ring(doctor, "makeCallToUserWithViralScreening", new JSONObject().put("sender_id", "501").put("reciever_id", uid)
                .put("sender_name", "Dr. Asha Rao"), "direct");
        doctor.broadcastId = call.getString("broadcast_id");
        // The event is built from JSON through Gson, so its fields are filled by their serialized
        // names, as they would be from the socket payload.
        TiaPerpheralApp.getInstance().setCallEvent(new Gson().fromJson(new JSONObject().put("sender_user_id", "501")
                .put("broadcast_id", doctor.broadcastId).put("sender_name", "Dr. Asha Rao").toString(), CallEvent.class));
        SessionPrefs.setGroupCall(false);
        SessionPrefs.setEmergencyId(doctor.broadcastId);

        CallActivity ringer = start(CallActivity.class, new Intent());
        click(ringer, R.id.imgViewAcceptCall);
        Intent accepted = nextStarted(ringer);
        assertEquals(MeetingActivity.class.getName(), accepted.getComponent().getClassName());
        // The "accepted" extra is the string "true", not a boolean extra.
        assertEquals("true", accepted.getStringExtra("accepted"));
        MeetingActivity meeting = start(MeetingActivity.class, accepted);
        TextView title = meeting.findViewById(R.id.toolbar_title);
        // The toolbar title reaching "Call connected" marks the end of the offer, answer and ICE
        // exchange.
        waitFor(() -> title.getText().toString().equals("Call connected"));
        // An answer that starts with "v=0" shows that the app sent back a real SDP.
        assertTrue(doctor.events.stream().anyMatch(e -> e.startsWith("onAnswer:v=0")));
        assertEquals("connected", server.store().find("calls", "broadcast_id", doctor.broadcastId).optString("status"));
        // The consent panel is shown once the call connects and is hidden by the agree tap.
        assertEquals(android.view.View.VISIBLE, meeting.findViewById(R.id.layoutconsentAgreement).getVisibility());
        click(meeting, R.id.txtAgree);
        assertEquals(android.view.View.GONE, meeting.findViewById(R.id.layoutconsentAgreement).getVisibility());
        doctor.socket.disconnect();
    }

    /** Rejecting a one-to-one call tells the doctor and ends the call on the server. */
    @Test
    public void rejectingTellsTheCaller() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        // The listener is registered before ringing, so the rejection event cannot arrive before
        // it exists.
        doctor.socket.on("onRejectCallBackRequest", a -> doctor.events.add("rejected"));
        JSONObject call = ring(doctor, "makeCallToUserWithViralScreening", new JSONObject().put("sender_id", "501")
                .put("reciever_id", me.getString("user_id")).put("sender_name", "Dr. Asha Rao"), "direct");
        CallEvent event = new Gson().fromJson(new JSONObject().put("sender_user_id", "501").put("broadcast_id", call.getString("broadcast_id"))
                .put("sender_name", "Dr. Asha Rao").toString(), CallEvent.class);
        TiaPerpheralApp.getInstance().setCallEvent(event);
        SessionPrefs.setGroupCall(false);
        SessionPrefs.setEmergencyId(call.getString("broadcast_id"));

        CallActivity ringer = start(CallActivity.class, new Intent());
        assertEquals("Dr. Asha Rao", ((TextView) ringer.findViewById(R.id.textName)).getText().toString());
        click(ringer, R.id.imgViewRejectCall);
        waitFor(() -> doctor.events.contains("rejected"));
        // Rejecting marks the call as ended on the server, and a later ring() will skip it.
        assertEquals("ended", server.store().find("calls", "broadcast_id", call.getString("broadcast_id")).optString("status"));
        assertTrue(ringer.isFinishing());
        doctor.socket.disconnect();
    }

    /** Doctor 501 rings the signed-in user in a group call, held as the app holds a group call's event; the ringing screen opens. */
    private static CallActivity ringGroupCall(JSONObject me, TeleCallActivityTest.Doctor doctor) throws Exception {
        JSONObject call = ring(doctor, "newGroupCall", new JSONObject().put("caller_id", "501").put("caller_name", "Dr. Asha Rao")
                .put("participants", new JSONArray().put(me.getString("user_id"))).put("organization_id", "1"), "group");
        GroupEvent event = new GroupEvent();
        event.setCallerId("501");
        event.setBroadcastId(call.getString("broadcast_id"));
        event.setCallerName("Dr. Asha Rao");
        TiaPerpheralApp.getInstance().setGroupEvent(event);
        SessionPrefs.setGroupCall(true);
        SessionPrefs.setGroupCallerId("501");
        SessionPrefs.setGroupEmergencyId(call.getString("broadcast_id"));
        return start(CallActivity.class, new Intent());
    }

    /** Rejecting an incoming group call tells the doctor who rang. */
    @Test
    public void rejectingGroupCallTellsTheCaller() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        doctor.socket.on("onRejectCallBackRequest", a -> doctor.events.add("rejected"));
        CallActivity ringer = ringGroupCall(me, doctor);
        click(ringer, R.id.imgViewRejectCall);
        waitFor(() -> doctor.events.contains("rejected"));
        assertTrue(ringer.isFinishing());
        doctor.socket.disconnect();
    }

    /** A group conference that ends in a timeout reopens its room in a new screen; the old screen, destroyed after the new one is up, leaves the call ongoing. */
    @Test
    public void timedOutConferenceRejoinsAndStaysInCall() {
        // The room is the base Jitsi URL with room 77 appended.
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder().setRoom(SessionPrefs.getJitsiUrl() + "/77").build();
        ActivityController<JitsyVideoViewActivity> old = Robolectric.buildActivity(JitsyVideoViewActivity.class,
                new Intent().setAction("org.jitsi.meet.CONFERENCE").putExtra("JitsiMeetConferenceOptions", options));
        idleHeld(old::setup);
        // The Jitsi view comes from the fragment in R.id.jitsiFragment, which exists only after
        // setup.
        JitsiMeetView view = ((JitsiMeetFragment) old.get().getSupportFragmentManager().findFragmentById(R.id.jitsiFragment)).getJitsiView();
        view.dispose(); // the conference has ended on its own, as the SDK reports a timeout
        // The activity is set as the view's listener, so SDK callbacks on this view reach it.
        view.setListener(old.get());
        // The map passed in is a mutable HashMap copy of the one-entry map, carrying the error
        // "Error: timeout".
        idleHeld(() -> old.get().onConferenceTerminated(new HashMap<>(Map.of("error", "Error: timeout"))));
        // The intent the old screen started on timeout is taken and used to start the replacement
        // screen.
        Intent again = nextStarted(old.get());
        // The order matches Android: the old screen pauses, the new one starts, and only then is
        // the old one stopped and destroyed.
        idleHeld(old::pause);
        start(JitsyVideoViewActivity.class, again);
        idleHeld(() -> old.stop().destroy()); // as Android ends the finished screen once the new one shows
        // The calling flag must survive the old screen's destroy, because the replacement screen
        // is still in the call.
        assertTrue(SessionPrefs.isCalling());
    }

    /** A hard hang-up shows the ten-second dialog; when the call then ends and its screen is destroyed, the countdown stops with it. */
    @Test
    public void hardHangupCountdownStopsWhenTheCallEnds() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        CallActivity ringer = ringGroupCall(me, doctor);
        click(ringer, R.id.imgViewAcceptCall);
        // The Jitsi screen is built from the intent the ringer started on accept, so it carries
        // the group call's room.
        ActivityController<JitsyVideoViewActivity> jitsi = Robolectric.buildActivity(JitsyVideoViewActivity.class, nextStarted(ringer));
        idleHeld(jitsi::setup);
        Context app = RuntimeEnvironment.getApplication();
        idleHeld(() -> app.sendBroadcast(new Intent("212856").setPackage(app.getPackageName()))); // as CallSocket relays the doctor's hard hang-up
        // The hard hang-up shows callEndDialog on the Jitsi screen.
        assertTrue(jitsi.get().callEndDialog.isShowing());
        // This second broadcast, with status "200", makes the Jitsi screen finish while the dialog
        // is still showing.
        idleHeld(() -> app.sendBroadcast(new Intent("20205").putExtra("status", "200").setPackage(app.getPackageName())));
        assertTrue(jitsi.get().isFinishing());
        idleHeld(() -> jitsi.pause().stop().destroy());
        // The main looper is advanced 11 seconds, one past the ten-second countdown, so any
        // countdown callback still queued would run now, after the destroy.
        idleHeld(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)));
        doctor.socket.disconnect();
    }
}
