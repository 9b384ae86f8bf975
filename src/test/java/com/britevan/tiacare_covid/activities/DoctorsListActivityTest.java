package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Services.SocketService;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivity;
import com.britevan.tiacare_covid.models.OnlineUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;
import app.socket.CallSocket;

public class DoctorsListActivityTest extends AppTest {

    /** Connects the app's socket as the dashboard's socket service does. */
    static void connectSocket() {
        Robolectric.buildService(SocketService.class, new Intent(RuntimeEnvironment.getApplication(), SocketService.class)).create().startCommand(0, 1);
        waitFor(CallSocket::isConnected);
    }

    static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.textDocName)).getText().toString();
    }

    /** C2: the directory lists the organisation's doctors, filters by name, sends a message, and books. */
    @Test
    public void directoryFiltersMessagesAndBooks() throws Exception {
        signIn();
        SessionPrefs.setInboxMessageFlag("true"); // organisation settings as sign-in stores them
        SessionPrefs.setMultipleAppointments("0");
        connectSocket();
        DoctorsListActivity a = start(DoctorsListActivity.class, new Intent().putExtra("fromNav", true));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(name(list, 0).contains("Asha Rao"));

        EditText search = a.findViewById(R.id.editSearch);
        search.setText("carter");
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(name(list, 0).contains("Ben Carter"));

        list.getChildAt(0).findViewById(R.id.imgInbox).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ediText)).setText("Can I bring my reports?");
        d.findViewById(R.id.ImgSend).performClick();
        waitFor(() -> server.store().find("inbox", "content", "Can I bring my reports?") != null);

        list.getChildAt(0).findViewById(R.id.imgAppointment).performClick();
        Intent next = nextStarted(a);
        assertEquals(AppointmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", ((OnlineUser) next.getParcelableExtra("doctor_data")).getDoctorId());
    }
}
