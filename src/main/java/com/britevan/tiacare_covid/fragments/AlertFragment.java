/*
 * Displays the user's alerts as a paged, searchable list with an unread-only filter and a
 * mark-all-read dialog. onCreateView looks up the views and wires the adapter and listeners.
 * onStart, onResume, search edits, the filter toggle and a finished mark-all call each run
 * loadAlerts(false), which replaces the list with the first page. Scrolling down to the end runs
 * loadAlerts(true), which appends the next page of up to 10. The alerts list, the loading flag and
 * the server's totalMessages count are shared between the request callbacks and the scroll
 * listener, which uses them to decide whether another page may be fetched. Tapping a row stores
 * that alert on the app instance and opens AlertDetailsActivity.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AlertDetailsActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AlertModel;

import app.session.SessionPrefs;
import app.adapters.AlertAdapter;
import app.api2.ApiRepository;
import app.api2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertFragment extends BaseFragment {

    private View rootView;
    private RecyclerView alertList;
    private TextView noAlertText;
    private EditText searchEdit;
    /**
     * Holds every page fetched so far, in order. Its size is sent as the start offset when the
     * next page is requested, so it must only grow by appending whole pages.
     */
    private ArrayList<AlertModel> alerts = new ArrayList<>();
    private int selectedPosition;
    private AlertAdapter adapter;
    private Dialog markAllDialog;
    private TextView allReadButton,unreadButton;
    private TextView cancelButton,okButton;

    /**
     * When true, requests ask for type unread; the unread button flips it and relabels itself to
     * match.
     */
    private boolean unreadOnly = false;
    /**
     * Total the server reports for the current query, kept as text and parsed with Integer.valueOf
     * in the scroll listener. Starting at 0 means no load-more can fire before a reply with an
     * alert array has arrived.
     */
    private String totalMessages = "0";
    /**
     * True from the moment a request is sent until its result or error returns. The scroll
     * listener checks it so repeated onScrolled calls at the bottom don't send duplicate page
     * requests.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutResId() {
        // onCreateView is overridden below and inflates fragment_alert itself rather than using
        // this value.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alert, null);
        // bindViews has to run first, since setupList attaches the adapter and listeners to the
        // views it looks up.
        bindViews();
        setupList();

        return rootView;
    }

    /**
     * Requests one page of 10 alerts for the current user, organization, filter and search text.
     * With isLoadMore the start offset is the number already held, so after two pages (20 alerts)
     * it asks from 20 and appends. Otherwise it asks from 0 and the reply replaces the list.
     */
    private void loadAlerts(final boolean isLoadMore) {
        showProgress(getActivity());
        loading = true;
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", SessionPrefs.getUserId());
        requestMap.put("organization_id", SessionPrefs.getOrganizationId());
        requestMap.put("limit", "10");
        requestMap.put("start", isLoadMore ? String.valueOf(alerts.size()) : "0");
        requestMap.put("type", unreadOnly ? "unread" : "");
        requestMap.put("search_string", searchEdit.getText().toString());

        ApiRepository.getInstance().fetchAlertModel(requestMap, new ResponseCallback<AlertModel>() {
            @Override
            public void handleResult(AlertModel respModel) {
                loading = false;
                hideProgress();

                // The list is cleared only when the reply arrives, so the old rows stay visible
                // while a fresh load is pending.
                if (!isLoadMore)
                    alerts.clear();
                // A reply without an alert array leaves totalMessages as it was and shows the
                // empty-state text.
                if (respModel.getAlertMessageArray() != null) {
                    totalMessages = respModel.getTotalMessages();
                    alerts.addAll(respModel.getAlertMessageArray());
                    adapter.updateAlerts(alerts);

                    if (alerts.size() != 0) {
                        noAlertText.setVisibility(View.GONE);
                    } else
                        noAlertText.setVisibility(View.VISIBLE);

                } else {
                    adapter.updateAlerts(alerts);
                    noAlertText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleError(String errorMsg) {
                loading = false;
                hideProgress();
                // The reply can arrive after the fragment has left its activity, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null) Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupList() {
        adapter = new AlertAdapter(getActivity(), alerts, new AlertAdapter.AlertListener() {
            @Override
            public void onAlertClick(int position) {
                selectedPosition = position;
                // The Intent carries no extras; the tapped alert is handed over through setAlert
                // on the app instance.
                TiaPerpheralApp.getInstance().setAlert(alerts.get(position));
                Intent intent = new Intent(getActivity(), AlertDetailsActivity.class);

                startActivity(intent);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change to the search text, so each typed or deleted character, starts a new
                // first-page load with the current text.
                loadAlerts(false);
            }
        });

        allReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarkAllDialog();
            }
        });

        unreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unreadOnly = !unreadOnly;
                unreadButton.setText(unreadOnly ? "Filter by all" : "Filter by unread");
                // The filter changes which alerts the server returns, so paging restarts from 0.
                loadAlerts(false);
            }
        });

        alertList.setAdapter(adapter);
        alertList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Only downward scrolls can trigger load-more.
                if (dy > 0) {
                    // Example: with 10 alerts loaded and 6 rows visible from position 4, 6 + 4 >=
                    // 10. If totalMessages is 25 and no request is running, the next page is
                    // fetched from start 10. Once all 25 are held, the size check stops further
                    // requests.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount && Integer.valueOf(totalMessages) > alerts.size() && !loading) { //End has been reached
                        loadAlerts(true);
                    }
                }
            }
        });
    }


    private void bindViews() {
        alertList = rootView.findViewById(R.id.recyclerViewAlert);
        noAlertText = rootView.findViewById(R.id.txtNoAlert);
        searchEdit = rootView.findViewById(R.id.editAlertSearch);
        allReadButton = rootView.findViewById(R.id.txtVw_allread);
        unreadButton = rootView.findViewById(R.id.txtVw_unread);

        // Item changes don't resize the RecyclerView itself, so it can skip re-measuring on
        // adapter updates.
        alertList.setHasFixedSize(true);
        // The scroll listener casts the layout manager to LinearLayoutManager, so it has to stay
        // this type.
        alertList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs after onStart's load as well, so a normal start sends two first-page requests.
        // It also refreshes the list when the user returns from AlertDetailsActivity.
        loadAlerts(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadAlerts(false);
    }


    /**
     * Builds a new dialog on each call. On confirmation it asks the server to mark all of the
     * user's alerts read, then reloads the first page.
     */
    private void showMarkAllDialog() {

        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_alert_allread, null);
        markAllDialog = new Dialog(getActivity());
        markAllDialog.setContentView(popupView);
        cancelButton = popupView.findViewById(R.id.txtVw_AlertCancel);
        okButton = popupView.findViewById(R.id.txtVw_AlertOk);

        markAllDialog.create();
        Window window = markAllDialog.getWindow();
        // The ColorDrawable is fully transparent, so only the dialog layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        markAllDialog.show();

        cancelButton.setOnClickListener(view -> markAllDialog.dismiss());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent; a failure only shows a toast and
                // leaves the list as it was.
                markAllDialog.dismiss();
                HashMap<String, String> markAllRequestMap = new HashMap<>();
                markAllRequestMap.put("user_id", SessionPrefs.getUserId());
                ApiRepository.getInstance().markAllAlertsRead(markAllRequestMap, new ResponseCallback() {
                    @Override
                    public void handleResult(Object result) {
                        onMarkAllDone((String) result);
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        if (getActivity() != null) Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    public void onMarkAllDone(String response) {
                        loadAlerts(false);
                    }
                });
            }
        });
    }
}
