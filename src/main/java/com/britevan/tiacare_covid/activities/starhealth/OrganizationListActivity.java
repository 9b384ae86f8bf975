/*
 * Lists the organizations linked to the signed-in user and saves the one they pick as the
 * session's organization. onStart fetches the list each time, and when it arrives the stored
 * organization's position is found and preselected in the adapter. In normal mode a row tap saves
 * at once. In change mode, opened with from_settings true, a tap only marks the row and the change
 * button saves it. Saving posts the choice to the server, copies the returned settings into
 * SessionPrefs, opens DashBoardActivity and finishes this screen.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.Organizations;
import com.britevan.tiacare_covid.models.User;

import app.adapters.OrganizationsAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganizationListActivity extends BaseActivity {

    /**
     * Null until a fetch returns at least one organization. selectOrganization and
     * findStoredOrganizationIndex both index into it.
     */
    private ArrayList<Organizations> organizations;
    private OrganizationsAdapter organizationAdapter;
    private RecyclerView recyclerView;
    private MaterialButton changeButton;
    private TextView noDataText;
    private ProgressBar progressBar;
    private boolean fromSettings = false;
    /**
     * -1 means no row is chosen, and the change button refuses to save in that state. Each
     * successful fetch resets it to the stored organization's position.
     */
    private int selectedIndex = -1;

    // Loads the user's organizations into the list.
    private void loadOrganizations() {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        progressBar.setVisibility(View.VISIBLE);

        ApiRepository.getInstance().fetchOrganizations(params, new ResponseCallback<Organizations>() {
            @Override
            public void handleResult(Organizations response) {
                progressBar.setVisibility(View.GONE);
                // A null response or an empty list shows the no-data text and hides the change
                // button. The adapter is not updated in this branch, so it keeps whatever rows it
                // had.
                if (response == null || response.getOrganizationList().size() <= 0) {
                    noDataText.setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    // Must be set before findStoredOrganizationIndex scans it, because selectOrganization also
                    // indexes into this list.
                    organizations = response.getOrganizationList();

                    selectedIndex = findStoredOrganizationIndex();
                    // Example: if the stored id matches the third entry, selectedIndex becomes 2
                    // and the adapter gets 2 as its selected position. With no match, -1 is
                    // passed.
                    organizationAdapter.updateData(response.getOrganizationList(), selectedIndex);

                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                // On error the toast is shown and the spinner hidden; the list, the no-data text
                // and selectedIndex keep their previous state.
                showCustomToast(error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // Position of the stored organization in the list, or -1.
    private int findStoredOrganizationIndex() {
        for (int index = 0; index < organizations.size(); index++) {
            // The first entry whose id equals the stored one wins, and later duplicates are
            // ignored. The stored id is read again on every pass.
            if (organizations.get(index).getOrganizationId().contentEquals(SessionPrefs.getOrganizationId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Must run after fromSettings is read in onCreate, because the change button's visibility is
     * fixed here from that flag.
     */
    private void setupViews() {
        noDataText = findViewById(R.id.txtNoData);
        changeButton = findViewById(R.id.btnChange);
        progressBar = findViewById(R.id.progressBar);

        changeButton.setVisibility(fromSettings ? View.VISIBLE : View.GONE);

        // The adapter starts empty with the current selectedIndex, which is still -1 here.
        // loadOrganizations fills it later.
        organizationAdapter = new OrganizationsAdapter(this, selectedIndex, new ArrayList<>(), new OrganizationsAdapter.OnOrganizationClickListener() {

            @Override
            public void onOrganizationClick(int position) {

                if (!fromSettings) {
                    selectOrganization(position);
                } else {
                    // In change mode a tap only records and highlights the row; nothing is saved
                    // until the change button is pressed.
                    selectedIndex = position;
                    organizationAdapter.setSelectedPosition(selectedIndex);
                }

            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(organizationAdapter);


        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedIndex == -1) {
                    showCustomToast(getResources().getString(R.string.please_select_org));
                } else {
                    selectOrganization(selectedIndex);
                }
            }
        });
    }

    private void selectOrganization(int index) {

        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", organizations.get(index).getOrganizationId());

        // The dialog opened here is closed through dismissProgress in both the success and error
        // callbacks.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

        ApiRepository.getInstance().saveDoctorOrganization(params, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm response) {
                // Every organization setting in the response is copied into SessionPrefs before
                // navigating, so the dashboard sees the new values. NavigationMenuActivity also
                // reads several of them, such as the insurance, active plan, FAQ and detailed
                // registration flags, to decide which menu rows to show.
                SessionPrefs.setInsurance(response.getInsuranceEnabled());
                SessionPrefs.setInsuranceMandatoryFlag(response.getInsuranceMandatory());
                SessionPrefs.setVisittypeStatus(response.getVisitsubtypes());

                SessionPrefs.saveWaitingRoomOrder(response.getWaitingRoomOrderArray());
                SessionPrefs.setDisableBooking(response.getDisable_booking());

                // Id and name come from the local list entry, not from the response. The name is
                // what NavigationMenuActivity later shows as the profile location.
                SessionPrefs.setOrganizationId(organizations.get(index).getOrganizationId());
                SessionPrefs.setOrganizationName(organizations.get(index).getOrganizationName());
                SessionPrefs.setConcentForm(response.getConcentForm());
                SessionPrefs.setMaxSessions(response.getMaxSessions());
                SessionPrefs.setMultipleAppointments(response.getMultipleAppointments());
                SessionPrefs.setConsentFormEnable(response.getConcentFormEnable());

                SessionPrefs.setTermsCondition(response.getTermsAndConditions());
                SessionPrefs.setFaqsMenuEnable(response.getFaqs_menu_enable());

                SessionPrefs.setActivePlan(response.getPlan_details_menu());

                SessionPrefs.setBroadcastCallEnable(response.getBroadCastCallEnable());
                SessionPrefs.setChatEnable(response.getChatEnable());
                SessionPrefs.setWelcomeScreenMessage(response.getWelcomeScreenMessage());
                SessionPrefs.setDetailedRegistrationForm(response.getDetailedRegistrationForm());
                SessionPrefs.setInboxMessageFlag(response.getInboxMessageFlag());
                SessionPrefs.setInsuranceMandatoryFlag(response.getInsuranceMandatory());
                SessionPrefs.setDirectoryEnabled(response.getDirectoryEnabled());
                Log.d("starhealthsocket", "jdd" + SessionPrefs.getInboxMessageFlag());
                Log.d("starhealthsocket", "getChatEnable: " + SessionPrefs.getChatEnable());
                dismissProgress();


                Log.d("starhealthsocket", "setOrganizationId: " + SessionPrefs.getOrganizationId());
                // Change mode opens the dashboard through the base helper. Otherwise it is started
                // with CLEAR_TOP and NEW_TASK, plus fromnewreg true when this screen was opened
                // with a fromNewRegistration extra; only the extra's presence is checked, not its
                // value.
                if (fromSettings) {
                    startActivityClass(DashBoardActivity.class);
                } else {

                    if (getIntent().hasExtra("fromNewRegistration")) {
                        Intent intent = new Intent(OrganizationListActivity.this, DashBoardActivity.class);
                        intent.putExtra("fromnewreg", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrganizationListActivity.this, DashBoardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                // Finishing after navigation keeps Back from returning to the organization list.
                finish();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                showCustomToast(error);
                dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);

        // Change mode is enabled only when the extra is present and true; a false or absent extra
        // keeps normal mode.
        if (getIntent().hasExtra("from_settings")) {
            if (getIntent().getBooleanExtra("from_settings", false))
                fromSettings = true;
        }

        setupToolbarTitle(fromSettings ? getResources().getString(R.string.change_organization) :
                getResources().getString(R.string.choose_organization));

        // The bottom navigation is shown only in change mode; in normal mode the user must pick an
        // organization before moving on.
        if (fromSettings) {
            setupBottomNavigation(4, true);
        } else {
            findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);
        }

        Log.e("TAG", "onCreate: " + SessionPrefs.isTermsConditions());

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetches on every start, so coming back to the screen reloads the list and resets
        // selectedIndex to the stored organization.
        loadOrganizations();
    }
}
