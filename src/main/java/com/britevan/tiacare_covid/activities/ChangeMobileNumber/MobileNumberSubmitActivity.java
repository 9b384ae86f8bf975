/*
 * Shows one of two end states of the number-change flow in a single layout, chosen by intent
 * extras. ChangeNumberCallback opens it with from_number_changelist, which gives the submitted
 * state whose OK button just closes the screen. OtpVerifyCallback opens it with from_verify_list,
 * which gives the updated state whose button asks the user to sign out. initViews looks up the
 * views before either state method runs, because both of them write to those views.
 */
package com.britevan.tiacare_covid.activities.ChangeMobileNumber;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;

public class MobileNumberSubmitActivity extends BaseActivity {
    private ImageView topImage;
    private ImageView bottomImage;
    private TextView titleText;
    private TextView clauseText;
    private MaterialButton actionButton;
    BottomNavigationView bottomNavigationView;

    private void showSubmittedState() {
        topImage.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.submit_number));
        clauseText.setText(getResources().getString(R.string.request_submit));
        actionButton.setText(getResources().getString(R.string.ok));
        actionButton.setOnClickListener(view -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number_submit);
        setupBottomNavigation(0, true);
        initViews();
        // Only the presence of each extra is checked, not its value. With neither extra the layout
        // keeps its own texts. With both, the updated state is applied last, so its texts and
        // click listener win.
        if (getIntent().hasExtra("from_number_changelist")) {
            showSubmittedState();
        }
        if (getIntent().hasExtra("from_verify_list")) {
            showUpdatedState();
        }
    }

    private void initViews() {
        actionButton = findViewById(R.id.btnoK);
        titleText = findViewById(R.id.txt_submit);
        clauseText = findViewById(R.id.txtClause);
        topImage = findViewById(R.id.image1);
        bottomImage = findViewById(R.id.image2);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        ProgressBar progressBar3 = findViewById(R.id.progressBar);
    }

    private void showUpdatedState() {
        topImage.setVisibility(View.GONE);
        bottomImage.setVisibility(View.VISIBLE);
        // Only this state hides the bottom navigation; the submitted state leaves it as onCreate
        // set it up.
        bottomNavigationView.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.txt_number_updated));
        clauseText.setText(getResources().getString(R.string.number_update));
        actionButton.setText(getResources().getString(R.string.btn_sign_out));
        actionButton.setOnClickListener(view -> showLogoutConfirmation());
    }
}
