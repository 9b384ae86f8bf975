/*
 * Lists radiology orders and uploaded radiology documents, filtered by start date, end date,
 * search text and a result checkbox. The current filters go through RadiologyOrderApi, which
 * reports back through the RadiologyCallback methods on this fragment. Each filter change sets its
 * own field and reloads, and the other filters are kept. The result checkbox maps to resultFilter,
 * "1" when checked and "0" otherwise. Views are looked up in setupViews, which runs from
 * onActivityCreated, and onResume then starts the first load.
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
import com.britevan.tiacare_covid.models.RadiologyOrder;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.BaseListAdapter;
import app.adapters.RadiologyOrderAdapter;
import app.api.RadiologyOrderApi;
import app.navigation.RadiologyCallback;

import java.util.ArrayList;

/**
 * Unlike the prescription screen, this class extends BaseFragment and keeps its own references to
 * the list and the empty view.
 */
public class RadiologyRecordsFragment extends BaseFragment implements RadiologyCallback {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Assigned in onActivityCreated. It must exist before setupViews wires listeners that call it.
     */
    private RadiologyOrderApi radiologyPresenter;
    String startDate = "";
    String endDate = "";
    String searchQuery = "";
    /**
     * The filter is sent to the API as the string "0" or "1", never as a boolean. It starts at
     * "0", meaning the box is unchecked.
     */
    String resultFilter = "0";
    private CheckBox resultCheckBox;

    View.OnClickListener uploadClickListener = new View.OnClickListener()  {
        @Override
        public void onClick(View view) {
            // UploadActivity gets ResultType 2 here, with the localized radiology name.
            Intent intent = new Intent(getActivity(), UploadActivity.class).putExtra("ResultType", 2).putExtra("name", getActivity().getResources().getString(R.string.radiology));
            startActivity(intent);
        }

    };

    private void fetchRadiologyOrders() {
        // Progress uses the BaseFragment helpers. hideProgress in either callback ends it.
        showProgress(getActivity());
        // All four filters go out together in every request.
        radiologyPresenter.loadRadiologyOrders(startDate,endDate,searchQuery,resultFilter);
    }

    private void setupViews() {

        recyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyView = getView().findViewById(R.id.empty_view);
        CoordinatorLayout coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        resultCheckBox = getView().findViewById(R.id.chkBoxResult);
        // The layout is shared with the prescription list, which leaves this box as the layout
        // sets it. Only this screen makes it visible.
        resultCheckBox.setVisibility(View.VISIBLE);
        FloatingActionButton fab = getView().findViewById(R.id.fab_upload);
        EditText txt_start = getView().findViewById(R.id.txtStartDate);
        EditText txt_end = getView().findViewById(R.id.txtEndDate);
        SearchView searchView = getView().findViewById(R.id.doctorSearchView);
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
                    // The stored value is the reformatted text read back from the field, trimmed.
                    startDate = txt_date.getText().toString().trim();
                    fetchRadiologyOrders();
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
                    fetchRadiologyOrders();
                });
            }
        });

        resultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle reloads at once. Checking gives "1", and unchecking returns to "0".
                resultFilter = isChecked ? "1" : "0";
                fetchRadiologyOrders();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submit reloads without showing progress, but the date and result filters set
                // earlier stay in effect.
                searchQuery = query.toString();
                radiologyPresenter.loadRadiologyOrders(startDate,endDate,searchQuery,resultFilter);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes do not filter. Only a submitted query changes searchQuery.
                return false;
            }
        });
    }

    @Override
    public void onRadiologyOrderLoaded(RadiologyOrder response) {
        // A late response after detach returns early. This guard checks for a null activity, where
        // the prescription screen checks isAdded.
        if (getActivity() == null) return;
        hideProgress();
        ArrayList<RadiologyOrder> dataArray = new ArrayList<>();
        dataArray.addAll(response.getRadiologyOrders());
        // Orders come first, then documents. For example, 3 orders and no documents give 3 rows.
        // addAll throws if either getter returns null.
        dataArray.addAll(response.getRadiologyDocuments());
        emptyView.setVisibility(dataArray.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(dataArray.size() == 0 ? View.GONE : View.VISIBLE);
        // With no rows, the previous adapter is left in place but hidden, and the empty view is
        // shown.
        if(dataArray.size() > 0) {
            BaseListAdapter adapter = new RadiologyOrderAdapter(dataArray, getActivity(), new RadiologyOrderListenerImpl(this));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemSelectListener(new BaseListAdapter.ItemSelectListener<RadiologyOrder>() {
                @Override
                public void onItemSelected(RadiologyOrder item) {
                    // Only entries with at least one file path respond to a tap. They open the
                    // image viewer with those paths and the note as the title.
                    if(item.getFilePath() != null && item.getFilePath().size()>0) {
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
    public void showRadiologyError(String message) {
        // Progress is hidden even when detached. The toast is shown only while the fragment is
        // added, because showing it needs a context.
        hideProgress();
        if (isAdded())
            showToast(message);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_record;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        radiologyPresenter = new RadiologyOrderApi(this);
        setupViews();
        // If the fragment instance keeps resultFilter at "1" while its view is recreated, the box
        // is checked again to match. If the box was unchecked, the listener set in setupViews
        // fires and reloads, and onResume then reloads once more.
        if(resultFilter.equals("1")) {
            resultCheckBox.setChecked(true);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This reloads each time the screen resumes, so records added through UploadActivity
        // appear on return.
        fetchRadiologyOrders();
    }
}
