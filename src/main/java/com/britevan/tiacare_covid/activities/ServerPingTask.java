/*
 * Runs a one-shot socket exchange off the main thread and shows the reply on a view.
 * doInBackground connects with a five-second timeout, writes one character, pauses, then parses
 * the first reply line as JSON into result. onPostExecute runs on the main thread and copies
 * result into statusView. Network errors are only printed, so the view then shows an empty string.
 */
package com.britevan.tiacare_covid.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * Connects to the given host and port (the system properties tia.ping.host and tia.ping.port take
 * their place where set), sends 'y', waits, reads one line and shows it in statusView.
 */
public class ServerPingTask extends AsyncTask<Void, Void, String> {

    /**
     * Stays empty unless a reply line parses as JSON; it is the text the view ends up showing.
     */
    String result = "";
    TextView statusView;
    String host;
    int port;

    ServerPingTask(String host, int port, TextView statusView){
        this.host = host;
        this.port = port;
        this.statusView = statusView;
    }

    @Override
    protected String doInBackground(Void... params) {

        final String HOST_ADDRESS = System.getProperty("tia.ping.host", host);
        // Integer.getInteger returns the port argument when the property is absent or is not a
        // valid integer.
        final int HOST_PORT = Integer.getInteger("tia.ping.port", port);
        final int TIMEOUT = 5000;

        Socket socket = new Socket();
        try {
            InetAddress serverAddr = InetAddress.getByName(HOST_ADDRESS);
            SocketAddress socketAddress = new InetSocketAddress(serverAddr, HOST_PORT);

            // connect throws SocketTimeoutException, an IOException, when no connection is made
            // within TIMEOUT milliseconds.
            socket.connect(socketAddress, TIMEOUT);

            if (socket.isConnected())
                Log.d("A&D", "Socket Connected");

            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.print('y');
            out.flush();

            Log.d("A&D", "printy:before ");
            // wait needs the monitor of this, so it runs in a synchronized block; it returns after
            // at most TIMEOUT milliseconds unless notified, and an interrupt just ends the pause
            // early.
            synchronized (this) {
                try {
                    wait(TIMEOUT);
                } catch (InterruptedException ex) {
                }
            }
            Log.d("A&D", "printy:after ");

            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            JSONObject data = null;
            try {
                data = new JSONObject(in.readLine());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (data != null) {
                result = data.toString();

                Log.d("A&D", "doInBackground: " + data.toString());
            }

            out.close();
            in.close();
            socket.close();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing again here covers the paths where an exception skipped the close calls
                // above.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {

        statusView.setText(result);

        super.onPostExecute(s);
    }
}
