/*
 * Shows a consent text before a doctor consultation and, once the user agrees, starts a chat, a
 * meeting or a group video call. onCreate loads the consent form from SessionPrefs into a WebView
 * with doctor and patient details filled in, reads the intent extras that choose chat mode, and
 * connects the call socket if needed. Agreeing first saves the consent time on the server; chat
 * mode then accepts the chat request over the socket, while call mode needs location on and no
 * call running, plays a recorded notice and opens the call only after it ends. A broadcast
 * receiver, live between onStart and onStop, turns the group call answer into a video room.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.JitsyVideoViewActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.ChatRequest;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.LocationHelper;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

public class UserAgreementActivity extends BaseActivity {
    private TextView agreeButton;
    private TextView cancelButton;
    private LocationHelper locationHelper;
    /**
     * Value of the fromScreen extra; only 11 changes behaviour, by creating the location helper
     * again.
     */
    private int screenSource;
    /**
     * Set only in chat mode, from the chat_request extra; supplies the broadcast id and chat
     * details when the user agrees.
     */
    private ChatRequest chatRequest;
    /**
     * True only when the activity was opened with chat_request and without fromScreen; picks the
     * chat route over the call route in the agree handler.
     */
    private boolean chatMode = false;
    private MediaPlayer mediaPlayer;
    private String genderLabel;
    /**
     * Filled asynchronously by fetchCovidSymptoms; stays null while the request is pending or
     * after it fails, and the meeting then gets an empty viral_id.
     */
    private CovidSymptoms covidSymptoms;
    private WebView consentWebView;
    private LinearLayout readMoreLayout;
    /**
     * Consent HTML with its placeholders replaced; kept so the read-more tap can load the full
     * text.
     */
    private String agreementText;
    /**
     * Registered in onStart and unregistered in onStop; each onStart creates a new instance.
     */
    private BroadcastReceiver groupCallReceiver;

    /**
     * Runs from the group call receiver once the socket answer arrives. It stores the broadcast
     * id, sets the group call, calling and initiator flags in SessionPrefs, then launches
     * JitsyVideoViewActivity with the conference options and closes this screen.
     */
    private void startVideoCall(String broadcastId) {
        SessionPrefs.setGroupEmergencyId(broadcastId);
        MemberAppointment memberAppointment = TiaPerpheralApp.getInstance().getMemberAppointment();

        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(memberAppointment.getName());
        Log.d("starhealthsocket", SessionPrefs.getUserName() + "/" + SessionPrefs.getJitsiUrl() + "/" + broadcastId);

        Log.d("CHECKCHECK", "intiateGroupCall: ");

        // The room is the stored Jitsi URL joined to the broadcast id by a slash, e.g. base/abc
        // for id abc; in-call chat is off and picture-in-picture on.
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setRoom(SessionPrefs.getJitsiUrl() + "/" + broadcastId)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true).build();
        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");
        SessionPrefs.setGroupCall(true);
        // With the calling flag set, a later agree tap shows the already-in-call toast instead of
        // playing the notice.
        SessionPrefs.setCalling(true);
        SessionPrefs.setGroupInitiator(true);

        Intent intent = new Intent(UserAgreementActivity.this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        startActivity(intent);
        finish();
    }


    /**
     * Requests the selected patient's viral status; the result is only stored, and read later when
     * the direct meeting starts.
     */
    private void fetchCovidSymptoms() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getSelectedPatientId());

        ApiRepository.getInstance().fetchPatientViralStatus(
                params, new ResponseCallback<CovidSymptoms>() {
                    @Override
                    public void handleResult(CovidSymptoms result) {
                        covidSymptoms = result;
                    }

                    @Override
                    public void handleUser(User user) {
                        CallbackUtils.dispatch(this,user);
                    }

                    @Override
                    public void handleError(String failureReason) {
                        showCustomToast(failureReason);
                    }
                });
    }

    /**
     * Runs from onCreate, again from readIntentExtras for source 11, where the second run replaces
     * the first helper, and from onStart after onStop has released the helper.
     */
    private void initLocationHelper() {
        locationHelper = new LocationHelper(this);
        locationHelper.initClients();
        locationHelper.disconnect();
    }

    private void initViews() {
        agreeButton = findViewById(R.id.txtAgree);
        cancelButton = findViewById(R.id.txtCancel);
        readMoreLayout = findViewById(R.id.layoutReadMore);
        ImageView imgArrow = findViewById(R.id.imgArrow);
        TextView txtShow = findViewById(R.id.txtShow);
        consentWebView = findViewById(R.id.webViewConcent);
        consentWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_dark));
        readMoreLayout.setVisibility(View.GONE);

        // Gender codes map as 1 to Male, 2 to Female and anything else to Transgender; the label
        // fills patient_gender below.
        String gender = SessionPrefs.getTopMember().getGender();
        if (gender.contentEquals("1")) {
            genderLabel = "Male";
        } else if (SessionPrefs.getTopMember().getGender().contentEquals("2")) {
            genderLabel = "Female";
        } else {
            genderLabel = "Transgender";
        }


        // Replacement is plain text: every occurrence of doctor_name, patient_name, patient_age
        // and patient_gender in the stored form is swapped.
        agreementText = SessionPrefs.getConcentForm().replace("doctor_name", SessionPrefs.getDoctorName()).
                replace("patient_name", SessionPrefs.getTopMember().getFirstName()).replace("patient_age", SessionPrefs.getTopMember().getAge())
                .replace("patient_gender", genderLabel);

        Log.e("TAG", "initViews: " + SessionPrefs.getConcentForm());
        // An empty stored form leaves the WebView blank, the read-more row hidden and no click
        // listener on that row.
        if (!SessionPrefs.getConcentForm().contentEquals("")) {

            // The test counts visible characters after HTML parsing, while the preview takes the
            // raw markup: e.g. 600 visible characters show the first 500 characters of the HTML,
            // an ellipsis and the read-more row.
            if (Html.fromHtml(agreementText).length() > 500) {

                readMoreLayout.setVisibility(View.VISIBLE);

                // Each load wraps the text in a white span so it reads on the dark blue background
                // set above.
                consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + agreementText.substring(0, 500) + "...",
                        "text/html", "UTF-8", null);
            } else {

                readMoreLayout.setVisibility(View.GONE);

                consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + agreementText,
                        "text/html", "UTF-8", null);
            }

            // Tapping "read more" shows the full consent text
            readMoreLayout.setOnClickListener(v -> {
                readMoreLayout.setVisibility(View.GONE);
                consentWebView.loadDataWithBaseURL(null, "<span style=color:white>" + agreementText,
                        "text/html", "UTF-8", null);
            });
        }

        consentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Log.e("TAG", "shouldOverrideUrlLoading: " + request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());

                return true;
            }
        });


        // Links tapped in the consent text open outside the WebView through an ACTION_VIEW intent;
        // returning true keeps the WebView from loading them itself.
        consentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent i;
                if (url.contains("http")) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                startActivity(i);
                return true;
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a socket connection the tap is ignored, so neither the consent nor any
                // call or chat request is sent.
                if (!isSocketConnected()) {
                    return;
                }

                // Consent is sent before either route and not awaited; its result only dismisses
                // progress or shows an error toast.
                submitConsent();
                if (chatMode) {
                    try {
                        // The socket accept carries only broadcast_id; if building the JSON fails,
                        // the trace is printed and the chat screen still opens.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("broadcast_id", chatRequest.getBroadcastId());
                        CallSocket.acceptChatRequest(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stores the chat id, receiver, doctor name and member in SessionPrefs before
                    // ChatActivity opens with from_chat_history set.
                    SessionPrefs.setChatId(chatRequest.getBroadcastId());
                    SessionPrefs.setChatReceiverId(chatRequest.getDocId());
                    SessionPrefs.setChatDoctorName(chatRequest.getDocName());
                    SessionPrefs.setSelectedUserId(chatRequest.getMemberId());
                    startActivity(new Intent(UserAgreementActivity.this, ChatActivity.class)
                            .putExtra("from_chat_history", true));
                    finish();
                } else {
                    // Call route: location must be on and no call may be running; only then does
                    // the notice play and lead on to the call.
                    if (isLocationEnabled(UserAgreementActivity.this)) {
                        if (!SessionPrefs.isCalling()) {
                            playConsentAudio();
                        } else
                            showCustomToast(getResources().getString(R.string.already_in_call));
                    } else {
                        showCustomToast(getResources().getString(R.string.enable_location));
                        // Location settings are checked again only when the helper's client is
                        // connected; otherwise the toast is the only feedback.
                        if (locationHelper.isClientConnected())
                            locationHelper.checkLocationSettings();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends a group call request over the socket with the member's name and appointment id; the
     * room opens later in startVideoCall when the 20262 broadcast carries the broadcast id.
     */
    private void startGroupCall() {
        MemberAppointment memberAppointment = TiaPerpheralApp.getInstance().getMemberAppointment();
        SessionPrefs.setGroupCallerId(memberAppointment.getUserId());
        JSONArray jsonArray = new JSONArray();
        // The callee list holds exactly one id, the appointment's doctor user id.
        jsonArray.put(memberAppointment.getDoctorUserId());

        CallSocket.startGroupCall(memberAppointment.getName(), jsonArray, "0", memberAppointment.getId());
    }

    /**
     * Greys the agree button and locks both buttons while the recorded notice plays, so a second
     * tap cannot start it twice; onStart restores the tint and enables them.
     */
    private void playConsentAudio() {
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeButton.setEnabled(false);
        cancelButton.setEnabled(false);

       // Frees a player left from an earlier play before making a new one.
       releaseMediaPlayer();

        mediaPlayer = MediaPlayer.create(UserAgreementActivity.this, R.raw.call_recorded_monitored);
        mediaPlayer.start();
        Log.d("starhealthsocket", "playAudioTrack: ");
        // Sets exactly one of CallFromRc or CallToDoctor, then takes one of three routes: group
        // call, appointment meeting or direct meeting. The meeting routes finish the activity; the
        // group call route stays for its answer, and startVideoCall finishes it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseMediaPlayer();
                // The buttons come back on here because the group route keeps this screen open
                // while it waits for the socket answer.
                agreeButton.setEnabled(true);
                cancelButton.setEnabled(true);

                Log.d("starhealthsocket", "doctorId" + (getIntent().hasExtra("doctorId") ?
                        getIntent().getStringExtra("doctorId") : ""));

                if (getIntent().getBooleanExtra("callFromEmergency", false)) {
                    SessionPrefs.setCallFromRc(true);
                } else {
                    SessionPrefs.setCallToDoctor(true);
                }

                Log.d("starhealthsocket", "playAudioTrack: onCompletion :" + SessionPrefs.isCallFromRc());

                // startGroupCall only sends the socket request. Its answer, through the "20262"
                // receiver, opens the room.
                if (SessionPrefs.isGroupCallAppointment()) {
                    //createGroupCall
                    startGroupCall();
                    return;
                } else if (getIntent().getBooleanExtra("appointmentCall", false)) {
                    startActivity(new Intent(UserAgreementActivity.this, MeetingActivity.class)
                            .putExtra("isInitiater", true)
                            .putExtra("appointmentCall", true)
                            .putExtra("fromWaitingRoom",true)
                            .putExtra("appointment_data", getIntent().getStringExtra("appointment_data")));
                } else {
                    Intent intent = new Intent(UserAgreementActivity.this, MeetingActivity.class);
                    intent.putExtra("isInitiater", true);
                    // viral_id is the fetched symptom id, or empty when the fetch is still
                    // pending, failed, or returned an empty id.
                    intent.putExtra("viral_id", covidSymptoms == null ? "" :
                            !TextUtils.isEmpty(covidSymptoms.getId())
                                    ? covidSymptoms.getId() : "");
                    intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
                    startActivity(intent);
                }
                finish();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("starhealthsocket", "onError: " + what + " / " + extra);
                agreeButton.setEnabled(true);
                cancelButton.setEnabled(true);
                // Returning false makes MediaPlayer call the completion listener next, so a
                // playback error still runs the call routes.
                return false;
            }
        });
    }

    /**
     * Listens for the 20262 action that carries the group call's broadcast id;
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and an intent without
     * broadcast_id is ignored.
     */
    private void registerGroupCallReceiver() {
        groupCallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                switch (action) {
                    case "20262": {
                        Log.d("starhealthsocket", "onReceive: ");
                        if (intent.hasExtra("broadcast_id")) {
                            startVideoCall(intent.getStringExtra("broadcast_id"));
                        }
                        break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("20262");
        registerReceiver(groupCallReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Saves the moment of consent for the selected patient and user on the server.
     */
    private void submitConsent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("user_id", SessionPrefs.getUserId());
        // doctor_id is the alternate doctor id only when opened from the doctor list or for an
        // appointment call, otherwise empty.
        params.put("doctor_id",
                (getIntent().getBooleanExtra("fromDoctorlist", false)
                        || getIntent().getBooleanExtra("appointmentCall", false) ?
                        SessionPrefs.getDoctorIdAlt() : ""));
        // The current local time is converted to UTC, keeping the same yyyy-MM-dd HH:mm:ss
        // pattern.
        params.put("consent_date_time",
                AppUtils.convertLocalToUtc("yyyy-MM-dd HH:mm:ss",
                        AppUtils.currentDateTime(), "yyyy-MM-dd HH:mm:ss"));

        ApiRepository.getInstance().saveConsentDateAndTime(
                params, new ResponseCallback<String>() {
                    @Override
                    public void handleResult(String result) {
                        dismissProgress();
                    }

                    @Override
                    public void handleUser(User user) {
                        CallbackUtils.dispatch(this,user);
                    }

                    @Override
                    public void handleError(String failureReason) {
                        dismissProgress();
                        showCustomToast(failureReason);
                    }
                });
    }

    private void readIntentExtras() {
        // fromScreen wins over chat_request: with both present, chat mode stays off and
        // chatRequest stays null. With neither, the call route runs with the layout's button
        // labels.
        if (getIntent().hasExtra("fromScreen")) {
            chatMode = false;
            screenSource = getIntent().getIntExtra("fromScreen", 0);
            agreeButton.setText(getResources().getString(R.string.agree));
            cancelButton.setText(getResources().getString(R.string.cancel));

            if (screenSource == 11) {
                initLocationHelper();
            }
        } else if (getIntent().hasExtra("chat_request")) {
            chatMode = true;
            chatRequest = getIntent().getParcelableExtra("chat_request");
        }
    }

    /**
     * Nulling the field lets later calls skip release; runs on completion, before each new play
     * and in onStop.
     */
    public void releaseMediaPlayer() {
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When request 14 returns OK, the location settings check runs again.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            locationHelper.checkLocationSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_agreement);
        // initViews must run first, because readIntentExtras sets the labels of the buttons it
        // finds.
        initViews();
        initLocationHelper();
        readIntentExtras();
        fetchCovidSymptoms();
        // The socket is connected only when needed; the agree tap checks the connection again
        // before doing anything.
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the group call answer is only handled while the
        // screen is visible.
        registerGroupCallReceiver();
        // onStop drops the helper, so a return to the screen builds a new one.
        if (locationHelper == null) {
            initLocationHelper();
        }
        // Restores the tint and enabled state that playConsentAudio changes, in case the screen
        // was left while the notice played.
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
        agreeButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        if(groupCallReceiver!=null){
            unregisterReceiver(groupCallReceiver);
        }
        Log.d("starhealthsocket", "onStop: disconnectClient");
        if (locationHelper != null) {
            // Stops updates and drops the helper; onStart creates it again.
            locationHelper.stopLocationUpdates();
            locationHelper = null;
        }
        // Releasing the player here means the notice's completion listener does not run, so no
        // call starts after the screen is left.
        releaseMediaPlayer();
    }
}
