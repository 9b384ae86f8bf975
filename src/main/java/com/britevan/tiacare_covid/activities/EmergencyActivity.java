/*
 * Runs an emergency call flow. A result from another screen opens a message dialog, and pressing
 * Send starts a countdown from 5. When the countdown reaches zero or is skipped, the activity
 * opens CallConfirmationActivity with the message, location and patient id, but only if the call
 * socket is connected. A java.util.Timer ticks on its own thread and hands each tick to
 * countdownHandler, so view and field changes happen on the main thread. The fields message,
 * location, patient and countdown are shared by the dialog, the countdown and the cancel path, and
 * setEmergencyView switches the screen between its idle and countdown layouts.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.tiacare_covid.Services.SocketService;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.SafeClickListener;
import com.britevan.tiacare_covid.R;
import app.socket.CallSocket;
import app.session.SessionPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class EmergencyActivity extends BaseActivity {

    /**
     * Set in onActivityResult before any countdown can start, because proceedToCallConfirmation
     * reads its id; it is cleared after navigating or cancelling.
     */
    private Patient patient;
    ImageView imageEmergency;
    Button cancelButton, skipButton;
    RelativeLayout countdownLayout;
    LinearLayout bottomLayout;
    TextView countdownText, emergencyText, cancelText, detailsText;
    Timer timer;
    TimerTask timerTask;
    final Handler countdownHandler = new Handler();
    static String[] perms = {Manifest.permission.CALL_PHONE};
    /**
     * Seconds left on the countdown; each tick decrements it, and stopCountdown and the cancel
     * handler put it back to 5.
     */
    int countdown = 5;
    /**
     * A new receiver is created on every onResume and unregistered in onPause, so it listens only
     * while the activity is in the foreground.
     */
    private BroadcastReceiver receiver;
    /**
     * Filled from the dialog inputs when Send is pressed and passed as extras to the call
     * confirmation screen.
     */
    String message = "", location = "";

    private void proceedToCallConfirmation() {
        // Stops the timer first so no later tick can start a second navigation; this also resets
        // countdown to 5 for the next attempt.
        stopCountdown();
        if (CallSocket.isConnected()) {
            setEmergencyView(false);
            Intent intent = new Intent(EmergencyActivity.this, CallConfirmationActivity.class);
            intent.putExtra("isInitiater", true);
            intent.putExtra("callFromEmergency", true);
            intent.putExtra("message", message);
            intent.putExtra("patientId", patient.getId());
            intent.putExtra("location", location);
            startActivity(intent);
            // Cleared so the next emergency has to set a patient again through onActivityResult.
            patient = null;
        } else {
            // The countdown is already stopped at this point, so the user has to skip or start
            // again once the socket service reconnects.
            TiaPerpheralApp.getInstance().startSocketService();
            showCustomToast(getString(R.string.connecting_to_server_failed));
        }
    }

    private void registerNewMessageReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("MedApp ", "Broadcast Received" + action);
                // Only this action can arrive here, because the filter below names the same single
                // action.
                switch (action) {
                    case "com.britevan.rapidresponzcph.Services.newmessage":
                        AppUtils.playAlertAndVibrate();
                        break;
                }

            }
        };
        IntentFilter filter = new IntentFilter("com.britevan.rapidresponzcph.Services.newmessage");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The timer thread only posts to countdownHandler. The text update and any navigation run on
     * the thread that created countdownHandler, which is the main thread, where the activity is
     * constructed.
     */
    public void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the value before testing it, so the user sees 0 on the final tick.
                        countdownText.setText(String.valueOf(countdown));

                        // Traced from 5: the ticks at 0.1 s, 1.1 s, 2.1 s, 3.1 s and 4.1 s show 5
                        // down to 1 and decrement, and the tick at 5.1 s shows 0 and proceeds.
                        if (countdown <= 0) {
                            proceedToCallConfirmation();
                            return;
                        }
                        countdown--;
                    }
                });
            }
        };
    }

    public void startEmergency() {
        setEmergencyView(true);
        startCountdown();
    }

    public void startCountdown() {
        // Cancels any running timer first so two timers never decrement the same counter.
        stopCountdown();
        // A cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so both
        // are created fresh on every start.
        timer = new Timer();
        // Writes the starting number at once, since the first tick only arrives after the 100 ms
        // delay.
        countdownText.setText(String.valueOf(countdown));
        createTimerTask();
        // The first run comes after 100 ms, then one every 1000 ms measured from the previous run.
        timer.schedule(timerTask, 100, 1000);
    }

    public void stopCountdown() {
        // Resets countdown only when a timer existed; onEmergencyCancelClick sets 5 itself to
        // cover the case where none was running.
        if (timer != null) {
            timer.cancel();
            timer = null;
            countdown = 5;
        }
    }

    @Override
    public void onBackPressed() {
        // Moves the task to the background instead of finishing, so the activity and any running
        // countdown survive a back press.
        this.moveTaskToBack(true);
    }

    /**
     * true shows the countdown, Cancel, Skip and the two explanatory texts and hides the emergency
     * image, bottom bar and prompt; false reverses each of these.
     */
    void setEmergencyView(boolean isOn) {
        if (isOn) {
            imageEmergency.setVisibility(View.GONE);
            imageEmergency.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            emergencyText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            detailsText.setVisibility(View.VISIBLE);
        } else {
            imageEmergency.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            emergencyText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            detailsText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with result 20000 or 20001 opens the message dialog; any other
        // result is ignored.
        if (requestCode == 10000 && (resultCode == 20001 || resultCode == 20000)) {
            if (AppUtils.isNetworkAvailable(TiaPerpheralApp.appContext)) {

                LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(this.LAYOUT_INFLATER_SERVICE);
                View layout = vi.inflate(R.layout.popup_emergency_message, null);

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setView(layout);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();

                Button sendButton;
                sendButton = layout.findViewById(R.id.buttonSend);
                Button patientListButton = layout.findViewById(R.id.buttonPatientList);
                final EditText messageInput = layout.findViewById(R.id.edit_message);
                TextView patientText = layout.findViewById(R.id.edit_patient);
                final EditText locationInput = layout.findViewById(R.id.edit_location);

                if (resultCode == 20000) {
                    // Result 20000 carries a patient in the result intent and replaces any earlier
                    // one; an empty MRN hides the patient line.
                    patient = data.getParcelableExtra("patient");
                    patientText.setVisibility(patient.getMrn().contentEquals("") ? View.GONE : View.VISIBLE);
                    patientText.setText(patient.getMrn());
                } else if (resultCode == 20001) {
                    // Result 20001 keeps an existing patient, or creates an empty one and hides
                    // the list button and patient line, so patient is set before Send can start
                    // the countdown.
                    if (patient == null) {
                        patient = new Patient();
                        patientListButton.setVisibility(View.GONE);
                        patientText.setVisibility(View.GONE);
                    } else {
                        patientText.setVisibility(patient.getMrn().contentEquals("") ? View.GONE : View.VISIBLE);
                        patientText.setText(patient.getMrn());
                    }
                }

                // Prefills the location from the saved session value, which the user may edit
                // before sending.
                locationInput.setText(SessionPrefs.getLocation());

                patientListButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                sendButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // The inputs are stored before startEmergency, so the later navigation
                        // reads what was typed.
                        dialog.dismiss();
                        message = messageInput.getText().toString();
                        location = locationInput.getText().toString();
                        startEmergency();
                        AppUtils.hideKeyboard(EmergencyActivity.this);
                    }
                });
                // Back and outside touches cannot close the dialog, so Send is the only way out of
                // it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

            } else {
                showCustomToast("Please check your internet connection");
            }
        }
    }

    public void onChatClick(View view) {
        Toast.makeText(this, getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
    }

    public void onVideoClick(View view) {
        showCustomToast(getString(R.string.feature_not_available));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency);

        // Registers this instance as the app's current activity; onDestroy clears it only if it
        // still points here.
        TiaPerpheralApp.currentActivity = this;

        AppUtils.cancelAllNotifications();

        setupToolbarTitle(getResources().getString(R.string.emergency_call));
        setupDrawer();

        countdownText = findViewById(R.id.txtVw_emergency_countdown);
        imageEmergency = findViewById(R.id.image_emergency);
        countdownLayout = findViewById(R.id.emergency_countdown_layout);
        bottomLayout = findViewById(R.id.emergency_bottom);
        cancelButton = findViewById(R.id.button_emergency_cancel);
        skipButton = findViewById(R.id.button_emergency_skip);

        skipButton = findViewById(R.id.button_emergency_skip);
        emergencyText = findViewById(R.id.emergency_text);
        cancelText = findViewById(R.id.emergency_cancel_text);
        detailsText = findViewById(R.id.emergency_details_text);


        AppUtils.checkPermissions(this);

        AppUtils.promptEnableGps(this);


        // SocketService is started on entry; proceedToCallConfirmation starts it again through the
        // app when the socket is not connected.
        Intent i = new Intent(getApplicationContext(), SocketService.class);
        startService(i);



        imageEmergency.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        stopCountdown();
        // Removes tick runnables already posted from the timer thread, so none of them touches
        // views after destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        // Compared first so that a newer activity that has already registered itself is not unset.
        if (TiaPerpheralApp.currentActivity == this) {
            TiaPerpheralApp.currentActivity = null;
        }
        super.onDestroy();
    }


    public void onPhoneClick(View view) {
        Log.d("MedApp ","Phone Click");
        startActivity(new Intent(EmergencyActivity.this, UserGroupContactActivity.class));
    }

    public void onEmergencyCancelClick(View view) {
        stopCountdown();
        // Set explicitly because stopCountdown only resets it when a timer was running.
        countdown = 5;
        message = "";
        patient = null;
        setEmergencyView(false);
    }

    public void onEmergencySkipClick(View view) {
        // Skips the remaining seconds and takes the same path as a countdown reaching zero,
        // including the socket check.
        proceedToCallConfirmation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerNewMessageReceiver in onResume, so each registered receiver is
        // removed once.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNewMessageReceiver();
    }

}
