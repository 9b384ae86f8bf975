/*
 * Shows a PDF inside the screen and lets the user save a copy through the system DownloadManager.
 * The document URL either comes straight from the pdf_view_url extra or is fetched by
 * PatientHistoryRequests. In that case the onHistorySaved or onHistoryUpdated callback stores it
 * in pdfUrl and then either shows a no-data message or calls loadPdf. loadPdf fetches the file
 * with FileLoader and configures the PDFView, including a handler for in-document and external
 * links. pdfUrl is the shared state read by loadPdf and both download methods, and intent extras
 * decide whether the download button saves it as terms or as a visit PDF.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.EditDynamicActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.PatientHistory;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.utilities.AppUtils;

import fileloader.response.FileResponse;
import app.session.SessionPrefs;
import app.api.PatientHistoryRequests;
import app.navigation.PatientHistoryCallback;
import app.navigation.PatientHistoryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * PDFDownloaderActivity download pdf file from given url
 */
public class PdfDownloaderActivity extends BaseActivity implements PatientHistoryCallback {

    private PDFView pdfView;
    private ImageButton downloadButton;
    /**
     * Set from the pdf_view_url extra in onCreate or from the history callbacks; loadPdf and both
     * download methods read whatever value it holds when they are called.
     */
    private String pdfUrl = "";
    private TextView noDataText;
    private PatientHistoryRequests historyPresenter;
    private ProgressBar progressBar;
    private MaterialButton editButton;
    /**
     * formId and formHeader are filled only when the intent has fromDownloadTerms, and the edit
     * button forwards them to the edit screen.
     */
    private String formId = "";
    private String formHeader = "";
    private ArrayList<TermsAndCondition> termsList = new ArrayList<>();

    /**
     * download given requested files
     */
    private void downloadVisitPdf() {
        // The toast appears when the request is queued; completion is reported separately by
        // downloadReceiver.
        showCustomToast(getResources().getString(R.string.downloading));

        // Initialize Download Manager To Download Pdf file
        Uri Download_Uri = Uri.parse(pdfUrl);
        // The service is taken from the application context, and the null check below skips the
        // enqueue when it is unavailable.
        DownloadManager downloadManager = (DownloadManager) TiaPerpheralApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        // Allows Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType(AppUtils.getMimeType(Download_Uri.toString()));
        request.setTitle(getResources().getString(R.string.app_name));
        request.setVisibleInDownloadsUi(true);
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves under Downloads in a folder named after the app, using the name from
        // AppUtils.getFileName with a .pdf suffix.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + getResources().getString(R.string.app_name) + "/" + AppUtils.getFileName() + ".pdf");
        // The returned download id is not kept; completion reaches this screen as a broadcast to
        // downloadReceiver.
        if (downloadManager != null)
            downloadManager.enqueue(request);
    }

    /**
     * Get history detail
     */
    private void fetchVisitPdf() {
        // Every request carries the session's user id and selected patient id.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        // A true from_history flag fetches referral details with just those two ids; a missing or
        // false flag falls through to the visit request below.
        if (getIntent().hasExtra("from_history") && getIntent().getBooleanExtra("from_history", false)) {
            historyPresenter.downloadReferralDetails(params);
        } else {
            // Order of precedence: a prescription_only_id sends that id, plus visit_id if present.
            // Without it, a missing visit_id asks for a combined view with combined_view "1", and
            // otherwise visit_id alone is added. For example, extras holding only visit_id "7"
            // send user_id, patient_id and visit_id "7" to downloadVisitDetails.
            if (getIntent().hasExtra("prescription_only_id")) {
                params.put("prescription_only_id", getIntent().getStringExtra("prescription_only_id"));
                if (getIntent().hasExtra("visit_id"))
                    params.put("visit_id", getIntent().getStringExtra("visit_id"));
            } else if (!getIntent().hasExtra("visit_id")) {
                params.put("combined_view", "1");
            } else {
                params.put("visit_id", getIntent().getStringExtra("visit_id"));
            }
            historyPresenter.downloadVisitDetails(params);
        }
    }

