/*
 * Walks the user through the organization's terms and condition entries one index at a time, then
 * records acceptance and routes onward. Both start paths end in loadTerms, which refetches the
 * list for the session organization, titles the toolbar with the entry at the requested index and
 * hands that index to showFragment. An index at or past the end of the list calls routeAfterTerms
 * instead. Each fragment shown gets its position as "pos", and selectTerm is the public way to
 * move to another index. The WaitingRoomCallback methods only pass presenter events on to
 * WaitingRoomHelper with this activity.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.fragments.DynamicFormFragment;
import com.britevan.tiacare_covid.fragments.TermsConditionsFragment;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;

import app.api.WaitingRoomPresenter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.WaitingRoomCallback;
import app.navigation.WaitingRoomHelper;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicFormActivity extends BaseActivity implements WaitingRoomCallback {

    private LinearLayout arrowBackLayout;

    /**
     * Replaced as a whole by each successful loadTerms response; showFragment indexes into it, so
     * it must already hold the entry at the index being shown.
     */
    private ArrayList<TermsAndCondition> termsAndConditions = new ArrayList<>();
    /**
     * Filled by splitTerms: entries with a non-empty form list id go to formTerms, and the rest go
     * here.
     */
    private ArrayList<TermsAndCondition> nonFormTerms = new ArrayList<>();
    private ArrayList<TermsAndCondition> formTerms = new ArrayList<>();
    /**
     * Set to the header of the requested entry before the toolbar is titled, then overwritten by
     * splitTerms with the header of the last entry that has a form list id.
     */
    private String currentHeader = "";
    /**
     * Only read as the first index in onCreate; nothing in this class changes it, so the normal
     * path starts at entry 0.
     */
    private int startIndex = 0;

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData data) {
        WaitingRoomHelper.showWaitingIntakeForm(this, data);
    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient patient) {
        WaitingRoomHelper.showWaitingPatient(this, patient);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> presets) {
        WaitingRoomHelper.hideWaitingList(this, presets);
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
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> headList) {
        WaitingRoomHelper.showWaitingList(this, headList);
    }

    @Override
    public void showWaitingWarning(String message) {
        WaitingRoomHelper.showWaitingMessage(this, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        initViews();
        clearSessionData();

        // An intent carrying "newFromPdf" goes through selectTerm with that type, which
        // showFragment checks when entry 0 has no form list id; any other start loads index 0 with
        // an empty type.
        if(getIntent().hasExtra("newFromPdf")){
            Log.d("ff","newFromPdf");

            selectTerm(0,"newFromPdf");
        }else {
            Log.d("ffhh","ne");

            loadTerms(startIndex,"");
        }
    }

    private void clearSessionData() {
    }

    /**
     * this method is used to initialize the views.
     */
    private void initViews() {
        // The presenter receives this activity as its WaitingRoomCallback, so its results arrive
        // in the callback methods above; the instance is not kept in a field.
        new WaitingRoomPresenter(this);

        LinearLayout layoutDynamicForm = findViewById(R.id.layoutDynamicForm);
        TextView txtProceed = findViewById(R.id.txtProceed);

        NonSwipeableViewPager viewPager =  findViewById(R.id.viewpager);
        arrowBackLayout=findViewById(R.id.layoutArrowBack);
        // The back arrow is hidden on this screen.
        arrowBackLayout.setVisibility(View.GONE);
    }

    /**
     * Sends user and session ids to the server. Only a string result marks terms as accepted and
     * opens the next screen. An error leaves the user here and shows its message.
     */
    private void routeAfterTerms() {

        HashMap<String, String> request = new HashMap<>();
        request.put("user_id", SessionPrefs.getUserId());
        request.put("session_id", SessionPrefs.getSessionId());

        ApiRepository.getInstance().updateTermsAndConditionReadStatus(request, new ResponseCallback<String>() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String m) {
                Toast.makeText(DynamicFormActivity.this, m, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleResult(String s) {
                handleStringResult(s);
            }

            // Routing after acceptance: with either registration extra the user goes to
            // DashBoardActivity with "fromnewreg" set, plus "fromNewRegistration" when there are
            // several organizations; without those extras a single organization goes to
            // DashBoardActivity and several go to OrganizationListActivity.
            public void handleStringResult(String s) {
                SessionPrefs.setTermsConditions(true);
                if (SessionPrefs.isSingleOrganization()) {
                    Log.d("issingleOrganization","issingleOrganization"+SessionPrefs.isSingleOrganization());

                    if (getIntent().hasExtra("fromNewRegistration") || getIntent().hasExtra("fromnewreg")) {
                        startActivity(new Intent(DynamicFormActivity.this, DashBoardActivity.class).putExtra("fromnewreg", true));
                    }else{
                        startActivityClass(DashBoardActivity.class);
                    }
                } else {
                    if (getIntent().hasExtra("fromNewRegistration") || getIntent().hasExtra("fromnewreg")) {
                        startActivity(new Intent(DynamicFormActivity.this, DashBoardActivity.class).putExtra("fromnewreg", true).putExtra("fromNewRegistration", true));
                    }else {
                        startActivityClass(OrganizationListActivity.class);
                    }
                }
            }
        });
    }

    /**
     * this method is used for call the terms and condition api data.
     */
    private void loadTerms(int index,String type) {
        // The loading dialog is dismissed in both handleResult and handleError.
        showLoadingDialog(DynamicFormActivity.this, getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> request = new HashMap<>();
        request.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().fetchTermsAndConditionB(request, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition terms) {
                dismissProgress();
                termsAndConditions = terms.getTermsAndConditionList();
                // The entry count is stored in SessionPrefs as a string on every successful load.
                SessionPrefs.setTermsNconditionSize(String.valueOf(termsAndConditions.size()));
                Log.e("TAG", "onSuccess: " + index + "  " + termsAndConditions.size());
                // Example: with 3 entries, index 2 shows the third entry and index 3 goes to
                // routeAfterTerms; an empty list routes straight away even for index 0.
                if (index < termsAndConditions.size()) {
                    currentHeader = terms.getTermsAndConditionList().get(index).getHeader();
                    setupToolbarTitle(currentHeader);
                    splitTerms(termsAndConditions);
                    showFragment(index,type);
                } else {
                    routeAfterTerms();
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String m) {
                dismissProgress();
                Toast.makeText(DynamicFormActivity.this, m, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * this method is used to call the fragment based on index and termsandcondition api response.
     */
    private void showFragment(int childIndex,String type) {
        Fragment fragment;
        Log.e("TAG", "fragmenttransc: " + termsAndConditions.get(childIndex).getFormListId());

            // An entry with a non-empty form list id is shown as a DynamicFormFragment that gets
            // the id under "string_key"; for example, index 1 with form id "12" yields string_key
            // "12" and pos 1.
            if (!termsAndConditions.get(childIndex).getFormListId().contentEquals("")) {
                fragment = new DynamicFormFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle b = new Bundle();
                b.putString("string_key", termsAndConditions.get(childIndex).getFormListId());
                b.putInt("pos", childIndex);
                fragment.setArguments(b);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace swaps out whatever fragment is in frame1, and addToBackStack lets Back
                // return to the previous entry's fragment.
                transaction.replace(R.id.frame1, fragment);
                transaction.addToBackStack((String) null);
                transaction.commit();
            }
            else if (type.contentEquals("newFromPdf")){

            }

            else {
                // An entry without a form list id, with any type other than "newFromPdf", is shown
                // as a TermsConditionsFragment that only receives its position.
                fragment = new TermsConditionsFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle b = new Bundle();
                b.putInt("pos", childIndex);
                fragment.setArguments(b);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame1, fragment);
                transaction.addToBackStack((String) null);
                transaction.commit();
            }

    }

    /**
     * this method is used to separate formlist and non form list from termsandconditionslist .
     */
    private void splitTerms(ArrayList<TermsAndCondition> termsAndConditionFullList) {
        // Entries keep their relative order from the full list in each of the two lists.
        for (int i = 0; i < termsAndConditionFullList.size(); i++) {
            if (!termsAndConditionFullList.get(i).getFormListId().contentEquals("")) {
                formTerms.add(termsAndConditionFullList.get(i));
                currentHeader = termsAndConditionFullList.get(i).getHeader();
                Log.e("TAG", "ist: " + termsAndConditionFullList.get(i).getFormListId());
            } else {
                nonFormTerms.add(termsAndConditionFullList.get(i));
            }
        }
    }

    /**
     * this method is used for call the fragment based on index .
     */
    public void selectTerm(int index,String type) {
        Log.e("TAG", "abc: **" + index);

            // The list is refetched instead of reusing the cached one, so an index past the end
            // finishes the flow through routeAfterTerms.
            loadTerms(index,type);

    }

}
