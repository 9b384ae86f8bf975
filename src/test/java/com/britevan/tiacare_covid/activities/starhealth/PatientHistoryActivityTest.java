/*
 * Tests the patient history screen against records seeded straight into the stub server's store.
 * They cover visit rows and their summary PDF, the no-visit state with a referral letter, and the
 * medication and full-record downloads. Each test signs in and adds bookings, vitals, referrals or
 * prescriptions keyed by the signed-in patient's id. It then starts each next screen from the
 * intent the app itself emitted, so the extras follow the app's own path. A PDF counts as shown
 * once PDFView reports at least one page, and the switch turns the visit list into the patient
 * record, which loads from the same store.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.Store;

public class PatientHistoryActivityTest extends AppTest {

    /** E1: Dashboard "View history" lists the stub's visits; a visit's download shows its summary PDF; the record shows the vitals. */
    @Test
    public void historyListsVisitsAndDownloadsSummary() throws Exception {
        JSONObject me = signIn();
        Store st = server.store();
        // The visit id comes from the store so that the download intent's visit_id can be matched
        // against it.
        String pid = me.getString("patient_id"), visit = st.newId();
        st.add("bookings", new JSONObject().put("booking_id", visit).put("patient_id", pid).put("visit_status", "completed")
                .put("doctor_name", "Dr. Rao").put("speciality", "Cardiology").put("booking_date_time", "2026-01-05 10:00:00"));
        st.add("vitals", new JSONObject().put("patient_id", pid).put("vital_head", "Height").put("vital_id", "4")
                .put("vital_value", "170").put("vitalUnit", "cm"));

        DashBoardActivity dash = start(DashBoardActivity.class, new Intent());
        TextView name = dash.findViewById(R.id.textName);
        // A filled name means the dashboard has finished loading the profile before the history
        // link is used.
        waitFor(() -> name.getText().length() > 0);
        click(dash, R.id.txtViewHistory);
        PatientHistoryActivity a = start(PatientHistoryActivity.class, nextStarted(dash));
        RecyclerView visits = a.findViewById(R.id.recycler_history);
        // Exactly one row is expected, since the completed booking is the only one seeded for this
        // patient.
        waitFor(() -> visits.getChildCount() == 1);
        assertEquals("Dr. Rao", ((TextView) visits.getChildAt(0).findViewById(R.id.txtDoctorName)).getText().toString());
        assertEquals("Cardiology", ((TextView) visits.getChildAt(0).findViewById(R.id.txtDoctorPosition)).getText().toString());

        visits.getChildAt(0).findViewById(R.id.layoutDownload).performClick();
        Intent pdf = nextStarted(a);
        assertEquals(visit, pdf.getStringExtra("visit_id"));
        PdfDownloaderActivity d = start(PdfDownloaderActivity.class, pdf);
        PDFView view = d.findViewById(R.id.pdfView);
        // The PDF is rendered once the viewer reports a page, and only then is the download icon
        // checked.
        waitFor(() -> view.getPageCount() > 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgDownload).getVisibility());

        ((SwitchCompat) a.findViewById(R.id.switchCompact)).setChecked(true);
        // Checking the switch loads the record. The height row takes the seeded vital's value, and
        // its unit comes from the vitalUnit field.
        waitFor(() -> ((TextView) a.findViewById(R.id.txtHeight)).getText().toString().equals("170"));
        assertEquals("cm", ((TextView) a.findViewById(R.id.txtHeightUnit)).getText().toString());
    }

    /** No visits: the no-data text; a referred patient's record offers the referral letter, which downloads through the referral call. */
    @Test
    public void noVisitsAndReferralLetter() throws Exception {
        String pid = signIn().getString("patient_id");
        server.store().add("referrals", new JSONObject().put("patient_id", pid).put("doctor_name", "Dr. Rao"));
        PatientHistoryActivity a = start(PatientHistoryActivity.class, new Intent());
        // With no bookings seeded the list stays empty and the no-data text shows, while the
        // referral icon stays hidden until the record is opened.
        waitFor(() -> a.findViewById(R.id.txtNoDataAvailable).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.imgReferral).getVisibility());

        ((SwitchCompat) a.findViewById(R.id.switchCompact)).setChecked(true);
        // The seeded referral makes the record offer the letter once the switch is on.
        waitFor(() -> a.findViewById(R.id.imgReferral).getVisibility() == View.VISIBLE);
        click(a, R.id.imgReferral);
        Intent pdf = nextStarted(a);
        assertTrue(pdf.getBooleanExtra("from_history", false));
        PdfDownloaderActivity d = start(PdfDownloaderActivity.class, pdf);
        PDFView view = d.findViewById(R.id.pdfView);
        waitFor(() -> view.getPageCount() > 0);
        // Counts the logged downloadReferalDetails requests for this patient; exactly one means a
        // single referral call served the letter.
        assertEquals(1, server.store().where("requests", "endpoint", "downloadReferalDetails").stream()
                .filter(q -> q.optJSONObject("params").optString("patient_id").equals(pid)).count());
    }

    /** The record's medication section downloads that prescription; the full-record button asks for the combined view. */
    @Test
    public void prescriptionAndFullRecordDownloads() throws Exception {
        String pid = signIn().getString("patient_id");
        server.store().add("prescriptions", new JSONObject().put("patient_id", pid).put("prescription_id", "RX9").put("doctor_name", "Dr. Rao")
                .put("created_at", "2026-01-05 10:00:00").put("items", new org.json.JSONArray()));
        PatientHistoryActivity a = start(PatientHistoryActivity.class, new Intent());
        ((SwitchCompat) a.findViewById(R.id.switchCompact)).setChecked(true);
        RecyclerView meds = a.findViewById(R.id.recyclerVwMedication);
        waitFor(() -> meds.getAdapter().getItemCount() == 1); // the record has loaded
        // The button opens the medication section, after which the single seeded prescription
        // appears as a row.
        click(a, R.id.btnMedication);
        waitFor(() -> meds.getChildCount() == 1);
        assertEquals("Dr. Rao", ((TextView) meds.getChildAt(0).findViewById(R.id.txtDocName)).getText().toString());
        meds.getChildAt(0).findViewById(R.id.btnDwnldPrescription).performClick();
        Intent rx = nextStarted(a);
        // The prescription download passes the seeded prescription_id on as prescription_only_id.
        assertEquals("RX9", rx.getStringExtra("prescription_only_id"));
        PdfDownloaderActivity d = start(PdfDownloaderActivity.class, rx);
        waitFor(() -> ((PDFView) d.findViewById(R.id.pdfView)).getPageCount() > 0);

        click(a, R.id.imgFullDownload);
        start(PdfDownloaderActivity.class, nextStarted(a));
        // Waits for exactly one downloadVisitDetails request for this patient with combined_view
        // set to 1, which is the full-record form of the call.
        waitFor(() -> server.store().where("requests", q -> q.optString("endpoint").equals("downloadVisitDetails")
                && q.optJSONObject("params").optString("combined_view").equals("1") && q.optJSONObject("params").optString("patient_id").equals(pid)).size() == 1);
        // The first matching downloadVisitDetails request in the store's list carries RX9, so the
        // single-prescription download above went through that same endpoint.
        assertEquals("RX9", server.store().where("requests", q -> q.optString("endpoint").equals("downloadVisitDetails")
                && q.optJSONObject("params").optString("patient_id").equals(pid)).get(0).optJSONObject("params").optString("prescription_only_id"));
    }
}
