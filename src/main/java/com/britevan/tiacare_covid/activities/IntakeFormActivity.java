/*
 * Hosts the intake form as six fragments in a non-swipeable pager linked to a tab strip. The tab
 * index is tracked from tab selections. The LifecycleCallback methods move through the flow:
 * onRefresh steps to the next tab, onCancel returns to patient history, and onFinish opens patient
 * uploads. While resumed it listens for finished downloads and for the base class's call receiver.
 * Back leaves only when pressed twice within two seconds.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.fragments.FamilyHistoryFragment;
import com.britevan.tiacare_covid.fragments.MedicationsFragment;
import com.britevan.tiacare_covid.fragments.PatientInformationFragment;
import com.britevan.tiacare_covid.fragments.SocialHistoryFragment;
import com.britevan.tiacare_covid.fragments.SurgicalHistoryFragment;
import com.britevan.tiacare_covid.fragments.ReviewSystemFragment;

import app.adapters.FragmentsPagerAdapter;
import app.navigation.LifecycleCallback;
import app.receiver.DownloadReceiver;

import java.util.ArrayList;
import java.util.List;

public class IntakeFormActivity extends BaseActivity implements LifecycleCallback {
    /**
     * Set by the first back press and cleared 2000 ms later by a posted task.
     */
    boolean backPressedOnce = false;
    private DownloadReceiver mReceiver;
    private FragmentsPagerAdapter pagerAdapter;
    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Mirrors the selected tab, so onRefresh advances from the tab actually on screen.
     */
    private int currentTabIndex = 0;
    private List<Integer> imageViews = new ArrayList<>();
    private List<Integer> textViews = new ArrayList<>();

    private void bindTabs() {
        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tabs);
        // The tabs are linked before the pager has an adapter; setupWithViewPager follows adapter
        // changes, so the tabs appear once setupViewPager sets it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Manual tab taps keep the index in step with the pager.
                currentTabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupViewPager(final ViewPager viewPager) {
        // Insertion order is tab order, from index 0 for patient information to 5 for review of
        // systems; onRefresh steps through this order.
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new PatientInformationFragment(), getResources().getString(R.string.patient_information));
        pagerAdapter.addFragment(new SurgicalHistoryFragment(), getResources().getString(R.string.past_surgical_history));
        pagerAdapter.addFragment(new FamilyHistoryFragment(), getResources().getString(R.string.family_medical_history));
        pagerAdapter.addFragment(new SocialHistoryFragment(), getResources().getString(R.string.social_history));
        pagerAdapter.addFragment(new MedicationsFragment(), getResources().getString(R.string.medications));
        pagerAdapter.addFragment(new ReviewSystemFragment(), getResources().getString(R.string.review_of_systems));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onRefresh() {
        // The index is raised first, then the tab strip and pager are moved to it. From surgical
        // history at index 1, a call lands on family history at index 2.
        currentTabIndex++;
        tabLayout.setScrollPosition(currentTabIndex, 0.0F, true);
        viewPager.setCurrentItem(currentTabIndex);
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent(this, PatientHistoryActivity.class);
        // CLEAR_TOP reuses a patient history screen already in the back stack and finishes
        // everything above it, this form included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_form);
        setupToolbar();
        // bindTabs must run before setupViewPager because it assigns the viewPager field passed
        // there.
        bindTabs();
        setupToolbarTitle(getResources().getString(R.string.intake));
        setupViewPager(viewPager);
        setupBottomNavigation(0, true);
        // Created once and registered on every resume for DownloadManager download-complete
        // broadcasts.
        mReceiver = new DownloadReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterCallReceiver(this);
        // This must pair with the registration in onResume, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerCallReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinish() {
        // The form is not finished here, so back from uploads returns to it.
        startActivity(new Intent(IntakeFormActivity.this, PatientUploadsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the flag and shows nothing. Presses 1.5 s apart leave the
        // screen; presses 2.5 s apart only re-arm it.
        if (this.backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        // A Handler built without a Looper uses the current thread's, here the main thread, so the
        // reset runs on the UI thread.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }
}
