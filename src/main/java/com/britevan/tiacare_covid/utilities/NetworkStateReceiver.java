package com.britevan.tiacare_covid.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for connectivity changes; tells its listeners when the device goes on or off line.
 * Only changes are passed on. A listener added after the first broadcast hears the current state
 * at once.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private final List<NetworkStateListener> listeners = new ArrayList<>();
    private Boolean connected;

    public interface NetworkStateListener {
        void onConnected();

        void onDisconnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean now = info != null && info.isConnected();
        if (connected != null && connected == now) return;
        connected = now;
        for (NetworkStateListener listener : new ArrayList<>(listeners)) notifyState(listener);
    }

    private void notifyState(NetworkStateListener listener) {
        if (connected == null) return;
        if (connected) listener.onConnected();
        else listener.onDisconnected();
    }

    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
        notifyState(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }
}
