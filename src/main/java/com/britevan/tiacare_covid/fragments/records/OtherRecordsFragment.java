/*
 * Lists other records filtered by date range and a submitted search text, and opens a tapped
 * record's files in the image viewer. The date and query fields persist on the instance and feed
 * each OtherRecordRequests call. Date picks and onResume reload through refresh, a submitted
 * search calls the presenter directly, and answers arrive through onOtherRecordLoaded or
 * showOtherRecordError.
 */
package com.britevan.tiacare_covid.fragments.records;

import android.content.Intent;
import android.os.Bundle;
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
import com.britevan.tiacare_covid.activities.RecordImageViewerActivity;
import com.britevan.tiacare_covid.activities.UploadActivity;
import com.britevan.tiacare_covid.fragments.BaseFragment;
import com.britevan.tiacare_covid.models.OtherRecord;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.BaseListAdapter;
import app.adapters.OtherRecordsAdapter;
import app.api.OtherRecordRequests;
import app.navigation.OtherRecordCallback;

import java.util.ArrayList;

public class OtherRecordsFragment extends BaseFragment implements OtherRecordCallback {

    private OtherRecordRequests presenter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    String startDate = "", endDate = "", query = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before setupViews so it exists by the time any listener or onResume calls
        // refresh.
        presenter = new OtherRecordRequests(this);
        setupViews();

    }

    private void setupViews(){
        recyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyView = getView().findViewById(R.id.empty_view);
        CoordinatorLayout coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        FloatingActionButton fab = getView().findViewById(R.id.fab_upload);
        EditText txtDateStart = getView().findViewById(R.id.txtStartDate);
        EditText txtDateEnd = getView().findViewById(R.id.txtEndDate);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);

        txtDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerSimple(v, false, false, (view, year, month, day) -> {
                    EditText txtDateEdit = (EditText) v;
                    // The picker month is treated as zero-based and raised by one; day 5 with
                    // month 2 gives "5-3-" plus the year before reformatting.
                    txtDateEdit.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", String.valueOf(day)+ "-" + String.valueOf(month+1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    // The reformatted field text becomes the filter and the list reloads at once.
                    startDate = txtDateEdit.getText().toString().trim();
                    refresh();
                });
            }
        });

        txtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerSimple(v, false, false, (view, year, month, day) -> {
                    EditText txtDateEdit = (EditText) v;
                    txtDateEdit.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", String.valueOf(day)+ "-" + String.valueOf(month+1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    endDate = txtDateEdit.getText().toString().trim();
                    refresh();
                });
            }
        });

        doctorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not reload; the query changes only on submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submitted search reloads without the progress indicator that refresh shows;
                // returning false leaves the SearchView's default submit handling in place.
                query = s;
                presenter.fetchOtherRecords(startDate, endDate, query);
                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        fab.setOnClickListener(uploadClickListener);
    }


    View.OnClickListener uploadClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Opens the upload screen with result type 5 and the other label as its name.
            startActivity(new Intent(getActivity(), UploadActivity.class).putExtra("ResultType", 5).putExtra("name", getActivity().getResources().getString(R.string.other)));
        }
    };

    public void refresh(){
        showProgress(getActivity());
        presenter.fetchOtherRecords(startDate, endDate, query);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so records added through the upload screen are
        // fetched once it closes.
        refresh();
    }

    @Override
    public void onOtherRecordLoaded(OtherRecord records) {
        // Results that arrive after the fragment is detached are dropped, so no view or null
        // activity is touched.
        if(isAdded()){
            hideProgress();
            ArrayList<OtherRecord> recordsList = new ArrayList<>();
            // Only the other-records list from the response is shown, copied into a new list for
            // the adapter.
            recordsList.addAll(records.getOtherRecords());
            // An empty list shows only the empty view; the recycler view is hidden, and any
            // previous adapter stays attached but out of sight.
            emptyView.setVisibility(recordsList.size() ==0?View.VISIBLE:View.GONE);
            recyclerView.setVisibility(recordsList.size() ==0?View.GONE: View.VISIBLE);
            if(recordsList.size()>0){
                BaseListAdapter adapter = new OtherRecordsAdapter(recordsList, getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setOnItemSelectListener(new BaseListAdapter.ItemSelectListener<OtherRecord>() {
                    @Override
                    public void onItemSelected(OtherRecord otherRecord) {
                        // A tap opens the viewer only when the record has at least one file path,
                        // with the record's title as the viewer title.
                        if(otherRecord.getFilePath()!=null && otherRecord.getFilePath().size()>0){
                            startActivity(new Intent(getActivity(), RecordImageViewerActivity.class).putExtra("image_paths", otherRecord.getFilePath()).putExtra("title", otherRecord.getTitle()));
                        }
                    }
                });
            }

        }
    }

    @Override
    public void showOtherRecordError(String error) {
        // Errors after detachment are ignored for the same reason as loaded results.
        if(isAdded()){
            hideProgress();
            showToast(error);
        }
    }
}
