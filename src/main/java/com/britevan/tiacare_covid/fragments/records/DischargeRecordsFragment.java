/*
 * Lists a patient's discharge-related records filtered by a date range and a search text, and
 * opens or downloads their files. The start date, end date and query fields are shared by every
 * reload: date picks and onResume go through refresh, a submitted search calls the presenter
 * directly, and the presenter answers through onDischargeSummaryLoaded or showDischargeError.
 * Tapping a file opens the copy already in the app's external Downloads folder, or enqueues a
 * DownloadManager job whose successful completion, caught only while resumed, opens it in a
 * PdfViewerFragment.
 */
package com.britevan.tiacare_covid.fragments.records;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.PatientRecordsActivity;
import com.britevan.tiacare_covid.activities.RecordImageViewerActivity;
import com.britevan.tiacare_covid.activities.UploadActivity;
import com.britevan.tiacare_covid.fragments.BaseFragment;
import com.britevan.tiacare_covid.models.DischargeSummary;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.FilePathUtils;

import app.adapters.DischargeSummaryAdapter;
import app.api.DischargePresenter;
import app.navigation.DischargeCallback;
import app.session.SessionPrefs;

import java.io.File;
import java.util.ArrayList;

public class DischargeRecordsFragment extends BaseFragment implements DischargeCallback {

    private RecyclerView recordRecyclerView;
    private TextView emptyView;
    private DischargePresenter presenter;
    /**
     * Filters start empty and keep their last values, so every later reload, including the one in
     * onResume, repeats the user's current date range and search.
     */
    String startDate = "", endDate = "", query = "";
    /**
     * Id of the most recently enqueued download; each new download overwrites it, so the receiver
     * looks up only the latest one.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    /**
     * Where the server keeps discharge summary files, under its configured address; the file name follows.
     */
    private static final String SERVER_DISCHARGE_PATH = "uploads/discharge_summary/";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();
        presenter = new DischargePresenter(this);
    }

    private void setupViews(){
        FloatingActionButton uploadFab = getView().findViewById(R.id.fab_upload);
        EditText txtDateStart = getView().findViewById(R.id.txtStartDate);
        EditText txtDateEnd = getView().findViewById(R.id.txtEndDate);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);

        recordRecyclerView = getView().findViewById(R.id.recordRecyclerView);
        CoordinatorLayout coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        emptyView = getView().findViewById(R.id.empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recordRecyclerView.setLayoutManager(layoutManager);
        uploadFab.setOnClickListener(uploadClickListener);

        txtDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerSimple(v, false, false, (view, year, month, day) -> {
                    EditText txtDateEdit = (EditText) v;
                    // The picker's month is treated as zero-based and raised by one before the
                    // day-month-year text is reformatted; day 5 with month 2 becomes "5-3-" plus
                    // the year.
                    txtDateEdit.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", String.valueOf(day)+ "-" + String.valueOf(month+1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    // The field's reformatted text, not the picked numbers, is what the presenter
                    // receives, and picking a date reloads at once.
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
                // Returning false on each keystroke leaves the list unchanged until the search is
                // submitted.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Unlike refresh, a submitted search reloads without showing the progress
                // indicator, and returning false leaves the SearchView's default submit handling
                // in place.
                query = s;
                presenter.loadDischargeSummaries(startDate, endDate, query);
                return false;
            }
        });
    }

    View.OnClickListener uploadClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Opens the upload screen with result type 6 and the notes label as its name; the lab
            // and other-record screens pass their own types.
            startActivity(new Intent(getActivity(), UploadActivity.class).putExtra("ResultType", 6).putExtra("name", getActivity().getResources().getString(R.string.notes)));
        }
    };

    public void refresh(){
        showProgress(getActivity());
        presenter.loadDischargeSummaries(startDate, endDate, query);
    }

    @Override
    public void onDischargeSummaryLoaded(DischargeSummary dischargeSummary) {
        // The load is asynchronous, so the result may arrive after the fragment has left its
        // activity; it is then dropped rather than touching views or a null activity.
        if (isAdded()){
            hideProgress();
            // Clinical summaries, discharge summaries and discharge documents are merged in that
            // order into one list for a single adapter; if all three are empty only the empty view
            // is shown.
            ArrayList<DischargeSummary> summaries = new ArrayList<>();
            summaries.addAll(dischargeSummary.getClinicalSummary());
            summaries.addAll(dischargeSummary.getDischargeSummaries());
            summaries.addAll(dischargeSummary.getDischargeSummaryDocuments());
            if (summaries.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                recordRecyclerView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                recordRecyclerView.setVisibility(View.VISIBLE);
                DischargeSummaryAdapter dischargeSummaryAdapter = new DischargeSummaryAdapter(summaries, getActivity(), new DischargeSummaryAdapter.DischargeListener() {
                    @Override
                    public void onRecordSelected(DischargeSummary item) {
                        if(item != null){
                            startActivity(new Intent(getActivity(), RecordImageViewerActivity.class).putExtra("image_paths", item.getFilePath()).putExtra("title", item.getNote()));
                        }
                    }

                    @Override
                    public void onFileSelected(String filePath) {
                        if (!TextUtils.isEmpty(filePath)){
                            // Open the local copy if it was already downloaded
                            File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/"+filePath);
                            // This lookup uses the same folder and name that downloadFile hands to
                            // DownloadManager, so a file downloaded once is opened directly on
                            // later taps.
                            if(!file.exists()){
                                downloadFile(filePath);
                            }
                            else {
                                openPdf(file.getPath());
                            }
                        }
                    }
                });
                recordRecyclerView.setAdapter(dischargeSummaryAdapter);
            }
        }
    }

    @Override
    public void showDischargeError(String error) {
        // Errors that arrive after the fragment is detached are ignored for the same reason as
        // loaded results.
        if (isAdded()) {
            hideProgress();
            showToast(error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The completion receiver is registered only while resumed and removed in onPause, so the
        // two calls must stay paired; a download that finishes while paused does not open the
        // viewer.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(DischargeRecordsFragment.this.downloadId);
                // downloadManager is set only by downloadFile, so it is fetched from the context
                // if this receiver runs first.
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                Cursor c = downloadManager.query(query);
                // moveToFirst is false when DownloadManager has no row for the id; otherwise only
                // a successful status opens the file, and failed or pending downloads are ignored.
                if (c.moveToFirst()){
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)){
                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // The local URI reported by DownloadManager is turned into a file path
                        // before it is passed to the viewer.
                        openPdf(FilePathUtils.getPath(getActivity(), Uri.parse(uriString)));
                    }
                }
                c.close();
            }
        }
    };

    private void downloadFile(String id){
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download URL is the configured server address, the discharge folder and the file
        // name; for "a.pdf" it is that address followed by "uploads/discharge_summary/a.pdf".
        Uri uri = Uri.parse(SessionPrefs.getServerUrl() + SERVER_DISCHARGE_PATH + id);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file is saved under its own name in the app's external Downloads folder, the place
        // onFileSelected checks before downloading.
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, id);
        downloadId =  downloadManager.enqueue(request);
    }

    private void openPdf(String filePath){
        // The viewer is added into the host's content container, so this fragment must be hosted
        // by PatientRecordsActivity for the cast below to succeed.
        Fragment fragment = PdfViewerFragment.newInstance(filePath);
        ((PatientRecordsActivity)getActivity()).addFragment(R.id.content, fragment, "", true);
    }
}
