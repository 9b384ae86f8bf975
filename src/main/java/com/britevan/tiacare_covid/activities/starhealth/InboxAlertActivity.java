/*
 * Shows messages and alerts as two swipeable tabs. onCreate finds the tab layout and pager, fills
 * the pager with an InboxTabsFragment and an AlertFragment, links the tabs to the pager and picks
 * the starting tab from the intent's "type" extra. It then sets the toolbar title and the bottom
 * navigation.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.fragments.AlertFragment;
import com.britevan.tiacare_covid.fragments.InboxTabsFragment;

import app.adapters.FragmentsPagerAdapter;

public class InboxAlertActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FragmentsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_alert);
        initViews();

        // Runs after initViews, which finds tabLayout and viewPager.
        setupTabs();
        setupToolbarTitle(getResources().getString(R.string.inbox));
        setupBottomNavigation(3, true);
    }

    private void setupTabs() {

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        // Tab positions follow the order of addFragment calls: messages is 0 and alerts is 1,
        // which the selection below depends on.
        pagerAdapter.addFragment(new InboxTabsFragment(), getResources().getString(R.string.messages));
        pagerAdapter.addFragment(new AlertFragment(), getResources().getString(R.string.alert));

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The "type" extra is required, because getStringExtra returns null without it and equals
        // would then throw; "messages" opens tab 0, and any other value opens tab 1.
        if (getIntent().getStringExtra("type").equals("messages")) {
            tabLayout.getTabAt(0).select();
        } else {
            tabLayout.getTabAt(1).select();
        }
    }

    private void initViews() {

        // The back arrow is hidden on this screen.
        View arrowBackLayout = findViewById(R.id.layoutArrowBack);
        arrowBackLayout.setVisibility(View.GONE);
        ChipGroup chipGroup = findViewById(R.id.chipGroup_filters);
        tabLayout = findViewById(R.id.alertTabLayout);
        viewPager = findViewById(R.id.alertViewPager);

    }
}
