package com.britevan.tiacare_covid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import app.session.SessionPrefs;
import app.socket.CallSocket;
import com.britevan.tiacare_covid.Services.SocketService;
import stubs.server.Store;
import stubs.server.StubServer;

import org.json.JSONObject;

import com.britevan.tiacare_covid.models.ConcentForm;
import com.google.gson.Gson;

/** Base of the job tests: one stub back end per test JVM sandbox, the app's own screens on top. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServer() {
        if (System.getenv("LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // the tones the call screens play: Robolectric's MediaPlayer needs to be told their length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (server == null) server = StubServer.start();
        // each test starts without the app's socket, as a fresh process does
        try {
            java.lang.reflect.Field f = CallSocket.class.getDeclaredField("socket");
            f.setAccessible(true);
            io.socket.client.Socket old = (io.socket.client.Socket) f.get(null);
            if (old != null) { old.off(); old.disconnect(); f.set(null, null); }
            // and without FileProvider's folders, which name an earlier test's files directory
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("tia.server", server.baseUrl());
    }

    /** Lets the answers the test's screens still wait for land in this test, not in the next one's fresh app. */
    @After
    public void drain() {
        settle();
    }

    /**
     * A registered patient whose sign-in has run: the stub holds the user and the patient, and the
     * app's SessionPrefs hold what OTP sign-in, the config and the organisation choice store.
     */
    protected static JSONObject signIn() {
        try {
            Store st = server.store();
            String uid = st.newId(), pid = st.newId(), token = st.newToken();
            st.add("users", new JSONObject().put("user_id", uid).put("mobile_number", "5550100" + uid).put("c_code", "+1")
                    .put("session_token", token).put("patient_id", pid).put("organization_id", "1").put("terms_read", "true"));
            JSONObject p = st.add("patients", new JSONObject().put("patient_id", pid).put("user_id", uid).put("mrn", "MRN" + pid)
                    .put("first_name", "Ann").put("last_name", "Lee").put("relation_name", "Self").put("gender", "Female")
                    .put("dob", "1990-04-02").put("mobile_no", "5550100" + uid).put("email", "ann@example.com"));
            st.config.put("current_user", uid);
            SessionPrefs.setServerUrl(server.baseUrl());
            SessionPrefs.setNodeUrl(server.baseUrl());
            SessionPrefs.setSocketUrl(server.socketUrl());
            SessionPrefs.setAppCode("US01");
            SessionPrefs.setSessionId(token);
            SessionPrefs.setUserId(uid);
            SessionPrefs.setUserName("Ann Lee");
            SessionPrefs.setLoginPatientId(pid);
            SessionPrefs.setSelectedUserId(uid);
            SessionPrefs.setSelectedMemberId(uid);
            SessionPrefs.setSelectedPatientId(pid);
            SessionPrefs.setTermsConditions(true);
            SessionPrefs.setOrganizationId("1");
            SessionPrefs.setOrganizationName("Riverside Clinic");
            SessionPrefs.setMandatory(true);
            // what processOrganization stores from the stub's settings of organisation "1"
            ConcentForm c = new Gson().fromJson(st.find("organizations", "organization_id", "1")
                    .getJSONObject("settings").toString(), ConcentForm.class);
            SessionPrefs.setInsurance(c.getInsuranceEnabled());
            SessionPrefs.setInsuranceMandatoryFlag(c.getInsuranceMandatory());
            SessionPrefs.setVisittypeStatus(c.getVisitsubtypes());
            SessionPrefs.saveWaitingRoomOrder(c.getWaitingRoomOrderArray());
            SessionPrefs.setDisableBooking(c.getDisable_booking());
            SessionPrefs.setConcentForm(c.getConcentForm());
            SessionPrefs.setMaxSessions(c.getMaxSessions());
            SessionPrefs.setMultipleAppointments(c.getMultipleAppointments());
            SessionPrefs.setTermsCondition(c.getTermsAndConditions());
            SessionPrefs.setConsentFormEnable(c.getConcentFormEnable());
            SessionPrefs.setBroadcastCallEnable(c.getBroadCastCallEnable());
            SessionPrefs.setChatEnable(c.getChatEnable());
            SessionPrefs.setWelcomeScreenMessage(c.getWelcomeScreenMessage());
            SessionPrefs.setDetailedRegistrationForm(c.getDetailedRegistrationForm());
            SessionPrefs.setDirectoryEnabled(c.getDirectoryEnabled());
            SessionPrefs.setFaqsMenuEnable(c.getFaqs_menu_enable());
            SessionPrefs.setActivePlan(c.getPlan_details_menu());
            SessionPrefs.setInboxMessageFlag(c.getInboxMessageFlag());
            return p;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app's socket service as TiaPerpheralApp does and waits for the stub socket server. */
    protected static void connectSocket() {
        Robolectric.buildService(SocketService.class, new Intent(RuntimeEnvironment.getApplication(), SocketService.class))
                .create().startCommand(0, 1);
        waitFor(CallSocket::isConnected);
    }

    /** Idles the main looper until the condition holds (the stub answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleHeld(() -> {});
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until the app stops asking the stub (no new request for 300 ms): a screen has loaded what it asks for on its own. */
    protected static void settle() {
        long[] last = {0, -1};
        waitFor(() -> {
            int n = server.store().list("requests").size();
            if (n != last[1]) { last[1] = n; last[0] = System.currentTimeMillis(); }
            return System.currentTimeMillis() - last[0] > 300;
        });
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        idleHeld(c::setup); // the window is laid out before any answer to onCreate's requests is handled
        return c.get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity a) {
        Intent[] out = new Intent[1];
        waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        idleHeld(v::performClick);
    }

    /** Runs the action and idles the main looper; the stub answers what they ask only after (the window and its posted work come first, as on a device, where the network is slower than a frame). */
    protected static void idleHeld(Runnable action) {
        server.hold();
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.release();
        }
    }
}
