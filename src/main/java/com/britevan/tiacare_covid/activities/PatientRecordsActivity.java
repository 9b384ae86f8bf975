/*
 * Shows a patient's records under five tabs, each backed by its own fragment. setupTabs adds the
 * tabs in a fixed order, and that order gives the positions showTab maps to fragments:
 * prescriptions, lab orders, radiology, discharge records and other records. Each tab change
 * creates a new fragment and adds it to the content container under a per-tab name. onCreate sets
 * up the toolbar, drawer and bottom sheet before building the tabs.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.fragments.BaseFragment;
import com.britevan.tiacare_covid.fragments.records.DischargeRecordsFragment;
import com.britevan.tiacare_covid.fragments.records.LabOrdersFragment;
import com.britevan.tiacare_covid.fragments.records.OtherRecordsFragment;
import com.britevan.tiacare_covid.fragments.records.PrescriptionRecordsFragment;
import com.britevan.tiacare_covid.fragments.records.RadiologyRecordsFragment;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.CardUser;
import com.britevan.tiacare_covid.models.Patient;

public class PatientRecordsActivity extends BaseActivity {

    /**
     * Index of the tab last shown. It is public and starts at 0, and it decides which tab
     * setupTabs selects and shows first.
     */
    public int currentTab = 0;

    private void setupTabs() {
        TabLayout orderTabs = findViewById(R.id.orderTabs);
        // Tabs are added in this order, so their positions 0 to 4 must match the cases in showTab.
        // The reports tab is position 1 (lab orders) and the notes tab is position 3 (discharge
        // records).
        TabLayout.Tab prescriptionTab = orderTabs.newTab();
        prescriptionTab.setText(getResources().getString(R.string.prescription));
        orderTabs.addTab(prescriptionTab);

        TabLayout.Tab reportsTab = orderTabs.newTab();
        reportsTab.setText(getResources().getString(R.string.reports));
        orderTabs.addTab(reportsTab);

        TabLayout.Tab radiologyTab = orderTabs.newTab();
        radiologyTab.setText(getResources().getString(R.string.radiology));
        orderTabs.addTab(radiologyTab);

        TabLayout.Tab notesTab = orderTabs.newTab();
        notesTab.setText(getResources().getString(R.string.notes));
        orderTabs.addTab(notesTab);

        TabLayout.Tab otherTab = orderTabs.newTab();
        otherTab.setText(getResources().getString(R.string.others));
        orderTabs.addTab(otherTab);

        orderTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection builds a new fragment through showTab, so switching tabs never
                // reuses an earlier fragment instance.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        showTab(currentTab); // the first tab is already selected by addTab, so select() alone shows nothing
        orderTabs.getTabAt(currentTab).select();
    }

    private void showTab(int position) {
        // Stored before the fragment is built, so currentTab holds the latest position even when
        // that position has no case.
        currentTab = position;
        BaseFragment fragment = null;
        String fragmentName = "";
        switch (position) {
            case 0:
                fragment = new PrescriptionRecordsFragment();
                fragmentName = "PrescriptionFragment";
                break;
            case 1:
                fragment = new LabOrdersFragment();
                fragmentName = "LabOrderFragment";
                break;
            case 2:
                fragment = new RadiologyRecordsFragment();
                fragmentName = "RadiologyFragment";
                break;
            case 3:
                fragment = new DischargeRecordsFragment();
                fragmentName = "DischargeSummaryFragment";
                break;
            case 4:
                fragment = new OtherRecordsFragment();
                fragmentName = "OtherRecordsFragment";
                break;
        }
        // A position outside 0 to 4 leaves fragment null, so nothing is added.
        if (fragment != null) {
            // Each tab passes its own name, so position 2 adds a RadiologyRecordsFragment named
            // "RadiologyFragment".
            addFragment(R.id.content, fragment, fragmentName, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_records);
        setupToolbarTitle(getResources().getString(R.string.patient_records));
        setupDrawer();
        initBottomSheet();
        if (getIntent().hasExtra("appointment")) {
            Appointment appointment = getIntent().getParcelableExtra("appointment");
        }
        if (getIntent().hasExtra("patient_details")) {
            CardUser patient = getIntent().getParcelableExtra("patient_details");
        }
        if (getIntent().hasExtra("emergency_patient")) {
            Patient patient = getIntent().getParcelableExtra("emergency_patient");
        }
        // Tabs are built last because setupTabs looks up orderTabs in the layout set above and
        // shows the current tab right away.
        setupTabs();
    }
}
