package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class EmergencyActivityTest extends AppTest {

    static void sendDetails(EmergencyActivity a, String message, String location) {
        a.onActivityResult(10000, 20001, null); // the patient pick this screen waits for
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.edit_message)).setText(message);
        ((EditText) d.findViewById(R.id.edit_location)).setText(location);
        d.findViewById(R.id.buttonSend).performClick();
    }

    /** Emergency: it opens idle; the details are sent, Cancel stops the countdown; sent again, it counts down and calls through to the call confirmation. The phone button lists the group contacts. */
    @Test
    public void countdownThenCallConfirmation() {
        signIn();
        connectSocket();
        EmergencyActivity a = start(EmergencyActivity.class, new Intent());
        while (shadowOf(a).getNextStartedActivity() != null) ; // the location settings prompt of onCreate
        View countdown = a.findViewById(R.id.emergency_countdown_layout);
        assertEquals(View.GONE, countdown.getVisibility()); // it opens idle, without countdown or Skip
        assertEquals(View.GONE, a.findViewById(R.id.button_emergency_skip).getVisibility());
        sendDetails(a, "Chest pain", "Ward 3");
        assertEquals(View.VISIBLE, countdown.getVisibility());
        click(a, R.id.button_emergency_cancel);
        assertEquals(View.GONE, countdown.getVisibility());

        sendDetails(a, "Fall in bathroom", "Room 12");
        Intent call = nextStarted(a); // after the five-second countdown
        assertEquals(CallConfirmationActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("isInitiater", false) && call.getBooleanExtra("callFromEmergency", false));
        assertEquals("Fall in bathroom", call.getStringExtra("message"));
        assertEquals("Room 12", call.getStringExtra("location"));
        assertEquals(View.GONE, countdown.getVisibility());

        ArrayList<View> phone = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(phone, "Phone", View.FIND_VIEWS_WITH_TEXT);
        phone.get(0).performClick();
        assertEquals(UserGroupContactActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
