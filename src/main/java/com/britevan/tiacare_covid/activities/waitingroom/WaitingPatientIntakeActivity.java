/*
 * Builds one tab per intake form loaded for a doctor and lets the patient fill them in order.
 * onCreate requests the form heads through WaitingRoomPresenter, and onIntakeHeadsLoaded stores
 * them and has setupTabs create an IntakeFormFragment for each. The fragments answer through
 * ReportCallback, where showReportSuccess records the tab, moves currentTab and the pager forward,
 * and unlocks Next when done. When started with the isFromAppointment extra, navigation is hidden,
 * ids from the intent are saved to SessionPrefs, and the activity closes itself after the last
 * form succeeds.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.fragments.IntakeFormFragment;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;

import app.adapters.FragmentsPagerAdapter;
import app.api.WaitingRoomPresenter;
import app.navigation.ReportCallback;
import app.navigation.WaitingRoomCallback;
import app.navigation.WaitingRoomHelper;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Intake step with one tab per intake form fetched for the doctor. Each tab's form is submitted
 * when leaving that tab, and Next is enabled only after every form reports success.
 */
public class WaitingPatientIntakeActivity extends BaseActivity implements WaitingRoomCallback,ReportCallback
{
    /**
     * Created in initViews with this activity as callback; loaded heads arrive in
     * onIntakeHeadsLoaded.
     */
    private WaitingRoomPresenter presenter;

    /**
     * Holds only the fragment created last by setupTabs; the tab listener reaches other tabs
     * through formAdapter.getFragment.
     */
    private IntakeFormFragment formFragment;
    private FragmentsPagerAdapter formAdapter;

    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private MaterialButton btnBack,btnNext;
    private TextView txtNoData;
    private RelativeLayout topHeadLayout;

    private ImageButton btnSupport;

    /**
     * Replaced by each non-null list from onIntakeHeadsLoaded; its size is the count that
     * reportedTabs must reach.
     */
    private ArrayList<WaitingRoomIntakeHead> intakeHeads = new ArrayList<>();

    /**
     * Index of the tab whose form is open. It advances by one on each successful report of the
     * open tab's form, up to the last tab.
     */
    private int currentTab = 0;

    /**
     * Tabs whose forms have reported success.
     */
    private HashSet<Integer> reportedTabs = new HashSet<>();

