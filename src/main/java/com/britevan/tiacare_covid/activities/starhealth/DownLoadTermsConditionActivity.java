/*
 * Lists the organisation's terms and forms and opens a chosen one as a PDF. fetchTerms requests
 * the list for the organisation in SessionPrefs and hands it to TermsAdapter. Tapping a row takes
 * one of two routes, depending on whether the item has a form-list id: downloadForm asks for a
 * download-type preview of the selected patient's form, and viewForm fetches a PDF by form id.
 * Both routes open PdfDownloaderActivity with the returned path, each with its own extras, but
 * only when the path's MIME type is PDF. Errors appear as toasts, and user responses go to
 * CallbackUtils.dispatch.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.TermsAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class DownLoadTermsConditionActivity extends BaseActivity {

    private TermsAdapter termsAdapter;
    private RecyclerView termsRecycler;
    /**
     * Starts empty so the adapter has a list before the fetch returns. The click handler reads
     * items from this field by position, so it has to be the same list the adapter shows, which
     * setTerms in fetchTerms keeps true.
     */
    private ArrayList<TermsAndCondition> termsList = new ArrayList<>();
    private int selectedPosition;


    private void fetchTerms() {
        HashMap<String, String> param = new HashMap<>();
        param.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository apiclient = ApiRepository.getInstance();
        apiclient.fetchTermsAndConditionB(param, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition response) {
                termsList = response.getTermsAndConditionList();
                // The adapter is refreshed only when the response contains a list.
                if (termsList != null)
                    termsAdapter.setTerms(termsList);
            }

            @Override
            public void handleUser(User user) {
                // The callback passes itself together with the user to CallbackUtils.dispatch.
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                showCustomToast(error);
            }
        });
    }

    private void initViews() {
        TextView textHeader = findViewById(R.id.textHeader);
        termsRecycler = findViewById(R.id.termsRecycler);
        termsRecycler.setLayoutManager(new LinearLayoutManager(this));
        termsAdapter = new TermsAdapter(this, termsList, new TermsAdapter.OnTermClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d("ff", "positiongetHeader");

                selectedPosition = position;
                // An item whose form-list id is non-empty, for example 7, goes to downloadForm. An
                // empty id goes to viewForm, which looks the item up by getFormId instead.
                if (!termsList.get(position).getFormListId().contentEquals("")) {
                    downloadForm(position);
                } else {
                    viewForm(position);
                }
            }
        });
        termsRecycler.setAdapter(termsAdapter);
    }

    private void downloadForm(int position) {

        HashMap<String, String> param = new HashMap<>();
        param.put("organization_id", SessionPrefs.getOrganizationId());
        param.put("patient_id", SessionPrefs.getSelectedPatientId());
        param.put("forms_list_id", termsList.get(position).getFormListId());
        param.put("time_zone", AppUtils.getTimeZoneId());
        // The fixed type "download" and the device time zone are sent with the form-list id,
        // asking for the patient's form as a download preview.
        param.put("type", "download");

        ApiRepository apiclient = ApiRepository.getInstance();
        apiclient.downloadTermsAndConditionPreview(param, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition response) {

                // TextUtils.isEmpty treats null and "" alike, so either value shows "Invalid
                // file".
                if (TextUtils.isEmpty(response.getFilePath()))
                    showCustomToast("Invalid file");
                else {

                    // A path whose MIME type is not PDF opens nothing and shows no message.
                    if (AppUtils.getMimeType(response.getFilePath()).contains("application/pdf")) {
                        // The download route passes fromDownloadTerms, formId and header to
                        // PdfDownloaderActivity, while viewForm passes fromMenu_TandC, so that
                        // screen can tell the two routes apart.
                        startActivity(new Intent(DownLoadTermsConditionActivity.this, PdfDownloaderActivity.class)
                                .putExtra("pdf_view_url", response.getFilePath())
                                .putExtra("fromDownloadTerms", true)
                                .putExtra("formId", termsList.get(position).getFormListId())
                                .putExtra("header", termsList.get(position).getHeader()));
                    }
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                showCustomToast(error);
            }
        });
    }

    private void viewForm(int position) {
        HashMap<String, String> param = new HashMap<>();
        param.put("organization_id", SessionPrefs.getOrganizationId());
        param.put("patient_id", SessionPrefs.getSelectedPatientId());
        // This route sends form_id from getFormId, whereas downloadForm sends forms_list_id.
        param.put("form_id", termsList.get(position).getFormId());

        ApiRepository apiclient = ApiRepository.getInstance();
        apiclient.fetchTermsAndConditionPdf(param, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition response) {
                // This route reads getPath, whereas downloadForm reads getFilePath. Empty or null
                // paths show the same "Invalid file" toast.
                if (TextUtils.isEmpty(response.getPath()))
                    showCustomToast("Invalid file");
                else {

                    if (AppUtils.getMimeType(response.getPath()).contains("application/pdf")) {
                        startActivity(new Intent(DownLoadTermsConditionActivity.this, PdfDownloaderActivity.class).putExtra("fromMenu_TandC", true)
                                .putExtra("pdf_view_url", response.getPath()));
                    }
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                showCustomToast(error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_terms_condition);
        setupToolbarTitle(getResources().getString(R.string.terms_and_conditions));
        // handleResult in fetchTerms uses termsAdapter, which initViews creates on the next line.
        fetchTerms();
        initViews();
    }
}
