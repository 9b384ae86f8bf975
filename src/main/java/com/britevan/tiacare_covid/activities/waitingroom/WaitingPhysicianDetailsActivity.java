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

import app.api.WaitingRoomPresenter;
import lib.app.common.view.WaitingRoomView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * Shows the appointment's doctor and moves on to the next screen in the flow.
 */
public class WaitingPhysicianDetailsActivity extends BaseActivity implements WaitingRoomView {

    private MaterialButton btnBack, btnNext;
    private WaitingRoomPresenter presenter;

    private TextView tvLanguage,tvSpeciality,tvExperience,tvQualification,tvDoctorName;
    private CircleImageView imageView;

    @Override
    public void onError(String error) {
        hideProgressDialog();
        showMessage(error);
    }

    @Override
    public void onDoctorDetails(Doctor doctor) {
        hideProgressDialog();
        showDoctorDetails(doctor);
    }

    /**
     * Loads the doctor's details. doctor_id is sent only when there is a current appointment,
     * otherwise the request has no parameters.
     */
    private void clearSessionData() {
        showProgressDialog(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> parameters = new HashMap<>();
        if(TiaPerpheralApp.getInstance().getCurrentAppointment() != null) {
            parameters.put("doctor_id", TiaPerpheralApp.getInstance().getCurrentAppointment().getDoctorId());
        }
        presenter.getDoctorDetails(parameters);
    }

    /**
     * Only wires the Back and Next buttons, so it must run after initViews has bound them.
     */
    private void createImageFile() {

        btnBack.setOnClickListener(view -> {
            finish();
        });

        // Passes the current step string on unchanged.
        btnNext.setOnClickListener(view -> openNextScreen(getIntent().getStringExtra("currentScreenPosition")));

    }

    private void initViews() {
        presenter = new WaitingRoomPresenter(this);

        imageView = (CircleImageView) findViewById(R.id.imgViewDoc);
        tvDoctorName = (TextView) findViewById(R.id.txtDocName);

        tvQualification = (TextView) findViewById(R.id.txtQualfn);
        tvSpeciality = (TextView) findViewById(R.id.txtSpeciality);
        tvExperience = (TextView) findViewById(R.id.txtExperience);
        tvLanguage = (TextView) findViewById(R.id.txtLanguages);

        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
    }

    private void showDoctorDetails(Doctor model) {

        // Without a profile image URL nothing is loaded, and the view keeps its layout drawable.
        if (!TextUtils.isEmpty(model.getProfileImg())) {
            Glide.with(this).
                    load(model.getProfileImg()).b(getResources().getDrawable(R.drawable.doctor_place_holder))
                    .a(ContextCompat.getDrawable(this, R.drawable.doctor_place_holder)).into(imageView);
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
        setToolbarTitle(getResources().getString(R.string.physician_details));
        initToolbar(2, true);
        // A missing or non-numeric step extra throws here. The index is zero-based.
        setCurrentStep(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition")) - 1);

        // initViews creates the presenter and binds the buttons, so it must come before the two
        // calls that use them.
        initViews();
        createImageFile();
        clearSessionData();
    }
}
