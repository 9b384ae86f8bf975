/*
 * Checks the patient-records screen: its five tabs list the stub's records of each kind, a
 * prescription opens its images, uploads from the Others tab are checked and stored, and a
 * discharge summary downloads and opens. tab selects a tab and waits until the content container
 * holds that tab's fragment with a view, and rows counts what that fragment's list shows. addFile
 * answers the upload screen's gallery picker with a file, and is shared with the upload test.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.Store;

public class PatientRecordsActivityTest extends AppTest {

    /**
     * Fragment tags in tab order; tab(i) waits for the fragment tagged TAGS[i], so this order must
     * follow the tabs.
     */
    static final String[] TAGS = {"PrescriptionFragment", "LabOrderFragment", "RadiologyFragment", "DischargeSummaryFragment", "OtherRecordsFragment"};

    /** The list of the tab now shown (each tab's fragment has its own list and empty view). */
    static View tab(PatientRecordsActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.orderTabs)).getTabAt(i).select();
        // Selecting a tab swaps the fragment asynchronously, so the previous tab's fragment may
        // still be in the container; the tag check waits for the right one.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.content).getTag().equals(TAGS[i])
                && a.getSupportFragmentManager().findFragmentById(R.id.content).getView() != null);
        return a.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    static int rows(View tab) {
        RecyclerView l = tab.findViewById(R.id.recordRecyclerView);
        // A missing list, an adapter not yet set, or a list hidden behind the empty view all count
        // as zero rows.
        return l == null || l.getAdapter() == null || l.getVisibility() != View.VISIBLE ? 0 : l.getAdapter().getItemCount();
    }

    /** Records, started as the host starts it: each tab lists the stub's records of its kind; a prescription opens its images;
     *  a document uploaded from the Others tab lands in the stub's store and in that list. */
    @Test
    public void tabsListRecordsAndUploadOther() throws Exception {
        JSONObject me = signIn();
        Store st = server.store();
        String pid = me.getString("patient_id");
        // Seeds one record of each of the four kinds with an image address on the stub server.
        for (String coll : new String[]{"prescriptions", "lab_orders", "radiology_orders", "discharge_summaries"})
            st.add(coll, new JSONObject().put("patient_id", pid).put("doctor_name", "Dr. Rao").put("title", coll).put("created_at", "2026-01-05 10:00:00")
                    .put("url", server.baseUrl() + "docs/" + coll + ".png"));
        // An upload with resultTypeId 5 is the one record the Others tab lists.
        st.add("uploads", new JSONObject().put("patient_id", pid).put("resultTypeId", "5").put("doctor_name", "Dr. Sen").put("title", "Insurance card")
                .put("url", server.baseUrl() + "docs/card.png").put("upload_date", "2026-01-06 09:00:00"));

        PatientRecordsActivity a = start(PatientRecordsActivity.class, new Intent());
        // Tabs are visited from 4 down to 0, so the prescriptions tab is the one left shown for
        // the steps below.
        for (int i = 4; i >= 0; i--) {
            View t = tab(a, i);
            waitFor(() -> rows(t) == 1);
        }
        RecyclerView prescriptions = a.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.recordRecyclerView);
        prescriptions.getChildAt(0).performClick();
        Intent viewer = nextStarted(a);
        // The viewer is given a list holding just the prescription's image address.
        assertEquals(new ArrayList<>(java.util.List.of(server.baseUrl() + "docs/prescriptions.png")), viewer.getStringArrayListExtra("image_paths"));
        RecordImageViewerActivity images = start(RecordImageViewerActivity.class, viewer);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) images.findViewById(R.id.imageViewPager)).getAdapter().getCount());

        tab(a, 4).findViewById(R.id.fab_upload).performClick();
        Intent up = nextStarted(a);
        // The Others tab starts the upload with result type 5.
        assertEquals(5, up.getIntExtra("ResultType", 0));
        UploadActivity u = start(UploadActivity.class, up);
        Spinner type = u.findViewById(R.id.spinnerType);
        waitFor(() -> type.getAdapter().getCount() > 1);
        // The upload's type spinner starts on Other once its types have loaded.
        assertEquals("Other", type.getSelectedItem().toString());
        ((EditText) u.findViewById(R.id.titleEditText)).setText("Vaccination card");
        ((EditText) u.findViewById(R.id.doctorNameEditText)).setText("Dr Sen");
        addFile(u, PatientUploadsActivityTest.file("vaccine.pdf", "%PDF-1.4\n%%EOF\n"));
        click(u, R.id.doneButton);
        waitFor(u::isFinishing);
        JSONObject stored = st.find("uploads", "title", "Vaccination card");
        // The stored upload keeps type 5, the file's name and the signed-in patient's id.
        assertEquals("5", stored.getString("resultTypeId"));
        assertEquals("vaccine.pdf", stored.getString("name"));
        assertEquals(pid, stored.getString("patient_id"));
        // Leaving for tab 3 and returning to tab 4 lets the Others list load again, now with the
        // seeded card and the new upload.
        tab(a, 3);
        View others = tab(a, 4);
        waitFor(() -> rows(others) == 2);
    }

    /**
     * Grants storage read, taps add file, picks the gallery option, and answers the picker for
     * result with the file's Uri.
     */
    static void addFile(UploadActivity u, java.io.File f) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // the user allows it
        click(u, R.id.addFile);
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1); // Choose from gallery
        Intent picker = shadowOf(u).getNextStartedActivityForResult().intent;
        shadowOf(u).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Upload refuses a missing title or file with the code's messages; a doctor search that matches nothing shows the empty view. */
    @Test
    public void uploadChecksAndEmptySearch() throws Exception {
        JSONObject me = signIn();
        server.store().add("prescriptions", new JSONObject().put("patient_id", me.getString("patient_id")).put("doctor_name", "Dr. Rao").put("title", "Rx"));
        PatientRecordsActivity a = start(PatientRecordsActivity.class, new Intent());
        View t = tab(a, 0);
        waitFor(() -> rows(t) == 1);
        ((androidx.appcompat.widget.SearchView) t.findViewById(R.id.doctorSearchView)).setQuery("Nobody", true);
        waitFor(() -> t.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, t.findViewById(R.id.recordRecyclerView).getVisibility());

        t.findViewById(R.id.fab_upload).performClick();
        UploadActivity u = start(UploadActivity.class, nextStarted(a));
        // The upload count is taken first, so the end check proves that neither refused save
        // stored anything.
        int before = server.store().size("uploads");
        click(u, R.id.doneButton);
        // With no title, the title message comes first; once a title and doctor are given, the
        // missing file is refused.
        assertEquals("Please enter the title", ShadowToast.getTextOfLatestToast());
        ((EditText) u.findViewById(R.id.titleEditText)).setText("Rx scan");
        ((EditText) u.findViewById(R.id.doctorNameEditText)).setText("Dr Rao");
        click(u, R.id.doneButton);
        assertEquals("Please add a file", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().size("uploads"));
    }

    /** A discharge summary not yet on the device downloads from the server's discharge path and opens in the records PDF viewer, on the back stack. */
    @Test
    public void dischargeFileDownloadsAndOpens() throws Exception {
        JSONObject me = signIn();
        // A discharge summary with only a file name, no address; its download address is built
        // from the server's discharge path.
        server.store().add("discharge_summaries", new JSONObject().put("patient_id", me.getString("patient_id")).put("doctor_name", "Dr. Rao")
                .put("is_patient", "f").put("title", "Knee surgery").put("file_name", "summary.pdf").put("created_at", "2026-01-05 10:00:00"));
        PatientRecordsActivity a = start(PatientRecordsActivity.class, new Intent());
        View t = tab(a, 3);
        waitFor(() -> rows(t) == 1);
        ((RecyclerView) t.findViewById(R.id.recordRecyclerView)).getChildAt(0).findViewById(R.id.recordItemImageView).performClick();
        // the system's DownloadManager: fetch the address, write the file, report completion
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping the record's image enqueues a download; the newest request is the one just made.
        ShadowDownloadManager.ShadowRequest req = Shadow.extract(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1));
        assertEquals(server.baseUrl() + "uploads/discharge_summary/summary.pdf", req.getUri().toString());
        byte[] pdf;
        // The stub server is fetched directly, as the system's DownloadManager would, and must
        // return the discharge PDF for this record.
        try (java.io.InputStream in = new java.net.URL(req.getUri().toString()).openStream()) { pdf = in.readAllBytes(); }
        assertTrue(new String(pdf, "ISO-8859-1").contains("Discharge summary Knee surgery by Dr. Rao"));
        // The bytes are written to the request's destination before success is reported, so the
        // viewer finds the file.
        java.nio.file.Files.write(java.nio.file.Paths.get(req.getDestination().getPath()), pdf);
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request's id, which is how the screen tells its own
        // download finished.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, req.getId()));
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof com.britevan.tiacare_covid.fragments.records.PdfViewerFragment);
        // The PDF viewer was added to the back stack, so back returns to the records list.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
    }
}
