/*
 * Confirmation screen shown after a concern is saved. Close reopens the concern form and home
 * opens the dashboard; both clear the task first, so back cannot return here.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;

public class ConcernConfirmActivity extends BaseActivity{
	TextView closeButton;
	TextView homeButton;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concern_confirm);
		closeButton = findViewById(R.id.btnClose);
		homeButton = findViewById(R.id.btnHome);
		closeButton.setOnClickListener(v -> {
			Intent mainIntent = new Intent(ConcernConfirmActivity.this, ConcernActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
			finish();
		});
		homeButton.setOnClickListener(v -> {
			Intent mainIntent = new Intent(ConcernConfirmActivity.this, DashBoardActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
			finish();

		});
	}

}
