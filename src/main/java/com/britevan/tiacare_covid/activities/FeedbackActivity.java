/*
 * Shows a thank-you screen whose image reflects the call rating passed in the "rating" extra, then
 * sends the user back to the dashboard.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedbackActivity extends BaseActivity {

    MaterialButton completeButton;
    CircleImageView ratingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupToolbarTitle(getString(R.string.thankyou));

        ratingImage=findViewById(R.id.imgRating);

        // Ratings "1" to "5" map to five faces, from very poor to excellent; any other value, or
        // no extra at all, leaves the image set in the layout.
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


        completeButton = findViewById(R.id.btnComplete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dashboard and finishes this screen, so Back does not return to the
                // thank-you page.
                startActivityClass(DashBoardActivity.class);
                finish();
            }
        });
    }
}
