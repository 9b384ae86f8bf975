/*
 * Shows a patient's stored location on a map, follows the device location and lets the user pan
 * the map to pick a new location for the patient. The Appointment from the intent supplies the
 * stored coordinates; latitude and longitude stay 0.0 when it has none, and onMapReady and the
 * location callback use that to choose between marking the patient and centering on the device.
 * Picking runs in order: the update-location button starts tracking the map center into
 * selectedLatLng, the update button submits it through PatientApi, and showToast then adopts it as
 * the stored coordinates.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.utilities.PermissionHelper;

import app.api.PatientApi;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.session.SessionPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AppointmentsCallback {
    private GoogleApiClient googleApiClient;
    /**
     * Replaced in onCreate by the "patient_data" intent extra; its coordinate strings and patient
     * name drive the map.
     */
    private Appointment appointment = new Appointment();
    private GoogleMap googleMap;
    private TextView addressText, noLocationText;
    /**
     * A value of 0.0 in both latitude and longitude means the patient has no stored location. Both
     * are set in onMapReady and again in showToast after a new location is adopted.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private FloatingActionButton myLocationButton;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Most recent device fix, used by the my-location button to recenter; it is null until the
     * first update arrives.
     */
    private Location lastLocation;
    private String patientName;
    private CardView patientCard;
    private ImageView currentLocationImage;
    private MaterialButton updateLocationButton, updateButton;
    /**
     * Set once the map has been centered on the device, so later fixes do not keep pulling the
     * camera back.
     */
    private boolean cameraMoved = false;
    /**
     * Map center while picking. Tracking starts only when the update-location button installs
     * mapCameraListener, so this stays null until the first camera move after that.
     */
    private LatLng selectedLatLng;
    private PatientApi presenter;
    private List<Address> addresses = new ArrayList<>();

    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(MapsActivity.this, message);
    }
    GoogleMap.OnCameraMoveListener mapCameraListener = new GoogleMap.OnCameraMoveListener() {
        @Override
        public void onCameraMove() {
            // The camera target is the map point at the center of the view.
            selectedLatLng = googleMap.getCameraPosition().target;
        }
    };
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                if (location != null) {
                    lastLocation = location;
                    // Clearing removes every marker, so when a stored location exists the patient
                    // marker is added back below on each fix.
                    googleMap.clear();
                    // Centers on the device only when the patient has no stored location and the
                    // camera has not moved yet. For example, a patient at 0.0/0.0 sees the map
                    // jump to the first fix at zoom 14, and it then stays where the user leaves
                    // it.
                    if (latitude == 0.0 && longitude == 0.0 && googleMap != null && !cameraMoved) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                        cameraMoved = true;
                    }

                    // With stored coordinates, the patient marker is redrawn at latitude/longitude
                    // rather than at the device position.
                    if (latitude != 0.0 && longitude != 0.0 && googleMap != null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(latitude, longitude));
                        markerOptions.title(appointment.getPatientName());
                        googleMap.addMarker(markerOptions);
                    }
                }
            }
        }

    };

    /**
     * Connects a GoogleApiClient for LocationServices. onConnected is empty, so connecting starts
     * nothing else; the fused client delivers the actual updates.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

    }

    public void startLocationUpdates() {
        // Configure the location request
        locationRequest.setInterval(5000);
        // Updates come about every 5000 ms at balanced accuracy. locationRequest must already
        // exist, and onCreate creates it before the map can become ready.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Request location updates
        if (!PermissionHelper.with(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Without the permission, updates are requested only from the accepted callback, with
            // request code 11.
            PermissionHelper.with(this).request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionHelper.Acceptor() {
                        @Override
                        public void accepted() {
                            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        }
                    })
                    .setRequestCode(11);

        } else {
            // Looper.myLooper() delivers results on the calling thread's looper, here the main
            // thread, where onMapReady runs.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Device fixes arrive through locationCallback; this LocationListener method does nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    public void updateAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one address. A null or empty result leaves the address text
            // unchanged.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                String addr = addresses.get(0).getAddressLine(0);
                addressText.setText(addr);
            }
        } catch (IOException e) {
            // On an IOException the error is only logged, and the previous address text stays.
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // An empty string counts as 0.0. For example, latitude "12.97" with an empty longitude
        // gives 12.97 and 0.0, and the check below then treats the patient as having no location
        // because both values must be non-zero.
        latitude = Double.parseDouble(TextUtils.isEmpty(appointment.getLatitude()) ? "0.0" : appointment.getLatitude());
        longitude = Double.parseDouble(TextUtils.isEmpty(appointment.getLongitude()) ? "0.0" : appointment.getLongitude());

        if (latitude != 0.0 && longitude != 0.0) {
            noLocationText.setVisibility(View.GONE);
            LatLng latLng = new LatLng(latitude, longitude);
            googleMap.addMarker(new MarkerOptions().position(latLng).title(patientName));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
            updateAddress(latitude, longitude);
        } else {
            // Without coordinates, the appointment's own address text is shown instead of a
            // geocoded one.
            addressText.setText(appointment.getAddress());
        }
        // Below Android M the runtime check is skipped, because permissions there are granted at
        // install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            buildGoogleApiClient();
            // Turns on the map's my-location layer, only once the permission is known to be held.
            googleMap.setMyLocationEnabled(true);
        }

        // Runs whether or not permission was granted, so that startLocationUpdates can ask for it.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.showAppointmentsProgress(MapsActivity.this, message);
    }

    @Override
    public void showToast(String address) {

        // Restores the normal view and adopts selectedLatLng as the patient's stored coordinates.
        // Because latitude and longitude are now non-zero, the next location fix redraws the
        // patient marker at the picked point.
        dismissProgress();
        showCustomToast(address);
        updateButton.setVisibility(View.GONE);
        currentLocationImage.setVisibility(View.GONE);
        patientCard.setVisibility(View.VISIBLE);
        latitude = selectedLatLng.latitude;
        longitude = selectedLatLng.longitude;
        updateAddress(latitude, longitude);
    }

    @Override
    public void onDeleted(@NonNull String status) {

        AppointmentsPresenterHelper.clearAppointmentsMessage(MapsActivity.this, status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        addressText = findViewById(R.id.txtAddress);
        noLocationText = findViewById(R.id.txtNoLocation);
        myLocationButton = findViewById(R.id.myLocationButton);
        patientCard = findViewById(R.id.cardViewPatient);
        currentLocationImage = findViewById(R.id.imgCurrentLocation);
        updateLocationButton = findViewById(R.id.btnUpdateLocation);
        updateButton = findViewById(R.id.btnUpdate);

        // Replaces the default Appointment. The intent must carry "patient_data", because its
        // patient name is read straight away.
        appointment = getIntent().getParcelableExtra("patient_data");
        patientName = appointment.getPatientName();
        setupToolbarTitle(appointment.getPatientName());
        setupDrawer();
        presenter = new PatientApi(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, asynchronously; location updates and both update buttons rely on
        // the googleMap it sets.
        mapFragment.getMapAsync(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Create a location request to handle the location services
        locationRequest = LocationRequest.create();
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until at least one location fix has arrived.
                if (lastLocation != null) {
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                }


            }
        });
        updateLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patientCard.setVisibility(View.GONE);
                currentLocationImage.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.VISIBLE);
                // From here on, every camera move updates selectedLatLng; the listener is
                // installed and not removed.
                googleMap.setOnCameraMoveListener(mapCameraListener);
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the map has moved after picking started.
                if (selectedLatLng != null) {
                    showLoadingDialog(MapsActivity.this, getResources().getString(R.string.msg_please_wait));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", SessionPrefs.getUserId());
                    params.put("patient_id", appointment.getPatientId());
                    // Coordinates are sent as decimal strings, so 12.97 becomes "12.97".
                    params.put("latitude", String.valueOf(selectedLatLng.latitude));
                    params.put("longitude", String.valueOf(selectedLatLng.longitude));
                    presenter.submitForm(params);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates removed in onStop are requested again when the screen returns. The
        // first request comes from onMapReady, so nothing is requested before the map is ready.
        if (googleMap != null && PermissionHelper.with(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop whenever the screen is no longer visible; onStart requests them
        // again.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);

        }
    }

    @Override
    public void showForms(ArrayList<FormModel> forms) {
        AppointmentsPresenterHelper.showAppointmentForms(MapsActivity.this, forms);

    }

    @Override
    public void showPatients(ArrayList<Patient> patients) {
        AppointmentsPresenterHelper.hideAppointmentsList(MapsActivity.this, patients);

    }

    @Override
    public void showDialog(String dialog) {

        AppointmentsPresenterHelper.dismissAppointmentsMessage(MapsActivity.this, dialog);
    }

    @Override
    public void onCallLoaded(AppointmentCall callRequest) {
        AppointmentsPresenterHelper.refreshAppointments(MapsActivity.this, callRequest);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster familyMemberMaster) {
        AppointmentsPresenterHelper.showFamilyMember(MapsActivity.this, familyMemberMaster);
    }

    @Override
    public void onPatientRegistered(RegisterPatient registerPatient) {
        AppointmentsPresenterHelper.showRegisteredPatient(MapsActivity.this, registerPatient);
    }

    @Override
    public void onStatusUpdated(String status, boolean success) {

        AppointmentsPresenterHelper.showAppointmentsState(MapsActivity.this, status, success);
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails patientMasterInfoDetails) {
        AppointmentsPresenterHelper.hidePatientDetails(MapsActivity.this, patientMasterInfoDetails);

    }

    @Override
    public void showWarning(String message) {
        // Only the progress dialog is dismissed; the warning text is not shown.
        dismissProgress();
    }

    @Override
    public void onAppointmentSaved(Appointment appointment) {
        AppointmentsPresenterHelper.refreshAppointmentsList(MapsActivity.this, appointment);

    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails patientMasterInfoDetails) {
        AppointmentsPresenterHelper.showPatientDetails(MapsActivity.this, patientMasterInfoDetails);
    }
}
