/*
 * Tests the tele-call flow against the stub server over socket.io, with Doctor playing the
 * doctor's side. Doctor registers as a doctor, answers the emergency request with readyForCall,
 * and answers each offer with a fixed session description and one ICE candidate. It records every
 * event it receives so the tests can assert on them. Each test signs in, applies
 * asDashboardLeavesIt for the consent text, top member, permissions and location mode, and
 * connects the app's socket before creating a Doctor, so both sides are online when a call starts.
 * The tests cover a full emergency call, the entry rules before a call, the consent screen after
 * leaving and returning, and a hang-up from the doctor.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.CallRatingActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.models.Family;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.session.SessionPrefs;
import io.socket.client.IO;
import io.socket.client.Socket;

public class TeleCallActivityTest extends AppTest {

    /** The doctor's side of a call: a socket.io client registered as a doctor that answers offers. */
    public static class Doctor {
        /**
         * A dedicated socket.io client, separate from the app's own connection.
         */
        public final Socket socket;
        /**
         * Event names in arrival order, with the offer's payload appended. The list is
         * copy-on-write because socket callbacks run off the test thread.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Overwritten from each updateEmergency payload and volatile for the same reason. It stays
         * empty until the first request arrives.
         */
        public volatile String broadcastId = "";

        /**
         * Shared by all instances, so a new Doctor can disconnect the sockets made by earlier
         * ones.
         */
        private static final List<Socket> PLAYED = new CopyOnWriteArrayList<>();

        public Doctor(String userId) throws Exception {
            for (Socket s : PLAYED) s.disconnect(); // a doctor left over from an earlier test would answer too
            PLAYED.clear();
            IO.Options o = new IO.Options();
            // Uses WebSocket only, and forceNew gives this client its own manager instead of
            // reusing a connection to the same URL.
            o.transports = new String[]{"websocket"};
            o.forceNew = true;
            socket = IO.socket(server.socketUrl(), o);
            socket.on("updateEmergency", a -> {
                events.add("updateEmergency");
                // Pulls the broadcast_id value out of the payload's JSON text. If the field is
                // missing, the pattern does not match and the whole payload is kept.
                broadcastId = a[0].toString().replaceAll(".*\"broadcast_id\":\"([^\"]*)\".*", "$1");
                socket.emit("readyForCall", broadcastId, userId, "", "false");
            });
            socket.on("onOffer", a -> {
                events.add("onOffer:" + a[0]);
                // The answer is a fixed audio-only session description, sent back with the current
                // broadcast id.
                socket.emit("sendAnswer", userId, "", "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\n", broadcastId);
                try {
                    socket.emit("sendCandidate", broadcastId, userId, "", new JSONObject().put("id", "0").put("label", "0")
                            .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host"));
                } catch (Exception e) {
                    // Listeners cannot throw the checked JSONException from put, so it is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            });
            socket.on("onCandidate", a -> events.add("onCandidate"));
            socket.on("onRemoteHangUp", a -> events.add("onRemoteHangUp"));
            // Registers as a doctor under userId each time the socket connects.
            socket.on("connect", a -> socket.emit("setUser", userId, "Doctor", false, ""));
            // Recorded before connecting, so a later Doctor can disconnect this socket even if its
            // connection is still opening.
            PLAYED.add(socket);
            socket.connect();
            // Returns only after the server reports the user online, so a call started next can
            // find the doctor.
            waitFor(() -> server.sockets().online(userId));
        }
    }

    /** The settings OTP sign-in stores from organisation 1 and the member the dashboard selects. */
    public static void asDashboardLeavesIt(JSONObject patient) throws Exception {
        // Copies the consent text from organisation 1's settings in the stub store.
        SessionPrefs.setConcentForm(server.store().find("organizations", "organization_id", "1").getJSONObject("settings").getString("concent_form"));
        // Age and gender are added before the JSON is turned into the Family kept as the top
        // member.
        patient.put("age", "36").put("gender", "2");
        SessionPrefs.saveTopMember(new Gson().fromJson(patient.toString(), Family.class));
        // Camera and microphone are granted and location is set to high accuracy, so the default
        // path passes the call's entry checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** C1: New tele-call > consent > call request > offer/answer/ICE with the doctor > hang-up > call summary and rating. */
    @Test
    public void emergencyCallConnectsToAvailableDoctorAndEnds() throws Exception {
        JSONObject me = signIn();
        asDashboardLeavesIt(me);
        connectSocket();
        // Created after the app's socket connects, and the constructor waits until this doctor is
        // online.
        Doctor doctor = new Doctor("501");

        TeleCallActivity tele = start(TeleCallActivity.class, new Intent());
        click(tele, R.id.layoutBroadCastCall);
        Intent consent = nextStarted(tele);
        assertEquals(UserAgreementActivity.class.getName(), consent.getComponent().getClassName());

        UserAgreementActivity agreement = start(UserAgreementActivity.class, consent);
        click(agreement, R.id.txtAgree);
        // Agreeing records a consent for this patient in the store before the call screen opens.
        waitFor(() -> server.store().find("consents", "patient_id", me.optString("patient_id")) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the recorded notice plays to its end
        Intent call = nextStarted(agreement);
        assertEquals(MeetingActivity.class.getName(), call.getComponent().getClassName());

        MeetingActivity meeting = start(MeetingActivity.class, call);
        TextView title = meeting.findViewById(R.id.toolbar_title);
        // Waits for the connected title. The doctor's events then confirm that it got the
        // emergency request, an offer whose text starts with an SDP version line, and a candidate.
        waitFor(() -> title.getText().toString().equals("Call connected"));
        assertTrue(doctor.events.contains("updateEmergency"));
        assertTrue(doctor.events.stream().anyMatch(e -> e.startsWith("onOffer:v=0")));
        assertTrue(doctor.events.contains("onCandidate"));

        meeting.findViewById(R.id.imgBtnEndCall).performClick();
        // Ending the call must reach the doctor as a remote hang-up before the rating screen is
        // checked.
        waitFor(() -> doctor.events.contains("onRemoteHangUp"));
        Intent rating = nextStarted(meeting);
        assertEquals(CallRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertTrue(rating.getStringExtra("callParticipant").contains("Asha Rao"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream() // the summary reaches the app's own screens only
                .anyMatch(i -> "20205".equals(i.getAction()) && RuntimeEnvironment.getApplication().getPackageName().equals(i.getPackage())));
        // The call record, found by the broadcast id the doctor read, is marked ended.
        assertEquals("ended", server.store().find("calls", "broadcast_id", doctor.broadcastId).optString("status"));
        doctor.socket.disconnect();
    }

    /**
     * Clicks id on a after moving the main looper two seconds on.
     */
    static void tap(android.app.Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        click(a, id);
    }

    /** Missing camera permission asks with the code's prompt; a call in progress blocks a new one; with consent off the call starts at once;
     * consent with location off shows the code's message; the call options screen leads to consent (emergency) or the directory. */
    @Test
    public void callEntryRules() throws Exception {
        JSONObject me = signIn();
        asDashboardLeavesIt(me);
        connectSocket();
        // Only the camera is denied; audio stays granted from asDashboardLeavesIt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TeleCallActivity tele = start(TeleCallActivity.class, new Intent());
        tap(tele, R.id.layoutBroadCastCall);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Camera permission is required for video calls", ((TextView) prompt.findViewById(R.id.txtcontent)).getText().toString());
        prompt.dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A call already marked in progress makes the tap show a toast and start nothing.
        SessionPrefs.setCalling(true);
        tap(tele, R.id.layoutBroadCastCall);
        assertEquals("You are already in a call", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tele).getNextStartedActivity());
        SessionPrefs.setCalling(false);
        // With consent disabled, the tap skips the agreement and opens the call screen as the
        // initiating emergency call.
        SessionPrefs.setConsentFormEnable("0");
        tap(tele, R.id.layoutBroadCastCall);
        Intent direct = nextStarted(tele);
        assertEquals(MeetingActivity.class.getName(), direct.getComponent().getClassName());
        assertTrue(direct.getBooleanExtra("isInitiater", false) && direct.getBooleanExtra("callFromEmergency", false));

        SessionPrefs.setConsentFormEnable("1");
        // Consent is back on but location is off. Agreeing shows a toast, and two seconds later
        // still no screen has started, so the call is blocked rather than delayed.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        UserAgreementActivity agreement = start(UserAgreementActivity.class, new Intent().putExtra("callFromEmergency", true));
        click(agreement, R.id.txtAgree);
        assertEquals("Please enable location", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(agreement).getNextStartedActivity());

        com.britevan.tiacare_covid.activities.CallConfirmationActivity options = start(com.britevan.tiacare_covid.activities.CallConfirmationActivity.class, new Intent());
        // On the call options screen, the cancel button leads to the emergency consent and the
        // confirm button to the doctors list.
        click(options, R.id.btnCancel);
        Intent emergency = nextStarted(options);
        assertEquals(UserAgreementActivity.class.getName(), emergency.getComponent().getClassName());
        assertTrue(emergency.getBooleanExtra("callFromEmergency", false));
        click(options, R.id.btnConfirm);
        assertEquals(com.britevan.tiacare_covid.activities.DoctorsListActivity.class.getName(), nextStarted(options).getComponent().getClassName());
    }

    /** The consent is shown whole; back on the consent screen after leaving it, agree with location off still asks for location. */
    @Test
    public void consentShownWholeAndAgreeAfterReturning() throws Exception {
        JSONObject me = signIn();
        asDashboardLeavesIt(me);
        connectSocket();
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        ActivityController<UserAgreementActivity> c = Robolectric.buildActivity(UserAgreementActivity.class, new Intent().putExtra("callFromEmergency", true));
        // idleHeld runs setup, which creates, starts and resumes the activity and makes it
        // visible.
        idleHeld(c::setup);
        UserAgreementActivity agreement = c.get();
        // The loaded HTML ends with the consent's closing paragraph, which shows the text was not
        // cut off.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webViewConcent)).getLastLoadDataWithBaseURL().data.endsWith("of Riverside Clinic.</p>"));
        // Leaves the screen and comes back through the full pause, stop, restart, start and resume
        // sequence.
        c.pause().stop().restart().start().resume();
        click(agreement, R.id.txtAgree);
        assertEquals("Please enable location", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The doctor hangs up: the app shows the server's message, ends its side and asks for a rating. */
    @Test
    public void doctorHangsUp() throws Exception {
        JSONObject me = signIn();
        asDashboardLeavesIt(me);
        connectSocket();
        Doctor doctor = new Doctor("501");
        SessionPrefs.setCallFromRc(true); // as TeleCall sets it when consent is off
        // Started directly as the initiating emergency call, with an empty viral id.
        MeetingActivity meeting = start(MeetingActivity.class, new Intent().putExtra("callFromEmergency", true).putExtra("isInitiater", true).putExtra("viral_id", ""));
        TextView title = meeting.findViewById(R.id.toolbar_title);
        waitFor(() -> title.getText().toString().equals("Call connected"));
        // The doctor's hang-up carries the broadcast id it received and its own id as sender, sent
        // as a JSON string.
        doctor.socket.emit("rapidEmergencyHangUp_v1", new JSONObject().put("broadcast_id", doctor.broadcastId).put("sender_id", "501").toString());
        Intent rating = nextStarted(meeting);
        assertEquals(CallRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("Call ended by participant", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The app clears its in-call flag after the remote hang-up.
        assertTrue(!SessionPrefs.isCalling());
        doctor.socket.disconnect();
    }
}
