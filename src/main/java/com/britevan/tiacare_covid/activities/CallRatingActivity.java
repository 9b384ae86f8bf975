/*
 * Shows a summary of a finished call and collects a 1 to 5 rating before sending the user on.
 * bindViewsAndExtras reads the call times, the duration and a JSON participant list from the
 * launching intent, fills the views and works out the call length in seconds. setupListeners then
 * lets the five face images pick a single rating and decides on submit where to go. Ratings of 1
 * to 3 open a feedback form, 4 or 5 on calls under 20 seconds open a short-call screen, and longer
 * well-rated calls post the feedback to the server first.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.models.CallParticipants;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.ParticipantsAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class CallRatingActivity extends BaseActivity {
    TextView startTimeView;
    TextView endTimeView;
    TextView durationView;
    TextView skipView;
    MaterialButton submitButton;
    RecyclerView participantsList;
    CircleImageView veryPoorImage;
    CircleImageView poorImage;
    CircleImageView satisfactoryImage;
    CircleImageView goodImage;
    CircleImageView excellentImage;
    /**
     * Selected score from 1 (very poor) to 5 (excellent); 0 means nothing has been picked yet, and
     * submit refuses to continue in that state.
     */
    private int rating = 0;
    /**
     * callStart and callEnd hold the intent's "yyyy-MM-dd HH:mm:ss" strings, which are treated as
     * UTC when displayed; broadcastId is read from the intent but only logged.
     */
    private String callStart, callEnd,broadcastId;
    private String durationText;
    /**
     * Call length in seconds built from the minutes and seconds of the duration only, set in
     * bindViewsAndExtras and compared with 20 when submitting.
     */
    int durationSecondsValue;
    private ParticipantsAdapter participantsAdapter;
    /**
     * Replaced by the list parsed from the intent; that one list is shown in the RecyclerView,
     * passed to the follow-up screens and serialised for the server request.
     */
    private ArrayList<CallParticipants> participants = new ArrayList<>();
    /**
     * Wires every click listener. It reads the view fields assigned in bindViewsAndExtras, so it must
     * run after that method.
     */
    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branch order matters: the unselected check comes first, then high ratings (4 and
                // 5), and everything left (1 to 3) falls to the final else.
                if (rating == 0){
                    showCustomToast(getString(R.string.please_select_string));
                }else if (rating > 3){
                    // A well-rated call shorter than 20 seconds skips the server call here and is
                    // handed to a separate screen with the raw call data.
                    if (durationSecondsValue < 20){
                        Intent intent = new Intent(CallRatingActivity.this, FeedbackShortCallActivity.class);
                        intent.putExtra("call_duration", durationText);
                        intent.putExtra("call_start", callStart);
                        intent.putExtra("call_end", callEnd);
                        intent.putExtra("rating", String.valueOf(rating));
                        intent.putExtra("participate_name", participants);
                        startActivity(intent);
                    }else {
                        // Request body for saveCallFeedback; description is sent empty because
                        // this screen collects no text.
                        HashMap<String, String> param = new HashMap<>();
                        param.put("user_id",  SessionPrefs.getUserId());
                        param.put("call_duration", durationText);
                        param.put("rating", String.valueOf(rating));
                        param.put("description", "");
                        param.put("start_time", callStart);
                        param.put("end_time", callEnd);
                        param.put("participate_name", formatParticipants(participants));
                        param.put("app_name", getResources().getString(R.string.app_name));
                        // The broadcast id sent comes from SessionPrefs, not from the broadcastId
                        // read out of the intent.
                        param.put("broadcast_id", SessionPrefs.getEmergencyId());

                        Log.d("carelinksocket","fetchCallS : "+broadcastId);

                        ApiRepository.getInstance().saveCallFeedback(param, new ResponseCallback() {
                            @Override
                            public void handleUser(User user) {
                                CallbackUtils.dispatch(this,user);
                            }

                            @Override
                            public void handleResult(Object object) {
                                // The result is cast to String, so the repository must deliver the
                                // server message as a String here.
                                showFeedbackAndFinish((String) object);
                            }

                            @Override
                            public void handleError(String message) {
                                // On failure only a toast is shown and the activity stays open, so
                                // the user can submit again.
                                showCustomToast(message);
                            }

                            public void showFeedbackAndFinish(String message) {
                                showCustomToast(message);
                                Intent intent = new Intent(CallRatingActivity.this, FeedbackActivity.class);
                                intent.putExtra("rating", String.valueOf(rating));
                                startActivity(intent);
                                // finish removes the rating screen so Back from the feedback
                                // screen does not return here.
                                finish();
                            }
                        });
                    }
                }else {
                    // Ratings 1 to 3 go to the full feedback form; this activity is not finished,
                    // so Back returns to the rating screen.
                    Intent intent = new Intent(CallRatingActivity.this, FeedbackFormActivity.class);
                    intent.putExtra("call_duration", durationText);
                    intent.putExtra("call_start", callStart);
                    intent.putExtra("call_end", callEnd);
                    intent.putExtra("rating", String.valueOf(rating));
                    intent.putExtra("participate_name", participants);
                    startActivity(intent);
                }

            }
        });
        veryPoorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each face listener follows the same pattern: store its score, grey out its own
                // background and clear the other four, so exactly one face stays highlighted.
                rating = 1;
                veryPoorImage.setBackgroundColor(getResources().getColor(R.color.grey1));
                goodImage.setBackground(null);
                excellentImage.setBackground(null);
                satisfactoryImage.setBackground(null);
                poorImage.setBackground(null);
            }
        });
        poorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 2;
                poorImage.setBackgroundColor(getResources().getColor(R.color.grey1));
                goodImage.setBackground(null);
                excellentImage.setBackground(null);
                veryPoorImage.setBackground(null);
                satisfactoryImage.setBackground(null);

            }
        });
        satisfactoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 3;
                satisfactoryImage.setBackgroundColor(getResources().getColor(R.color.grey1));
                goodImage.setBackground(null);
                excellentImage.setBackground(null);
                veryPoorImage.setBackground(null);
                poorImage.setBackground(null);
            }
        });
        goodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 4;
                goodImage.setBackgroundColor(getResources().getColor(R.color.grey1));
                excellentImage.setBackground(null);
                veryPoorImage.setBackground(null);
                poorImage.setBackground(null);
                satisfactoryImage.setBackground(null);
            }
        });
        excellentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 5;
                excellentImage.setBackgroundColor(getResources().getColor(R.color.grey1));
                goodImage.setBackground(null);
                veryPoorImage.setBackground(null);
                poorImage.setBackground(null);
                satisfactoryImage.setBackground(null);
            }
        });

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping leaves without sending any rating and closes this screen.
                startActivityClass(DashBoardActivity.class);
                finish();
            }
        });

    }
    private void bindViewsAndExtras() {
        startTimeView = findViewById(R.id.txtStartTime);
        endTimeView = findViewById(R.id.txtEndTime);
        durationView = findViewById(R.id.txtDuration);
        skipView = findViewById(R.id.skipButton);
        submitButton = findViewById(R.id.btnSubmit);

        participantsList = findViewById(R.id.listParticipants);
        veryPoorImage = findViewById(R.id.imgVeryPoor);
        poorImage = findViewById(R.id.imgPoor);
        satisfactoryImage = findViewById(R.id.imgSatisfactory);
        goodImage = findViewById(R.id.imgGood);
        excellentImage = findViewById(R.id.imgExcellent);
        participantsList.setHasFixedSize(true);
        // Participants are listed vertically; the adapter is attached once the list has been
        // parsed below.
        participantsList.setLayoutManager(new LinearLayoutManager(this));

        callStart = getIntent().getStringExtra("callStart");
        callEnd = getIntent().getStringExtra("callEnd");
        durationText = getIntent().getStringExtra("callDuration");
        broadcastId = getIntent().getStringExtra("broadcast_id");

        // Both times are converted from UTC to the device's local zone and shown as "hh:mm a, dd
        // MMMM yyyy".
        startTimeView.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", callStart, "hh:mm a, dd MMMM yyyy"));
        endTimeView.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", callEnd, "hh:mm a, dd MMMM yyyy"));

        // Only the minute and second fields of the "hh:mm:ss" duration are displayed; an hour
        // field is not shown.
        String minutes = AppUtils.reformatDate("hh:mm:ss", durationText, "mm") ;
        String seconds = AppUtils.reformatDate("hh:mm:ss", durationText, "ss") ;
        durationView.setText(minutes+" "+"minutes"+" "+seconds+" "+"seconds");

        // Split the duration into minutes and seconds
        String[] timeParts = AppUtils.reformatDate("hh:mm:ss", durationText, "mm:ss").split(":");
        // For example, if reformatDate turns the duration into "01:15", this gives 1 * 60 + 15 =
        // 75 seconds, which is at least 20 and so takes the server path for ratings 4 and 5.
        int minuteCount = Integer.parseInt(timeParts[0]);
        int secondCount = Integer.parseInt(timeParts[1]);
        // Calculate the total number of seconds
        durationSecondsValue = (minuteCount * 60) + secondCount;


        // The TypeToken keeps the element type, so Gson builds CallParticipants objects rather
        // than generic maps.
        participants = new Gson().fromJson(getIntent().getStringExtra("callParticipant"), new TypeToken<ArrayList<CallParticipants>>() {}.getType());
        participantsAdapter = new ParticipantsAdapter(getApplicationContext(), participants);
        participantsList.setAdapter(participantsAdapter);
    }

    /**
     * Builds the participant text sent to the server as a list of {"user_id", "name"} objects.
     */
    private String formatParticipants(ArrayList<CallParticipants> list) {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for (CallParticipants participant : list) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", participant.getUserId());
                jsonObject.put("name", participant.getName());
            } catch (JSONException e) {
                // On a JSONException the object is still added, possibly missing one of its
                // fields.
                e.printStackTrace();
            }
            jsonArray.add(jsonObject);
        }
        // ArrayList.toString wraps the elements in brackets separated by ", ", and each JSONObject
        // prints as JSON, so the result reads as a JSON array; an empty list gives "[]".
        return jsonArray.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before bindViewsAndExtras looks up views, and the views must
        // be bound before setupListeners attaches to them.
        setContentView(R.layout.activity_call_rating);

        setupToolbarTitle(getString(R.string.callSummary));
        setupBottomNavigation(0,true);
        bindViewsAndExtras();
        setupListeners();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
