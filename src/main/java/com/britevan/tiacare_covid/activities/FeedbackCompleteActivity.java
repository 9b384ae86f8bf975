/*
 * Shows the closing thank-you screen that FeedbackFormActivity opens after a successful submit;
 * its one button opens the dashboard.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;

public class FeedbackCompleteActivity extends BaseActivity {

    MaterialButton completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_complete);
        completeButton = findViewById(R.id.btnComplete);
        setupToolbarTitle(getString(R.string.thankyou));
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityClass(DashBoardActivity.class);
                // Finishing removes this screen from the back stack, so Back from the dashboard
                // does not land here.
                finish();
            }
        });
    }
}