    /**
     * Static, so its value is shared by all instances and outlives this activity; this class sets
     * it true just before a tab-switch submit.
     */
    public static boolean tabChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waiting_patient_intake);
        setupToolbarTitle(getResources().getString(R.string.patient_intake_form));
        setupBottomNavigation(2,true);
        initViews();  // Initializing Ui Elements
        // The intent's step number is 1-based; for example "2" marks progress index 1.
        updateProgressSteps(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition"))-1);
        loadIntakeHeads();   // Api For Intake Form Heads
        Log.d("getChatApproval","getChatApproval" + SessionPrefs.getChatApproval());

    }


    private void initViews()
    {
        presenter = new WaitingRoomPresenter(this);
        viewPager = findViewById(R.id.viewpager);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        txtNoData = findViewById(R.id.txtNoDataAvailable);
        topHeadLayout = findViewById(R.id.layoutTopHead);
        btnSupport = findViewById(R.id.btnSupport);

        // In appointment mode the back, next, header and support controls are hidden, and the
        // doctor, patient and booking ids from the intent are saved to SessionPrefs.
        if(getIntent().hasExtra("isFromAppointment")){
            btnBack.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            topHeadLayout.setVisibility(View.GONE);
            btnSupport.setVisibility(View.GONE);
            SessionPrefs.setDoctorId(getIntent().getStringExtra("doctor_id"));
            SessionPrefs.setSelectedPatientId(getIntent().getStringExtra("patient_id"));
            SessionPrefs.setBookingId(getIntent().getStringExtra("booking_id"));

        }

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Next starts disabled, grey and half transparent; showReportSuccess or an empty head list
        // unlocks it.
        btnNext.setEnabled(false);
        btnNext.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        btnNext.setAlpha(0.5f);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Submits the form of the tab that is being left
                if(currentTab != tab.getPosition()){
                    // The leaving tab's form is submitted only when SessionPrefs.isErrorCode() is
                    // true; otherwise switching tabs submits nothing.
                    if(SessionPrefs.isErrorCode()){
                        tabChanged = true;
                        ((IntakeFormFragment) formAdapter.getFragment(currentTab)).submitForm();
                    }
                }
                // Updated on every selection, whether or not a submit happened.
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Hands on the same step number; openWaitingRoomScreen picks the following step
                // from it.
                openWaitingRoomScreen(getIntent().getStringExtra("currentScreenPosition"));
            }
        });


    }

    @Override
    public void showReportError(String msg) {
        // A failed report only shows the message; currentTab and reportedTabs stay as they are.
        showCustomToast(msg);
    }

    @Override
    public void showReportSuccess(String msg)
    {
        showCustomToast(msg);
        // A success for the open tab moves to the next form. Next is enabled once every form
        // has reported success; otherwise the pager shows currentTab.
        reportedTabs.add(currentTab);
        if(currentTab + 1 < intakeHeads.size())
        {
            currentTab = currentTab + 1;
        }

        // Example with three heads: successes on tabs 0 and 1 move currentTab to 2 and the pager
        // follows; the third success leaves currentTab at 2, the set reaches size 3, and Next
        // unlocks.
        if(intakeHeads.size()==reportedTabs.size())
        {
            btnNext.setEnabled(true);
            btnNext.setBackgroundTintList(getResources().getColorStateList(R.color.right_button));
            btnNext.setAlpha(1);

            if(getIntent().hasExtra("isFromAppointment"))
            {
                // In appointment mode, where Next is hidden, the activity closes itself once all
                // forms have succeeded.
                super.onBackPressed();
            }
        }
        else
         {
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void onSuccess(String message)
    {
        WaitingRoomHelper.clearWaitingMessage(this, message);
    }

    private void loadIntakeHeads() {
        String doctorId = "";
        // In appointment mode the doctor comes from the intent; otherwise a member appointment
        // must be held, since its doctor id is read directly.
        if(getIntent().hasExtra("isFromAppointment")){
            doctorId=getIntent().getStringExtra("doctor_id");
        }else{
            doctorId = TiaPerpheralApp.getInstance().getMemberAppointment().getDoctorId();
        }
        // Dismissed by onIntakeHeadsLoaded when the heads arrive.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

        HashMap<String, String > params = new HashMap<>();
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("doctor_id", doctorId);
        presenter.loadIntakeHeads(params);
    }


    /**
     * Tabs are created in list order, so tab index equals list index. showReportSuccess relies on
     * this when counting reported tabs against intakeHeads.size().
     */
    private void setupTabs(final ArrayList<WaitingRoomIntakeHead> intakeHeadArrayList) {

        // A fresh adapter is built on each call, replacing any earlier tabs.
        formAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
           for(int i=0;i<intakeHeadArrayList.size();i++)
            {
                // Each fragment receives this activity, so its submissions report back through
                // showReportSuccess or showReportError.
                formFragment = new IntakeFormFragment(this);
                formFragment.setFormId(intakeHeadArrayList.get(i).getFormId());
                formAdapter.addFragment(formFragment,intakeHeadArrayList.get(i).getFormName());
                intakeHeadArrayList.get(i).getFormName();

            }

            // Setting the adapter makes the TabLayout, already linked to the pager in initViews,
            // create the tabs from the fragment titles.
            viewPager.setAdapter(formAdapter);


    }



    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData waitingIntakeFormData) {
        WaitingRoomHelper.showWaitingIntakeForm(this, waitingIntakeFormData);
    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient waitingRoomPatient) {
        WaitingRoomHelper.showWaitingPatient(this, waitingRoomPatient);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        WaitingRoomHelper.hideWaitingList(this, spinnerPresets);
    }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) {
        WaitingRoomHelper.showWaitingDoctor(this, doctor);
    }

    @Override
    public void onWaitingCount(int count) {
        WaitingRoomHelper.setWaitingRoomCount(this, count);
    }

    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> waitingRoomIntakeHead) {
        dismissProgress();

        // A null or empty list shows the no-data text and enables Next. A null list keeps the
        // previous heads and builds no tabs.
        if(waitingRoomIntakeHead==null || waitingRoomIntakeHead.size()==0){
            txtNoData.setVisibility(View.VISIBLE);
            btnNext.setEnabled(true);
            btnNext.setBackgroundTintList(getResources().getColorStateList(R.color.right_button));
            btnNext.setAlpha(1);
        }

        // An empty list is still stored and builds an adapter with no tabs.
        if(waitingRoomIntakeHead != null){
            intakeHeads = waitingRoomIntakeHead;
            setupTabs(intakeHeads);
        }

    }

    @Override
    public void showWaitingWarning(String msg) {
        WaitingRoomHelper.showWaitingMessage(this, msg);
    }

}
