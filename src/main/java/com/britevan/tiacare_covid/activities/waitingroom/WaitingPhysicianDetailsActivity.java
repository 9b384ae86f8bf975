/*
 * Shows the doctor of the current appointment as one step of the waiting-room flow. onCreate binds
 * the views and creates the presenter, wires Back and Next, and requests the doctor's details. The
 * presenter answers through onWaitingDoctorLoaded, which fills the name, qualification,
 * speciality, experience and languages and loads the photo. Next passes the screen position onward
 * through openWaitingRoomScreen. The other WaitingRoomCallback methods take no action here.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;

import app.api.WaitingRoomPresenter;
import app.navigation.WaitingRoomCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitingPhysicianDetailsActivity extends BaseActivity implements WaitingRoomCallback {

    private MaterialButton btnBack, btnNext;
    private WaitingRoomPresenter presenter;

    private TextView tvLanguage,tvSpeciality,tvExperience,tvQualification,tvDoctorName;
    private CircleImageView imageView;

    @Override
    public void showError(String error) {
        dismissProgress();
        showCustomToast(error);
    }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) {
        dismissProgress();
        showDoctorDetails(doctor);
    }

    private void loadDoctorDetails() {
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> parameters = new HashMap<>();
        // Without a current appointment, the request goes out with no doctor_id.
        if(TiaPerpheralApp.getInstance().getCurrentAppointment() != null) {
            parameters.put("doctor_id", TiaPerpheralApp.getInstance().getCurrentAppointment().getDoctorId());
        }
        presenter.getDoctorDetails(parameters);
    }

    private void initListeners() {

        btnBack.setOnClickListener(view -> {
            finish();
        });

        // The received currentScreenPosition string is passed on unchanged.
        btnNext.setOnClickListener(view -> openWaitingRoomScreen(getIntent().getStringExtra("currentScreenPosition")));

    }

    private void initViews() {
        // The presenter is created here with this activity as its callback, so initViews must run
        // before loadDoctorDetails.
        presenter = new WaitingRoomPresenter(this);

        imageView = findViewById(R.id.imgViewDoc);
        tvDoctorName = findViewById(R.id.txtDocName);

        tvQualification = findViewById(R.id.txtQualfn);
        tvSpeciality = findViewById(R.id.txtSpeciality);
        tvExperience = findViewById(R.id.txtExperience);
        tvLanguage = findViewById(R.id.txtLanguages);

        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
    }

    private void showDoctorDetails(Doctor model) {

        // The photo is requested only for a non-empty URL, with the placeholder shown while
        // loading and on error; otherwise the view keeps whatever the layout set.
        if (!TextUtils.isEmpty(model.getProfileImg())) {
            Glide.with(this).
                    load(model.getProfileImg()).placeholder(getResources().getDrawable(R.drawable.doctor_place_holder))
                    .error(ContextCompat.getDrawable(this, R.drawable.doctor_place_holder)).into(imageView);
        }
        tvDoctorName.setText(model.getName());
        tvQualification.setText(model.getQualification());
        tvSpeciality.setText(model.getSpeciality());
        tvExperience.setText(model.getExperience());
        tvLanguage.setText(model.getLanguages());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_physician_details);
        setupToolbarTitle(getResources().getString(R.string.physician_details));
        setupBottomNavigation(2, true);
        // Requires a currentScreenPosition extra holding an integer; "2" marks progress step 1.
        updateProgressSteps(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition")) - 1);

        initViews();
        initListeners();
        loadDoctorDetails();
    }
    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> list) { }
    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> heads) { }
    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData data) { }
    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient data) { }
    @Override
    public void onWaitingCount(int total) { }
    @Override
    public void onSuccess(String message) { }
    @Override
    public void showWaitingWarning(String message) { }
}
