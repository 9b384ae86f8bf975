/*
 * initClients must run first, because checkLocationSettings and startLocationUpdates use the
 * settings client, fused client and request that only it sets. A successful settings check starts
 * fused updates on the main looper. The shared callback writes each fix into SessionPrefs until
 * stopLocationUpdates removes it. The GoogleApiClient connection runs on its own path: its
 * callbacks are empty and only isClientConnected reads it.
 */
package com.britevan.tiacare_covid.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;

import app.session.SessionPrefs;

/**
 * Keeps the user's position in SessionPrefs (latitude/longitude) while a screen needs it. When
 * the location settings are off, the system dialog to turn them on is shown with request code 14;
 * the activity calls checkLocationSettings again when it comes back RESULT_OK.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * The activity compares its onActivityResult request code with this to know that the settings
     * dialog has returned.
     */
    public static final int REQUEST_CHECK_SETTINGS = 14;
    private final Activity activity;
    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;

    /**
     * Kept in a field so removeLocationUpdates gets the same instance that was registered; a new
     * callback would stop nothing.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult result) {
            // getLastLocation is the newest fix in the batch; when it is null nothing is written,
            // and the stored position stays as before.
            Location location = result.getLastLocation();
            if (location != null) {
                // Stored as text, e.g. 12.9716 becomes "12.9716".
                SessionPrefs.setLatitude(String.valueOf(location.getLatitude()));
                SessionPrefs.setLongitude(String.valueOf(location.getLongitude()));
            }
        }
    };

    public LocationHelper(Activity activity) {
        this.activity = activity;
    }

    /** Builds and connects the API client, and prepares the location and settings clients. */
    public void initClients() {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect is asynchronous, so isClientConnected stays false until the connection
        // completes.
        googleApiClient.connect();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        settingsClient = LocationServices.getSettingsClient(activity);
        // Asks for high-accuracy fixes at an interval of 10000 ms, i.e. every 10 seconds.
        locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build();
    }

    public boolean isClientConnected() {
        return googleApiClient != null && googleApiClient.isConnected();
    }

    /** Starts updates when the settings allow it, else asks the user to turn location on. */
    public void checkLocationSettings() {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        // Listeners bound to the activity are dropped when it stops, so a result that arrives
        // after onStop is not delivered.
        settingsClient.checkLocationSettings(request)
                .addOnSuccessListener(activity, response -> startLocationUpdates())
                .addOnFailureListener(activity, e -> {
                    // Only a resolvable failure shows the dialog; any other failure ends quietly
                    // with no updates.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendException) {
                            sendException.printStackTrace();
                        }
                    }
                });
    }

    private void startLocationUpdates() {
        // Updates start when either fine or coarse location is granted; with neither, the method
        // returns and nothing retries it later.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        // Before initClients the client is null, so this call does nothing.
        if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    public void disconnect() {
        if (googleApiClient != null) googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
    }
}
