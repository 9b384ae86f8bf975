/*
 * Lists the patient's prescription records and their uploaded prescription documents, filtered by
 * start date, end date and a search text. Loading starts in onResume: fetchPrescriptions shows a
 * loading dialog and asks PrescriptionApi to load with the three filter fields. The API answers
 * through the PrescriptionCallback methods, onPrescriptionLoaded or showPrescriptionError. The
 * date fields and the search box change one filter each and then reload, and the other filters are
 * kept. onActivityCreated must create the presenter and wire the views before the first onResume
 * fetch.
 */
package com.britevan.tiacare_covid.fragments.records;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.PatientRecordsActivity;
import com.britevan.tiacare_covid.activities.RecordImageViewerActivity;
import com.britevan.tiacare_covid.activities.UploadActivity;
import com.britevan.tiacare_covid.models.Prescription;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.BaseListAdapter;
import app.adapters.PrescriptionAdapter;
import app.api.PrescriptionApi;
import app.navigation.PrescriptionCallback;

import java.util.ArrayList;

/**
 * The fragment passes itself to PrescriptionApi as the callback. recyclerView and emptyView are
 * inherited fields that are assigned in initViews.
 */
public class PrescriptionRecordsFragment extends BaseListFragment implements PrescriptionCallback {

    /**
     * This is null until onActivityCreated runs, so any fetch before that would fail.
     */
    private PrescriptionApi prescriptionPresenter;
    SearchView searchView;
    /**
     * The filter fields start as empty strings and are sent unchanged until the user sets them.
     * They keep their values across reloads, so a new date and an earlier search are combined in
     * one request.
     */
    String startDate = "";
    String endDate = "";
    String searchQuery = "";

    View.OnClickListener uploadClickListener = new View.OnClickListener()  {
        @Override
        public void onClick(View view) {
            // UploadActivity gets ResultType 3 here, while the radiology screen sends 2. The
            // display name comes from the localized prescription string.
            Intent intent = new Intent(getActivity(), UploadActivity.class).putExtra("ResultType", 3).putExtra("name",getActivity().getResources().getString(R.string.prescription));
            startActivity(intent);
        }

    };

    private void fetchPrescriptions() {
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        // The request itself is asynchronous. The dialog stays up until onPrescriptionLoaded
        // dismisses it or showPrescriptionError hides progress.
        prescriptionPresenter.loadPrescriptions(startDate, endDate, searchQuery);
    }

    private void initViews() {
        // getView() must already be non-null. That is why this runs from onActivityCreated and not
        // from the constructor.
        recyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyView = getView().findViewById(R.id.empty_view);
        CoordinatorLayout coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        FloatingActionButton fab = getView().findViewById(R.id.fab_upload);
        searchView = getView().findViewById(R.id.doctorSearchView);
        EditText txt_start = getView().findViewById(R.id.txtStartDate);
        EditText txt_end = getView().findViewById(R.id.txtEndDate);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        fab.setOnClickListener(uploadClickListener);
        txt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).showDatePickerSimple(view, false, false, (datePicker, year, monthOfYear, dayOfMonth) -> {
                    EditText txt_date = (EditText) view;
                    // Picked date is converted from dd-MM-yyyy to yyyy-MM-dd
                    String date = String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year);
                    txt_date.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", date, "yyyy-MM-dd"));
                    // The value is read back from the field after reformatting. startDate
                    // therefore holds exactly what reformatWithLocalZone returned, trimmed.
                    startDate = txt_date.getText().toString().trim();
                    fetchPrescriptions();
                });
            }
        });

        txt_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).showDatePickerSimple(view, false, false, (datePicker, year, monthOfYear, dayOfMonth) -> {
                    EditText txt_date = (EditText) view;
                    String date = String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year);
                    txt_date.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", date, "yyyy-MM-dd"));
                    endDate = txt_date.getText().toString().trim();
                    fetchPrescriptions();
                });
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search calls the API directly and does not show a loading dialog. The date
                // filters set earlier still apply.
                searchQuery = query.toString();
                prescriptionPresenter.loadPrescriptions(startDate, endDate, searchQuery);
                // Returning false lets the SearchView carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads. Only a submitted query changes searchQuery.
                return false;
            }
        });
    }
    @Override
    public void onPrescriptionLoaded(Prescription response) {
        // The response can arrive after the fragment is detached. Returning early avoids using a
        // null activity in the cast below.
        if (!isAdded()) return;
        ((PatientRecordsActivity) getActivity()).dismissProgress();
        ArrayList<Prescription> dataArray = new ArrayList<>();
        // Prescriptions come first, then documents, in one list. For example, 2 prescriptions and
        // 1 document give 3 rows. ArrayList.addAll throws on a null collection, so both getters
        // must return a list.
        dataArray.addAll(response.getPrescriptions());
        dataArray.addAll(response.getPrescriptionDocuments());
        emptyView.setVisibility(dataArray.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(dataArray.size() == 0 ? View.GONE : View.VISIBLE);
        // With zero items no new adapter is set. The old one stays attached, but the list is
        // hidden behind the empty view.
        if (dataArray.size() > 0) {
            BaseListAdapter adapter = new PrescriptionAdapter(dataArray, getActivity(), new PrescriptionListenerImpl(this));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemSelectListener(new BaseListAdapter.ItemSelectListener<Prescription>() {
                @Override
                public void onItemSelected(Prescription item) {
                    // Items without file paths do nothing on tap. Only items with at least one
                    // path open the image viewer, which gets the paths and the note as its title.
                    if (item.getFilePath() != null && item.getFilePath().size()>0) {
                        Intent i = new Intent(getActivity(), RecordImageViewerActivity.class);
                        i.putExtra("image_paths", item.getFilePath());
                        i.putExtra("title", item.getNote());
                        startActivity(i);
                    }
                }
            });
        }
    }

    @Override
    public void showPrescriptionError(String message) {
        if (!isAdded()) return;
        // The error path hides progress through the base class, while the success path dismisses
        // it through the host activity.
        hideProgress();
        showToast(message);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_record;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("patientlog", "OActivity Created Prescription- " + savedInstanceState);
        // The presenter is created before initViews so that the listeners wired there never see a
        // null presenter.
        prescriptionPresenter = new PrescriptionApi(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("patientlogsocket", "onResume: ");
        // This reloads on every resume, including the return from UploadActivity, so a new upload
        // shows up in the list.
        fetchPrescriptions();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d("patientlog", "OnSaved Instance Prescription");
        super.onSaveInstanceState(savedInstanceState);
    }
}
