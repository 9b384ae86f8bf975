/*
 * Lists lab orders and lab order documents filtered by date range, a submitted search text and a
 * result checkbox, and opens their files in the image viewer. The four filter fields persist on
 * the instance and feed every LabOrderRequests call. Date picks, checkbox changes and onResume
 * reload through refresh, a submitted search calls the presenter directly, and results come back
 * through onLabOrderLoaded or showPresetError.
 */
package com.britevan.tiacare_covid.fragments.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.britevan.tiacare_covid.models.LabOrder;
import com.britevan.tiacare_covid.models.LabOrderUpload;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.BaseListAdapter;
import app.adapters.LabOrderAdapter;
import app.api.LabOrderRequests;
import app.navigation.LabOrderCallback;

import java.util.ArrayList;

public class LabOrdersFragment extends BaseFragment implements LabOrderCallback {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private LabOrderRequests presenter;
    private LabOrderAdapter adapter;
    private CheckBox resultCheckBox;

    /**
     * resultFilter is a string flag, "1" when the result checkbox is ticked and "0" otherwise,
     * sent unchanged to the presenter.
     */
    String startDate = "", endDate = "", query = "", resultFilter = "0";

    public LabOrdersFragment() {
        new LabOrder();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter must exist before setupViews, because ticking the checkbox below fires its
        // listener, which calls refresh and so the presenter.
        presenter = new LabOrderRequests(this);
        setupViews();
        // The fields outlive a rebuilt view, so a filter set earlier is put back on the new
        // checkbox; this also triggers one reload through the checkbox listener.
        if(resultFilter.equals("1")){
            resultCheckBox.setChecked(true);
        }
    }

    private void setupViews(){
        recyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyView = getView().findViewById(R.id.empty_view);
        CoordinatorLayout coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        resultCheckBox = getView().findViewById(R.id.chkBoxResult);
        // The record layout is shared with the other record screens here, and only this one makes
        // the checkbox visible.
        resultCheckBox.setVisibility(View.VISIBLE);

        FloatingActionButton fab = getView().findViewById(R.id.fab_upload);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);
        EditText txtDateStart = getView().findViewById(R.id.txtStartDate);
        EditText txtDateEnd = getView().findViewById(R.id.txtEndDate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        fab.setOnClickListener(uploadClickListener);

        txtDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerSimple(v, false, false, (view, year, month, day) -> {
                    EditText txtDateEdit = (EditText) v;
                    // As in the other record screens, the zero-based picker month is raised by one
                    // before the day-month-year text is reformatted into the field.
                    txtDateEdit.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", String.valueOf(day)+ "-" + String.valueOf(month+1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    // The field's reformatted text becomes the filter, and the list reloads
                    // immediately.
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

        resultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle reloads with the new flag, keeping the current dates and search.
                resultFilter = isChecked ? "1" : "0";
                refresh();
            }
        });

        doctorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Only a submitted search updates the query; it reloads without the progress
                // indicator that refresh shows.
                query = s.toString();
                presenter.fetchLabOrders(startDate, endDate, query, resultFilter);
                return false;
            }
        });
    }


    View.OnClickListener uploadClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Opens the upload screen with result type 1 and the reports label as its name.
            startActivity(new Intent(getActivity(), UploadActivity.class).putExtra("ResultType", 1).putExtra("name", getActivity().getResources().getString(R.string.reports)));
        }
    };

    public void refresh(){
        showProgress(getActivity());
        presenter.fetchLabOrders(startDate, endDate, query, resultFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen, including the first, reloads with the current filters.
        refresh();
    }

    @Override
    public void onLabOrderLoaded(LabOrder records) {
        // The result arrives asynchronously, so it is dropped once the fragment has no activity.
        if (getActivity() != null) {
            hideProgress();
            // Lab orders come first, then lab order documents, in one list for a single adapter;
            // an empty merge shows only the empty view.
            ArrayList<LabOrder> labOrderList = new ArrayList<>();
            labOrderList.addAll(records.getLabOrders());
            labOrderList.addAll(records.getLabOrderDocuments());
            if(labOrderList.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter's files listener opens the viewer with whatever path list the
                // adapter passes, without a title.
                adapter = new LabOrderAdapter(labOrderList, getActivity(),new LabOrderAdapter.FilesListener() {
                    @Override
                    public void onFilesClick(ArrayList<String> filePaths) {
                        startActivity(new Intent(getActivity(), RecordImageViewerActivity.class).putExtra("image_paths", filePaths));
                    }
                });
                recyclerView.setAdapter(adapter);
                adapter.setOnItemSelectListener(new BaseListAdapter.ItemSelectListener<LabOrder>() {
                    @Override
                    public void onItemSelected(LabOrder labOrder) {
                        // Whole-item taps open the viewer only when the order has at least one
                        // file path, using its note as the title; orders with no files do nothing.
                        if(labOrder.getFilePath()!=null && labOrder.getFilePath().size()>0){
                            startActivity(new Intent(getActivity(), RecordImageViewerActivity.class).putExtra("image_paths", labOrder.getFilePath()).putExtra("title", labOrder.getNote()));
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onLabOrderUploaded(LabOrderUpload upload) {

    }

    @Override
    public void onLabOrderCleared() {

    }

    @Override
    public void showPresetError(String error) {
        hideProgress();
        showToast(error);
    }
}
