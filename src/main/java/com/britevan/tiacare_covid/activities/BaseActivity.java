/*
 * Gathers the screen plumbing its subclasses share: toolbars, a navigation drawer, a bottom
 * navigation bar with a chat badge, toasts and loading dialogs, date pickers, permission checks,
 * camera and file pickers, and the waiting-room step sequence. Session state lives in SessionPrefs
 * and the TiaPerpheralApp singleton, and socket state lives in CallSocket. This class reads both
 * and clears the session on logout or on a user error. Lifecycle hooks keep a session receiver
 * registered between onStart and onStop and reconnect the socket in onResume. onCreate reads the
 * country code that setupBottomNavigation needs later. Subclasses call the setup helpers after
 * setting their layout, because most of them look up fixed view ids, and they override
 * onPermissionResult to continue after a permission request.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatMainActivity;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;
import com.britevan.tiacare_covid.activities.starhealth.HomeUserGuideLinesActivity;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingPatientIntakeActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingPatientVerificationActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingPhysicianDetailsActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingRoomConsulationActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api.AppRequests;
import app.navigation.UserCallback;
import app.navigation.UserHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also implements UserCallback. Its user and app-data callbacks are forwarded to UserHelper, while
 * showUserError and showError are handled here.
 */
public class BaseActivity extends AppCompatActivity implements UserCallback {

