package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;

import app.socket.CallSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserGroupContactActivityTest extends AppTest {

    static String name(RecyclerView l, int row) {
        return ((TextView) l.getChildAt(row).findViewById(R.id.textName)).getText().toString();
    }

    /** Group contacts from the socket: today's scheduled doctors first, then a group picked; a row's call button dials once the permission is held. */
    @Test
    public void scheduledContactsThenAGroupAndCallOne() throws Exception {
        JSONObject me = signIn();
        connectSocket();
        server.store().add("bookings", new JSONObject().put("doctor_id", "11").put("user_id", me.getString("user_id")).put("booking_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        // the screen asks in onCreate but listens only from onResume; the local stub answers in between, so the contacts are had first
        int[] heard = {0}; // the app's "100003" broadcasts, one after each answer
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, Intent i) { heard[0]++; }
        }, new android.content.IntentFilter("100003"));
        CallSocket.fetchUserGroupContacts();
        waitFor(() -> TiaPerpheralApp.getInstance().getGroupContacts().size() > 2);
        UserGroupContactActivity a = start(UserGroupContactActivity.class, new Intent());
        // its own ask is answered on the socket's thread, which refills the lists while the screen may read them: ask again
        // now the screen listens, and wait for all three answers' broadcasts, so the last one has shown the lists whole
        CallSocket.fetchUserGroupContacts();
        waitFor(() -> heard[0] == 3);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Asha Rao", name(list, 0));

        AutoCompleteTextView groups = a.findViewById(R.id.selectCategory);
        groups.setText("Card");
        waitFor(() -> groups.getAdapter().getCount() == 1);
        groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a touch opens the group list
        waitFor(groups::isPopupShowing);
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        waitFor(() -> list.getChildCount() == 1 && name(list, 0).equals("Ben Carter"));

        list.getChildAt(0).findViewById(R.id.callButton).performClick(); // no call permission yet: it is asked for, nothing is dialled
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.callButton).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+441110000012", call.getDataString());
    }
}
