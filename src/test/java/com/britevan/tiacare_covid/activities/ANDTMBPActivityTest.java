/*
 * Stands up a loopback TCP server as the blood-pressure monitor and points the screen at it
 * through both system properties and the IP and port fields. It then checks the byte the monitor
 * received and the JSON reply shown on screen.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ANDTMBPActivityTest extends AppTest {

    /** The blood-pressure monitor ping: the screen sends 'y' to the monitor's address (a setting) and shows the reading it answers with. */
    @Test
    public void pingTheMonitorAndShowItsReading() throws Exception {
        String[] got = new String[1];
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection the test expects.
        try (ServerSocket monitor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread device = new Thread(() -> {
                try (Socket s = monitor.accept()) {
                    got[0] = String.valueOf((char) s.getInputStream().read());
                    new PrintWriter(s.getOutputStream(), true).println("{\"sys\":\"128\",\"dia\":\"84\",\"pul\":\"71\"}");
                    // This blocking read keeps the socket open after the reply until the app
                    // closes its end, when it returns -1 and the thread ends.
                    s.getInputStream().read(); // until the app closes
                } catch (Exception ignored) {
                }
            });
            device.start();
            System.setProperty("tia.ping.host", "127.0.0.1");
            System.setProperty("tia.ping.port", String.valueOf(monitor.getLocalPort()));
            ANDTMBPActivity a = start(ANDTMBPActivity.class, new Intent());
            ((EditText) a.findViewById(R.id.edit_IP)).setText("127.0.0.1");
            ((EditText) a.findViewById(R.id.edit_port)).setText(String.valueOf(monitor.getLocalPort()));
            click(a, R.id.btn_ok);
            TextView response = a.findViewById(R.id.responseTextView);
            waitFor(() -> response.getText().toString().startsWith("{")); // the task waits five seconds for the reading
            assertEquals("y", got[0]);
            assertEquals("128", new JSONObject(response.getText().toString()).getString("sys"));
        } finally {
            // Clearing in finally keeps the monitor address out of later tests in the same JVM,
            // even when an assertion fails.
            System.clearProperty("tia.ping.host");
            System.clearProperty("tia.ping.port");
        }
    }
}
