/*
 * Collects feedback after a call. It fetches rating questions from the server, lets the user tick
 * any of them and type another reason, then posts the rating, call times, participants and a
 * combined description in one request. Call duration, start, end, rating and participants arrive
 * as intent extras, while the user id and broadcast id come from SessionPrefs. The adapter's
 * listener keeps selectedRatings in step with the checkboxes, and the Submit handler reads it. A
 * successful submit moves to FeedbackCompleteActivity, while Skip goes to the dashboard instead.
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

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackFormActivity extends BaseActivity {
    private RecyclerView questionList;
    private MaterialButton submitButton;
    private EditText otherReason;
    /**
     * Replaced as a whole by the server's list each time the questions load.
     */
    private ArrayList<CallRating> formItems=new ArrayList<>();
    private RatingQuestionAdapter adapter;
    /**
     * Ratings currently ticked, in the order they were ticked; unticking removes an entry by id.
     */
    private ArrayList<CallRating> selectedRatings=new ArrayList<>();
    private ArrayList<CallParticipants> participants=new ArrayList<>();
    private ProgressBar loadingProgressBar;
    private TextView skipText;
    private CircleImageView ratingImage;

    /**
     * Joins the ticked question texts with commas and no spaces: ["Late", "Noisy"] gives
     * "Late,Noisy", and an empty selection gives an empty string.
     */
    private String buildSelectedQuestions(){
        StringBuilder result=new StringBuilder();
        if (selectedRatings.size()>0)
            result.append(selectedRatings.get(0).getQuestion());

        for (int i=1;i<selectedRatings.size();i++){
            result.append(",");
            result.append(selectedRatings.get(i).getQuestion());
        }
        return result.toString();
    }

    private void setupListeners(){

        // Read once when the listeners are set up; the submit handler passes this list to
        // participantsJson.
        participants=getIntent().getParcelableArrayListExtra("participate_name");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress stays visible for the whole request and is hidden in both the error and
                // the success callbacks.
                loadingProgressBar.setVisibility(View.VISIBLE);
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("user_id",SessionPrefs.getUserId());
                hashMap.put("call_duration",getIntent().getStringExtra("call_duration"));
                hashMap.put("rating",getIntent().getStringExtra("rating"));
                // Typed text goes first and ticked questions follow it: "Echo" with "A,B" gives
                // "Echo,A,B", "Echo" alone gives "Echo", and an empty text box sends just "A,B".
                hashMap.put("description",TextUtils.isEmpty(otherReason.getText().toString())?buildSelectedQuestions():otherReason.getText().toString()+(TextUtils.isEmpty(buildSelectedQuestions())?"":","+buildSelectedQuestions()));
                hashMap.put("start_time",getIntent().getStringExtra("call_start"));
                hashMap.put("end_time",getIntent().getStringExtra("call_end"));
                hashMap.put("participate_name",participantsJson(participants));
                hashMap.put("app_name",getResources().getString(R.string.app_name));
                hashMap.put("broadcast_id",SessionPrefs.getEmergencyId());
                Log.d("clientsocket", "fetchCallS : " + getIntent().getStringExtra("broadcast_id"));

                ApiRepository.getInstance().saveCallFeedback(hashMap, new ResponseCallback() {
                    @Override
                    public void handleUser(User user) {
                        CallbackUtils.dispatch(this,user);
                    }

                    @Override
                    public void handleResult(Object data) {
                        // The raw callback hands back an Object, which is cast to String and shown
                        // to the user as a toast.
                        onSuccess((String)data);
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        loadingProgressBar.setVisibility(View.GONE);
                        showCustomToast(errorMsg);
                    }

                    public void onSuccess(String resultObject) {
                        loadingProgressBar.setVisibility(View.GONE);
                        showCustomToast(resultObject);
                        // The form finishes after opening the completion screen, so Back cannot
                        // reopen a form that was already submitted.
                        startActivityClass(FeedbackCompleteActivity.class);
                        finish();
                    }
                });
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityClass(DashBoardActivity.class);
                finish();
            }
        });
    }

    private void bindViews(){
        questionList=findViewById(R.id.listQuestions);
        // The list's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring it when items change.
        questionList.setHasFixedSize(true);
        questionList.setLayoutManager(new LinearLayoutManager(this));
        submitButton=findViewById(R.id.btnSubmit);
        skipText=findViewById(R.id.skipButton);
        otherReason=findViewById(R.id.edtOtherReason);
        loadingProgressBar=findViewById(R.id.progressBar);
        ratingImage=findViewById(R.id.imgRating);


        // Same rating-to-face mapping as the thank-you screen; unmatched values keep the layout's
        // image.
        if (getIntent().hasExtra("rating")){
            String rating=getIntent().getStringExtra("rating");
            switch (rating){
                case "1":
                    ratingImage.setImageResource(R.drawable.verypoor);
                    break;
                case "2":
                    ratingImage.setImageResource(R.drawable.poor);
                    break;
                case "3":
                    ratingImage.setImageResource(R.drawable.satisfactory);
                    break;
                case "4":
                    ratingImage.setImageResource(R.drawable.happy);
                    break;
                case "5":
                    ratingImage.setImageResource(R.drawable.excellent);
                    break;

            }
        }
    }

    private void loadFormItems(){
        loadingProgressBar.setVisibility(View.VISIBLE);
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("user_id",SessionPrefs.getUserId());
        // Requests questions of type "normal" for the logged-in user.
        hashMap.put("type","normal");
        ApiRepository.getInstance().fetchCallRating(hashMap, new ResponseCallback<CallRating>() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this,user);
            }

            @Override
            public void handleResult(CallRating data) {
                loadingProgressBar.setVisibility(View.GONE);
                formItems=data.getFormItems();
                // A new adapter is built for each response and bound to formItems; its listener is
                // the only place where selectedRatings changes.
                adapter =new RatingQuestionAdapter(getApplicationContext(), formItems, 1, new RatingQuestionAdapter.RatingListener() {
                    @Override
                    public void onRatingChecked(CallRating callRating, boolean isChecked) {
                        // A tick appends the rating; an untick removes the entry whose id matches,
                        // so a different object with the same id is still found.
                        if (isChecked)
                            selectedRatings.add(callRating);
                        else
                            selectedRatings.remove(indexOfRating(callRating));
                    }
                });

                questionList.setAdapter(adapter);
            }

            @Override
            public void handleError(String errorMsg) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(errorMsg);
            }
        });
    }

    /**
     * Matches on the id text rather than on object identity, and returns the first matching
     * position.
     */
    private int indexOfRating(CallRating callRating){
        for (int i=0;i<selectedRatings.size();i++)
            if (selectedRatings.get(i).getId().contentEquals(callRating.getId()))
                return i;
        return 0;
    }


    /**
     * Builds a JSON array string holding one object with user_id and name per participant;
     * ArrayList.toString joins the objects with ", ", which is still valid JSON array text.
     */
    private String participantsJson(ArrayList<CallParticipants> items) {
        ArrayList<JSONObject> jsonIds=new ArrayList<>();

        for (CallParticipants participant:items){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("user_id",participant.getUserId());
                jsonObject.put("name",participant.getName());
            }catch (JSONException e) {
                e.printStackTrace();
            }
            jsonIds.add(jsonObject);
        }
        return jsonIds.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);

        setupToolbarTitle(getString(R.string.what_went_wrong));
        setupBottomNavigation(0,true);
        // bindViews has to run first, because loadFormItems and setupListeners use the views it
        // looks up.
        bindViews();
        loadFormItems();
        setupListeners();
    }
}
