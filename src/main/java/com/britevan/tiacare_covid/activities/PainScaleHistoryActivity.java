/*
 * Shows a patient's marked pain-scale images in a list and lets the user move on from there.
 * onCreate creates the PatientImageRequests presenter and binds the views. It then requests the
 * images for the patient id held in SessionPrefs and shows a wait dialog, which each
 * MarkedImageCallback method closes. Adding an image opens PainScaleActivity through
 * scaleLauncher, and an OK result runs the same fetch again. The return and continue buttons open
 * PatientHistoryActivity or IntakeFormActivity and pass on the appointment and patient extras when
 * they are present.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.CardUser;
import com.britevan.tiacare_covid.models.MarkedImage;

import app.adapters.MarkedImagesAdapter;
import app.api.PatientImageRequests;
import app.navigation.MarkedImageCallback;
import app.navigation.MarkedImageHelper;
import app.session.SessionPrefs;

import java.util.ArrayList;

public class PainScaleHistoryActivity extends BaseActivity implements
        MarkedImageCallback {
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private Button returnButton, continueButton;

    /**
     * Backing list handed to the adapter in initViews. onMarkedImagesLoaded refills it in place
     * rather than assigning a new list.
     */
    private ArrayList<MarkedImage> markedImages = new ArrayList<>();
    private CardUser patient;
    private Appointment appointment;
    private PatientImageRequests presenter;
    private MarkedImagesAdapter adapter;

    private void initViews() {
        // Both extras are optional. A missing one leaves its field null, and the button handlers
        // then leave that extra out.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }
        if (getIntent().hasExtra("patient_details")) {
            patient = getIntent().getParcelableExtra("patient_details");
        }

        recyclerView = findViewById(R.id.recycler_markedImage_history);
        addButton = findViewById(R.id.fab_new);
        continueButton = findViewById(R.id.btn_continue);
        returnButton = findViewById(R.id.btn_return);

        returnButton.setOnClickListener(view -> {
            Intent intent = new Intent(PainScaleHistoryActivity.this, PatientHistoryActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a PatientHistoryActivity already in the task and
            // closes the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (appointment != null) {
                intent.putExtra("appointment", appointment);
            }
            if (patient != null) {
                intent.putExtra("patient_details", patient);
            }
            startActivity(intent);
        });

        continueButton.setOnClickListener(view -> {
            Intent intent;
            intent = new Intent(PainScaleHistoryActivity.this, IntakeFormActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (appointment != null) {
                intent.putExtra("appointment", appointment);
            }
            if (patient != null) {
                intent.putExtra("patient_details", patient);
            }
            startActivity(intent);
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PainScaleHistoryActivity.this, PainScaleActivity.class);
                // Launched through scaleLauncher, so the result comes back to its callback and not
                // to the request-code branch in onActivityResult.
                scaleLauncher.launch(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object that onMarkedImagesLoaded refills, so
        // notifyDataSetChanged is enough to show new data.
        adapter = new MarkedImagesAdapter(markedImages, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showImageWarning(String message) {
        // Only the wait dialog is closed here; the message is not shown.
        dismissProgress();
    }

    @Override
    public void showImageError(String message) {
        dismissProgress();
        // Unlike the warning path, this path shows the message to the user through
        // MarkedImageHelper.
        MarkedImageHelper.showMarkedImageMessage(this, message);
    }

    @Override
    public void onMarkedImagesLoaded(ArrayList<MarkedImage> markedImages) {
        dismissProgress();
        // Clearing and then adding keeps the adapter's list reference while replacing its
        // contents. Delivering the same data twice therefore leaves one copy, not two.
        this.markedImages.clear();
        this.markedImages.addAll(markedImages);
        adapter.notifyDataSetChanged();
    }

    // Reloads the marked images after a new one was saved in PainScaleActivity
    ActivityResultLauncher<Intent> scaleLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The launcher is registered in a field initializer, which runs before
                    // onCreate, as registerForActivityResult requires. presenter is created in
                    // onCreate, so it exists by the time a result arrives. Any result other than
                    // RESULT_OK, such as the user backing out, leaves the list as it is.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        showLoadingDialog(PainScaleHistoryActivity.this,
                                getResources().getString(R.string.msg_please_wait));
                        presenter.fetchPatientImages(SessionPrefs.getPatientId());
                    }
                }
            });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 2 reloads here. Any other code is passed to super and does nothing
            // further in this method.
            if (requestCode == 2) {
                showLoadingDialog(PainScaleHistoryActivity.this,
                        getResources().getString(R.string.msg_please_wait));
                presenter.fetchPatientImages(SessionPrefs.getPatientId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pain_scale_history);
        setupToolbarTitle(getResources().getString(R.string.marked_images));
        setupDrawer();
        // Created before the first fetch below. Every later reload also goes through this one
        // instance.
        presenter = new PatientImageRequests(this);
        initViews();
        initBottomSheet();
        showLoadingDialog(PainScaleHistoryActivity.this,
                getResources().getString(R.string.msg_please_wait));
        presenter.fetchPatientImages(SessionPrefs.getPatientId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerCallReceiver in onResume, so the call receiver is registered only
        // while this screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }
}
