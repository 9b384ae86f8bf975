/*
 * Tests the last waiting-room step, where the patient starts the consultation, against the stub
 * server and a doctor played on its own socket. book writes a booking into the stub and puts the
 * matching appointment and call flags into the session and app, which the room screen reads when
 * fromDashboard gives it its position. Depending on the group flag and the consent setting, the
 * start button leads to the agreement screen, to a Jitsi group room or to a one-to-one WebRTC
 * meeting. Each path is checked through the calls and socket events the stub records.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.CallRatingActivity;
import com.britevan.tiacare_covid.activities.JitsyVideoViewActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.activities.starhealth.TeleCallActivityTest;
import com.britevan.tiacare_covid.activities.starhealth.UserAgreementActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.fragments.JitsiMeetFragment;
import com.britevan.tiacare_covid.models.MemberAppointment;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import io.socket.thread.EventThread;

import app.session.SessionPrefs;

public class WaitingRoomConsulationActivityTest extends AppTest {

    /** An upcoming booking with Dr. Rao and the appointment the dashboard's "Join" stores for it. */
    static String book(JSONObject me, String visitStatus, boolean group) throws Exception {
        // The stub's booking and the in-app appointment share this id, doctor ids and booking
        // type, so server lookups and the screen agree on the visit.
        String id = server.store().newId();
        server.store().add("bookings", new JSONObject().put("booking_id", id).put("patient_id", me.getString("patient_id"))
                .put("doctor_id", "11").put("doctor_user_id", "501").put("visit_status", visitStatus).put("booking_type", "1")
                .put("group_call_status", String.valueOf(group)));
        MemberAppointment m = new MemberAppointment();
        m.setUserId(me.getString("user_id"));
        m.setName("Ann Lee");
        m.setId(id);
        m.setDoctorUserId("501");
        m.setDoctorId("11");
        m.setPatientId(me.getString("patient_id"));
        m.setBookingType("1");
        m.setIsCallInHold("false");
        m.setRemainingTime("0");
        // The session flags say whether the call is a group call and that it goes to the doctor.
        SessionPrefs.setGroupCallAppointment(group);
        SessionPrefs.setCallToDoctor(true);
        TiaPerpheralApp.getInstance().setMemberAppointment(m);
        return id;
    }

    static Intent fromDashboard() {
        // The consultation follows the order's steps plus two; for example, an order of three
        // steps gives "5".
        return new Intent().putExtra("currentScreenPosition", String.valueOf(SessionPrefs.getWaitingRoomOrder().size() + 2));
    }

    /** Holds the app's socket traffic (the client's event thread) until the latch is counted down: the answer comes after the screen has moved on, as over a network. */
    static CountDownLatch holdSocket() {
        CountDownLatch latch = new CountDownLatch(1);
        // The event thread runs its tasks one at a time, so this waiting task delays all socket
        // work queued after it.
        EventThread.exec(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the event thread can see it.
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** C8: a group consultation: the start button opens once the slot is on, consent, then the group call joins the Jitsi room; the doctor ends it and the rating follows. */
    @Test
    public void groupConsultationJoinsJitsiRoom() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        // The patient's socket must be up before the call, because the doctor's answer comes over
        // it.
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        doctor.socket.on("incomingGroupCall", a -> doctor.events.add("incomingGroupCall"));
        book(me, "upcoming", true);

        WaitingRoomConsulationActivity room = start(WaitingRoomConsulationActivity.class, fromDashboard());
        View startCall = room.findViewById(R.id.btnStartCall);
        waitFor(startCall::isEnabled);
        click(room, R.id.btnStartCall);
        Intent consent = nextStarted(room);
        assertEquals(UserAgreementActivity.class.getName(), consent.getComponent().getClassName());
        assertTrue(consent.getBooleanExtra("appointmentCall", false));

        // Built through a controller so the finished agreement screen can be paused, stopped and
        // destroyed by hand below.
        ActivityController<UserAgreementActivity> c = Robolectric.buildActivity(UserAgreementActivity.class, consent);
        idleHeld(c::setup);
        UserAgreementActivity agreement = c.get();
        click(agreement, R.id.txtAgree);
        // Held only after Agree, so the group call's answer comes back after the agreement screen
        // has been torn down.
        CountDownLatch answer = holdSocket();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the recorded notice, then the group call goes out
            if (agreement.isFinishing()) c.pause().stop().destroy(); // as Android ends a finished screen, before the answer
        } finally {
            // Released in finally, so a failing test cannot leave the shared event thread blocked
            // for later tests.
            answer.countDown();
        }
        Intent jitsi = nextStarted(agreement);
        assertEquals(JitsyVideoViewActivity.class.getName(), jitsi.getComponent().getClassName());
        assertTrue(agreement.isFinishing());
        // The group call's id, set in the session, is also the Jitsi room name.
        String bid = SessionPrefs.getGroupEmergencyId();
        assertTrue(doctor.events.contains("incomingGroupCall"));

        JitsyVideoViewActivity call = start(JitsyVideoViewActivity.class, jitsi);
        JitsiMeetFragment frag = (JitsiMeetFragment) call.getSupportFragmentManager().findFragmentById(R.id.jitsiFragment);
        // The room is the session's Jitsi base URL, a slash, and the group call's id.
        assertEquals(SessionPrefs.getJitsiUrl() + "/" + bid, frag.getJitsiView().getRoom());
        doctor.socket.emit("acceptGroupCall", me.getString("user_id"), bid);
        // The stub marks the call "connected" once the doctor accepts on the socket.
        waitFor(() -> server.store().find("calls", "broadcast_id", bid).optString("status").equals("connected"));

        // The stub pushes the moderator's end event to the patient, and the call screen then opens
        // the rating screen and sends exactly one hangup for this call.
        server.sockets().toUser(me.getString("user_id"), "onEndGroupCallByModerator", new JSONObject().put("user_id", "501").toString());
        Intent rating = nextStarted(call);
        assertEquals(CallRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertTrue(server.store().where("socket_events", e -> e.optString("event").equals("hangupGroupCall")
                && e.optJSONArray("args").optString(1).equals(bid)).size() == 1);
        // The played doctor's socket is closed so it sends nothing to later tests.
        doctor.socket.disconnect();
    }

    /** C8 group without consent: the start button sends the group call and its answer opens the Jitsi room from the waiting room. */
    @Test
    public void groupConsultationWithoutConsentJoinsJitsiRoom() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        // Consent "0" skips the agreement screen, so the room itself sends the group call and
        // opens Jitsi.
        SessionPrefs.setConsentFormEnable("0");
        connectSocket();
        String booking = book(me, "upcoming", true);
        WaitingRoomConsulationActivity room = start(WaitingRoomConsulationActivity.class, fromDashboard());
        waitFor(room.findViewById(R.id.btnStartCall)::isEnabled);
        click(room, R.id.btnStartCall);
        Intent jitsi = nextStarted(room);
        assertEquals(JitsyVideoViewActivity.class.getName(), jitsi.getComponent().getClassName());
        String bid = SessionPrefs.getGroupEmergencyId();
        // Here the room comes from the conference options carried in the intent, since no call
        // screen is opened.
        assertEquals(SessionPrefs.getJitsiUrl() + "/" + bid, ((JitsiMeetConferenceOptions) jitsi.getParcelableExtra("JitsiMeetConferenceOptions")).getRoom());
        // The stub links the group call to the booking it was started from.
        assertEquals(booking, server.store().find("calls", "broadcast_id", bid).getString("booking_id"));
    }

    /** C8 one-to-one: without consent the start button opens the WebRTC call; the doctor answers over the socket and the call connects. */
    @Test
    public void oneToOneConsultationConnects() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        SessionPrefs.setConsentFormEnable("0");
        connectSocket();
        TeleCallActivityTest.Doctor doctor = new TeleCallActivityTest.Doctor("501");
        doctor.socket.on("incomingCall", a -> {
            // Pulls the broadcast_id value out of the event's JSON text; for
            // {"broadcast_id":"b7","x":1} it gives b7, and without such a key the text is left as
            // it is.
            doctor.broadcastId = a[0].toString().replaceAll(".*\"broadcast_id\":\"([^\"]*)\".*", "$1");
            // The doctor's answer names the broadcast and the doctor's user id "501".
            doctor.socket.emit("readyForCall", doctor.broadcastId, "501", "", "false");
        });
        String booking = book(me, "upcoming", false);
        WaitingRoomConsulationActivity room = start(WaitingRoomConsulationActivity.class, fromDashboard());
        waitFor(room.findViewById(R.id.btnStartCall)::isEnabled);
        click(room, R.id.btnStartCall);
        MeetingActivity meeting = start(MeetingActivity.class, nextStarted(room));
        android.widget.TextView title = meeting.findViewById(R.id.toolbar_title);
        waitFor(() -> title.getText().toString().equals("Call connected"));
        JSONObject call = server.store().find("calls", "broadcast_id", doctor.broadcastId);
        // The call row's appointment_id is the booking's id.
        assertEquals(booking, call.getString("appointment_id"));
        assertEquals("connected", call.getString("status"));
        doctor.socket.disconnect();
    }

    /** Outside the slot the start button stays off; a one-to-one call to an offline doctor shows the server's message and closes the call. */
    @Test
    public void slotAndOfflineDoctorRules() throws Exception {
        JSONObject me = signIn();
        TeleCallActivityTest.asDashboardLeavesIt(me);
        connectSocket();
        // A completed booking lies outside its slot, so the start button must stay off.
        String done = book(me, "completed", false);
        WaitingRoomConsulationActivity closed = start(WaitingRoomConsulationActivity.class, fromDashboard());
        waitFor(() -> !server.store().where("requests", r -> r.optString("endpoint").equals("fetchAppointmentTimeStatus")
                && r.optJSONObject("params").optString("appointment_id").equals(done)).isEmpty()); // this booking's (the stub keeps other tests' requests)
        settle(); // and its answer handled
        // One more second of main-looper time, so a delayed enable would also have run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(closed.findViewById(R.id.btnStartCall).isEnabled());

        SessionPrefs.setConsentFormEnable("0");
        book(me, "upcoming", false);
        TiaPerpheralApp.getInstance().getMemberAppointment().setDoctorUserId("502"); // Dr. Carter, whom no one plays here
        WaitingRoomConsulationActivity room = start(WaitingRoomConsulationActivity.class, fromDashboard());
        // This booking is upcoming, so the button turns on even though the doctor is absent.
        waitFor(room.findViewById(R.id.btnStartCall)::isEnabled);
        click(room, R.id.btnStartCall);
        Intent call = nextStarted(room);
        assertEquals(MeetingActivity.class.getName(), call.getComponent().getClassName());
        MeetingActivity meeting = start(MeetingActivity.class, call);
        // With no doctor on the socket, the server's reply ends the meeting screen.
        waitFor(meeting::isFinishing);
        assertEquals("The doctor is offline", ShadowToast.getTextOfLatestToast());
        // The calling flag is cleared when the call closes.
        assertFalse(SessionPrefs.isCalling());
    }
}
