/*
 * Shows a short post-call feedback form and posts the answers, along with the call details, to the
 * server. onCreate binds the views, asks for the "short" rating questions and then wires the
 * buttons. When the questions arrive they fill a RecyclerView adapter. Submit combines the typed
 * reason and the adapter's selected text with call data read from the launching intent and the
 * session. On success it opens the completion screen and closes this one, while skip goes back to
 * the dashboard.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.models.CallParticipants;
import com.britevan.tiacare_covid.models.CallRating;
import com.britevan.tiacare_covid.models.User;

import app.adapters.RatingQuestionAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackShortCallActivity extends BaseActivity {

    private MaterialButton submitButton;
    private TextView skipButton;
    /**
     * Replaced by the server's question list when loadFormItems succeeds.
     */
    private ArrayList<CallRating> formItems=new ArrayList<>();
    /**
     * Stays null until the questions arrive, so submitFeedback has to cope with a missing adapter.
     */
    private RatingQuestionAdapter adapter;
    private EditText otherReasonEdit;
    private RecyclerView questionList;
    /**
     * Overwritten with the intent's parcelable list in setupListeners, then turned into JSON for
     * the request.
     */
    private ArrayList<CallParticipants> participants=new ArrayList<>();
    private ProgressBar loadingProgressBar;


    /**
     * Reads the participant list passed as "participate_name" and wires both buttons. It runs
     * after bindViews, because the buttons are only bound there.
     */
    private void setupListeners() {

        participants = getIntent().getParcelableArrayListExtra("participate_name");


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityClass(DashBoardActivity.class);
                // Finishing removes this form, so Back from the dashboard does not return to it.
                finish();
            }
        });
    }

    private void bindViews() {

        questionList=findViewById(R.id.listRadioQuestions);
        questionList.setHasFixedSize(true);
        questionList.setLayoutManager(new LinearLayoutManager(this));


        submitButton = findViewById(R.id.btnSubmit);
        otherReasonEdit=findViewById(R.id.edtOtherReason);
        skipButton=findViewById(R.id.skipButton);
        loadingProgressBar=findViewById(R.id.progressBar);


    }

    private void submitFeedback() {
        // The spinner stays visible until one of the callbacks below hides it.
        loadingProgressBar.setVisibility(View.VISIBLE);
        HashMap<String,String> map=new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        // Duration, rating and the start and end times come from the launching intent's extras,
        // and a missing extra is put as null.
        map.put("call_duration",getIntent().getStringExtra("call_duration"));
        map.put("rating",getIntent().getStringExtra("rating"));
        // If the questions have not loaded yet there is no adapter, and an empty selection is
        // used.
        String selectedText=adapter==null?"":adapter.selectedText;
        // The typed reason comes first and the selected text follows after a comma. With "Too
        // short" typed and "Poor audio" selected the result is "Too short,Poor audio", and with
        // nothing typed only "Poor audio" is sent.
        map.put("description",TextUtils.isEmpty(otherReasonEdit.getText().toString())
                ?selectedText
                :otherReasonEdit.getText().toString()+
            (TextUtils.isEmpty(selectedText)?"":","+selectedText));
        map.put("start_time",getIntent().getStringExtra("call_start"));
        map.put("end_time",getIntent().getStringExtra("call_end"));
        map.put("participate_name",formatParticipants(participants));
        map.put("app_name", getResources().getString(R.string.app_name));
        map.put("broadcast_id",SessionPrefs.getEmergencyId());
        Log.d("examplesocket","fetchCallS : "+SessionPrefs.getEmergencyId());
        ApiRepository.getInstance().saveCallFeedback(map, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
                // Here this is the anonymous callback, not the activity.
                CallbackUtils.dispatch(this,user);
            }

            @Override
            public void handleResult(Object object) {
                // The result is cast to String, so the save reply is expected to carry a message
                // text.
                handleSubmitSuccess((String)object);
            }

            @Override
            public void handleError(String message) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(message);
            }

            // Not an override, and called only from handleResult. It hides the spinner, shows the
            // server's message and replaces this screen with FeedbackCompleteActivity.
            public void handleSubmitSuccess(String message) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(message);
                startActivityClass(FeedbackCompleteActivity.class);
                finish();
            }
        });
    }

    //Connecting to API
    private void loadFormItems() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        HashMap<String ,String> map=new HashMap<>();
        map.put("user_id",SessionPrefs.getUserId());
        // "short" selects the question set shown on this screen.
        map.put("type","short");
        ApiRepository.getInstance().fetchCallRating(map, new ResponseCallback<CallRating>() {
            @Override
            public void handleResult(CallRating object) {
                loadingProgressBar.setVisibility(View.GONE);
                // Replaces the list with the server's items and builds a new adapter. Its listener
                // is empty, so answers are read only through adapter.selectedText at submit time.
                formItems =object.getFormItems();
                adapter=new RatingQuestionAdapter(getApplicationContext(), formItems, 0, new RatingQuestionAdapter.RatingListener() {
                    @Override
                    public void onRatingChecked(CallRating rating, boolean status) {

                    }
                });
                questionList.setAdapter(adapter);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this,user);
            }

            @Override
            public void handleError(String message) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(message);
            }
        });
    }

    /**
     * Builds a JSON array string with one object per participant, holding user_id and name, so two
     * participants give a two-element array. If a put fails, the object is still added with
     * whatever fields were set.
     */
    private String formatParticipants(ArrayList<CallParticipants> participants) {
        ArrayList<JSONObject> participantObjects=new ArrayList<>();
        for (CallParticipants participant:participants) {
            JSONObject object=new JSONObject();
            try {
                object.put("user_id",participant.getUserId());
                object.put("name",participant.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            participantObjects.add(object);
        }
        return participantObjects.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_short_call);
        setupToolbarTitle(getString(R.string.callSummary));
        setupBottomNavigation(0, true);

        // bindViews must run first, because loadFormItems and setupListeners both use the views it
        // looks up.
        bindViews();
        loadFormItems();
        setupListeners();
    }
}