    // download terms and condition pdf
    private void downloadTermsPdf() {
        // Same request setup as downloadVisitPdf; only the notification title and the folder name
        // differ, both taken from the dwnLoad_tandc string.
        showCustomToast(getResources().getString(R.string.downloading));

        // Initialize Download Manager To Download Pdf file
        Uri Download_Uri = Uri.parse(pdfUrl);
        DownloadManager downloadManager = (DownloadManager) TiaPerpheralApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType(AppUtils.getMimeType(Download_Uri.toString()));
        request.setTitle(getResources().getString(R.string.dwnLoad_tandc));
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + getResources().getString(R.string.dwnLoad_tandc) + "/" + AppUtils.getFileName() + ".pdf");
        if (downloadManager != null)
            downloadManager.enqueue(request);
    }

    // load the pdf file and show it in the pdf view
    private void loadPdf() {
        // FileLoader fetches pdfUrl as a File and reports the result to the listener; the spinner
        // is hidden in both onLoad and onError.
        fileloader.builder.FileLoadBuilder loadBuilder = fileloader.FileLoader.with(this);
        loadBuilder.load(pdfUrl);
        loadBuilder.asFile(new fileloader.listener.FileRequestListener<File>() {
            @Override
            public void onLoad(fileloader.request.FileLoadRequest request, FileResponse<File> response) {
                Log.d("appsocket", "onLoad: ");
                progressBar.setVisibility(View.GONE);
                File pdfFile = response.getBody();
                // The viewer is configured step by step and starts rendering only at
                // configurator.load() at the end.
                PDFView.Configurator configurator = pdfView.fromFile(pdfFile);
                // No password is supplied, so the document is opened as unprotected.
                configurator.password((String) null);
                // Opens on the first page (index 0), with vertical swiping and double-tap zoom.
                configurator.defaultPage(0);
                configurator.enableSwipe(true);
                configurator.swipeHorizontal(false);
                configurator.enableDoubletap(true);
                // The draw, page-error, page-change and render listeners only log or do nothing,
                // so they do not change how pages display.
                configurator.onDraw(new com.github.barteksc.pdfviewer.listener.OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                    }
                });

                configurator.onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable error) {
                        Log.d("appsocket", "onPageError: ");
                    }
                });

                configurator.onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        Log.d("appsocket", "onPageChanged: ");
                    }
                });
                // Returning false leaves the tap unconsumed, so the viewer handles it itself.
                configurator.onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent event) {
                        return false;
                    }
                });
                configurator.onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int pageCount) {

                    }
                });
                // Page annotations are drawn along with the page content.
                configurator.enableAnnotationRendering(true);
                // Replaces the viewer's default link handling, so every tapped link goes through
                // this method.
                configurator.linkHandler(new com.github.barteksc.pdfviewer.link.LinkHandler() {
                    @Override
                    public void handleLinkEvent(com.github.barteksc.pdfviewer.model.LinkTapEvent event) {
                        Log.e("TAG", "handleLinkEvent: " + event.getLink().getUri());
                        // A link without a URI points inside the document; it jumps to its target
                        // page when one is given and otherwise does nothing.
                        if (event.getLink().getUri() == null) {
                            Integer destPage = event.getLink().getDestPageIdx();
                            if (destPage != null)
                                pdfView.jumpTo(destPage);
                            return;
                        }
                        // Links whose URI contains "http" anywhere open as web links. Every other
                        // scheme, such as tel:, is also sent as ACTION_VIEW, so the system picks
                        // the handler; when none can, a toast says so.
                        try {
                            if (event.getLink().getUri().contains("http")) {
                                Intent httpintent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLink().getUri()));
                                startActivity(httpintent);
                            } else {
                                Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLink().getUri()));
                                startActivity(dialIntent);
                            }
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(PdfDownloaderActivity.this, "Unable to open link", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                configurator.load();
            }

            @Override
            public void onError(fileloader.request.FileLoadRequest request, Throwable exception) {
                Log.d("appsocket", "onError: ");
                // On failure only the spinner is hidden; no message is shown and the other views
                // keep their current state.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHealthRecordLoaded(PatientHistory patientHistory) {
        // Forwards to PatientHistoryHelper without touching this screen's views.
        PatientHistoryHelper.showPatientHistory(this, patientHistory);
    }

    @Override
    public void showError(String message) {
        // The base handling runs first; then the message is shown as a toast, and the download
        // button and spinner are hidden so no download can be started after a failed request.
        super.showError(message);
        showCustomToast(message);
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onHistorySaved(PatientHistory patientHistory) {
        // A null or empty path shows the no-data text and hides the viewer, button and spinner.
        // Otherwise the viewer and button appear, and loadPdf hides the spinner when it finishes.
        pdfUrl = patientHistory.getVisitPdfPath();
        if (TextUtils.isEmpty(pdfUrl)) {
            pdfView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            pdfView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            loadPdf();
        }
    }

    @Override
    public void onHistoryListLoaded(PatientHistory patientHistory) {
        PatientHistoryHelper.hidePatientHistory(this, patientHistory);
    }

    @Override
    public void onHistoryUpdated(PatientHistory patientHistory) {
        // Same handling as onHistorySaved, for a history that was updated.
        pdfUrl = patientHistory.getVisitPdfPath();
        if (TextUtils.isEmpty(pdfUrl)) {
            pdfView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            pdfView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            loadPdf();
        }
    }

    /**
     * automatically called on activity created
     * find the views by id
     *
     * @param savedInstanceState for retrieving stored values
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_downloader);
        downloadButton = findViewById(R.id.imgDownload);
        pdfView = findViewById(R.id.pdfView);
        noDataText = findViewById(R.id.txtNoData);
        progressBar = findViewById(R.id.progressBar);
        editButton = findViewById(R.id.btnEdits);

        setupBottomNavigation(0, true);
        new DynamicFormActivity();

        // Created here because fetchVisitPdf, which may run at the end of onCreate, needs it.
        historyPresenter = new PatientHistoryRequests(this);

        // Registered for the whole lifetime of the activity and released in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Only this path shows the edit button and gives it a click handler.
        if (getIntent().hasExtra("fromDownloadTerms")) {
            editButton.setVisibility(View.VISIBLE);
            formId = getIntent().getStringExtra("formId");
            formHeader = getIntent().getStringExtra("header");
            Log.d("ww", "ww" + termsList);
            termsList = getIntent().getParcelableArrayListExtra("formId");
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor with a newFromPdf marker plus the form id and header
                    // captured above.
                    Intent intent = new Intent(PdfDownloaderActivity.this, EditDynamicActivity.class);
                    intent.putExtra("newFromPdf", "newFromPdf");
                    intent.putExtra("formListid", formId);
                    intent.putExtra("header", formHeader);
                    startActivity(intent);
                }
            });
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either terms extra picks the terms download; every other launch saves the file
                // as a visit PDF.
                if (getIntent().hasExtra("fromMenu_TandC") || getIntent().hasExtra("fromDownloadTerms")) {
                    downloadTermsPdf();
                } else {
                    downloadVisitPdf();
                }
            }
        });
        // A direct URL skips the history request and loads the PDF at once.
        if (getIntent().hasExtra("pdf_view_url")) {
            pdfUrl = getIntent().getStringExtra("pdf_view_url");
            loadPdf();
        } else
            fetchVisitPdf();
    }

    // show a toast once the file is downloaded
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles only the completion action and shows the same toast whichever download
            // finished.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                showCustomToast(getResources().getString(R.string.download_completed));
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String msg;
        // Checks the current state of the first requested permission rather than grantResults. A
        // grant shows a toast only for request code 101, while a denial shows one for any request
        // code.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode != 101) {
                return;
            }
            msg = "Permission granted";
        } else {
            msg = "Permission denied";
        }
        showCustomToast(msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only logs; the download receiver stays registered until onDestroy.
        Log.d("appsocket", "onStop: ");
    }
}
