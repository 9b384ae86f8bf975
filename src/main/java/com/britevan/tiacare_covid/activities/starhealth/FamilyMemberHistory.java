/*
 * Shows the family member history layout; onCreate runs initViews, which reads the doctor name
 * string and looks up the filter chip group as locals, and then setupPlaceholder.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.ChipGroup;
import com.britevan.tiacare_covid.R;

public class FamilyMemberHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_history);

        initViews();
        setupPlaceholder();
    }

    private void setupPlaceholder() {
    }

    private void initViews() {
        String doctorName = getResources().getString(R.string.doctor_name);
        ChipGroup chipGroup = findViewById(R.id.chipGroup_filters);
    }
}