    /**
     * Looked up from bottomNavigationView in onCreate and again in setupBottomNavigation. The chat
     * badge code in that method and in the call receiver reads it, so it must be found before
     * those run.
     */
    public BottomNavigationView bottomNavigation;
    /**
     * Badge on the chat menu item. setupBottomNavigation and the call receiver both fetch it with
     * getOrCreateBadge and set its number from the app's chat request count.
     */
    public com.google.android.material.badge.BadgeDrawable chatBadge;
    /**
     * Runs timeoutRunnable. It is built when the activity is constructed, so it posts to that
     * thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Static handler whose callback returns true for every message, so each message counts as
     * handled and nothing else runs.
     */
    private static Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {


            return true;
        }
    });
    /**
     * Set by createImageFile to the text "file:" plus the absolute path of the newest temp image.
     */
    public String currentPhotoUri;
    /**
     * progressBar, messageText and uploadCountText are bound by showProgressDialog and stay null
     * until it runs; setUploadProgress checks them for null before use.
     */
    public ProgressBar progressBar;
    public TextView messageText;
    public TextView uploadCountText;
    private BroadcastReceiver callReceiver;
    public Runnable timeoutRunnable;

    /**
     * Read from AppUtils in onCreate. setupBottomNavigation compares it with "US" and needs it
     * non-null, so that method must run after onCreate.
     */
    private String countryCode;

    /**
     * Custom progress dialog built by showProgressDialog and closed by dismissLoading; it is
     * separate from progressDialog below.
     */
    public Dialog loadingDialog;
    /**
     * Built by AppUtils in showLoadingDialog. dismissProgress closes it and nulls it only if it
     * was showing.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * Set by showLoading; hideLoadingLayout does nothing until showLoading has run once.
     */
    private RelativeLayout loadingLayout;
    /**
     * selectedDay, selectedMonth and selectedYear hold today's date with a 1-based month when a
     * picker opens. The default picker listener then overwrites them with the picked date and the
     * picker's 0-based month.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    private CoordinatorLayout parentLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private FrameLayout optionsLayout;
    /**
     * Assigned in setupDrawer before setupDrawerMenu wires the listeners that open and close it.
     */
    private DrawerLayout drawerLayout;


    /**
     * Runs before onCreate, so it only builds runnables and touches no views or resources.
     */
    public BaseActivity() {
        new ArrayList<>();
        // Polls every 5 seconds until the session timeout flag is set
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("timer", "timer status : " + TiaPerpheralApp.getInstance().appInForeground + "/current time : " + TiaPerpheralApp.getInstance().activeCount + "/ total time :" + SessionPrefs.getTimeOut());
                // When appInForeground is true, the session id is blanked before the time-out
                // dialog appears, and removeCallbacks drops any pending repost.
                if (TiaPerpheralApp.getInstance().appInForeground) {
                    SessionPrefs.setSessionId("");
                    showTimeOutDialog();
                    handler.removeCallbacks(timeoutRunnable);
                } else {
                    // Otherwise it checks again after 5000 ms. showUserError sets appInForeground
                    // to false, which keeps the check on this branch.
                    handler.postDelayed(timeoutRunnable, 5000);
                }


            }
        };
        new Runnable() {
            @Override
            public void run() {
                Log.d("SESSIONOUT :", "TIMEOUT");
                callbackHandler.removeCallbacksAndMessages(null);

            }
        };

    }

    /**
     * Created fresh by showTimeOutDialog and by showLogoutConfirmation; its logout call is what
     * the confirm buttons of those dialogs trigger.
     */
    private AppRequests logoutHelper;
    /**
     * Registered in onStart and unregistered in onStop, so each visible period holds one
     * registration.
     */
    private BroadcastReceiver sessionReceiver;

    /**
     * Logs the user out of CallSocket, then blanks each session key in SessionPrefs. showUserError
     * uses it before returning to the OTP screen.
     */
    private void clearSessionData() {
        CallSocket.userLogout();
        SessionPrefs.setSessionId("");
        SessionPrefs.setUserId("");
        SessionPrefs.setUserName("");
        SessionPrefs.setTimeOut("");
        SessionPrefs.setChatId("");
        SessionPrefs.setChatReceiverId("");
        SessionPrefs.setOrganizationId("");
        SessionPrefs.setSelectedMemberId("");
    }

    /**
     * Creates an empty JPEG temp file in the app's external Pictures directory and records its
     * path in currentPhotoUri. File.createTempFile inserts a generated number between prefix and
     * suffix, giving names like JPEG_<yyyyMMdd_HHmmss>_<number>.jpg, so two calls in the same
     * second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );


        // The "file:" form is stored as text only; the camera receives a FileProvider content Uri
        // built in openCamera.
        currentPhotoUri = "file:" + image.getAbsolutePath();
        return image;
    }

    private void findBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottomNavigationView);
    }

    /**
     * Listens only for the action "10228". It is registered as not exported, so broadcasts from
     * other apps are not delivered to it.
     */
    private void registerSessionReceiver() {
        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                switch (action) {
                    case "10228":
                        break;
                }

            }
        };

        final IntentFilter intentFilter = new IntentFilter("10228");
        registerReceiver(sessionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    //Time out alert
    private void showTimeOutDialog() {
        // Builds a non-cancelable dialog from dialog_time_out, so back presses and outside taps
        // don't close it. The only way out is its button, which shows the logging-out progress
        // dialog, calls logout and dismisses the dialog.
        logoutHelper = new AppRequests(this);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_out, null);
        builder.setView(dialogView);
        TextView headText = dialogView.findViewById(R.id.txtHead);
        Button timeOutButton = (MaterialButton) dialogView.findViewById(R.id.btnTimeOut);
        final Dialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCancelable(false);
        dialog.show();

        timeOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(BaseActivity.this, getResources().getString(R.string.logging_out));
                logoutHelper.logout();
                dialog.dismiss();

            }
        });
    }

    /**
     * Reports whether any location source is on. Before KitKat it reads the allowed-providers list
     * and returns true only if that list names GPS. From KitKat on it reads LOCATION_MODE and
     * returns true for high-accuracy, battery-saving or sensors-only, so only the off mode gives
     * false.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                return false;
            }
            return locationProviders.contains(LocationManager.GPS_PROVIDER) ;
        } else {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
        }

    }

    /*Check whether the socket is connected*/
    public boolean isSocketConnected() {
        // When disconnected, it starts a reconnect and shows the socket error toast but still
        // returns false. Callers should abandon the current action; the new connection only helps
        // a later attempt.
        if (CallSocket.isConnected()) {
            return true;
        }
        CallSocket.connect();
        showCustomToast(getResources().getString(R.string.socket_error));
        return false;
    }

    /**
     * Offers camera, gallery or cancel. The chosen entry is matched by comparing its text with the
     * same string resources, so the three labels must differ.
     */
    public void showImagePickerDialog() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery),
                getResources().getString(R.string.cancel)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(items, (dialog, item) -> {

            if (items[item].equals(getResources().getString(R.string.take_photo))) {
                String[] appPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The camera needs camera and storage permissions; request code 9 matches the
                // activity request code that openCamera(0) uses. If any permission is missing,
                // checkPermissions returns false and the camera is not opened here, so the
                // subclass must resume from onPermissionResult.
                if (checkPermissions(appPermissions, getResources().getString(R.string.camera_storage_permission_required), 9)) {

                    // Before the camera opens, a broadcast with action "10245" and isCameraOpened
                    // set to true goes out. setPackage limits it to this app's own receivers, and
                    // FLAG_RECEIVER_FOREGROUND lets those receivers run at foreground priority.
                    Intent responseIntent = new Intent("10245");
                    responseIntent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    responseIntent.putExtra("isCameraOpened", true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        responseIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(responseIntent);

                    openCamera(0);
                }
            } else if (items[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                String[] appPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // The gallery needs read storage only; code 20 matches the request code that
                // openFilePicker(true, 0) uses. Passing true allows any file type through
                // ACTION_GET_CONTENT, not only images.
                if (checkPermissions(appPermissions, getResources().getString(R.string.storage_permission_required), 20)) {
                    openFilePicker(true, 0);
                }
            } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Maps SessionPrefs.getHomeScreen to a start screen: "1" opens the appointment list, "2"
     * patient selection and "3" the doctors list. Any other value starts nothing, and a null value
     * would make the String switch throw NullPointerException.
     */
    protected void openRoleScreen() {
        String role = SessionPrefs.getHomeScreen();
        Class nextActivity = null;
        switch (role) {
            case "1":
                nextActivity = AppointmentListActivity.class;
                break;
            case "2":
                nextActivity = PatientSelectionActivity.class;
                break;
            case "3":
                nextActivity = DoctorsListActivity.class;
                break;
        }
        if (nextActivity == null) {
            return;
        }
        startActivityClass(nextActivity);

    }

    public void hideLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    //Hide the soft keyboard
    public void hideKeyboard() {
        // The keyboard is tied to the focused view's window; with no focused view, nothing is
        // hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Treats a user error as a forced logout, and the message is not shown. It closes the progress
     * dialog, sets appInForeground to false and clears the session. It then opens
     * GenerateOTPActivity with CLEAR_TASK and NEW_TASK so the old back stack is gone, and finishes
     * this activity.
     */
    @Override
    public void showUserError(String message) {
        dismissProgress();
        TiaPerpheralApp.getInstance().appInForeground = false;
        clearSessionData();

        Intent intent = new Intent(this, GenerateOTPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * A non-fatal error: closes the progress dialog and shows the message as the custom toast.
     */
    @Override
    public void showError(String message) {
        dismissProgress();
        showCustomToast(message);
    }


    /**
     * Only a showing dialog is dismissed and released; a dialog that was created but is hidden
     * keeps its reference.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Closes the dialog from showProgressDialog; the field and its bound views are left set.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * This is used to initialise the hidden options bottom sheet
     */

    public void initBottomSheet() {
        // Needs parentLayout in the current layout with frameLayoutOptions inside it.
        // BottomSheetBehavior.from throws IllegalArgumentException unless that view's layout
        // params carry a BottomSheetBehavior, as they do inside a CoordinatorLayout. The sheet
        // starts hidden.
        parentLayout = findViewById(R.id.parentLayout);
        optionsLayout = parentLayout.findViewById(R.id.frameLayoutOptions);
        bottomSheetBehavior = BottomSheetBehavior.from(optionsLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    /**
     * This is used for setting the on back press click listener
     */

    public void setBackClick() {
        // The layout must contain layoutArrowBack, or findViewById returns null and this line
        // throws. Tapping it finishes the activity with no extra cleanup.
        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    //SetUp the main drawer
    protected void setupDrawer() {
        // Sizes the drawer to the screen width divided by 1.6. On a display 1080 px wide that is
        // 675 px, truncated to an int.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        NavigationView navigationView = findViewById(R.id.nav_view);
        TextView txtProfileName = findViewById(R.id.text_profile_name);
        // The header shows the name from SessionPrefs at setup time and is not refreshed later.
        txtProfileName.setText(SessionPrefs.getUserName());

        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        params.width = (int) (width / 1.6);

        navigationView.setLayoutParams(params);
        // drawerLayout must be assigned before setupDrawerMenu runs, because its listeners use it.
        drawerLayout = findViewById(R.id.drawer_layout);

        setupDrawerMenu();

    }

    //Toolbar Title setting
    protected void setupToolbarTitle(String title) {
        // Does the same as setupToolbarWithTitle but also wires the back arrow, so the layout
        // needs layoutArrowBack as well as toolbar and toolbar_title.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(title);
        setBackClick();
    }

    //Setup drawer menu
    protected void setupDrawerMenu() {
        // Toggles the start drawer from the drawer icon.
        findViewById(R.id.imgDrawerIcon).setOnClickListener(view -> {
            if (!drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.openDrawer(Gravity.START);
            else drawerLayout.closeDrawer(Gravity.START);

        });

        // Also wires layoutArrowBack, so drawer layouts need that view too.
        setBackClick();


        // Each menu entry closes the drawer first, then starts its screen through
        // startActivityClass. text_menu2 and text_menu4 both open PatientSelectionActivity, and
        // text_menu6 asks for logout confirmation instead.
        findViewById(R.id.text_menu1).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(AppointmentListActivity.class);
        });

        findViewById(R.id.text_menu2).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(PatientSelectionActivity.class);
        });
        findViewById(R.id.nav_retake_tour).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(HomeUserGuideLinesActivity.class);
        });
        findViewById(R.id.text_menu3).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(SettingsActivity.class);
        });
        findViewById(R.id.text_menu4).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(PatientSelectionActivity.class);
        });
        findViewById(R.id.text_menu5).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(DoctorsListActivity.class);
        });
        findViewById(R.id.text_menu6).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            showLogoutConfirmation();
        });

        findViewById(R.id.text_menu7).setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivityClass(HomeConfigurationActivity.class);
        });

    }

    //Setup toolbar with Title
    protected void setupToolbarWithTitle(String title) {
        // Sets the toolbar as the action bar and sets its title, without wiring the back arrow.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(title);
    }

    //Setup toolbar
    protected void setupToolbar() {
        // Only installs the toolbar as the action bar and leaves the title to the caller.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Inflates layout_custom_toast, puts Msg in its text view and uses that view as the toast,
     * shown long at the bottom with a 70 pixel vertical offset. The text passed to makeText is
     * replaced by the custom view.
     */
    public void showCustomToast(String Msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_custom_toast,
                findViewById(R.id.custom_toast_layout_id1));
        TextView text = layout.findViewById(R.id.text);
        text.setText(Msg);
        Toast toast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setView(layout);
        toast.show();
    }

    public void showLoading() {
        // Looks the overlay up on each call and keeps it for hideLoadingLayout; the layout must
        // contain layoutLoading.
        loadingLayout = findViewById(R.id.layoutLoading);
        loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Does the same as showCustomToast.
     */
    public void showToast(String message) {
        showCustomToast(message);
    }

    /**
     * Shows a plain system toast, without the custom layout.
     */
    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The current logout confirmation dialog, kept as a field so its button listeners can dismiss
     * it.
     */
    private Dialog dialog;

    public void showLogoutConfirmation() {
        // OK shows the logging-out progress dialog, calls logout and dismisses; Cancel only
        // dismisses.
        logoutHelper = new AppRequests(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        Button ok = dialogView.findViewById(R.id.btnOk);
        Button cancel = dialogView.findViewById(R.id.btnCancel);
        TextView headText = dialogView.findViewById(R.id.txtHead);
        headText.setText(getResources().getString(R.string.logout_confirmation_msg));
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(BaseActivity.this, getResources().getString(R.string.logging_out));
                logoutHelper.logout();
                dialog.dismiss();

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * position is the 1-based step to open, parsed by Integer.valueOf, which throws on non-numeric
     * text. Steps within SessionPrefs.getWaitingRoomOrder are mapped by their code, and a position
     * past the end opens WaitingRoomConsulationActivity. Each started screen receives position + 1
     * as currentScreenPosition so it can open the next step.
     */
    public void openWaitingRoomScreen(String position) {
        Intent intent;
        ArrayList<String> waitingRoomOrder = SessionPrefs.getWaitingRoomOrder();
        int pos = Integer.valueOf(position);
        // Example: with the order ["3","1"] and position "2", index 1 is read, its code "1" opens
        // WaitingPatientIntakeActivity, and currentScreenPosition is "3". Position "3" is past the
        // size 2 and opens the consultation screen. A position of 0 would read index -1 and throw.
        if (waitingRoomOrder.size() >= pos) {
            String screenCode = waitingRoomOrder.get(pos - 1);
            switch (screenCode) {
                case "1"://Patient Intake
                    // The appointment_data extra is copied from this activity's own intent, so
                    // each step passes it down the chain.
                    intent = new Intent(this, WaitingPatientIntakeActivity.class)
                            .putExtra("currentScreenPosition", String.valueOf(pos + 1))
                            .putExtra("appointment_data", getIntent().getParcelableArrayExtra("appointment_data"));

                    break;
                case "2"://Patient Verification
                    intent = new Intent(this, WaitingPatientVerificationActivity.class)
                            .putExtra("currentScreenPosition", String.valueOf(pos + 1))
                            .putExtra("appointment_data", getIntent().getParcelableArrayExtra("appointment_data"));

                    break;
                case "3"://Physician Details
                    intent = new Intent(this, WaitingPhysicianDetailsActivity.class)
                            .putExtra("currentScreenPosition", String.valueOf(pos + 1))
                            .putExtra("appointment_data", getIntent().getParcelableArrayExtra("appointment_data"));
                    break;
                // An unknown code returns without starting anything.
                default:
                    return;
            }
        } else {
            // The consultation screen gets only the position, with no appointment_data extra.
            intent = new Intent(this, WaitingRoomConsulationActivity.class)
                    .putExtra("currentScreenPosition", String.valueOf(pos + 1));
        }

        startActivity(intent);
    }

    /**
     * From here to onAppDataDetailsLoaded, each UserCallback method hands its arguments, together
     * with this activity, to the matching UserHelper static method.
     */
    @Override
    public void onUserLoaded(User member) {
        UserHelper.hideUser(this, member);
    }

    @Override
    public void onUserSaved(User result) {
        UserHelper.clearUser(this, result);
    }

    @Override
    public void onUserDeleted(User result) {
        UserHelper.showUser(this, result);
    }

    @Override
    public void onUserNamesLoaded(ArrayList<String> userNames) {
        UserHelper.showUserList(this, userNames);
    }

    @Override
    public void onUnreadCount(int userCount) {
        UserHelper.showUserCount(this, userCount);
    }

    @Override
    public void onAppDataLoaded(AppData appData, boolean showLoading) {
        UserHelper.showAppData(this, appData, showLoading);
    }

    @Override
    public void showUserFailure(String message) {
        UserHelper.showUserMessage(this, message);
    }

    @Override
    public void onAppDataDetailsLoaded(AppData appData, boolean showLoading, String serverUrl, String lang) {
        UserHelper.showAppDataDetails(this, appData, showLoading, serverUrl, lang);
    }

    /**
     * Despite its name, it uses replace, so any fragment already in containerViewId is removed.
     * When addToBackstack is true, tag also names the back stack entry. commit runs asynchronously
     * and throws IllegalStateException if the activity state was already saved.
     */
    public void addFragment(int containerViewId, Fragment fragment, String tag, boolean addToBackstack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (addToBackstack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * selectedIndex marks the checked item: 0 home, 1 directory, 2 appointments, 3 chat, 4 menus,
     * and other values check none. It needs countryCode from onCreate and a layout with
     * bottomNavigationView.
     */
    public void setupBottomNavigation(int selectedIndex, boolean showBadge) {
        findBottomNavigation();
        // With showBadge false, it asks CallSocket to fetch chat requests from doctors; the badge
        // below still uses the count the app already holds.
        if (!showBadge) {
            Log.e("HealthApp ", "setBottomNavigation:abc ");
            CallSocket.fetchChatRequestsFromDoctor();
        }
        chatBadge = bottomNavigation.getOrCreateBadge(R.id.chat);
        chatBadge.setBackgroundColor(getResources().getColor(R.color.red_not));
        chatBadge.setBadgeTextColor(getResources().getColor(R.color.white));
        chatBadge.setMaxCharacterCount(5);
        Log.e("HealthApp ", "setBottomNavigation: " + TiaPerpheralApp.getInstance().getChatRequestCount());

        // The badge number comes from getChatRequestCount and is shown only when it is above 0.
        if (TiaPerpheralApp.getInstance().getChatRequestCount() > 0) {
            chatBadge.setNumber(TiaPerpheralApp.getInstance().getChatRequestCount());
            chatBadge.setVisible(true);
        } else {
            chatBadge.setVisible(false);
        }
        // The same count is applied to the launcher icon badge through ShortcutBadger.
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(getApplicationContext(), TiaPerpheralApp.getInstance().getChatRequestCount());
        Log.d("badgeDrawables", "badgeDrawables");

        // US users see the directory tab titled providerList, and everyone else sees doctors_list.
        if (countryCode.contentEquals("US")) {
            bottomNavigation.getMenu().findItem(R.id.directory).setTitle(getResources().getString(R.string.providerList));
        } else {
            bottomNavigation.getMenu().findItem(R.id.directory).setTitle(getResources().getString(R.string.doctors_list));
        }

        // Every tab starts its screen and then finishes this one, so tab screens don't pile up on
        // the back stack.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        startActivity(new Intent(BaseActivity.this, DashBoardActivity.class));
                        finish();
                        break;
                    case R.id.directory:
                        startActivity(new Intent(BaseActivity.this, DoctorsListActivity.class).putExtra("fromNav", true));
                        finish();
                        break;
                    case R.id.chat:
                        startActivity(new Intent(BaseActivity.this, ChatMainActivity.class));
                        finish();
                        break;

                    case R.id.appointments:
                        startActivity(new Intent(BaseActivity.this, AppointmentsListActivity.class));
                        finish();
                        break;
                    case R.id.menus:
                        startActivity(new Intent(BaseActivity.this, NavigationMenuActivity.class));
                        finish();
                        break;
                }
                // Returning true lets the tapped item show as selected.
                return true;
            }
        });

        switch (selectedIndex) {
            case 0:
                bottomNavigation.getMenu().findItem(R.id.home).setChecked(true);
                break;
            case 1:
                bottomNavigation.getMenu().findItem(R.id.directory).setChecked(true);
                break;

            case 2:
                bottomNavigation.getMenu().findItem(R.id.appointments).setChecked(true);
                break;
            case 3:
                bottomNavigation.getMenu().findItem(R.id.chat).setChecked(true);
                break;
            case 4:
                bottomNavigation.getMenu().findItem(R.id.menus).setChecked(true);
                break;

        }
    }


    /**
     * An empty hook called from onRequestPermissionsResult. Subclasses override it to continue
     * after the request codes they passed to checkPermissions, such as 9 and 20 from
     * showImagePickerDialog.
     */
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Shows a non-cancelable progress dialog from custom_progress_dialog and binds its message,
     * bar and count views to the public fields, so setUploadProgress can move the bar on a 0 to
     * 100 scale.
     */
    public void showProgressDialog(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogView);
        loadingDialog = alertDialogBuilder.create();
        // The decor view is made transparent so that only the inflated layout is visible.
        loadingDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        messageText = dialogView.findViewById(R.id.messageTextView);
        progressBar = dialogView.findViewById(R.id.imgProgressBar);
        uploadCountText = dialogView.findViewById(R.id.uploadCountTextView);
        progressBar.setMax(100);
        loadingDialog.show();
        messageText.setText(message);
    }


    /**
     * Opens a spinner-style date picker on oldDay, oldMonth and oldYear, where oldMonth is
     * 1-based. Today's date is read into the selected fields first and used for the limits:
     * futureDatesEnabled true caps the picker at the end of today, and previousDatesEnabled true
     * floors it at the start of today. With no listener given, the picked date is written into v,
     * which must then be a TextView.
     */
    public void showDatePicker(View v, boolean previousDatesEnabled, boolean futureDatesEnabled, int oldDay, int oldMonth, int oldYear, DatePickerDialog.OnDateSetListener dateSelectionListener) {
        Date d = new Date();
        CharSequence monthText = DateFormat.format("MM", d.getTime());
        CharSequence yearText = DateFormat.format("yyyy", d.getTime());
        CharSequence dayText = DateFormat.format("dd", d.getTime());
        // The month comes from "MM" text, so it is 1-based: "03" gives 3, and the picker receives
        // 3 - 1 = 2, the zero-based index Calendar uses.
        selectedYear = Integer.valueOf(yearText.toString());
        this.selectedMonth = Integer.valueOf(monthText.toString());
        this.selectedDay = Integer.valueOf(dayText.toString());
        DatePickerDialog datePickerDialogue;
        if (dateSelectionListener == null) {
            dateSelectionListener = new DatePickerDialog.OnDateSetListener() {
                // Builds "d-M-yyyy" text from the picked values, adding 1 to the zero-based month,
                // and reformats it through AppUtils as dd-MMM-yyyy.
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    ((TextView) v).setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "dd-MMM-yyyy"));
                    selectedYear = year;
                    selectedMonth = monthOfYear;
                    selectedDay = dayOfMonth;
                }
            };
        }
        datePickerDialogue = new DatePickerDialog(this, R.style.SpinnerDatePickerDialogTheme, dateSelectionListener, selectedYear, selectedMonth - 1, selectedDay);


        // The max date is today at the calendar's largest hour, minute, second and millisecond, so
        // all of today stays selectable but later days do not.
        if (futureDatesEnabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedYear, selectedMonth - 1, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
            datePickerDialogue.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        // The min date is the start of today, so earlier days can't be chosen.
        if (previousDatesEnabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedYear, selectedMonth - 1, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
            datePickerDialogue.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        // updateDate moves the shown date to the caller's old value, and oldMonth - 1 converts it
        // to zero-based.
        datePickerDialogue.updateDate(oldYear, oldMonth - 1, oldDay);
        datePickerDialogue.show();
    }

    /**
     * Works like showDatePicker, except the picker opens on today rather than on a date the caller
     * supplies.
     */
    public void showDatePickerSimple(View v, boolean previousDatesEnabled, boolean futureDatesEnabled, DatePickerDialog.OnDateSetListener dateSelectionListener) {
        Date d = new Date();
        CharSequence monthText = DateFormat.format("MM", d.getTime());
        CharSequence yearText = DateFormat.format("yyyy", d.getTime());
        CharSequence dayText = DateFormat.format("dd", d.getTime());
        selectedYear = Integer.valueOf(yearText.toString());
        this.selectedMonth = Integer.valueOf(monthText.toString());
        this.selectedDay = Integer.valueOf(dayText.toString());
        DatePickerDialog datePickerDialogue;
        if (dateSelectionListener == null) {
            dateSelectionListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    ((TextView) v).setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "dd-MMM-yyyy"));
                    selectedYear = year;
                    selectedMonth = monthOfYear;
                    selectedDay = dayOfMonth;
                }
            };
        }
        datePickerDialogue = new DatePickerDialog(this, R.style.SpinnerDatePickerDialogTheme, dateSelectionListener, selectedYear, selectedMonth - 1, selectedDay);
        if (futureDatesEnabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedYear, selectedMonth - 1, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
            datePickerDialogue.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        if (previousDatesEnabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedYear, selectedMonth - 1, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
            datePickerDialogue.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        datePickerDialogue.show();
    }


    /**
     * CLEAR_TOP finishes any activities above an existing instance of the target in the task, and
     * NEW_TASK is added alongside it. This activity itself is not finished.
     */
    protected void startActivityClass(Class nextActivity) {
        startActivity(new Intent(this, nextActivity)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Draws the waiting-room step bar from views named view1, view2 and so on, found by name with
     * getIdentifier, so the layout must define view1 through viewN+1 for N steps in the order.
     * Earlier steps are painted green_light and the current step start_blue.
     */
    public void updateProgressSteps(int currentPosition) {
        for (int i = 0; i < SessionPrefs.getWaitingRoomOrder().size() + 1; i++) {
            findViewById(getResources().getIdentifier("view" + String.valueOf(i + 1), "id", getPackageName())).setVisibility(View.VISIBLE);
        }

        // Example: with 3 steps and currentPosition 3, view1 to view4 become visible, view1 and
        // view2 turn green_light, and view3 turns start_blue.
        for (int i = 0; i < currentPosition - 1; i++) {
            findViewById(getResources().getIdentifier("view" + String.valueOf(i + 1), "id", getPackageName())).setBackgroundColor(getResources().getColor(R.color.green_light));
        }

        findViewById(getResources().getIdentifier("view" + String.valueOf(currentPosition), "id", getPackageName())).
                setBackgroundColor(getResources().getColor(R.color.start_blue));

        // When the app holds a member appointment, its UTC start time is converted to local hh:mm
        // a and appended to the consultation text.
        if (TiaPerpheralApp.getInstance().getMemberAppointment() != null)
            ((TextView) findViewById(R.id.txtConsultation)).
                    setText(getResources().getString(R.string.your_consultation_begins) + " " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss"
                            , TiaPerpheralApp.getInstance().getMemberAppointment().getStarDate(), "hh:mm a"));

    }

    /**
     * Example: 42 sets the bar to 42 of its max 100 and the count text to "42 %".
     */
    public void setUploadProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
        if (uploadCountText != null)
            uploadCountText.setText(progress + " %");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // countryCode must be read here, before any setupBottomNavigation call; the US check only
        // logs it.
        countryCode = AppUtils.getCountryCode();
        if (countryCode.contentEquals(getResources().getString(R.string.US))) {
            Log.e("countryCode", countryCode);
        }
        // setupBottomNavigation repeats this lookup before using the view.
        findBottomNavigation();
    }


    /**
     * Routes every permission result straight to onPermissionResult without calling super.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reconnects the socket if it has dropped.
        if (!CallSocket.isConnected())
            CallSocket.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop.
        registerSessionReceiver();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The field is not cleared, but onStart builds a new receiver before registering again.
        if (sessionReceiver != null)
            unregisterReceiver(sessionReceiver);
    }

    /**
     * On Android M and later without the draw-over-apps permission, it opens the system settings
     * page for this package and returns false. The grant happens outside the app, so the caller
     * checks again later, for example with hasOverlayPermission. Below M it always returns true.
     */
    public boolean requestOverlayPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));

            startActivity(intent);

            return false;
        } else {
            return true;
        }
    }


    /**
     * Uses the same test as requestOverlayPermission but never opens settings.
     */
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Closes any tracked progress dialog first so that only one is referenced, then keeps the new
     * one from AppUtils for dismissProgress. ctx decides which window shows it.
     */
    public void showLoadingDialog(Context ctx, String message) {
        dismissProgress();
        progressDialog = AppUtils.showProgressDialog(ctx, message);
    }

    /**
     * Builds a receiver and registers it on ctx, which must be the same context later passed to
     * unregisterCallReceiver. Actions "10340" and "10339" refresh the chat badge from the app's
     * chat request count, while the socket status actions are matched but change nothing. It reads
     * bottomNavigation, so that view must have been found.
     */
    public void registerCallReceiver(Context ctx) {
        callReceiver = new BroadcastReceiver() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("HealthApp ", "Call Fragment Broadcast Received" + action);

                switch (action) {
                    case "com.britevan.rapidresponzcph.Services.socketdisconnected":


                        break;
                    case "com.britevan.rapidresponzcph.Services.socketconnected":

                        break;
                    case "connect_error":


                        break;

                    case "com.britevan.rapidresponzcph.Services.socketReconnected":


                        break;

                    case "com.britevan.rapidresponzcph.Services.socketReConnectError":

                        break;
                    // Besides the tab badge, this action also updates the launcher icon count
                    // through ShortcutBadger.
                    case "10340":
                        chatBadge = bottomNavigation.getOrCreateBadge(R.id.chat);
                        chatBadge.setBackgroundColor(getResources().getColor(R.color.red_not));
                        chatBadge.setBadgeTextColor(getResources().getColor(R.color.white));
                        chatBadge.setMaxCharacterCount(5);
                        Log.e("HealthApp ", "setBottomNavigation: " + "CHAT_REQUEST_LIST" + SessionPrefs.getLimitExceedFlag());
                        Log.e("HealthApp ", "setBottomNavigation: " + "CHAT_REQUEST_LIST " + TiaPerpheralApp.getInstance().getChatRequestCount());

                        if (TiaPerpheralApp.getInstance().getChatRequestCount() > 0) {
                            chatBadge.setNumber(TiaPerpheralApp.getInstance().getChatRequestCount());
                            chatBadge.setVisible(true);
                            Log.d("badgeDrawable", "badgeDrawable");

                        } else {
                            chatBadge.setVisible(false);
                        }
                        me.leolin.shortcutbadger.ShortcutBadger.applyCount(getApplicationContext(), TiaPerpheralApp.getInstance().getChatRequestCount());
                        Log.d("setBottomNavigation", "setBottomNavigation" + TiaPerpheralApp.getInstance().getChatRequestCount());
                        break;
                    // Does the same badge refresh as above but leaves the launcher icon count
                    // unchanged.
                    case "10339":
                        chatBadge = bottomNavigation.getOrCreateBadge(R.id.chat);
                        chatBadge.setBackgroundColor(getResources().getColor(R.color.red_not));
                        chatBadge.setBadgeTextColor(getResources().getColor(R.color.white));
                        chatBadge.setMaxCharacterCount(5);
                        Log.e("HealthApp ", "setBottomNavigation: " + "CHAT_REQUEST_LIST" + SessionPrefs.getLimitExceedFlag());
                        Log.e("HealthApp ", "setBottomNavigation: " + "CHAT_REQUEST_LIST " + TiaPerpheralApp.getInstance().getChatRequestCount());

                        if (TiaPerpheralApp.getInstance().getChatRequestCount() > 0) {
                            chatBadge.setNumber(TiaPerpheralApp.getInstance().getChatRequestCount());
                            chatBadge.setVisible(true);
                            Log.d("badgeDrawable", "badgeDrawable");

                        } else {
                            chatBadge.setVisible(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("10340");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketdisconnected");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketReconnected");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketConnectError");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketReConnectError");
        intentFilter.addAction("10339");

        // Registered as not exported, so only broadcasts from this app reach it.
        ctx.registerReceiver(callReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Must use the same ctx as registerCallReceiver; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void unregisterCallReceiver(Context ctx) {
        ctx.unregisterReceiver(callReceiver);
    }

    /**
     * type picks the result request code: 1 gives 26, 2 gives 36, 3 gives 40, and anything else
     * gives 9. The photo goes to a file made by createImageFile and shared through FileProvider
     * under this app's provider authority, which the manifest must declare.
     */
    protected void openCamera(int type) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // createImageFile runs once in the check and again for the Uri, so two temp files are
            // made; currentPhotoUri and EXTRA_OUTPUT both refer to the second one. An IOException
            // skips starting the camera.
            if (createImageFile() != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.britevan.tiacare_covid.provider", createImageFile()));

            }

            startActivityForResult(cameraIntent, type == 1 ? 26 : type == 2 ? 36 : type == 3 ? 40 : 9);
        } catch (IOException e) {
            // Error occurred while creating the File
        }
    }

    /**
     * isFileTypeSelect true asks ACTION_GET_CONTENT for any MIME type, and false asks ACTION_PICK
     * for images. Every branch wraps the intent in a chooser titled "Select File", and type sets
     * the request code: 1 gives 17, 2 gives 32, 3 gives 38, and anything else gives 20.
     */
    protected void openFilePicker(boolean isFileTypeSelect, int type) {
        Intent intent = new Intent();
        if (isFileTypeSelect) {
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
        }

        startActivityForResult((type == 1) ? Intent.createChooser(intent, "Select File") : (type == 2) ? Intent.createChooser(intent,
                "Select File") : (type == 3) ? Intent.createChooser(intent, "Select File") : Intent.createChooser(intent, "Select File"),
                (type == 1) ? 17 : (type == 2) ? 32 : (type == 3) ? 38 : 20);
    }

    /**
     * Returns true only if every permission in appPermissions is already granted. Otherwise it
     * requests the missing ones under requestCode and returns false, and the answer reaches
     * onPermissionResult later.
     */
    public boolean checkPermissions(final String[] appPermissions, String permissionRationale, final int requestCode) {

        final List<String> permissionsNeeded = new ArrayList<String>();

        for (int i = 0; i < appPermissions.length; i++) {
            final String perm = appPermissions[i];
            if (ContextCompat.checkSelfPermission(this, appPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // The first permission that needs a rationale stops the loop: a dialog with
                // permissionRationale appears and false returns at once. Pressing yes requests
                // that permission plus any missing ones collected before it; permissions later in
                // the array are not checked on this call.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, appPermissions[i])) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getResources().getString(R.string.permission_title));
                    alertBuilder.setMessage(permissionRationale);
                    alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        permissionsNeeded.add(perm);
                        dialog.dismiss();

                        // Runtime requests exist only from M on; below M, permissions are granted
                        // at install, so checkSelfPermission already passes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();

                    alert.show();
                    return false;
                }
                permissionsNeeded.add(perm);
            }
        }

        // Example: with camera granted and both storage permissions missing and needing no
        // rationale, the two storage permissions are requested and the method returns false.
        if (permissionsNeeded.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        requestCode);
            }
            return false;
        }

        return true;
    }
}
