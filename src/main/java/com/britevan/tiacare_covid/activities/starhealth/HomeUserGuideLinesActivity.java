/*
 * Offers a choice between the user guide and the dashboard. Start opens UserGuideActivity and skip
 * opens DashBoardActivity; both finish this activity, so the user does not come back to it. Back
 * is consumed by an empty onBackPressed, so a button is the only way off this screen.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;

public class HomeUserGuideLinesActivity extends BaseActivity {

    private MaterialButton startButton;
    private MaterialButton skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_user_guidelines);
        initViews();

        // Must run after initViews, because the listeners go on the buttons it looks up.
        setupButtons();
    }

    private void setupButtons() {

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityClass(UserGuideActivity.class);
                finish();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityClass(DashBoardActivity.class);
                finish();
            }
        });
    }

    private void initViews() {

        startButton = findViewById(R.id.start);
        skipButton = findViewById(R.id.skip);
    }
    /**
     * Left empty so the back key neither closes this screen nor bypasses the choice.
     */
    @Override
    public void onBackPressed(){}
}
