/*
 * Shows a searchable, paged list of patients that arrive over a socket connection, and routes the
 * user to add, edit, history or call screens. onCreate connects CallSocket if needed and asks for
 * the first page. Replies come back as broadcasts. The receiver reads the app-wide patient lists
 * into filteredPatients, and refreshList pushes that list to the adapter. The loading flag and
 * pageOffset are shared by text edits, scroll paging and the broadcast handler, so that scrolling
 * asks for a new page only once the previous reply has landed.
 */
package com.britevan.tiacare_covid.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.SafeClickListener;

import app.adapters.PatientsAdapter;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import java.util.ArrayList;

public class PatientSelectionActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BroadcastReceiver updateReceiver;
    private PatientsAdapter adapter;
    private TextView noPatientMessage;
    private FloatingActionButton addPatientButton;
    private TextView searchBar;
    /**
     * Copy of the app-wide patient list taken at setup and on each full reload.
     */
    private ArrayList<Patient> patients;
    /**
     * The list the adapter shows; row positions index into it.
     */
    private ArrayList<Patient> filteredPatients;
    private ImageView skipButton;
    /**
     * Offset sent with every list request. It starts at 0, grows by 10 per page and is reset to 0
     * on each search edit.
     */
    private int pageOffset = 0;

    /**
     * True while a list request is outstanding. Text edits and page requests set it, and only the
     * "100000" broadcast clears it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_patient_selection);
        setupToolbarTitle(getResources().getString(R.string.emergency_patient_list));
        setupDrawer();
        initViews();
        initBottomSheet();
        // This must run after initViews, because it uses recyclerView and noPatientMessage,
        // which are looked up there.
        setupAdapter();
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
        // Initial request: empty query, the flag set to true, and offset "0".
        CallSocket.requestPatientList("", true, "" + pageOffset);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        noPatientMessage = findViewById(R.id.noPatientAvailable);
        searchBar = findViewById(R.id.searchBar);
        skipButton = findViewById(R.id.skipButton);
        addPatientButton = findViewById(R.id.fabAddPatient);
        addPatientButton.show();
        addPatientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientSelectionActivity.this, PatientDetailsAddActivity.class));
            }
        });
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke restarts the list from offset 0 and blocks scroll paging until
                // the reply broadcast clears loading.
                loading=  true;
                pageOffset = 0;
                CallSocket.requestPatientList(s.toString(), true, "0");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The three counts come from the LinearLayoutManager that setupAdapter installs,
                // so these casts rely on that setup.
                int visibleItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemCount();
                int pastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // request the next page of ten when the end of the list is reached
                if (dy > 0) {
                    // Example: 5 visible rows starting at position 5 in a list of 10 gives 5 + 5
                    // >= 10, so the end is reached.
                    if ((visibleItemCount + pastVisibleItem >= totalItemCount) && !loading) {
                        pageOffset += 10;
                        // The total is parsed from the first patient in the app-wide list; with a
                        // total of "25", offsets 10 and 20 trigger requests and 30 does not.
                        if (pageOffset < Integer.parseInt(TiaPerpheralApp.getInstance().getPatients().get(0).getTotalCount())) {
                            loading = true;
                            // Paging keeps the current search text and passes false, unlike the
                            // first-page requests that pass true.
                            CallSocket.requestPatientList(searchBar.getText().toString(), false, String.valueOf(pageOffset));
                        }
                    }
                }
            }
        });
        skipButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                AppUtils.hideKeyboard(PatientSelectionActivity.this);
                Intent i = new Intent(PatientSelectionActivity.this, CallConfirmationActivity.class);
                i.putExtra("isInitiater", true);
                i.putExtra("callFromEmergency", true);
                // An empty patient id starts the call without choosing a patient.
                i.putExtra("patientId", "");
                startActivity(i);
            }
        });
    }

    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The two action strings match those added to the IntentFilter below; any other
                // action returns before refreshList.
                switch (intent.getAction()) {
                    case "100000": {
                        loading = false;
                        patients = TiaPerpheralApp.getInstance().getPatients();
                        // ArrayList.clone makes a shallow copy, so later changes to
                        // filteredPatients leave the app-wide list untouched.
                        filteredPatients = (ArrayList<Patient>)patients.clone();
                        break;
                    }
                    case "100001": {
                        // The waiting list replaces filteredPatients directly, without a copy, and
                        // leaves patients and loading unchanged.
                        filteredPatients = TiaPerpheralApp.getInstance().getWaitingPatients();
                        if (filteredPatients.size() == 0)
                            showCustomToast("No data available");
                        break;
                    }
                    default:
                        return;
                }
                refreshList();
            }
        };
        IntentFilter filter = new IntentFilter("100000");
        filter.addAction("100001");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver.
        registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void setupAdapter() {
        patients = TiaPerpheralApp.getInstance().getPatients();
        filteredPatients = (ArrayList<Patient>) patients.clone();
        // Shows the empty message when the list is still empty at first display, before any reply
        // arrives.
        noPatientMessage.setVisibility(filteredPatients.size() > 0 ? View.GONE : View.VISIBLE);
        adapter = new PatientsAdapter(filteredPatients, new PatientsAdapter.PatientActionListener() {
            @Override
            public void onPatientSelected(int position) {
                // The positions index filteredPatients. refreshList hands each new
                // list to the adapter so that the positions stay aligned with it.
                SessionPrefs.saveSelectedPatientId(filteredPatients.get(position).getId());
                Intent i = new Intent(PatientSelectionActivity.this, PatientHistoryActivity.class);
                // CLEAR_TOP reuses an existing history screen in the back stack instead of
                // stacking a second one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The selected Patient object travels in the intent, in addition to its id being
                // saved in SessionPrefs.
                i.putExtra("emergency_patient", filteredPatients.get(position));
                startActivity(i);
            }

            @Override
            public void onEditPatient(int position) {
                Intent i = new Intent(PatientSelectionActivity.this, PatientDetailsAddActivity.class);
                i.putExtra("patient_details", filteredPatients.get(position));
                startActivity(i);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so call events reach this screen only
        // while it is in the foreground.
        registerCallReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterCallReceiver(this);
    }

    private void refreshList() {
        noPatientMessage.setVisibility(filteredPatients.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setPatients(filteredPatients);
        // notifyDataSetChanged redraws every row, because the whole list may have been replaced.
        adapter.notifyDataSetChanged();
    }

    public void onBackButtonTapped(View view) {
        AppUtils.hideKeyboard(this);
        finish();
    }

    public void onSearchButtonTapped(View view) {
        // A blank or whitespace-only query shows a toast and sends no request; otherwise the
        // trimmed text is requested from offset "0".
        if (searchBar.getText().toString().trim().isEmpty())
            showCustomToast(getString(R.string.please_type_keyword_to_search));
        else
            CallSocket.requestPatientList(searchBar.getText().toString().trim(), true, "0");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The update receiver is created anew on each start and removed in onStop, so list
        // broadcasts are handled only while the screen is visible.
        registerUpdateReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(updateReceiver);
    }
}
