/*
 * Shows a three-page image guide that the user steps through only with back and next buttons, then
 * leaves for DashBoardActivity through finish or exit. currentPage is the single record of the
 * visible page: each button changes it, scrolls the pager to it and calls updateNavigation, and it
 * is saved across re-creation. Swipes and the system back key are ignored.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;

import app.adapters.GuidanceAdapter;

public class UserGuideActivity extends BaseActivity {

    private RecyclerView pager;
    private ImageView backButton;
    private ImageView nextButton;
    private TextView finishButton;
    private TextView exitButton;
    private RecyclerViewIndicator pageIndicator;
    /**
     * Stays between 0 and 2: next is hidden on page 2, and back does nothing on page 0.
     */
    private int currentPage = 0;

    // Back navigation is disabled on the guide screen
    @Override
    public void onBackPressed() {
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 0) {
                    --currentPage;
                    pager.smoothScrollToPosition(currentPage);
                    updateNavigation();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page stops at 2 because updateNavigation hides this button there; e.g. from
                // page 1 a tap gives 2 and hides next.
                ++currentPage;
                pager.smoothScrollToPosition(currentPage);
                updateNavigation();
            }
        });

        // Finish and exit act the same: open the dashboard and close the guide.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityClass(DashBoardActivity.class);
                finish();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivityClass(DashBoardActivity.class);
                finish();
            }
        });
    }

    private void initViews() {
        pager = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.next);
        finishButton = findViewById(R.id.finish);
        exitButton = findViewById(R.id.exit);
        pageIndicator = findViewById(R.id.anyViewIndicator2);

        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pageIndicator.setRecyclerView(pager);

        pager.setNestedScrollingEnabled(false);
        // Three pages, one per drawable, so adapter positions 0 to 2 match currentPage.
        pager.setAdapter(new GuidanceAdapter(new int[]{R.drawable.edt_home, R.drawable.edt_profile, R.drawable.edt_appointment}));
        // Pages change only through the navigation buttons
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops manual swipes, which would leave currentPage out of
                // step with the page shown.
                return true;
            }
        });
    }

    private void updateNavigation() {
        // Last page: finish takes the place of next, and exit stays in place but blank and
        // unclickable.
        if (currentPage == 2) {
            nextButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            exitButton.setText("");
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setClickable(false);
        } else {
            // Other pages restore next and exit; back stays visible even on page 0, where its tap
            // does nothing.
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setText(getResources().getString(R.string.exit));
            exitButton.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guidelines);
        initViews();
        if (savedInstanceState != null) {
            // Restores the saved page and jumps there without animation.
            currentPage = savedInstanceState.getInt("currentPage", 0);
            pager.scrollToPosition(currentPage);
        }
        // Sets the button state for the current page before any listener can change the page.
        updateNavigation();
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that rotation or re-creation returns to the same page.
        outState.putInt("currentPage", currentPage);
    }
}
